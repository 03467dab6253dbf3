/*
 * Generic JPA data-access base class: a subclass sets the FORM_TABLE_* strings in initDao, which
 * runs from the constructor. When the entity manager is injected, the entity class is read from
 * the subclass's generic superclass and a SimpleJpaRepository is built for it. Both the injection
 * and the table settings must be in place before any query method runs. Condition maps whose
 * values are "op@value" strings become either HQL where-text (parseWhereSQL, reached through
 * getSQLForMap2 and the delete/count builders) or a BaseJpaCriteria specification
 * (parseCriteriaWhereSQL, reached through getCriteriaForMap) for the repository. All statements go
 * through the private create* helpers, which return entities, raw rows or alias-keyed maps for HQL
 * or native SQL.
 */
package com.pq.framework.dao.jpa;

import com.pq.framework.common.SQLUtil;
import com.pq.framework.dao.model.BaseObject;
import com.pq.framework.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;

/**
 * 通用 JPA Dao 基类，子类在 initDao 中设置 FORM_TABLE_* 等表信息
 */
public class BaseJpaDao<TT extends BaseObject,ID extends Serializable> implements IBaseJpaDao<TT,ID>{
	/**
	 * getClass() is the runtime subclass, so log lines carry the concrete DAO's name.
	 */
	public final Log log = LogFactory.getLog(getClass());

	//1 反射定义
	private Class<TT> entityClass;
	//2 jpa管理器
	private EntityManager entityManager;
	//3 spring独有的数据库的操作包装类
	private SimpleJpaRepository<TT, ID> simpleJpaRepository = null;

	//!!!开发者注意了：定义动态
	public String FORM_TABLE_CLASS ="";//表对应的实体名称
	public String FORM_TABLE_ID ="";//表的主键名称
	public String FORM_TABLE_ORDER ="";//表里的排序字段的名称，如  declareId --开发者自己建立排序字段
	public String FORM_TABLE_ORDER_TYPE ="";//排序方向，如 asc / desc

	/**
	 * Placed inside count( ) by getCountByHSQL; a subclass can set it to a property name instead
	 * of "*".
	 */
	public String FORM_TABLE_COUNT ="*";//计数时 的域
	/**
	 * 实例化bean
	 */
	public BaseJpaDao() {
		// initDao runs during this constructor, after these fields have received their
		// initializers, so values it assigns to the FORM_TABLE_* fields stick; fields declared in
		// the subclass itself are initialized only after this call and would overwrite anything
		// initDao put in them.
		try {
			initDao();
		} catch (Exception e) {
			// A failing initDao is only printed; the DAO is still built, with the default empty
			// table settings.
			e.printStackTrace();
		}
	}

	/**
	 * 继承类需要覆盖使用
	 * @throws Exception
	 */
	protected  void initDao() throws Exception{}


	/**自动注入
	 * */
	@PersistenceContext
	public void setEntityManager(EntityManager entityManager) {
		// 取得entity的真实类型
		Type genType = getClass().getGenericSuperclass();
		// Requires the runtime class to extend BaseJpaDao directly with concrete type arguments; a
		// raw or further-derived subclass yields a non-parameterized type and the cast throws
		// ClassCastException.
		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
		// Index 0 is the entity type TT; it feeds the repository and the typed queries in
		// createHSQLEntity and createSQLEntity.
		this.entityClass = (Class<TT>) params[0];
		// The repository is bound to the injected manager, so every simpleJpaRepository call
		// depends on this setter having run.
		this.simpleJpaRepository=new SimpleJpaRepository<TT, ID>(this.entityClass, entityManager);
		this.entityManager =  entityManager;
	}

	public EntityManager getEntityManager() {
		return entityManager;
	}

	public SimpleJpaRepository<TT, ID> getSimpleJpaRepository() {
		return simpleJpaRepository;
	}

	/**
	 * Each map in the array adds one logical expression to the same criteria, so separate maps are
	 * combined as siblings under the criteria; a null or empty array gives criteria with no
	 * conditions.
	 */
	public BaseJpaCriteria getCriteriaForMap(HashMap... conditionMapArray) {

		BaseJpaCriteria<TT> c = new BaseJpaCriteria<>();

		if (conditionMapArray != null) {
			for (int i = 0; i < conditionMapArray.length; i++) {
				HashMap<String, Object> conditionMapParam = conditionMapArray[i];
				parseCriteriaWhereSQL(conditionMapParam,c, true);
			}
		}
		return c;
	}
	/*
      参数  orderMap  --  排序(传入null则默认按照 当前的类上的 排序字段 排 , 否则按输入 来排)
            pagesMap   --  分页
            conditionMap -- 条件
 */
	@Override
	public Page<TT> getAllByPages(HashMap<String, String> orderMap
			,HashMap<String, String> pagesMap ,HashMap<String, Object>... conditionMap) throws Exception {
		// pagesMap must hold integer strings under "pagenum" (zero-based page index) and
		// "maxResult" (page size); a missing key makes Integer.parseInt throw
		// NumberFormatException.
		return simpleJpaRepository.findAll(getCriteriaForMap(conditionMap),
				this.getPageableByPageMap(orderMap, pagesMap));
	}
	@Override
	public List<TT> getAllByHSQL(String hsqlStr){
		return createHSQLEntity(hsqlStr).getResultList();
	}
	@Override
	public HashMap<String, Object> getMapByHSQL(String hsqlStr) {
		return (HashMap<String, Object>) createHSQLMap(hsqlStr).getSingleResult();
	}
	@Override
	public Object getOneByHSQL(String hsqlStr) {
		return createHSQLObject(hsqlStr).getSingleResult();
	}
	@Override
	public List getListByHSQL(String hsqlStr) {
		return createHSQLObject(hsqlStr).getResultList();
	}
	@Override
	public Page<TT> getPageByHSQLPage(String queryHSQL,HashMap<String, String> pagesMap) throws Exception {
		// Example: pagenum "2" and maxResult "10" give offset 20 and page size 10, which bound the
		// list query below.
		Pageable pageable = new PageRequest(Integer.parseInt(pagesMap.get("pagenum")),
				Integer.parseInt(pagesMap.get("maxResult")));
		if (pagesMap.containsKey("pagenum")) {
		}
		List<TT> list = this.getListByHSQLPage(queryHSQL, pageable.getOffset(), pageable.getPageSize());
		// The count reuses the same HQL, which getCountByHSQL strips of its order by and rewrites
		// into a count query.
		long totalSize = this.getCountByHSQL(queryHSQL);
		return new PageImpl<TT>(list, pageable, totalSize);
	}
	/**
	 * 根据条件查询出分页数据
	 *
	 * @param pagesMap  分页信息
	 * @param conditionMap 查询条件
	 */
	@Override
	public Page<TT> findPageByHSQLCondition(HashMap<String, String> orderMap,HashMap<String, String> pagesMap,HashMap<String, Object>... conditionMap) throws Exception {
		// With null group-by this yields " from <FORM_TABLE_CLASS> where 1=1 ..." and no select
		// clause, so the paged query returns whole entities.
		String queryHSQL = getSQLForMap2(orderMap,null, conditionMap);
		return getPageByHSQLPage(queryHSQL,pagesMap);
	}

