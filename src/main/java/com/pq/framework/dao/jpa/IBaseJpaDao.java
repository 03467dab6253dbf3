package com.pq.framework.dao.jpa;

import com.pq.framework.dao.model.BaseObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

/**
 * Generic DAO contract for entity type TT keyed by ID. Most methods declare throws Exception, so
 * callers must catch or propagate a checked exception.
 */
public interface IBaseJpaDao<TT extends BaseObject,ID extends Serializable> {

	/**
	 * 保存实体
	 * 
	 * @param t
	 */
	void save(TT t) throws Exception;

	/**
	 * 保存实体 - 保存或更新
	 * 
	 * @param entity
	 */
	void saveOrUpdate(TT entity) throws Exception;

	/**
	 * 批量保存
	 * 
	 * @param list
	 */
	void saveBatch(List<TT> list) throws Exception;

	/**
	 * 删除实体
	 * 
	 * @param entity
	 */
	void delete(TT entity) throws Exception;

	/**
	 * 删除实体
	 * 
	 * @param id
	 */
	void deleteByID(ID id) throws Exception;

	/**
	 * 按sql删除
	 * 
	 * @param propertyName
	 * @param value
	 */
	void deleteByProperty(String propertyName, Object value) throws Exception;

	/**
	 * 按sql删除
	 * 
	 * @param andConditionMap
	 */
	void deleteByProperty(HashMap<String, Object> andConditionMap) throws Exception;

	/**
	 * 按查询语句获取带分页的列表
	 * 
	 * @param hsql
	 * @param first
	 * @param size
	 * @return
	 */
	List<TT> getListByHSQLPage(String hsql, int first, int size);

	/**
	 * 获取oracle分页
	 * 
	 * @param sql
	 * @param first
	 * @param size
	 * @return
	 */
	@Deprecated
	public Page<TT> getOrclByPage(String sql, int first,
								  int size);

	/**
	 * Deprecated overload that takes the query, ordering and conditions as separate strings. It
	 * returns a List rather than a Page.
	 */
	@Deprecated
	public List<TT> getOrclByPage(String sql,
								  String orderName,String condition, int first,
								  int size);
	/**
	 * 查询全部
	 * 
	 * @param sql
	 * @return
	 */
	List<TT> getAllBySQLQuery(String sql);

	/**
	 * 查询全部,返回为map
	 * 
	 * @param sql
	 * @return
	 */
	List<HashMap<String, Object>> getAllBySQLToMap(String sql);

	/**
	 * 按sql获取单条hashmap
	 * 
	 * @param sql
	 * @return
	 */
	HashMap<String, Object> getMapBySQLQuery(String sql);

	/**
	 * 按sql获取单个对象
	 * 
	 * @param sql
	 * @return
	 */
	Object getOneBySQLQuery(String sql);

	/**
	 * 查询全部，但是返回的是对象数组
	 */
	List getListBySQLQuery(String sql);


	/**
	 * 分页查询,条件,排序
	 * 
	 * @param orderMap
	 * @param pagesMap
	 * @param conditionMap
	 * @return
	 */
	Page<TT> getAllByPages(HashMap<String, String> orderMap, HashMap<String, String> pagesMap, HashMap<String, Object>... conditionMap) throws Exception;

	/**
	 * 条件查询,带排序
	 * 
	 * @param params
	 * @return
	 */
	List<TT> getListByCondition(HashMap<String, Object> params)throws Exception;

	/**
	 * 条件查询,带排序
	 * 
	 * @param orderparams
	 * @param param
	 * @return
	 */
	List<TT> getListByCondition(HashMap<String, String> orderparams, HashMap<String, Object> ... param)throws Exception;



	/**
	 * Declares no checked exception, unlike the condition-map queries above.
	 */
	List<TT> getAllByHSQL(String hsql);

	/**
	 * Json对象
	 * 
	 * @param hsql
	 * @return
	 */
	HashMap<String, Object> getMapByHSQL(String hsql);

	/**
	 * 查询单个对象
	 * 
	 * @param hsql
	 * @return
	 */
	Object getOneByHSQL(String hsql);

	/**
	 * 返回object
	 * 
	 * @param hsql
	 * @return
	 */
	List getListByHSQL(String hsql);

	/**
	 * 返回分页数据
	 * 
	 * @param hsql
	 * @param params
	 * @return
	 */
	Page<TT> getPageByHSQLPage(String hsql, HashMap<String, String> params)throws Exception;

	/**
	 * 分页加排序
	 * 
	 * @param orderMap
	 * @param pagesMap
	 * @param conditionMap
	 * @return
	 */
	Page<TT> findPageByHSQLCondition(HashMap<String, String> orderMap, HashMap<String, String> pagesMap,
                                     HashMap<String, Object>... conditionMap)throws Exception;

	/**
	 * 返回所有指定字段数据
	 * 
	 * @param selectItems
	 * @param conditionItems
	 * @return
	 */
	List<Map<String, Object>> getAllForItems(List<String> selectItems,
			HashMap<String, Object> conditionItems);

	/**
	 * 按hsql拿到带map的集合
	 * 
	 * @param hsql
	 * @return
	 */
	List<HashMap<String, Object>> getAllByHSQLToMap(String hsql);

