package com.pq.framework.dao.entityManager;

import com.pq.framework.dao.model.BaseObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体表 基础 操作类 ,泛型T为模型 TT为模型类型
 * 
 */

public interface IBaseEntityMngDAO<T extends BaseObject, TT> {
	/**
	 * 保存一个实体基类的表
	 * 
	 * @param transientInstance
	 *            实体
	 * @throws Exception
	 */
	public void save(BaseObject transientInstance) throws Exception;

	/**
	 * 保存一个实体基类的表
	 * 
	 * @param transientInstance
	 *            实体
	 * @throws Exception
	 */
	public void saveOrUpdate(BaseObject transientInstance) throws Exception;
	/**
	 * 批量保存
	 * 
	 * @param list
	 *            
	 * @throws Exception
	 */
	public void saveBatch(List<BaseObject> list) throws Exception;
	
	
	/**
	 * 根据对象删除一个实体基类的表
	 * 
	 * @param persistentInstance
	 *            对象
	 * @throws Exception
	 */
	public void delete(BaseObject persistentInstance) throws Exception;

	/**
	 * 根据基类表主键 删除一个实体基类的表
	 * 
	 * @param instanceID
	 *            基类表主键
	 * @throws Exception
	 */
	public void deleteByID(T instanceID) throws Exception;
	
	/**
	 * 根据基类表主键 删除一个实体基类的表
	 * 
	 * @param instIdMap
	 *            基类表主键映射 map
	 * @throws Exception
	 */
	public void deleteByID(HashMap<String, Object> instIdMap) throws Exception;

	/**
	 * 根据字段值删除对象
	 * 
	 * @param propertyName
	 * @param value
	 * @throws Exception
	 */
	public void deleteByProperty(String propertyName, Object value)
			throws Exception;

	/**
	 * 根据条件映射删除
	 * 
	 * @param conditionMap
	 *            条件映射
	 * @throws Exception
	 */
	public void deleteByCondition(HashMap<String, Object> conditionMap)
			throws Exception;

	/**
	 * 根据一个"与"条件删除对象
	 * 
	 * @param andConditionMap
	 * @throws Exception
	 */
	public void deleteByProperty(HashMap<String, Object> andConditionMap)
			throws Exception;
   
	/**
	 * 通过HQL进行分页查询，取实体表模型
	 * 
	 * @param hql
	 * @param first
	 * @param size
	 * @return
	 */
	public List<TT> findByPage(String hql, int first, int size);

	/**
	 * 通过SQL进行分页查询，取实体表模型
	 * 
	 * @param sql
	 * @param first
	 * @param size
	 * @return
	 */
	public List<TT> findOrclByPage(String sql, int first, int size);

	/**
	 * 通过SQL进行分页查询，取实体表模型
	 * 
	 * @param sql
	 * @param first
	 * @param size
	 * @param orderField
	 * @return
	 */
	public List<TT> findOrclByPage(String sql, String orderField,
			String orderType, int first, int size);
	
	/**
	 * 通过SQL取全部数据表模型
	 * @param sql
	 * @return
	 */
	public List findAllBySQLQuery(String sql);
	
	/**
	 * 通过SQL取全部数据表模型
	 * @param sql
	 * @return
	 */
	public List findAllBySQLQueryToMap(String sql);
	
	/**
	 * 通过SQL查询，取全部实体表模型（表结构具体体现形式为实体表）
	 * @param sql
	 * @return
	 */
	public List<TT> findAllBySQLQueryEntiry(String sql);

	/**
	 * 通过HQL查询分页 取全部实体表模型
	 * @param HSQL
	 * @param pagesMap
	 * @return
	 */
	public Object[] findAllByPages(String HSQL, HashMap<String, String> pagesMap)
			throws Exception;

