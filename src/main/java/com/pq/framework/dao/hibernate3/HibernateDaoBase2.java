/*
 * Gives one mapped entity create, update, delete, lookup and ordering operations over the base
 * class's Hibernate template. Most queries are HQL strings built by joining the entity name in
 * FORM_TABLE_CLASS with property names, while values go in as positional ? parameters. Map-driven
 * updates go through runUpdateSQL, and map-driven reads go through getListByParam2 or
 * getListForItems, all from the base class. The configured order field FORM_TABLE_ORDER, with the
 * optional FORM_TABLE_ORDER_TYPE, is appended to sorted reads, and updateOrder and
 * findMaxNumByOrder throw PQException when it is empty.
 */
package com.pq.framework.dao.hibernate3;

import com.pq.framework.common.Condition;
import com.pq.framework.common.ListUI;
import com.pq.framework.common.SQLUtil;
import com.pq.framework.dao.model.BaseObject;
import com.pq.framework.exception.PQException;
import com.pq.framework.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate5.HibernateCallback;

/**
 * 基础HibernateDao 封装基础 操作类
 * 
 * 包含了 实现IBaseDAO的 通用方法。
 * 
 * @param <T>
 *            主键ID类
 * @param <TT>
 *            模型，对应数据库中的"实体表"  继承: 基础模型类
 * 
 */