	@Override
	public long getCountByHSQL(String hql) throws Exception {
		//处理掉order by
		if (hql.toLowerCase().indexOf("order by") != -1) {
			hql = hql.substring(0, hql.toLowerCase().indexOf("order by"));
		}
		StringBuilder hhql = new StringBuilder();
		// A query that is already a count is run unchanged; this check is case-sensitive and needs
		// no space before "(".
		if (hql.trim().startsWith("select count(")) {
			hhql.append(hql);
		} else {
			//select 子句换为计数
			hhql.append("select count("+FORM_TABLE_COUNT+") ").append(hql.trim().startsWith("select") ? hql.substring(hql.toLowerCase().indexOf(" from ")) : hql);
		}
		Object o = createHSQLObject(hhql.toString()).getSingleResult();
		// A null result gives 0; any other result must be a Long or the cast throws.
		return StringUtil.isNullorEmpty(o) ? 0 : (Long) o;
	}

	@Override
	public List getListByCondition(HashMap<String, Object> andConditionMap) throws Exception {
		// A null order map makes getSortByPageMap fall back to the subclass's default order field.
		return this.getListByCondition(null, andConditionMap);
	}

	@Override
	public List getListByCondition(HashMap<String, String> orderMap, HashMap<String, Object>... conditionMap) throws Exception {
		// The sort is null when neither an order map nor FORM_TABLE_ORDER is given.
		return simpleJpaRepository.findAll(getCriteriaForMap(conditionMap),getSortByPageMap(orderMap));
	}

	@Override
	public List<Map<String, Object>> getAllForItems(List<String> selectItems, HashMap<String, Object> conditionItems) {
		// Each item is aliased to its own name because createHSQLMap keys each result map by
		// alias; ["id","title"] gives "select  id as id, title as title" followed by the
		// from/where text.
		StringBuilder querySQL = new StringBuilder("select ");
		for(String itemName :selectItems){
			querySQL.append(" " + itemName + " as " + itemName + ",");
		}
		// Removes the trailing comma; an empty selectItems list has no comma, so lastIndexOf
		// returns -1 and deleteCharAt throws StringIndexOutOfBoundsException.
		querySQL.deleteCharAt(querySQL.lastIndexOf(","));
	 querySQL.append( getSQLForMap2(null,null, conditionItems));
		return createHSQLMap(querySQL.toString()).getResultList();
	}
	@Override
	public TT getById(ID id) {
		return simpleJpaRepository.findOne(id);
	}
	/**
	 * 在FORM_TABLE_ORDER 中取最大值
	 *
	 * @return
	 */
	@Override
	public Integer  getMaxNumByOrder() throws Exception {
		// Uses the subclass's default order property; an unset FORM_TABLE_ORDER produces "max()".
		return getMaxNumByProperty(FORM_TABLE_ORDER);
	}


	private Pageable getPageableByPageMap(HashMap<String, String> orderMap
			,HashMap<String, String> pagesMap) throws Exception {
		Sort sort=this.getSortByPageMap(orderMap);
		Pageable pageable = new PageRequest(Integer.parseInt(pagesMap.get("pagenum")),
				Integer.parseInt(pagesMap.get("maxResult")), sort);
		return pageable;
	}