	/**
	 * 取分页对象 通过排序 与 "并且"查询条件 取全部实体表模型
	 * 
	 * @param orderMap
	 * @param pagesMap
	 * @param conditionMap
	 *            "并且"条件映射 当前查询条件与 sqlQuery的 createCriteria相呼应
	 * @return
	 */
	public Object[] findAllByPages(HashMap<String, Object> orderMap,
			HashMap<String, String> pagesMap,
			HashMap<String, Object>... conditionMap)
			throws Exception;

	/**
	 * 通过基本HQL取全部数据表模型
	 * 
	 * @param HSQL
	 * @return
	 */
	public List findAllByHSQL(String HSQL);
	
	/**
	 * 通过基本HQL取全部数据表模型
	 * 
	 * @param HSQL
	 * @return
	 */
	public List<?> findAllByHSQL(String HSQL,Object[] values)
	throws Exception;

	/**
	 * 通过 取全部实体表模型
	 * 
	 * @param conditionMap
	 *            " And "条件
	 * @return
	 */
	public List<TT> findAllByCondition(HashMap<String, Object> conditionMap)
			throws Exception;

	/**
	 * 通过 排序 与 "并且"查询条件 取全部数据表模型
	 * 
	 * @param orderMap
	 * @param conditionMap
	 *            "并且"条件映射 当前查询条件与 sqlQuery的 createCriteria相呼应
	 * @return
	 */
	public List<TT> findAllByCondition(HashMap<String, Object> orderMap,
			HashMap<String, Object>... conditionMap) throws Exception;

	/**
	 * 取列表对象 通过排序 与 "并且"查询条件 查询
	 * 
	 * @param orderMap
	 * @param pagesMap
	 * @param conditionMap
	 *            "并且"条件映射 当前查询条件与 sqlQuery的 createCriteria相呼应
	 * @return
	 */
	public List<TT> findAllByCondition(HashMap<String, Object> orderMap,
			HashMap<String, String> pagesMap,
			HashMap<String, Object>... conditionMap);

	/**
	 * 对于 取列表对象 通过 "并且"查询条件 查询
	 * 
	 * @param items
	 *            List
	 * @param conditionMap
	 *            HashMap
	 * @return
	 */
	public List<Object> findAllForItems(List<String> items,
			HashMap<String, Object> conditionMap);
	
	/**
	 * 根据传入的SQL语句查询制定表中的字段值
	 * 
	 * @param sql
	 * @return 一个包含字段名和值的Map的list
	 */
	public List<Map<String, Object>> findAllToMapForSQLQuery(String sql);

	/**
	 * 根据主键查询实体
	 * 
	 * @param id
	 * @return
	 */
	public TT findById(T id);

	/**
	 * 根据主键映射查询 对象
	 * 
	 * @param instIdMap
	 *            主键映射
	 * @return
	 * @throws Exception
	 */
	public TT findById(HashMap<String, Object> instIdMap) throws Exception;

	/**
	 * 通过order字段查询最大值
	 * 
	 * @return
	 * @throws Exception
	 */
	public Integer findMaxNumByOrder() throws Exception;

	/**
	 * 查询全部记录
	 * 
	 * @return
	 */
	public List<TT> findAll();

	/**
	 * 查询全部记录通过排序
	 * 
	 * @param orderMap
	 * @return
	 */
	public List<TT> findAllByOrderr(HashMap<String, Object> orderMap);

	/**
	 * 通过字段值 查询全部数据
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 */
	public List<TT> findAllByProperty(String propertyName, Object value);

	/**
	 * 通过字段值 排序 查询全部数据
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 */
	public List<TT> findAllByProperty(String propertyName, Object value,
			HashMap<String, Object> orderMap);

	
	/**
	 * 通过某个字段求和
	 * 
	 * 
	 * @param propertyName
	 * @return
	 * @throws Exception
	 */
	public Object getSumByParam(String propertyName,
			HashMap<String, Object> conditionMap) throws Exception;
	 
	/**
	 * 取记录中某字段值最大值
	 * 
	 * @param propertyName
	 * @return
	 * @throws Exception
	 */
	public Integer getMaxNumByProperty(String propertyName) throws Exception;