	/**
	 * id获取,只有主键字段可以用
	 * 
	 * @param id
	 * @return
	 */
	TT getById(ID id);

	/**
	 * 获取最大的order值
	 * 
	 * @return
	 */
	Integer getMaxNumByOrder()throws Exception;

	/**
	 * 按排序条件获取全部数据
	 *
	 * @param orderparams
	 * @return
	 */
	List<TT> getAllByOrderr(HashMap<String, String> orderparams)throws Exception;

	/**
	 * 按属性拿所有数据
	 *
	 * @param propertyName
	 * @param value
	 * @return
	 */
	List<TT> getAllByProperty(String propertyName, Object value)throws Exception;

	/**
	 * Same lookup as the two-argument form, plus an ordering map.
	 */
	List<TT> getAllByProperty(String propertyName, Object value, HashMap<String, String> orderMap)throws Exception;

	/**
	 * The return type is Object, so callers cast the sum to the type they expect.
	 */
	Object getSumByParam(String fieldName, HashMap<String, Object> params)throws Exception;

	/**
	 * The Integer and String max lookups come in overloads that add a where clause or a
	 * condition map.
	 */
	Integer getMaxNumByProperty(String propertyName)throws Exception;

	String getMaxStringByProperty(String propertyName)throws Exception;

	Integer getMaxNumByProperty(String whereHQL, String propertyName)throws Exception;

	String getMaxStringByProperty(String whereHQL, String propertyName)throws Exception;

	Integer getMaxNumByProperty(String propertyName, HashMap<String, Object> params)throws Exception;

	/**
	 * 查询某一字段的最大值
	 * 
	 * @param maxProperty 取最大值的字段
	 * @param searchPropertyList 同时查询的字段
	 * @return
	 */

	List getMaxPropertyByProperty(String maxProperty, List<String> searchPropertyList);

	/**
	 * 查询某一字段的最大值
	 * 
	 * @param maxProperty 取最大值的字段
	 * @param searchPropertyList 同时查询的字段
	 * @param conditionMap
	 * @return
	 */
	List getMaxPropertyByProperty(String maxProperty, List<String> searchPropertyList, HashMap<String, Object>... conditionMap);

	/**
	 * 查询某一字段的最大值
	 * 
	 * @param maxProperty 取最大值的字段
	 * @param searchPropertyList 同时查询的字段
	 * @param groupByConditions 例如group by searchProperty
	 * @return
	 */
	List getMaxPropertyByProperty(String maxProperty, List<String> searchPropertyList, List<String> groupByConditions,
			HashMap<String, Object>... conditionMap);

	/**
	 * 更改公共信息
	 * 
	 * @param obj
	 * @param objId
	 */
	void updateBaseInfo(BaseObject obj, Object objId)throws Exception;

	/**
	 * Both overloads set the fields of an update map. The second argument is the id in this one
	 * and a condition map in the next.
	 */
	void updateBaseInfo(HashMap<String, Object> updateInfoMap, Object objId)throws Exception;

	void updateBaseInfo(HashMap<String, Object> updateInfoMap, HashMap<String, Object> conditionMap) throws Exception;

	/**
	 * 按id更改
	 * 
	 * @param propertyName
	 * @param value
	 * @param instId
	 */
	void updateByID(String propertyName, Object value, Object instId)throws Exception;

	/**
	 * These return an int. Only updateSQL(String) leaves out the checked exception.
	 */
	int updateHSQL(String hql)throws Exception;

	int updateHSQL(String hsql, final Object[] params)throws Exception;

	int updateSQL(String sql, final Object[] params)throws Exception;

	int updateSQL(String sql);

	/**
	 * This is a varargs parameter of a generic type, so call sites get unchecked
	 * generic-array-creation warnings. Passing no maps is allowed by the signature.
	 */
	long getCountByMap(HashMap<String, Object> ... param) throws Exception;

	/**
	 * Counts rows matching a Specification. The no-argument overload counts all rows.
	 */
	long getCount(Specification<TT> spec);

	long getCount();

	long getCountByHSQL(String hsql)throws Exception;

	Integer getOrderById(Object id);

	void updateByProperty(String propertyName, Object value, String conditionName, Object instId)throws Exception;

	/**
	 * @param propertyName 要更新的实体属性
	 * @param value 要更新的实体属性值
	 * @param conditionMap 查询条件
	 */
	void updateByProperty(String propertyName, Object value, HashMap<String, Object> conditionMap)throws Exception;

	//修改所有排序
	public void updateOrder(Integer value,Object instId)throws Exception;
	//修改两个的排序
	public void updateOrderForExchange(Object instId1, Object instId2)throws Exception;

	/**
	 * These overloads take the Sort, Pageable and Specification types of Spring Data, matching the
	 * shapes of JpaRepository and JpaSpecificationExecutor.
	 */
	List<TT> getAll(Sort sort);

	Page<TT> getAll(Pageable pageable);

	void flush();

	/**
	 * Declared to return a single TT for a Specification.
	 */
	TT getOne(Specification<TT> spec);

	List<TT> getAll(Specification<TT> spec);

	Page<TT> getAll(Specification<TT> spec, Pageable pageable);

	List<TT> getAll(Specification<TT> spec, Sort sort);
}