	/**
	 * Each orderMap entry maps a property name to a direction string that
	 * Sort.Direction.fromString accepts, such as "asc" or "DESC"; any other value throws
	 * IllegalArgumentException. The sort priority follows the map's iteration order, which is
	 * insertion order only when a LinkedHashMap is passed.
	 */
	private Sort getSortByPageMap(HashMap<String, String> orderMap) throws Exception {
		List<Sort.Order> orders = new ArrayList<Sort.Order>(0);//注意初始化size==0
		if (orderMap != null && orderMap.size() > 0) {
			Iterator iterator = orderMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
				orders.add(new Sort.Order(Sort.Direction.fromString(entry.getValue()), entry.getKey()));
			}
		} else {//传null,则查看当前方法是否定了的默认的排序
			if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
				// The default order applies only when no order map is given, and it is ascending
				// when FORM_TABLE_ORDER_TYPE is empty.
				orders.add(new Sort.Order(StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE) ? Sort.Direction.ASC : Sort.Direction.fromString(FORM_TABLE_ORDER_TYPE),
								FORM_TABLE_ORDER));
			}
		}
		// null rather than an empty Sort is returned when no order exists, and callers hand that
		// null straight to the repository.
		if (orders.size() == 0) {
			return null;
		}
		Sort sort = new Sort(orders);
		return sort;
	}

	public List<TT> getAll() {
		return simpleJpaRepository.findAll();
	}

	@Override
	public List<TT> getAllByOrderr(HashMap<String, String> orderMap) throws Exception{
		return simpleJpaRepository.findAll(getSortByPageMap(orderMap));
	}

	@Override
	public List<TT> getAllByProperty(String propertyName, Object value) throws Exception {
		HashMap conditionMap = new HashMap();
		// The value is wrapped in the EQ tag form that parseCriteriaWhereSQL reads, so the
		// property must match exactly.
		conditionMap.put(propertyName, SQLUtil.EQ.toTag(value));
		return simpleJpaRepository.findAll(getCriteriaForMap(conditionMap),getSortByPageMap(null));
	}

	@Override
	public List<TT> getAllByProperty(String propertyName, Object value, HashMap<String, String> orderMap) throws Exception{
		HashMap conditionMap = new HashMap();
		conditionMap.put(propertyName, SQLUtil.EQ.toTag(value));
		return simpleJpaRepository.findAll(getCriteriaForMap(conditionMap),getSortByPageMap(orderMap));
	}

	@Override
	public void save(TT baseObject) throws Exception {
		simpleJpaRepository.save(baseObject);
	}
	@Override
	public void saveOrUpdate(TT transientInstance) throws Exception {
		// Unlike save, the flush here sends the change to the database at once.
		simpleJpaRepository.saveAndFlush(transientInstance);
	}

	/**
	 * 批量保存
	 *
	 * @param list
	 * @throws Exception
	 */
	@Override
	public void saveBatch(List<TT> list) throws Exception {
		// Saves every element of the list as one iterable call.
		simpleJpaRepository.save(list);
	}

	@Override
	public void delete(TT persistentInstance) throws Exception {
		simpleJpaRepository.delete(persistentInstance);
	}
	@Override
	public void deleteByID(ID instanceID) throws Exception {
		// Deletes by primary key through the repository, not by a property.
		simpleJpaRepository.delete(instanceID);
	}
	/**
	 * @param propertyName 属性名
	 * @param instanceID 属性的值
	 * 按属性值进行删除
	 */
	@Override
	public void deleteByProperty(String propertyName, Object instanceID) throws Exception {
		// Only the value is bound as positional parameter 1; the entity name and property name are
		// pasted into the text, so they must be valid HQL identifiers.
		String executeSQL="delete from " + FORM_TABLE_CLASS + " as model where model."+propertyName+"=?1";
		this.updateHSQL(executeSQL, new Object[]{instanceID});
	}
	/*
      	按条件 map 删除
					conditionMap -- 条件
	 */
	@Override
	public void deleteByProperty( HashMap<String, Object> andConditionMap) throws Exception {
		// "where 1=1" lets parseWhereSQL prepend "AND (" to every condition group without checking
		// whether one came before.
		StringBuilder updateSQL = new StringBuilder("delete from " + FORM_TABLE_CLASS + " as model where 1=1 ");
		this.parseWhereSQL(andConditionMap,updateSQL, true);
		// parseWhereSQL embeds the condition values in the text, so the statement is run with no
		// parameters.
		this.updateHSQL(updateSQL.toString());//执行自定义HSQL
	}

	@Override
	public List<TT> getListByHSQLPage(String HSQL, int first, int size){
		// The offset and size are applied to the entity query, so paging happens in the database.
		Query query = createHSQLEntity(HSQL);
		query.setFirstResult(first);
		query.setMaxResults(size);
		return query.getResultList();
	}

	@Override
	@Deprecated
	public Page<TT> getOrclByPage(String SQL, int first, int size) {
		// Deprecated and returns null whatever it is given.
		log.debug("geting all Question instances");
		return null;
	}

	@Override
	public Object getSumByParam(String sumProperty,HashMap<String, Object> conditionMap) throws Exception {
		StringBuilder querySQL = new StringBuilder();
		querySQL.append("select sum(" + sumProperty + ") from " + FORM_TABLE_CLASS + " where 1=1 ");
		for (HashMap.Entry<String, Object> entry : conditionMap.entrySet()) {
			// Entries whose value equals "" are skipped; a null value makes equals throw
			// NullPointerException.
			if (entry.getValue().equals("")) {
				continue;
			}
			// Each remaining value is quoted as a string literal, joined with " and ". Example:
			// {status:1} adds " and status = '1'".
			querySQL.append(" and " + entry.getKey() + " = '" + entry.getValue() + "'");
		}
		return createHSQLObject(querySQL.toString()).getSingleResult();

	}

	/**
	 * 在传入的property 中取最大值
	 *
	 * @param propertyName
	 * @return
	 */
	@Override
	public Integer getMaxNumByProperty(String propertyName) throws Exception {
		// The result is cast to Integer, so the property must map to an Integer type; no rows
		// gives null, which becomes 0.
		String hhql = "select max(" + propertyName + ") from " + FORM_TABLE_CLASS;
		Object o = createHSQLObject(hhql).getSingleResult();
		return StringUtil.isNullorEmpty(o) ? 0 : (Integer) o;
	}

	@Override
	public String getMaxStringByProperty(String propertyName) throws Exception {
		String hhql = "select max(" + propertyName + ") from " + FORM_TABLE_CLASS;
		Object o = createHSQLObject(hhql).getSingleResult();
		// No rows gives null here, not an empty string.
		return StringUtil.isNullorEmpty(o) ? null : (String) o;
	}

	@Override
	public Integer getMaxNumByProperty(String whereHQL,String propertyName) throws Exception {
		//select max(propertyName) from FORM_TABLE_CLASS
		String hhql = "select max(" + propertyName + ") from " + FORM_TABLE_CLASS;
		// whereHQL is appended with no separator, so it must begin with a space, for example "
		// where type = 2".
		hhql = hhql.concat(whereHQL);
		Object o = createHSQLObject(hhql).getSingleResult();
		return StringUtil.isNullorEmpty(o) ? 0 : (Integer) o;

	}

	@Override
	public String getMaxStringByProperty(String whereHQL,String propertyName) throws Exception {
		//select max(propertyName) from FORM_TABLE_CLASS
		String hhql = "select max(" + propertyName + ") from " + FORM_TABLE_CLASS;
		hhql = hhql.concat(whereHQL);
		Object o = createHSQLObject(hhql).getSingleResult();
		return StringUtil.isNullorEmpty(o) ? null : (String) o;
	}

	/**
	 * 按等值条件查找 property 的最大值
	 *
	 * @param propertyName
	 * @return
	 */
	@Override
	public Integer getMaxNumByProperty(String propertyName, HashMap<String, Object> andConditionMap) throws Exception {
		// Each condition becomes an equality with a numbered positional parameter in iteration
		// order. Example: {type:2, flag:"y"} gives " and type = ?1 and flag = ?2", binding 2 and
		// "y".
		String querySQL = "select max(" + propertyName + ") from " + FORM_TABLE_CLASS + " where 1=1 ";
		List<Object> values = new ArrayList<Object>();
		if (andConditionMap != null && andConditionMap.size() > 0) {
			for (HashMap.Entry<String, Object> entry : andConditionMap.entrySet()) {
				values.add(entry.getValue());
				querySQL = querySQL.concat(" and " + entry.getKey() + " = ?" + values.size());
			}
		}
		// The parameters are bound after the text is complete, in the same order the placeholders
		// were numbered.
		Query query = createHSQLObject(querySQL);
		for (int i = 0; i < values.size(); i++) {
			query.setParameter(i + 1, values.get(i));
		}
		Object o = query.getSingleResult();
		return StringUtil.isNullorEmpty(o) ? 0 : (Integer) o;
	}

	@Override
	public List getMaxPropertyByProperty(String maxProperty, List<String> searchPropertyList) {
		// Passes null for both the group-by list and the condition array; getSQLForMap2 treats a
		// null array as no conditions.
		return this.getMaxPropertyByProperty(maxProperty, searchPropertyList, null, null);
	}

	@Override
	public List getMaxPropertyByProperty(String maxProperty, List<String> searchPropertyList, HashMap<String, Object>... conditionMap) {

		return this.getMaxPropertyByProperty(maxProperty, searchPropertyList, null, conditionMap);
	}

	@Override
	public List getMaxPropertyByProperty(String maxProperty, List<String> searchPropertyList, List<String> groupByConditions, HashMap<String, Object>... conditionMap) {
		// The result column for the max is aliased maxProperty, and each search property keeps its
		// own name as its alias.
		String querySQL = "select max(" + maxProperty + ") as maxProperty ";
		for (String searchProperty : searchPropertyList) {
			querySQL = querySQL + "," + searchProperty + " as " + searchProperty;
		}
		// A null order map means getSQLForMap2 appends the subclass's default " order by " clause.
		String whereSQL = this.getSQLForMap2(null,groupByConditions, conditionMap);
		//聚合查询不加默认排序
		querySQL = querySQL.concat(StringUtil.isNullorEmpty(FORM_TABLE_ORDER) ? whereSQL : whereSQL.substring(0, whereSQL.lastIndexOf(" order by ")));
		// This is a plain HQL query with no map transformer, so each row comes back as an Object
		// array (max first, then the search properties).
		return createHSQLObject(querySQL).getResultList();
	}

	@Override
	@Deprecated
	public List<TT> getOrclByPage(String SQL, String orderName, String condition, int first, int size) {
		// Deprecated and returns null whatever it is given.
		log.debug("geting all Question instances");
		return null;
	}

	@Override
	public List<TT> getAllBySQLQuery(final String sql) {
		// The native result columns must match the entity's mapped columns for createNativeQuery
		// to build TT instances.
		return createSQLEntity(sql).getResultList();
	}

	/**
	 * 将sql查询以map方式返回
	 *
	 * @param sql
	 * @return
	 */
	@Override
	public List<HashMap<String, Object>> getAllBySQLToMap(String sql) {
		// Each row is a map keyed by the SQL column aliases.
		return createSQLMap(sql).getResultList();
	}

	@Override
	public HashMap<String, Object> getMapBySQLQuery(final String sql) {
		// getSingleResult throws if the query returns no row or more than one.
		return (HashMap<String, Object>) createSQLMap(sql).getSingleResult();
	}

	@Override
	public Object getOneBySQLQuery(final String sql) {
		return createSQLObject(sql).getSingleResult();

	}

	@Override
	public List getListBySQLQuery(final String sql) {
		return createSQLObject(sql).getResultList();
	}

	@Override
	public int updateHSQL(final String updateSQL) throws Exception {
		// JPA runs executeUpdate only inside an active transaction; the return value is the number
		// of affected rows.
		return getEntityManager().createQuery(updateSQL).executeUpdate();
	}

	@Override
	public int updateHSQL(String updateHSQL, Object[] values) throws Exception {
		// values[i] is bound to positional parameter ?(i+1), so the placeholders must be numbered
		// from ?1 in array order; a null array runs the statement unbound.
		Query query = getEntityManager().createQuery(updateHSQL);
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				query.setParameter(i + 1, values[i]);
			}
		}
		return query.executeUpdate();

	}

	@Override
	public int updateSQL(String updateSQL, Object[] values) throws Exception {
		// Same 1-based binding as the HQL overload, but the statement is native SQL.
		Query query = getEntityManager().createNativeQuery(updateSQL);
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				query.setParameter(i + 1, values[i]);
			}
		}
		return query.executeUpdate();
	}

	@Override
	public int updateSQL(final String updateSQL) {
		return getEntityManager().createNativeQuery(updateSQL).executeUpdate();
	}

	/**
	 * 根据ID查询排列顺序
	 *
	 * @param instId
	 * @return
	 */
	@Override
	public Integer getOrderById(Object instId) {
		// The order property is aliased to its own name and selected for the row whose
		// FORM_TABLE_ID equals instId, which is bound as ?1.
		StringBuilder hhql = new StringBuilder("select ");
		hhql.append(" " + this.FORM_TABLE_ORDER + " as " + this.FORM_TABLE_ORDER + " ");
		hhql.append(" from " + this.FORM_TABLE_CLASS + " where " + this.FORM_TABLE_ID + "=?1");
		Query query = createHSQLObject(hhql.toString());
		query.setParameter(1, instId);
		// getSingleResult throws NoResultException when no row has that id; a null order value
		// becomes 0, and any other value must be an Integer.
		Object o = query.getSingleResult();
		return StringUtil.isNullorEmpty(o) ? 0 : (Integer) o;
	}


	@Override
	public void updateByProperty(String propertyName, Object value, String conditionName, Object instId) throws Exception {
		// The property and condition names are pasted into the text; value binds to ?1 and instId
		// to ?2.
		String updateSQL = "update " + FORM_TABLE_CLASS + " set " + propertyName + "=?1 where " + conditionName + "=?2";
		Object[] values = new Object[2];
		values[0] = value;
		values[1] = instId;
		updateHSQL(updateSQL, values);
	}

	@Override
	public void updateByProperty(String propertyName, Object value,HashMap<String, Object> conditionMap) throws Exception {
		// A single-entry set map goes through the map-driven updateHSQL, which also understands
		// tagged condition values.
		HashMap<String, Object> updateInfoMap = new HashMap<String, Object>(0);
		updateInfoMap.put(propertyName,value);
		updateHSQL(updateInfoMap, conditionMap);
	}

	/**
	 * 修改当前的排序字段
	 *
	 * @param value 该序的新order
	 * @param instId 需要修改的id
	 */
	@Override
	public void updateOrder(Integer value, Object instId) throws Exception {
		updateByID(FORM_TABLE_ORDER,value,instId);
	}

	/**
	 * 交换排序
	 *
	 * @param instId1
	 * @param instId2
	 */
	@Override
	public void updateOrderForExchange(Object instId1, Object instId2)throws Exception{
		// Both current orders are read before either update, because the bulk updates go straight
		// to the database and a later read would see the first new value.
		int first = getOrderById(instId1);
		int second = getOrderById(instId2);
		updateByID(FORM_TABLE_ORDER,second,instId1);
		updateByID(FORM_TABLE_ORDER,first,instId2);
	}

	//==组件集合===============================