	/**
	 * 取记录中某字段值最大值
	 * 
	 * @param propertyName
	 * @return
	 * @throws Exception
	 */
	public String getMaxStringByProperty(String propertyName) throws Exception;

	/**
	 * 取记录中某条件值，某字段值最大值
	 * 
	 * @param propertyName
	 * @return
	 * @throws Exception
	 */
	public Integer getMaxNumByProperty(String propertyName,
			String conditionName) throws Exception;

	/**
	 * 取记录中某条件值，某字段值最大值
	 * 
	 * @param propertyName
	 * @return
	 * @throws Exception
	 */
	public String getMaxStringByProperty(String propertyName,
			String conditionName) throws Exception;
	/**
	 * 根据map条件取记录中某字段值最大值
	 * 
	 * @param propertyName
	 * @return
	 * @throws Exception
	 */
	public Integer getMaxNumByProperty(String propertyName,
			HashMap<String, Object> conditionMap) throws Exception;
	/**
	 * 通过Max字段值，取Item所有的相关字段值
	 * 
	 * @param propertyName
	 * @param items
	 * @return
	 */
	public Object[] getMaxPropertyByProperty(String propertyName,
			List<String> items);

	/**
	 * 通过Max字段值，取Item所有的相关字段值
	 * 
	 * @param propertyName
	 * @param items
	 * @param conditionMap
	 * @return Java.lang.Object[]
	 */
	public Object[] getMaxPropertyByProperty(String propertyName,
			List<String> items, HashMap<String, Object>... conditionMap);

	/**
	 * 取值通过Max字段，取Item所有的相关字段值
	 * 
	 * @param propertyName
	 * @param items
	 * @param conditionMap
	 * @return Java.lang.Object[]
	 */
	public Object[] getMaxPropertyByProperty(String propertyName,
			List<String> items, List<String> orderItems,
			HashMap<String, Object>... conditionMap);

	/**
	 * 根据SQL语句更新
	 * 
	 * @param HSQL
	 * @return
	 * @throws Exception
	 */
	public int runUpdateHSQL(String HSQL) throws Exception;

	/**
	 * 根据SQL语句 更新
	 * 
	 * @param HSQL
	 * @param values
	 * @return
	 * @throws Exception
	 */
	public int runUpdateHSQL(String HSQL, Object[] values) throws Exception;

	/**
	 * 根据SQL语句 执行查询更新
	 * 
	 * @param querySQL
	 * @param values
	 * @return
	 * @throws Exception
	 */
	public int runUpdateSQL(String querySQL, Object[] values) throws Exception;

	/**
	 * 通过对象 执行查询更新
	 * 
	 * @param updateInfoMap
	 *            更新字段信息
	 * @param objId
	 *            ID字段条件
	 * @return
	 * @throws Exception
	 */
	public void runUpdateSQL(HashMap<String, Object> updateInfoMap, Object objId)
			throws Exception;

	/**
	 * 通过对象 执行查询更新
	 * 
	 * @param updateInfoMap
	 *            更新字段信息
	 * @param conditionMap
	 *            非ID字段条件
	 * @return
	 * @throws Exception
	 */
	public void runUpdateSQL(HashMap<String, Object> updateInfoMap,
			HashMap<String, Object> conditionMap) throws Exception;

	/**
	 * 通过对象 执行查询更新
	 * 
	 * @param SQL
	 * @return
	 */
	public int runUpdateSQL(String SQL);

	/**
	 * 取记录数量
	 * 
	 * @param conditionMap
	 *            条件 Map
	 * @return 记录数量
	 * @throws Exception
	 */
	public Integer getCountByMap(HashMap<String, Object>... conditionMap)
			throws Exception;

	/**
	 * 取记录数量
	 * 
	 * @param sql
	 * @param conditionMap
	 * @return
	 * @throws Exception
	 */
	public Integer getCountByMap(String sql,
			HashMap<String, Object>... conditionMap) throws Exception;

	/**
	 * 根据字段名称取总个数
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 */
	public Integer getCountByProperty(String propertyName, Object value);