public class HibernateDaoBase2<T extends Serializable, TT extends BaseObject>
		extends HibernateDaoBase<T, TT> {

	/**
	 * Named after the runtime subclass, so log lines show the concrete DAO.
	 */
	protected final Log log = LogFactory.getLog(this.getClass());
 
    
	public void save(BaseObject transientInstance) throws Exception {
		log.debug("saving " + transientInstance.getClass().getName()
				+ " instance");
		getHibernateTemplate().save(transientInstance);
		log.debug("save successful");
	}

  
	/**
	 * Runtime failures from the template are rethrown unchanged.
	 */
	public void update(BaseObject transientInstance) throws Exception {
		try {
			getHibernateTemplate().update(transientInstance);
			log.debug("update successful");
		} catch (RuntimeException ee) {
			throw ee;
		}
	}
	
	public void saveOrUpdate(BaseObject transientInstance) throws Exception {
		try {
			getHibernateTemplate().saveOrUpdate(transientInstance);
			log.debug("update successful");
		} catch (RuntimeException ee) {
			throw ee;
		}
	}

	/**
	 * Hibernate merge returns the managed copy; the argument itself stays detached, so callers
	 * must use the returned object.
	 */
	public TT merge(BaseObject transientInstance) throws Exception {
		log.debug("merging " + transientInstance.getClass().getName()
				+ " instance");
		TT result = (TT) getHibernateTemplate().merge(transientInstance);
		log.debug("merge successful");
		return result;
	}

  
	public void delete(BaseObject persistentInstance) throws Exception {
		log.debug("deleting " + persistentInstance.getClass().getName()
				+ " instance");
		try {
			getHibernateTemplate().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}

	}

   
	/**
	 * Deletes through a bulk HQL delete keyed on the configured ID property rather than by loading
	 * the entity.
	 */
	public void deleteByID(T instanceID) throws Exception {
		deleteByProperty(FORM_TABLE_ID, instanceID);
	}

    
	public void deleteByID(HashMap<String, Object> instId1Map) throws Exception {
		deleteByProperty(instId1Map);
	}
    
	/**
	 * Example: entity Foo, property "code" gives "delete from Foo as model where model.code=?". A
	 * bulk HQL delete does not run entity cascades or update objects already loaded in the
	 * session.
	 */
	public void deleteByProperty(String propertyName, Object instanceID)
			throws Exception {

		String executeSQL = "delete from " + FORM_TABLE_CLASS
				+ " as model where model." + propertyName + "=?";
		getHibernateTemplate().bulkUpdate(executeSQL, new Object[] { instanceID });
	}

    
	public void deleteByHSQLCondition(HashMap<String, Object> conditionMap)
			throws Exception {
		delByHSQLCondition(conditionMap);
	}
     
	/**
	 * The "1=1" lets every condition start with " and"; an empty map leaves no filter and deletes
	 * every row of the entity.
	 */
	public void deleteByProperty(HashMap<String, Object> andConditionMap)
			throws Exception {
		String executeSQL = "delete from " + FORM_TABLE_CLASS
				+ " as model where 1=1 ";

		Iterator<Map.Entry<String, Object>> entryit = andConditionMap.entrySet()
				.iterator();
		List<Object> values = new ArrayList<Object>();

		// Keys and values come from the same entry, so each ? stays paired with its value.
		// Example: {status:0} gives "... where 1=1  and status = ?" with values [0].
		while (entryit.hasNext()) {
			Map.Entry<String, Object> entry = entryit.next();
			executeSQL = executeSQL.concat(" and " + entry.getKey() + " = ?");
			values.add(entry.getValue());
		}
		getHibernateTemplate().bulkUpdate(executeSQL, values.toArray());
	}
   
	@SuppressWarnings("unchecked")
	public List<TT> findByExample(BaseObject instance) {
		log.debug("finding " + FORM_TABLE_CLASS + " instance by example");
		try {
			List results = getHibernateTemplate().findByExample(instance);
			log.debug("find by example successful, result size: "
					+ results.size());
			return results;
		} catch (RuntimeException re) {
			log.error("find by example failed", re);
			throw re;
		}
	}

  
	/**
	 * HibernateTemplate.get returns null when no row has this ID.
	 */
	@SuppressWarnings("unchecked")
	public TT findById(T id) {
		try {
			TT instance = (TT) getHibernateTemplate().get(FORM_TABLE_CLASS,
					id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

   
	/**
	 * Passes no order map, so when several rows match, which one comes first depends on
	 * getListByParam2.
	 */
	public TT findById(HashMap<String, Object> instId1Map) throws Exception {
		try {
			List<TT> list = getListByParam2(null, instId1Map);
			return ListUI.getFirst(list);
		} catch (Exception re) {
			log.error("get failed", re);
			throw re;
		}
	}
	  
	/**
	 * All saves run inside one session callback, and any failure is printed and rethrown.
	 */
	public void batchSave(final List<BaseObject> list)throws Exception {
		
		try {
			getHibernateTemplate().execute(new HibernateCallback(){
				@Override
				public Object doInHibernate(Session session)
						throws HibernateException {
					for (int i=0;i<list.size();i++) { 
						session.save(list.get(i));
						// 每50条刷新并清空一次会话
						if (i % 50 == 0) {
							// Because 0 % 50 is 0, the flush runs after items 0, 50, 100 and so
							// on; with 120 items, items 101 to 119 are not flushed inside this
							// callback. Clearing the session keeps it from holding every saved
							// object.
							session.flush();
							session.clear();
						} 
					}
					
					return null;
				}

			});	
		} catch (Exception e) {
			e.printStackTrace();
		 	throw e;
		}
		 
	}

	// 字段更新
	
	public  void updateByID(String propertyName, Object value, Object instId)throws Exception{		 
			 
		// Values follow placeholder order: the new value first, then the ID. Example: "update Foo
		// set name=? where id=?".
		String updateSQL = "update " + FORM_TABLE_CLASS + " set "
				+ propertyName + "=? where " + FORM_TABLE_ID + "=?";
		Object[] values = new Object[] { value, instId };
		runUpdateSQL(updateSQL, values);
	} 

	
	public void updateByProperty(String propertyName, Object value,
			String conditionName, Object instId) throws Exception {
		 
		String updateSQL = "update " + FORM_TABLE_CLASS + " set "
				+ propertyName + "=? where " + conditionName + "=?";
		Object[] values = new Object[] { value, instId };
		runUpdateSQL(updateSQL, values);

	}

	
	public void updateByProperty(String propertyName, Object value,
			HashMap<String, Object> conditionMap) throws Exception {

		// Wraps the single property and value in a Condition so the map-based runUpdateSQL can
		// apply it to every row that matches conditionMap.
		Condition updateInfo = new Condition();
		updateInfo.put(propertyName, value);

		runUpdateSQL(updateInfo.toMap(), conditionMap);

	}

	
	   
	public void updateOrder(Integer orderNum, Object instId) throws Exception {

		if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
			updateByID(FORM_TABLE_ORDER, orderNum, instId);
		} else
			throw new PQException("ORDER 字段为空");

	}

	
	/**
	 * Both order values are read before either write, so the second read is not affected by the
	 * first update. Example: orders 3 and 7 become 7 and 3; a missing row counts as 0.
	 */
	public void updateOrderForExchange(Object instId1, Object instId2)
			throws Exception {

		int first = getOrderById(instId1);
		int second = getOrderById(instId2);

		this.updateByID(FORM_TABLE_ORDER, second, instId1);
		this.updateByID(FORM_TABLE_ORDER, first, instId2);
	}

	
	public void updateOrderForExchange(HashMap<String, Object> instId1Map,
			HashMap<String, Object> instId2Map) throws Exception {

		List<String> selectItems = new ArrayList<String>();
		selectItems.add(FORM_TABLE_ORDER);

		Integer order1 = getOrderById(instId1Map);
		Integer order2 = getOrderById(instId2Map);

		Condition con = new Condition();

		// The row of the second map receives the first row's order value.
		con.put(FORM_TABLE_ORDER, order1);
		runUpdateSQL(con.toMap(), instId2Map);

		// Cleared so the second update map holds only order2.
		con.clear();
		con.put(FORM_TABLE_ORDER, order2);
		runUpdateSQL(con.toMap(), instId1Map);
	}

	/**
	 * Selects only the order column of the row whose ID matches. An empty result or a null order
	 * gives 0; otherwise the value's text is parsed, so 5L gives 5 and a non-integer text throws
	 * NumberFormatException.
	 */
	private Integer getOrderById(Object instId) {

		List<String> items = new ArrayList<String>();
		items.add(FORM_TABLE_ORDER);

		Condition condition = new Condition();
		condition.put(FORM_TABLE_ID, SQLUtil.EQ.toTag(instId));

		List<?> r = getListForItems(items, condition.toMap());

		return (r.size() == 0 || r.get(0) == null) ? 0
				: Integer.valueOf(r.get(0).toString());
	}

	/**
	 * Same as the ID version, but uses the caller's map directly as the row condition.
	 */
	private Integer getOrderById(HashMap<String, Object> instIDMap) {

		List<String> items = new ArrayList<String>();
		items.add(FORM_TABLE_ORDER);

		List<?> r = getListForItems(items, instIDMap);

		return (r.size() == 0 || r.get(0) == null) ? 0
				: Integer.valueOf(r.get(0).toString());
	}

	
	public Integer findMaxNumByOrder() throws Exception {

		if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
			return getMaxNumByProperty(FORM_TABLE_ORDER);
		}else
			throw new PQException("ORDER 字段为空");
	}

	
	@SuppressWarnings("unchecked")
	public List<TT> findAll() {
		log.debug("finding all KnowledgeForm instances");
		try {
			String queryString = "from " + FORM_TABLE_CLASS;

			return (List<TT>) getHibernateTemplate().find(
					addOrderCondition(queryString));
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public List<TT> findAll(HashMap<String, Object> orderMap) {
		log.debug("finding all KnowledgeForm instances");
		try {
		StringBuilder querySQL = new StringBuilder("from "
					+ FORM_TABLE_CLASS);

			// Caller columns come first in HashMap iteration order, and the configured order field
			// breaks ties. Example: {name:"asc"} with order field sortNum and type desc gives
			// "from Foo order by name  asc,sortNum desc".
			if (orderMap != null && orderMap.size() > 0) {

				querySQL.append(" order by ");
				boolean isFirst = true;
				Iterator<Map.Entry<String, Object>> entryit = orderMap.entrySet()
						.iterator();
				while (entryit.hasNext()) {
					Map.Entry<String, Object> entry = entryit.next();
					if (!isFirst) {
						querySQL.append(",");
					}
					querySQL.append(entry.getKey()).append("  ").append(
							entry.getValue());
					isFirst = false;
				}

				if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
					if (!isFirst) {
						querySQL.append(",");
					}
					querySQL.append(FORM_TABLE_ORDER  + " ");
					if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE)) {

						querySQL = querySQL.append(FORM_TABLE_ORDER_TYPE );

					}
				}
				

			} else {
				// Without an order map, only the configured order field sorts, and only if one is
				// set.
				if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {

					querySQL.append(" order by " + FORM_TABLE_ORDER + " ");
					if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE)) {

						querySQL = querySQL.append(FORM_TABLE_ORDER_TYPE);

					}

				}

			}

			return (List<TT>) getHibernateTemplate().find(querySQL.toString());
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}

	}
	
	
	@SuppressWarnings("unchecked")
	public List<TT> findAll(String sql) throws Exception {
	 return (List<TT>) getHibernateTemplate().find(sql);
	
	}

	
	public List<TT> findByProperty(String propertyName, Object value) {
		log.debug("finding " + FORM_TABLE_CLASS
				+ " instance with property: " + propertyName + ", value: "
				+ value);
		try {
			String queryString = "from " + FORM_TABLE_CLASS
					+ " as model where model." + propertyName + " = ? ";

			// Example: property "code" with order field sortNum gives "from Foo as model where
			// model.code = ?  order by sortNum".
			if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
				queryString = queryString.concat(" order by ").concat(
						FORM_TABLE_ORDER);
				if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE)) {

					queryString = queryString.concat(" ").concat(
							FORM_TABLE_ORDER_TYPE);

				}

			}

			return (List<TT>) getHibernateTemplate().find(queryString,
					new Object[] { value });

		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	
	public List<TT> findByProperty(String propertyName,
			Object value, HashMap<String, Object> orderMap) {
		log.debug("finding " + FORM_TABLE_CLASS
				+ " instance with property: " + propertyName + ", value: "
				+ value);
		try {
			StringBuilder querySQL = new StringBuilder("from "
					+ FORM_TABLE_CLASS + " as model where model." + propertyName
					+ " = ? ");

			// Uses the same ordering rules as findAll(orderMap); the order keys are not prefixed
			// with "model.".
			if (orderMap != null && orderMap.size() > 0) {

				querySQL.append(" order by ");
				boolean isFirst = true;
				Iterator<Map.Entry<String, Object>> entryit = orderMap.entrySet()
						.iterator();
				while (entryit.hasNext()) {
					Map.Entry<String, Object> entry = entryit.next();
					if (!isFirst) {
						querySQL.append(",");
					}
					querySQL.append(entry.getKey()).append("  ").append(
							entry.getValue());
					isFirst = false;
				}

				if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
					if (!isFirst) {
						querySQL.append(",");
					}
					querySQL.append(FORM_TABLE_ORDER  + " ");
					if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE)) {
						querySQL = querySQL.append(FORM_TABLE_ORDER_TYPE );

					}
				}
				

			} else {
				if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {

					querySQL.append(" order by " + FORM_TABLE_ORDER + " ");
					if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE)) {

						querySQL = querySQL.append(FORM_TABLE_ORDER_TYPE);

					}

				}

			}

			return (List<TT>) getHibernateTemplate().find(querySQL.toString(),
					new Object[] { value });

		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	
	 
	/**
	 * Several condition maps may be passed; getListByParam2 combines them.
	 */
	public List<TT> findByPropertyForMap(
			HashMap<String, Object> orderMap,
			HashMap<String, Object>... condition) throws Exception {
		return getListByParam2(orderMap, condition);
	}
	
	
	public List<TT> findByProperty(HashMap<String, Object>... condition)
			throws Exception {
		return getListByParam2(null, condition);

	}

	
	public void updateBaseInfo(BaseObject obj, Object objId) throws Exception {
		// getValueMapByExample turns obj into the update map, which is then applied to the row
		// with this ID.
		runUpdateSQL(this.getValueMapByExample(obj), objId);
	}
	
	
	public void updateBaseInfo(HashMap<String,Object> updateInfoMap, Object objId) throws Exception {
		runUpdateSQL(updateInfoMap, objId);
	}

	
	public void updateBaseInfo(HashMap<String, Object> updateInfoMap,HashMap<String, Object> conditionMap) 
	throws Exception {
		runUpdateSQL(updateInfoMap,conditionMap);
		
	}

	public void updateBaseInfo(BaseObject obj, HashMap<String,Object> objIdMap) 
	 throws Exception {
		runUpdateSQL(getValueMapByExample(obj),objIdMap);
		
	}
	
    public List<TT> findListByPage(HashMap<String, Object> orderMap,
					HashMap<String, String> pagesMap,HashMap<String, Object>... conditionMap) {
		// Builds the query from the order and condition maps and passes null as the middle
		// argument of getSQLForMap2.
		String querySQL = this.getSQLForMap2(orderMap,  null, conditionMap);
			
		// pagesMap must hold "firstResult" and "maxResult" as integer strings; a missing key makes
		// parseInt throw NumberFormatException.
		return super.findByPage(querySQL, Integer.parseInt(pagesMap.get("firstResult")), Integer.parseInt(pagesMap
				.get("maxResult")));
		  
	}
	
	@SuppressWarnings("unchecked")
	public List<TT> findByPages(String HSQL, int first, int size) {
		return super.findByPage(HSQL, first, size);
	}
}