//<editor-fold desc="组件集合">
	/**修改表的model记录
	 *             主键不会被更新, 只取实体中非null的字段
	 * @param obj 实体
	 * @param objId
	 */
	@Override
	public void updateBaseInfo(BaseObject obj, Object objId) throws Exception {
		// The map holds only the non-null getter values; updateHSQL later skips the primary-key
		// entry, so the id is never rewritten.
		HashMap<String, Object> updateInfoMap = this.getValueMapByExample(obj);
		updateBaseInfo(updateInfoMap,objId);
	}

	/**
	 * 修改自定义信息
	 */
	@Override
	public void updateBaseInfo( HashMap<String, Object> updateInfoMap, Object objId) throws Exception {
		HashMap<String, Object> conditionMap =new HashMap<String, Object>();
		// The condition matches the row by FORM_TABLE_ID; objId is not tagged, so updateHSQL
		// either inlines it (Integer, Boolean or "true") or binds it as a parameter.
		conditionMap.put(FORM_TABLE_ID,objId);
		updateHSQL(updateInfoMap,conditionMap);

	}

	/**修改自定义信息
	*
	*/
	@Override
	public void updateBaseInfo( HashMap<String, Object> updateInfoMap, HashMap<String, Object> conditionMap) throws Exception {
	updateHSQL(updateInfoMap,conditionMap);
	}

	/**
	 * 修改表的Information
	 */
	@Override
	public void updateByID(String propertyName, Object value,  Object instId) throws Exception {
		// Same as updateByProperty with the condition fixed to the primary key FORM_TABLE_ID.
		String updateSQL = "update " + FORM_TABLE_CLASS + " set " + propertyName + "=?1 where "+FORM_TABLE_ID+"=?2";
		Object[] values = new Object[2];
		values[0] = value;
		values[1] = instId;
		updateHSQL(updateSQL,values);
	}

	/**
	 * 查询 所有,排序,分页
	 *
	 * @return
	 */
	@Override
	public List<TT> getAll(Sort sort) {
		return simpleJpaRepository.findAll(sort);
	}

	@Override
	public Page<TT> getAll(Pageable pageable) {
		return simpleJpaRepository.findAll(pageable);
	}
	@Override
	public long getCount() {
		return simpleJpaRepository.count();
	}


	@Override
	public void flush() {
		// Sends pending changes of the persistence context to the database.
		simpleJpaRepository.flush();
	}

	@Override
	public TT getOne(Specification<TT> specification) {
		return  simpleJpaRepository.findOne(specification);
	}

	@Override
	public List<TT> getAll(Specification<TT> specification) {
		return  simpleJpaRepository.findAll(specification);
	}

	@Override
	public Page<TT> getAll(Specification<TT> specification, Pageable pageable) {
		return  simpleJpaRepository.findAll(specification,pageable);
	}

	@Override
	public List<TT> getAll(Specification<TT> specification, Sort sort) {
		return  simpleJpaRepository.findAll(specification,sort);
	}

	/*
	 按条件 map 计数
           conditionMap -- 条件
	*/
	@Override
	public long getCountByMap(HashMap<String, Object>... conditionMap) throws Exception {
		// The tagged condition maps are turned into a Specification first, so this counts with the
		// same rules as getListByCondition.
		return this.getCount(getCriteriaForMap(conditionMap));
	}

	@Override
	public long getCount(Specification<TT> specification) {
		return  simpleJpaRepository.count(specification);
	}

	/**
	 * 实体阅读数加一（空实现）
	 *@param projectId  实体ID
	 */
	public void readCountPlusOne(String projectId) {

	}


	@Override
	public List<HashMap<String, Object>> getAllByHSQLToMap(String queryString) {
		// The HQL select items need "as" aliases to become map keys.
		return createHSQLMap(queryString).getResultList();
	}

	//====================================