	/**
	 * 根据条件字段名称取总个数
	 * 
	 * @param propertyName
	 * @param value
	 * @return
	 */
	public Integer getCountByProperty(String propertyName, Object value,
			String conditionName);

	/**
	 * 根据SQL语句取总个数
	 * 
	 * @param querySQL
	 * @return
	 * @throws Exception
	 */
	public Integer getCountResult(String querySQL) throws Exception;

	/**
	 * 根据SQL语句取总个数
	 * 
	 * @param querySQL
	 * @param values
	 * @return
	 * @throws Exception
	 */
	public Integer getCountResult(String querySQL, Object[] values)
			throws Exception;

	/**
	 * 获取排序
	 * 
	 * @param instId
	 * @return
	 */
	public Integer getOrderById(Object instId);
	/**
	 * 获取排序
	 * 
	 * @param instIdMap
	 * @return
	 */
	public Integer getOrderById(HashMap<String, Object> instIdMap);
	/**
	 * 调用过程
	 * 
	 * @param procedureName
	 */
	public void callProcedure(String procedureName);

	/**
	 * 更新
	 * 
	 * @param transientInstance
	 * @throws Exception
	 */
	public void update(BaseObject transientInstance) throws Exception;

	/**
	 * 更细对象
	 * 
	 * @param transientInstance
	 * @return
	 * @throws Exception
	 */
	public TT merge(BaseObject transientInstance) throws Exception;

	/**
	 * 根据字理 更新字段值
	 * 
	 * @param propertyName
	 * @param value
	 * @param instId
	 * @throws Exception
	 */
	public void updateByProperty(String propertyName, Object value,
			String conditionName, Object instId) throws Exception;

	/**
	 * 根据字理 更新字段值
	 * 
	 * @param propertyName
	 * @param value
	 * @param conditionMap
	 * @throws Exception
	 */
	public void updateByProperty(String propertyName, Object value,
			HashMap<String, Object> conditionMap) throws Exception;

	/**
	 * 根据ID 更新字理值
	 * 
	 * @param propertyName
	 * @param value
	 * @param instId
	 * @throws Exception
	 */
	public void updateByID(String propertyName, Object value, Object instId)
			throws Exception;

	/**
	 * 根据条件更新排序
	 * 
	 * @param orderNum
	 * @param instId
	 * @throws Exception
	 */
	public void updateOrder(Integer orderNum, Object instId) throws Exception;

	/**
	 * 根据条件交换排序值
	 * 
	 * @param instId1
	 * @param instId2
	 * @throws Exception
	 */
	public void updateOrderForExchange(Object instId1, Object instId2)
			throws Exception;

	/**
	 * 根据条件交换排序值
	 * 
	 * @param instId1Map
	 * @param instId2Map
	 * @throws Exception
	 */
	public void updateOrderForExchange(HashMap<String, Object> instId1Map,
			HashMap<String, Object> instId2Map) throws Exception;

	/**
	 * 根据对象 更新非空字段
	 * 
	 * @param obj
	 * @param objId
	 * @throws Exception
	 */
	public void updateBaseInfo(BaseObject obj, Object objId) throws Exception;

	/**
	 * 根据对象 更细非空字段
	 * 
	 * @param updateInfoMap
	 * @param objId
	 * @throws Exception
	 */
	public void updateBaseInfo(HashMap<String, Object> updateInfoMap,
			Object objId) throws Exception;

	/**
	 * 根据对象 更细非空字段
	 * 
	 * @param updateInfoMap
	 * @param conditionMap
	 * @throws Exception
	 */
	public void updateBaseInfo(HashMap<String, Object> updateInfoMap,
			HashMap<String, Object> conditionMap) throws Exception;

	/**
	 * 更新对象非空字段
	 * 
	 * @param obj
	 * @param conditionMap
	 * @throws Exception
	 */
	public void updateBaseInfo(BaseObject obj,
			HashMap<String, Object> conditionMap) throws Exception;

}