//</editor-fold>
	//==创建Query===============================
//<editor-fold desc="创建Query">
	private Query createHSQLMap(String HSQL) {
		// Hibernate's alias-to-map transformer replaces each row array with a map keyed by the
		// select aliases, which is why callers alias every select item.
		Query query =  getEntityManager().createQuery(HSQL);
		query.unwrap(org.hibernate.Query.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		return query;
	}
	private Query createHSQLObject(String HSQL) {
		return  getEntityManager().createQuery(HSQL);
	}
	private  Query createSQLObject(String SQL){
		return  getEntityManager().createNativeQuery(SQL);
	}
	private Query createHSQLEntity(String HSQL) {
		// The typed query makes the provider check that the HQL returns the entity type TT.
		return getEntityManager().createQuery(HSQL,entityClass);
	}
	private Query createSQLEntity(String SQL) {
		// The native rows are mapped onto entityClass, so the columns must match its mapping.
		return getEntityManager().createNativeQuery(SQL,entityClass);

	}
	private Query createSQLMap(String SQL) {
		Query query =  getEntityManager().createNativeQuery(SQL);
		// The native query is unwrapped to Hibernate's SQLQuery so the same alias-to-map
		// transformer applies to SQL rows.
		query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		return query;
	}

	//====================================
//</editor-fold>
	//==自限动态生成持久语句===============================
//<editor-fold desc="自限动态生成持久语句">
	/**根据map生成  HSQL
	 *
	 *修改自定义信息
	 */
	private  void updateHSQL(HashMap<String, Object> updateInfoMap,HashMap<String, Object> conditionMap) throws Exception {
		// Builds "update <FORM_TABLE_CLASS> set a=?1,b=?2 ..." from updateInfoMap. Then each
		// condition is either rendered inline or bound as a further numbered parameter, and the
		// whole statement runs through the positional updateHSQL.
		StringBuilder updateSQL = new StringBuilder("update " + FORM_TABLE_CLASS + " set ");
		Set<Map.Entry<String, Object>> entrySet=updateInfoMap.entrySet();
		int objectSize=entrySet.size();
		// Only presizes the value list; the loop below is what actually skips the id key.
		if(updateInfoMap.containsKey(FORM_TABLE_ID)){
			objectSize-=1;
		}
		List<Object> values = new ArrayList<Object>(objectSize);
		int index=0;
		for(Map.Entry<String, Object> entry:entrySet){
			// The primary-key entry is compared case-insensitively and never placed in the set
			// list, so an update can't change the id.
			if(!entry.getKey().equalsIgnoreCase(FORM_TABLE_ID)) {
				if (index > 0) {
					updateSQL.append(",");
				}
				updateSQL.append(entry.getKey() + "=?").append(index+1);
				Object obj = entry.getValue();
				// A null value, or one whose String.valueOf is empty, is bound as null, so passing
				// "" clears the column.
				if (obj != null && !StringUtil.isNullorEmpty(String.valueOf(obj))) {
					values.add(entry.getValue());
				} else {
					values.add(null);
				}
				index++;
			}
		}
		if(conditionMap!=null && conditionMap.size()>0){
			updateSQL.append(" where 1=1 ");
			for (HashMap.Entry<String, Object> entry : conditionMap.entrySet()) {
				Object obj = entry.getValue();
				// A tagged condition value (in@, not@, notin@, eq@, like@, notlike@, rightlike@)
				// is rendered by the matching SQLUtil constant as inline text with its tag
				// removed, and it takes no parameter slot.
				if (String.valueOf(obj).startsWith("in@")) {
					updateSQL.append(" and " + SQLUtil.IN.toSql(entry.getKey(), String.valueOf(obj).replace("in@", "")));
					continue;
				}
				if (String.valueOf(obj).startsWith("not@")) {
					updateSQL.append(" and " + SQLUtil.NOT.toSql(entry.getKey(), String.valueOf(obj).replace("not@", "")));
					continue;
				}
				if (String.valueOf(obj).startsWith("notin@")) {

					updateSQL.append(" and " + SQLUtil.NOTIN.toSql(entry.getKey(), String.valueOf(obj).replace("notin@", "")));
					continue;
				}
				if (String.valueOf(obj).startsWith("eq@")) {

					updateSQL.append(" and " + SQLUtil.EQ.toSql(entry.getKey(), String.valueOf(obj).replace("eq@", "")));
					continue;
				}
				if (String.valueOf(obj).startsWith("like@")) {

					updateSQL.append(" and " + SQLUtil.LIKE.toSql(entry.getKey(), String.valueOf(obj).replace("like@", "")));
					continue;
				}
				if (String.valueOf(obj).startsWith("notlike@")) {
					updateSQL.append(" and " + SQLUtil.NOTLIKE.toSql(entry.getKey(), String.valueOf(obj).replace("notlike@", "")));
					continue;
				}
				if (String.valueOf(obj).startsWith("rightlike@")) {
					updateSQL.append(" and " + SQLUtil.RIGHTLIKE.toSql(entry.getKey(), String.valueOf(obj).replace("rightlike@", "")));
					continue;
				}
				// Integers, Booleans and any value whose text parses as true (case-insensitive)
				// are written inline. Example: {id:7} adds " and id = 7".
				if((obj instanceof Integer) ||(obj instanceof Boolean)|| (Boolean.parseBoolean(String.valueOf(obj)))){
					updateSQL.append(" and " + entry.getKey() + " = " + obj + "");
				}else{
					// Any other value continues the parameter numbering after the set values.
					// Example: with two set values, {code:"x"} adds " and code = ?3" and binds
					// "x".
					values.add(obj);
					updateSQL.append(" and " + entry.getKey() + " = ?" + values.size());
				}
			}
		}
		updateHSQL(updateSQL.toString(),values.toArray());
	}
	/**
	 * 获取表bean的值的集合
	 * @return
	 */
	protected HashMap<String, Object> getValueMapByExample(BaseObject baseObject){
		// Only fields declared on the runtime class are read, not inherited ones, and each is read
		// through its public getter.
		HashMap<String, Object> valueMap = new HashMap<String, Object>();
		Class<?> classType = baseObject.getClass();
		//使用反射方式获取
		Field[] fields = classType.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			//利用反射实现获取数据并getter
			Field field = fields[i];
			String fieldName = field.getName();
			// serialVersionUID is skipped because it is a static constant with no getter.
			if(fieldName.toLowerCase().equals("serialVersionUID".toLowerCase())) {
				continue;
			}
			// The synthetic $SWITCH_TABLE fields are skipped because they have no getter.
			if(fieldName.toLowerCase().contains("$SWITCH_TABLE".toLowerCase())) {
				continue;
			}
			// Field "title" leads to getTitle(); if that is missing, isTitle() is tried, the form
			// used for boolean properties.
			String firstLetter = fieldName.substring(0, 1).toUpperCase();
			String getMethodName = "get" + firstLetter + fieldName.substring(1);
			try {
				Method getMethod;
				try {
					getMethod = classType.getMethod(getMethodName);
				} catch (NoSuchMethodException e) {
					getMethod = classType.getMethod("is" + firstLetter + fieldName.substring(1));
				}
				Object value = getMethod.invoke(baseObject);
				// Null values are left out so that updateBaseInfo touches only the properties that
				// were set.
				if (value != null) {
					valueMap.put(fieldName, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return valueMap;
	}

	/*
    按条件map生成 from ... where 语句
            conditionMap -- 条件
	 */
	private String getSQLCountForMap(HashMap<String, Object>... conditionMapArray) {
		log.info("getSQLCountForMap");
		// Each map becomes its own "AND ( ... ) " group after the "where 1=1" base, and maps with
		// no usable term add nothing.
		StringBuilder querySQL = new StringBuilder(" from " + FORM_TABLE_CLASS + " where 1=1 ");
		if (conditionMapArray != null) {
			for (int num = 0; num < conditionMapArray.length; num++) {
				HashMap<String, Object> conditionMap = conditionMapArray[num];
				parseWhereSQL(conditionMap,querySQL,true);
			}
		}
		// Drops "AND" only when those three characters are the very end of the text.
		if (querySQL.lastIndexOf("AND") != -1 && querySQL.lastIndexOf("AND") + 3 == querySQL.length()) {
			querySQL.delete(querySQL.lastIndexOf("AND"), querySQL.length());
		}
		return querySQL.toString();
	}


	/**
	 * <li>生成count的语句
	 *
	 * @param countField 计数的域, 如 *
	 * @param conditionMapArray
	 * @return
	 */
	private String getSQLCountForMap(String countField,HashMap<String, Object>... conditionMapArray) {
		log.info("getSQLCountForMap");
		// Same as the other overload, but with a count select in front, so the result is a
		// complete count query.
		StringBuilder querySQL = new StringBuilder("select count("+countField+") from " + FORM_TABLE_CLASS + " where 1=1 ");
		if (conditionMapArray != null) {
			for (int num = 0; num < conditionMapArray.length; num++) {
				HashMap<String, Object> conditionMap = conditionMapArray[num];
				parseWhereSQL(conditionMap,querySQL,true);
			}
		}
		if (querySQL.lastIndexOf("AND") != -1 && querySQL.lastIndexOf("AND") + 3 == querySQL.length()) {
			querySQL.delete(querySQL.lastIndexOf("AND"), querySQL.length());
		}
		return querySQL.toString();
	}
	/*
    参数  orderMap  --  排序(传入null则默认按照 当前的类上的 排序字段 排 , 否则按输入 来排)
            groupByConditions   --  分组
            conditionMap -- 条件
	 */
	 protected String getSQLForMap2(HashMap<String, String> orderMap,
													List<String> groupByConditions, HashMap<String, Object>... conditionMapArray) {
	 	log.info("getSQLForMap2");
		// The result has no select clause. Example: class "News", order "sortNo" "desc" and
		// condition {title:"like@abc"} give " from News where 1=1 AND (<title term>) order by
		// sortNo desc".
		StringBuilder querySQL = new StringBuilder(" from " + FORM_TABLE_CLASS + " where 1=1 ");
		if (conditionMapArray != null) {
			for (int num = 0; num < conditionMapArray.length; num++) {
				HashMap<String, Object> conditionMapParam = conditionMapArray[num];
				parseWhereSQL(conditionMapParam,querySQL,true);
			}
		}
		//移除最后面的AND
		if (querySQL.lastIndexOf("AND") != -1 && querySQL.lastIndexOf("AND") + 3 == querySQL.length()) {
			querySQL.delete(querySQL.lastIndexOf("AND"), querySQL.length());
		}
		// Group-by properties are comma-joined after the where text and before any order by.
		if (groupByConditions != null) {
			for (int i = 0; i < groupByConditions.size(); i++) {
				querySQL.append(i == 0 ? " group by " + groupByConditions.get(i) : "," + groupByConditions.get(i));
			}
		}
		// Explicit orders come first in map iteration order, key and direction separated by two
		// spaces; the subclass's default order is then appended as a final tie-breaker.
		if (orderMap != null && orderMap.size() > 0) {
			querySQL.append(" order by ");
			boolean isFirst=true;
			for (HashMap.Entry<String, String> entry : orderMap.entrySet()) {
				if(!isFirst){
					querySQL.append(",");
				}
				querySQL.append(entry.getKey()).append("  ").append(entry.getValue());
				isFirst=false;
			}
			if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER) ) {
				if(!isFirst){
					querySQL.append(",");
				}
				querySQL.append(FORM_TABLE_ORDER + " ");
				if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE)) {
					querySQL = querySQL.append(FORM_TABLE_ORDER_TYPE);
				}
			}
		}else{//传null,则查看当前方法是否定了的默认的排序
			if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
				querySQL.append(" order by " + FORM_TABLE_ORDER + " ");
				if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE)) {
					querySQL = querySQL.append(FORM_TABLE_ORDER_TYPE);
				}
			}
		}
		return querySQL.toString();
	}



	/**
	 * 解析条件map, 生成where语句
	 */
	private void parseWhereSQL(HashMap<String, Object> conditionMapParam,StringBuilder querySQL,boolean isFromFirst) {
		if (conditionMapParam != null && conditionMapParam.size() > 0) {
			// The copy lets #TYPE and #CONDITION be removed below without altering the caller's
			// map, and it keeps the map's iteration order.
			conditionMapParam = new LinkedHashMap<String, Object>(conditionMapParam);//不改动调用者的map
			// sqlType is placed verbatim between this map's terms and nested groups, so "#TYPE"
			// set to "OR" turns them into alternatives.
			String sqlType = "AND";//默认为and
			if (conditionMapParam.containsKey("#TYPE")) {
				sqlType = (String) conditionMapParam.get("#TYPE");
				conditionMapParam.remove("#TYPE");
			}
			// start marks where this map's output begins, so that a map yielding no term can be
			// rolled back entirely.
			int start = querySQL.length();
			if(isFromFirst && !conditionMapParam.isEmpty()){
				querySQL.append("AND (");
			}
			int termStart = querySQL.length();
			boolean isFirst =true;
			if (conditionMapParam.containsKey("#CONDITION")) {
				Object conditionObj=conditionMapParam.get("#CONDITION");
				conditionMapParam.remove("#CONDITION");
				if(conditionObj instanceof List){
					List<HashMap<String, Object>>  conditionList=(List<HashMap<String, Object>>)conditionObj;
					// Each nested map in the list becomes a " ( ... ) " group joined to the
					// previous group by sqlType; the recursive call passes isFromFirst false, so
					// the nested map gets no extra "AND (" wrapper.
					for(int i=0;i<conditionList.size();i++){
						int groupStart = querySQL.length();
						if (groupStart != termStart) {
							querySQL.append(sqlType);
						}
						querySQL.append(" ( ");
						int groupTerms = querySQL.length();
						parseWhereSQL(conditionList.get(i),querySQL,false);
						// A nested map with no usable term is rolled back to before its join word
						// and opening bracket.
						if (querySQL.length() == groupTerms) { // 嵌套条件没有条件则不加括号和关联方式
							querySQL.setLength(groupStart);
						} else {
							querySQL.append(" ) ");
						}
					}
				}else if (conditionObj instanceof HashMap){
					querySQL.append(" ( ");
					parseWhereSQL((HashMap<String, Object>)conditionObj,querySQL,false);
					// " ( " is three characters, so this length means the single nested map added
					// nothing, and the bracket is removed.
					if (querySQL.length() == termStart + 3) {
						querySQL.setLength(termStart);
					} else {
						querySQL.append(" ) ");
					}
				}
				// The first plain term gets no leading join word only if #CONDITION wrote nothing.
				isFirst = querySQL.length() == termStart;
			}
			for (HashMap.Entry<String, Object> entry : conditionMapParam.entrySet()) {
				String objValue = String.valueOf(entry.getValue());
				String objKey = entry.getKey();
				// Values with no "@", and values empty after SQLUtil.clear, are skipped; a null
				// value becomes the text "null" and is skipped too.
				if (objValue.equals("") || !objValue.contains("@")
						|| StringUtil.isNullorEmpty(SQLUtil.clear(objValue))) {
					continue;
				}
				// The text before the first "@" is upper-cased to pick a SQLUtil constant; an
				// unknown prefix makes valueOf throw IllegalArgumentException.
				String sqlCondition = objValue.substring(0, objValue.indexOf("@"));
				SQLUtil condition = SQLUtil.valueOf(sqlCondition.toUpperCase());
				String arrayStrTemp=SQLUtil.clear(objValue);
				String[] arrayStr= arrayStrTemp.split("\\$");
				if(isFirst){
					// between, betweendate, in and notin receive the whole cleared value in one
					// call; the other operators split it on "$".
					if (sqlCondition.equals("between")) {
						querySQL.append(condition.toSql(objKey, arrayStrTemp));
					} else if (sqlCondition.equals("betweendate")) {
						querySQL.append(condition.toSql(objKey, arrayStrTemp));
					} else if(sqlCondition.equals("in") || sqlCondition.equals("notin")){
						querySQL.append( condition.toSql(objKey, arrayStrTemp));
					}else{
						// Each "$"-separated part becomes its own term joined by sqlType. Example:
						// "like@a$b" with AND gives "<term a> AND <term b>".
						for (int i=0;i<arrayStr.length;i++) {
							if(i!=0){
								querySQL. append(" "+sqlType+" ");
							}
							querySQL.append(condition.toSql(objKey, arrayStr[i]));
						}
					}
					isFirst=false;
					continue;
				}
				// Terms after the first always get a leading sqlType, spaced on both sides.
				if (sqlCondition.equals("between")) {
					querySQL.append(" "+sqlType+" " + condition.toSql(objKey, arrayStrTemp));
				} else if (sqlCondition.equals("betweendate")) {
					querySQL.append(" "+sqlType+" " + condition.toSql(objKey, arrayStrTemp));
				} else if(sqlCondition.equals("in") || sqlCondition.equals("notin")){
					querySQL.append(" "+sqlType+" " + condition.toSql(objKey, arrayStrTemp));
				}else {
					for (int i=0;i<arrayStr.length;i++) {
						querySQL. append(" "+sqlType+" " + condition.toSql(objKey, arrayStr[i]));
					}
				}
			}
			if (isFromFirst) {//每个map的条件包在一个括号里, 没有条件则不加
				if (querySQL.length() == termStart) {
					// A top-level map that produced no term is removed, including its "AND (".
					querySQL.setLength(start);
				} else {
					querySQL.append(") ");
				}
			}
		}
	}

	/**
	 * 解析条件map, 生成查询条件
	 */
	private <TT extends BaseObject> void parseCriteriaWhereSQL(HashMap<String, Object> conditionMapParam, BaseJpaCriteria querySQL,
			boolean isFromFirst) {
		if (conditionMapParam != null && conditionMapParam.size() > 0) {
			// Works on a copy, like parseWhereSQL, so the caller's map keeps its #TYPE and
			// #CONDITION keys.
			conditionMapParam = new LinkedHashMap<String, Object>(conditionMapParam);//不改动调用者的map
			BaseJpaCriteria c = new BaseJpaCriteria<TT>();//本map的条件(含嵌套条件), 以#TYPE连接
			String sqlType = "AND";//默认为and
			if (conditionMapParam.containsKey("#TYPE")) {
				sqlType = (String) conditionMapParam.get("#TYPE");
				conditionMapParam.remove("#TYPE");
			}


			// isFirst has no effect on the criteria; the Operator passed at the end does the
			// joining instead of text separators.
			boolean isFirst =true;
			if (conditionMapParam.containsKey("#CONDITION")) {
				Object conditionObj=conditionMapParam.get("#CONDITION");
				conditionMapParam.remove("#CONDITION");
				if(conditionObj instanceof List){
					List<HashMap<String, Object>>  conditionList=(List<HashMap<String, Object>>)conditionObj;
					for(int i=0;i<conditionList.size();i++){
						// Each nested map is added to c as its own logical expression, so nesting
						// in the map becomes nesting in the criteria.
						parseCriteriaWhereSQL(conditionList.get(i),c,false);
					}
				}else if (conditionObj instanceof HashMap){
					parseCriteriaWhereSQL((HashMap<String, Object>) conditionObj,c,false);
				}
				isFirst=false;
			}
			// Both branches add one BaseJpaSimpleExpression per tagged entry, and the map's #TYPE
			// is applied once below.
			if(sqlType.toLowerCase().equals("or")) {
				for (HashMap.Entry<String, Object> entry : conditionMapParam.entrySet()) {
					String objValue = String.valueOf(entry.getValue());
					String objKey = entry.getKey();
					if (objValue.equals("") || !objValue.contains("@")
							|| StringUtil.isNullorEmpty(SQLUtil.clear(objValue))) {
						continue;
					}
					String sqlCondition = objValue.substring(0, objValue.indexOf("@"));
					// The prefix must name a SQLUtil constant here, or valueOf throws, even though
					// only the Operator lookup below is used.
					SQLUtil condition = SQLUtil.valueOf(sqlCondition.toUpperCase());
					String arrayStrTemp = SQLUtil.clear(objValue);
					String[] arrayStr = arrayStrTemp.split("\\$");

					// The whole cleared value, "$" separators included, is handed to the
					// expression, and the upper-cased prefix must also name a
					// BaseJpaCriterion.Operator constant.
					c.add(new BaseJpaSimpleExpression(objKey, arrayStrTemp, BaseJpaCriterion.Operator.valueOf(sqlCondition.toUpperCase())));
				}
			}else{
				for (HashMap.Entry<String, Object> entry : conditionMapParam.entrySet()) {
					String objValue = String.valueOf(entry.getValue());
					String objKey = entry.getKey();
					if (objValue.equals("") || !objValue.contains("@")
							|| StringUtil.isNullorEmpty(SQLUtil.clear(objValue))) {
						continue;
					}
					String sqlCondition = objValue.substring(0, objValue.indexOf("@"));
					SQLUtil condition = SQLUtil.valueOf(sqlCondition.toUpperCase());
					String arrayStrTemp = SQLUtil.clear(objValue);
					String[] arrayStr = arrayStrTemp.split("\\$");

					c.add(new BaseJpaSimpleExpression(objKey, arrayStrTemp, BaseJpaCriterion.Operator.valueOf(sqlCondition.toUpperCase())));
				}
			}
			// All of this map's terms and nested groups are joined by the #TYPE operator ("AND" or
			// "OR", upper-cased) into one logical expression. A map that held only #TYPE still
			// adds one with no members.
			querySQL.add(new BaseJpaLogicalExpression(c.getCriterions(), BaseJpaCriterion.Operator.valueOf(sqlType.toUpperCase())));

		}
	}

//====================================
//</editor-fold>
}
