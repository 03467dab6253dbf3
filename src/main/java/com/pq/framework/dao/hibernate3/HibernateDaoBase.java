/*
 * Generic DAO base on Spring's HibernateDaoSupport that builds HQL and native SQL text from fields
 * a subclass sets: entity name, key property, default order and count expression. Map-driven
 * methods turn condition maps into a " from X where 1=1 ..." tail through getSQLForMap or
 * getSQLForMap2. findByPage fetches one page of that tail, and getCountBySQL turns the same tail
 * into a count query by cutting any order by and prefixing select count(...). In condition maps,
 * "#TYPE" picks the joining word, "#CONDITION" holds nested groups, and values shaped
 * "op@operands" become SQLUtil predicates. Native SQL helpers begin a transaction on the current
 * session, roll back on failure and commit in finally while it is still active.
 */
package com.pq.framework.dao.hibernate3;

import com.pq.framework.common.SQLUtil;
import com.pq.framework.dao.model.BaseObject;
import com.pq.framework.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.resource.transaction.spi.TransactionStatus;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.support.HibernateDaoSupport;

/**
 * <b>HibernateDaoBase</b>
 * <p>
 * hibernate 公用方法
 * 
 */
public class HibernateDaoBase<T extends Serializable, TT extends BaseObject> extends HibernateDaoSupport {
	/**
	 * getClass() is resolved at runtime, so entries are logged under the concrete subclass name.
	 */
	protected final Log log = LogFactory.getLog(getClass());
	/*
	 * 子类必须需要实现的变量
	 */
	protected String FORM_TABLE_CLASS = "";
	/**
	 * Key property name; runUpdateSQL(map, id) uses it as the condition key, and the map-based
	 * update skips any set entry matching it, ignoring case.
	 */
	protected String FORM_TABLE_ID = "";

	/**
	 * Default order property appended by getSQLForMap, getSQLForMap2 and addOrderCondition after
	 * any caller ordering; findByExampleCriteria also sorts by it. Empty means no default
	 * ordering.
	 */
	protected String FORM_TABLE_ORDER = "";
	/**
	 * Direction text appended as-is after FORM_TABLE_ORDER, e.g. "desc"; findByExampleCriteria
	 * ignores it and always sorts ascending.
	 */
	protected String FORM_TABLE_ORDER_TYPE = "";
	/**
	 * Expression put inside count(...) when getCountBySQL rewrites a query, so "*" gives count(*).
	 */
	protected String FORM_TABLE_COUNT = "*";

	/**
	 * 分页查询方法
	 * 
	 * @param : HSQL
	 * @param : first
	 *            开始位置
	 * 
	 * @param : size
	 *            获取条数
	 * 
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	protected List<TT> findByPage(final String HSQL, final int first, final int size) {
		// Paging is done by Hibernate through setFirstResult/setMaxResults with a zero-based
		// offset: first=20, size=10 returns the 21st to 30th rows. Runtime failures are logged and
		// rethrown unchanged.
		log.debug("finding all Question instances");
		try {
			return (List<TT>) getHibernateTemplate().execute(new HibernateCallback<List>() {
				@Override
				public List<TT> doInHibernate(Session s) throws HibernateException {
					// Callers pass the " from X where ..." tail from the map builders, which HQL
					// accepts without a select clause.
					Query query = s.createQuery(HSQL);
					query.setFirstResult(first);
					query.setMaxResults(size);
					return (List<TT>) query.list();
				}
			});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	/**
	 * 
	 * <p>
	 * 基于ROWNUM的原生SQL分页查询
	 * 
	 * 
	 * @param : SQL
	 * @param : first
	 *            开始位置
	 * @param : size
	 *            获取条数
	 * 
	 * 
	 * @return List
	 */
	protected List<TT> findOrclByPage(final String SQL, final int first, final int size) {
		log.debug("finding all Question instances");
		try {
			return (List<TT>) getHibernateTemplate().execute(new HibernateCallback<List>() {
				@Override
				public List<TT> doInHibernate(Session s) throws HibernateException {
					// SQL must be a select-list prefix that "from (" can follow, e.g. "select * ".
					// Rows are numbered by ROWNUM as RN and positions first+1 to first+size are
					// kept, so first=0, size=10 gives RN BETWEEN 1 AND 10.
					String queryString = SQL.concat("from (");
					queryString = queryString.concat("select model.*, ROWNUM RN from " + FORM_TABLE_CLASS + " as  model");
					queryString = queryString.concat(") where RN BETWEEN " + (first + 1) + " AND " + (first + size));
					// The query is native, so rows come back as plain column values (Object[] when
					// there are several columns) and are cast unchecked to List<TT>.
					Query query = s.createSQLQuery(queryString);
					return (List<TT>) query.list();
				}
			});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	/**
	 * 
	 * <p>
	 * 根据SQL查询数据,每行结果以List返回
	 * 
	 */
	protected List getListBySQLQuery(String sql) {
		// getCurrentSession needs a configured current-session context; the method begins its own
		// transaction on that session.
		Session ss = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Transaction ts = ss.beginTransaction();
		List list = null;
		try {
			SQLQuery sqlQuery = ss.createSQLQuery(sql);
			// TO_LIST turns each row into a List of its column values.
			Query query = sqlQuery.setResultTransformer(Transformers.TO_LIST);
			list = query.list();
		} catch (Exception e) {
			e.printStackTrace();
			// Rolling back first means the finally block sees a non-active status and skips the
			// commit. The rethrow compiles without a throws clause because the try body can only
			// throw unchecked exceptions.
			ts.rollback();
			throw e;
		} finally {
			// Commit happens only after success, when the transaction is still active; flush
			// pushes pending session changes first.
			if (ts.getStatus() == TransactionStatus.ACTIVE) {
				ss.flush();
				ts.commit();
			}
		}
		return list;
	}

	/**
	 * <p>
	 * 根据SQL查询数据,返回<key,value>即key为字段名，value为字段值的List
	 * 
	 */
	protected List getListBySQLQueryToMap(String sql) {
		Session ss = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Transaction ts = ss.beginTransaction();
		List list = null;
		try {
			SQLQuery sqlQuery = ss.createSQLQuery(sql);
			// ALIAS_TO_ENTITY_MAP gives each row as a Map from column alias to value.
			Query query = sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			list = query.list();
		} catch (Exception e) {
			e.printStackTrace();
			ts.rollback();
			throw e;
		} finally {
			if (ts.getStatus() == TransactionStatus.ACTIVE) {
				ss.flush();
				ts.commit();
			}
		}
		return list;
	}

	/**
	 * <p>
	 * 根据SQL查询数据, 返回List<FORM_TABLE_CLASS>
	 * 
	 */
	@SuppressWarnings("unchecked")
	protected List<TT> getListBySQLQueryEntiry(String sql) {
		Session ss = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Transaction ts = ss.beginTransaction();
		List list = null;
		try {
			// addEntity maps each row onto the entity named by FORM_TABLE_CLASS, so the SQL must
			// select the columns that entity maps.
			SQLQuery sqlQuery = ss.createSQLQuery(sql).addEntity(FORM_TABLE_CLASS);
			list = sqlQuery.list();
		} catch (Exception e) {
			e.printStackTrace();
			ts.rollback();
			throw e;
		} finally {
			if (ts.getStatus() == TransactionStatus.ACTIVE) {
				ss.flush();
				ts.commit();
			}
		}
		return list;
	}

	/**
	 * 查询全部(分页)
	 * 
	 * @param : 程序执行的SQL
	 * @param : 分页参数(firstResult, maxResult)
	 * 
	 * @return [结果集list, 总记录数]
	 * @throws Exception
	 */
	protected Object[] findAllByPages(String querySQL, HashMap<String, String> pagesMap) throws Exception {
		// Result is [page list, total count]. pagesMap must hold "firstResult" and "maxResult" as
		// integer strings; a missing key makes parseInt throw NumberFormatException.
		Object[] obj = new Object[2];
		obj[0] = findByPage(querySQL, Integer.parseInt(pagesMap.get("firstResult")), Integer.parseInt(pagesMap.get("maxResult")));
		// The count runs on the same query text; getCountBySQL drops its order by and swaps in a
		// count select.
		obj[1] = getCountBySQL(querySQL);
		return obj;
	}

	/**
	 * 查询每页数据，返回自定义对象(分页)
	 * 
	 * @param : 需要添加的条件
	 * @param : 需要排除的条件
	 * @param : like查询条件
	 * @param : order by 排序SQL
	 * @param : 分页参数(firstResult, maxResult)
	 * 
	 * @return [结果集list, 总记录数]
	 * @throws Exception
	 */
	protected Object[] findAllByPages(HashMap<String, Object> addConditionMap, HashMap<String, String> notConditionMap,
			HashMap<String, Object> likeConditionMap, HashMap<String, Object> orderMap, HashMap<String, String> pagesMap) throws Exception {
		// Tail built from and-equality, not-equal, like and order maps; see getSQLForMap for the
		// value rules.
		String querySQL = getSQLForMap(addConditionMap, notConditionMap, likeConditionMap, orderMap);
		Object[] obj = new Object[2];
		obj[0] = findByPage(querySQL, Integer.parseInt(pagesMap.get("firstResult")), Integer.parseInt(pagesMap.get("maxResult")));
		obj[1] = getCountBySQL(querySQL);
		return obj;
	}

	/**
	 * 查询每页数据，返回自定义对象(分页 条件排序使用map传入，能实现复杂查询)
	 * 
	 * pagesMap.get("pagenum")不为空时，表示以页码为条件，程序获取maxResult参数，获取总记录数，总页数等参数
	 * 
	 * @param : 排序
	 * @param : 分页条件
	 * 
	 * @param : 查询条件
	 * @return [结果集list, 总记录数, 总页数]
	 * @throws Exception
	 */
	public Object[] findAllByPages(HashMap<String, Object> orderMap, HashMap<String, String> pagesMap, HashMap<String, Object>... conditionMap)
			throws Exception {
		// Each condition map becomes its own "AND ( ... )" group. A "pagenum" key selects
		// page-number mode; otherwise offset mode reads firstResult and maxResult.
		String querySQL = getSQLForMap2(orderMap, null, conditionMap);
		Object[] obj = new Object[3];
		if (pagesMap.containsKey("pagenum")) {
			int pagenum = Integer.parseInt(pagesMap.get("pagenum"));
			// Page size defaults to 100 when "maxResult" is absent.
			int maxResult = pagesMap.containsKey("maxResult") ? Integer.parseInt(pagesMap.get("maxResult")) : 100;
			// The total and page count are computed only for page 0, so obj[1] and obj[2] stay
			// null for later pages and callers must keep the totals from the first request.
			if (pagenum == 0) {
				// 查询总记录数
				int count = getCountBySQL(querySQL);
				obj[1] = count;
				// 计算总页数
				obj[2] = 1.0 * ((count % maxResult == 0) ? count / maxResult : Math.ceil((count + 0.0) / maxResult));
			}
			// pagenum is zero-based: page 2 with maxResult 10 starts at offset 20.
			obj[0] = findByPage(querySQL, pagenum * maxResult, maxResult);

		} else {
			// Offset mode fills only the list and total; obj[2] stays null.
			obj[0] = findByPage(querySQL, Integer.parseInt(pagesMap.get("firstResult")), Integer.parseInt(pagesMap.get("maxResult")));
			obj[1] = getCountBySQL(querySQL);
		}
		return obj;
	}

	/**
	 * 查询每页数据，返回自定义对象(分页 条件排序使用map传入，能实现复杂查询)
	 * pagesMap.get("pagenum")不为空时，表示以页码为条件，程序获取maxResult参数，获取总记录数，总页数等参数
	 * 
	 * @param : 查询总记录数count的字段名字
	 * @param : 排序
	 * @param : 分页条件
	 * @param : 查询条件
	 * 
	 * @return [结果集list, 总记录数, 总页数]
	 * @throws Exception
	 */
	public Object[] findAllByPages(String countField, HashMap<String, Object> orderMap, HashMap<String, String> pagesMap,
			HashMap<String, Object>... conditionMap) throws Exception {
		// Same two modes as the overload above; only the count expression differs.
		String querySQL = getSQLForMap2(orderMap, null, conditionMap);
		Object[] obj = new Object[3];
		if (pagesMap.containsKey("pagenum")) {
			int pagenum = Integer.parseInt(pagesMap.get("pagenum"));
			int maxResult = pagesMap.containsKey("maxResult") ? Integer.parseInt(pagesMap.get("maxResult")) : 100;
			if (pagenum == 0) {
				// 查询总记录数
				int count = getCountBySQL("select count(" + countField + ") " + querySQL);
				obj[1] = count;
				// 计算总页数
				obj[2] = 1.0 * ((count % maxResult == 0) ? count / maxResult : Math.ceil((count + 0.0) / maxResult));
			}
			obj[0] = findByPage(querySQL, pagenum * maxResult, maxResult);

		} else {
			obj[0] = findByPage(querySQL, Integer.parseInt(pagesMap.get("firstResult")), Integer.parseInt(pagesMap.get("maxResult")));
			obj[1] = getCountBySQL(querySQL);
		}
		return obj;
	}

	/**
	 * 根据实体传入的参数构造筛选条件(类似like匹配)
	 * 
	 * @param : 搜寻的实体字段名称
	 * @param : 搜寻的条件
	 * @return DetachedCriteria
	 */
	@SuppressWarnings("unchecked")
	protected DetachedCriteria findByExampleCriteria(String[] conditionKeyArray, String[] conditionValueArray) {
		// Every key/value pair becomes a case-insensitive contains match, and all are ORed: keys
		// {name, code} with value {ab} give name ilike %ab% or code ilike %ab%.
		DetachedCriteria criteria = DetachedCriteria.forEntityName(FORM_TABLE_CLASS);
		Disjunction disjunction = Restrictions.disjunction();
		for (String conditionKey : conditionKeyArray) {
			for (String conditionValue : conditionValueArray) {
				disjunction.add(Restrictions.ilike(conditionKey, conditionValue, MatchMode.ANYWHERE));
			}
		}
		criteria.add(disjunction);
		return criteria;
	}

	/**
	 * 根据条件map进行精确匹配查询
	 * 
	 * @param : 搜寻的条件map
	 * @return 结果集list
	 */
	@SuppressWarnings("unchecked")
	protected List<TT> findByMapCriteria(HashMap<String, String> conditionMap) {
		DetachedCriteria criteria = DetachedCriteria.forEntityName(FORM_TABLE_CLASS);
		Disjunction disjunction = Restrictions.disjunction();
		// allEq ANDs one equality per map entry; the one-element disjunction around it adds
		// nothing to the match.
		disjunction.add(Restrictions.allEq(conditionMap));
		criteria.add(disjunction);
		return (List<TT>) getHibernateTemplate().findByCriteria(criteria);
	}

	/**
	 * <p>
	 * 根据实体bean传入的参数进行筛选查询
	 * 
	 * @param : 搜寻的实体
	 * @param : 是否模糊匹配（true模糊，false精确）
	 * @return 结果集list
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected List<?> findByExampleCriteria(BaseObject baseObject, boolean isiLike) {
		DetachedCriteria criteria = DetachedCriteria.forEntityName(FORM_TABLE_CLASS);
		Conjunction disjunction = Restrictions.conjunction();

		// getDeclaredFields returns only fields declared on the runtime class itself, so inherited
		// fields never become conditions.
		Class classType = baseObject.getClass();
		Field[] fields = classType.getDeclaredFields();

		// 遍历字段，通过getter取值拼接条件
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			String fieldName = field.getName();
			// Both sides are lower-cased, so the name check ignores case.
			if (fieldName.toLowerCase().equals("serialVersionUID".toLowerCase())) {
				continue;
			}

			// 方法名称
			String firstLetter = fieldName.substring(0, 1).toUpperCase();
			String getMethodName = "get" + firstLetter + fieldName.substring(1);

			Method getMethod = null;
			try {
				try {
					getMethod = classType.getMethod(getMethodName);
				} catch (NoSuchMethodException e) {
					getMethod = classType.getMethod("is" + firstLetter + fieldName.substring(1));
				}
				// getMethod finds only public methods; a field with no public getter ends in an
				// exception caught below, and only that field is skipped.
				Object value = getMethod.invoke(baseObject);

				// Null values and HashSet values (collection properties) never become conditions.
				if (value == null || value instanceof HashSet) {
					continue;
				}
				if (value instanceof String) {
					// Blank strings are ignored; other strings are trimmed, then matched as a
					// contains pattern ignoring case when isiLike is true, or exactly otherwise.
					if (StringUtil.isNullorEmpty(value.toString().trim())) {
						continue;
					}

					if (isiLike) {
						disjunction.add(Restrictions.ilike(fieldName, value.toString().trim(), MatchMode.ANYWHERE));
					} else {
						disjunction.add(Restrictions.eq(fieldName, value.toString().trim()));
					}
					criteria.add(disjunction);
				} else {
					// Non-string values are always matched by equality.
					disjunction.add(Restrictions.eq(fieldName, value));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The junction is a conjunction, so every collected restriction must hold.
		criteria.add(disjunction);
		if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
			// The default order is always ascending here; FORM_TABLE_ORDER_TYPE is not read.
			criteria.addOrder(Order.asc(FORM_TABLE_ORDER));
		}
		return getHibernateTemplate().findByCriteria(criteria);
	}

	/**
	 * <p>
	 * 根据传入bean对象，解析为查询条件map
	 * 
	 */
	@SuppressWarnings({ "rawtypes" })
	protected HashMap<String, Object> getValueMapByExample(BaseObject baseObject) {
		// Same reflective getter lookup as findByExampleCriteria, but every non-null value is
		// kept, including empty strings and sets, keyed by field name.
		HashMap<String, Object> valueMap = new HashMap<String, Object>();
		Class classType = baseObject.getClass();
		Field[] fields = classType.getDeclaredFields();
		// 遍历字段，通过getter取非空值
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			String fieldName = field.getName();
			// Also skips any field whose name contains "$SWITCH_TABLE", ignoring case.
			if (fieldName.toLowerCase().equals("serialVersionUID".toLowerCase()) || fieldName.toLowerCase().contains("$SWITCH_TABLE".toLowerCase())) {
				continue;
			}

			// 方法名称
			String firstLetter = fieldName.substring(0, 1).toUpperCase();
			String getMethodName = "get" + firstLetter + fieldName.substring(1);

			Method getMethod = null;
			try {
				try {
					getMethod = classType.getMethod(getMethodName);
				} catch (NoSuchMethodException e) {
					getMethod = classType.getMethod("is" + firstLetter + fieldName.substring(1));
				}
				Object value = getMethod.invoke(baseObject);
				if (value != null) {
					valueMap.put(fieldName, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return valueMap;
	}

	/**
	 * <p>
	 * 根据hsq查询列表(不分页)
	 * 
	 * @param : hsqlStr条件搜索
	 * @return List
	 */
	protected List getListBySQL(String hsqlStr) {
		try {
			// HQL runs through HibernateTemplate.find without parameters; runtime exceptions pass
			// through unchanged.
			return getHibernateTemplate().find(hsqlStr);
		} catch (RuntimeException e) {
			throw e;
		}
	}

	/**
	 * <p>
	 * 根据sql->?查询对应数据(另一种方式)
	 * 
	 * @param : hsqlStr语句
	 * @param : listSQL语句的？对应参数
	 * @return List
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected List<?> getListBySQL(String hsqlStr, Object[] values) throws Exception {
		// Each ? in the HQL is bound to values in array order.
		return getHibernateTemplate().find(hsqlStr, values);
	}

	/**
	 * <p>
	 * 按属性查找(此方法更灵活，根据并列条件增删搜索条件key)(不分页)
	 * 
	 * @param : andConditionMap
	 *            搜索条件
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	protected List<TT> getListByParam2(HashMap<String, Object> andConditionMap) throws Exception {
		// A null orderMap leaves only the FORM_TABLE_ORDER default ordering.
		return getListByParam2(null, andConditionMap);
	}

	/**
	 * <p>
	 * 按属性查找(此方法更灵活，根据并列条件增删搜索条件key)(不分页)
	 * 
	 * @param : orderMap
	 *            排序条件
	 * @param : conditionMap
	 *            搜索条件
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	protected List<TT> getListByParam2(HashMap<String, Object> orderMap, HashMap<String, Object>... conditionMap) throws Exception {
		// Each condition map becomes its own AND group, and the tail is run as HQL with no paging.
		return getListBySQL(getSQLForMap2(orderMap, null, conditionMap));
	}

	/**
	 * <p>
	 * 获取 "from xxx where 1=1 "及以后的查询sql
	 * 
	 * @param : 搜寻的列名和条件
	 * @param : 排除某个条件
	 * @param : like的条件
	 * @param : order的条件
	 * @return : 被查列表的sql
	 */
	@SuppressWarnings("unchecked")
	private String getSQLForMap(HashMap<String, Object> andConditionMap, HashMap<String, String> notConditionMap,
			HashMap<String, Object> likeConditionMap, HashMap<String, Object> orderMap) {

		// "where 1=1" lets every following condition start with " and ".
		StringBuilder querySQL = new StringBuilder(" from " + FORM_TABLE_CLASS + " where 1=1 ");
		if (andConditionMap != null && andConditionMap.size() > 0) {
			for (Map.Entry<String, Object> entry : andConditionMap.entrySet()) {
				// Empty-string values are skipped; a null value throws NullPointerException on
				// equals.
				if (entry.getValue().equals("")) {
					continue;
				}
				querySQL.append(" and " + entry.getKey() + " = ");
				Object obj = entry.getValue();
				// Integers and any value whose text is "true" (any case) are appended bare;
				// everything else is quoted. {age:5, name:"O'Neil"} gives " and age = 5 and name =
				// 'O''Neil'", while Boolean false becomes the quoted text 'false'.
				if (obj instanceof Integer || Boolean.parseBoolean(String.valueOf(obj))) {
					querySQL.append(entry.getValue());
				} else {
					querySQL.append(quoteLiteral(entry.getValue()));
				}
			}
		}

		if (notConditionMap != null && notConditionMap.size() > 0) {
			for (Map.Entry<String, String> entry : notConditionMap.entrySet()) {
				if (entry.getValue().equals("")) {
					continue;
				}
				Object obj = entry.getValue();
				if (obj != null) { // 兼容排除多个情况
					String valueString = String.valueOf(obj);
					// "#=" separates several excluded values: {status:"A#=B"} gives " and status
					// <> 'A' and status <> 'B'".
					String[] valueArray = valueString.split("#=");
					for (String val : valueArray) {
						querySQL.append(" and " + entry.getKey() + " <> ");
						querySQL.append(quoteLiteral(val));
					}
				}
			}
		}

		// like查询条件
		if (likeConditionMap != null && likeConditionMap.size() > 0) {
			// Working on a copy keeps the caller's map unchanged when "#TYPE" is removed.
			likeConditionMap = new LinkedHashMap<String, Object>(likeConditionMap); // 不改动调用者的map
			String sqlType = " and ";
			// "#TYPE" holds the joiner between like terms, e.g. " or "; it defaults to " and ".
			if (likeConditionMap.containsKey("#TYPE")) {
				sqlType = (String) likeConditionMap.get("#TYPE"); // 获取like的关联条件，如:and 、or
				likeConditionMap.remove("#TYPE");
			}

			boolean isFirst = true;
			for (Map.Entry<String, Object> entry : likeConditionMap.entrySet()) {
				Object objValue = entry.getValue();
				String objKey = entry.getKey();
				if (objValue.equals("")) {
					continue;
				}

				// "#" splits one value into several like terms on the same key.
				String[] arrayStr = String.valueOf(objValue).split("#");
				if (isFirst) { // 如果是第一个，外层加括号

					// All like terms share one parenthesised group: {#TYPE:" or ", name:"a#b"}
					// gives " and ( name like '%a%'  or  name like '%b%' ) ".
					querySQL.append(" and ( ");
					if (arrayStr.length > 1) {
						for (int i = 0; i < arrayStr.length; i++) {
							if (i != 0) {
								querySQL.append(sqlType + " ");
							}
							querySQL.append(objKey + " like " + quoteLiteral("%" + arrayStr[i] + "%") + " ");
						}
					} else {
						querySQL.append(objKey + " like " + quoteLiteral("%" + objValue + "%") + " ");
					}
					isFirst = false;
				} else {
					if (arrayStr.length > 1) {
						for (int i = 0; i < arrayStr.length; i++) {
							querySQL.append(sqlType + " " + objKey + " like " + quoteLiteral("%" + arrayStr[i] + "%") + " ");
						}
					} else {
						querySQL.append(sqlType + " " + objKey + " like " + quoteLiteral("%" + objValue + "%") + " ");
					}
				}
			}
			// The group is closed only if it was opened; when every value is empty nothing is
			// appended.
			if (!isFirst) {
				querySQL.append(" ) ");
			}
		}

		if (orderMap != null && orderMap.size() > 0) {
			// Each entry is written as "key  value", e.g. {createTime:"desc"} gives "createTime
			// desc"; FORM_TABLE_ORDER is then added as a further sort key.
			querySQL.append(" order by ");
			boolean isFirst = true;
			for (Map.Entry<String, Object> entry : orderMap.entrySet()) {
				if (!isFirst) {
					querySQL.append(",");
				}
				querySQL.append(entry.getKey()).append("  ").append(entry.getValue());
				isFirst = false;
			}
			if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
				if (!isFirst) {
					querySQL.append(",");
				}
				querySQL.append(FORM_TABLE_ORDER + " ");
				if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE)) {
					querySQL = querySQL.append(FORM_TABLE_ORDER_TYPE);
				}
			}
		} else if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
			querySQL.append(" order by " + FORM_TABLE_ORDER + " ");
			if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE)) {
				querySQL = querySQL.append(FORM_TABLE_ORDER_TYPE);
			}
		}
		return querySQL.toString();
	}

	// 将值转换为HQL字符串常量(单引号转义)
	private static String quoteLiteral(Object value) {
		// Doubles embedded single quotes inside the quotes, so ab'c becomes 'ab''c'; a null value
		// becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * <p>
	 * 根据map解析成SQL 新版本 更灵活(可以在and的基础上嵌套OR操作)
	 * 
	 * @param : conditionMap
	 *            查询条件
	 * @param : orderMap
	 *            排序条件
	 * @param : groupByConditions
	 *            需要Group By的字段(默认为AND 否则请在其他参数中写) 通常需要用到聚合函数时，需要group by
	 * @return : 被查列表的sql
	 */
	@SuppressWarnings("unchecked")
	protected String getSQLForMap2(HashMap<String, Object> orderMap, List<String> groupByConditions, HashMap<String, Object>... conditionMapArray) {
		log.info("getSQLForMap2");
		// Each map in the varargs is written by parseWhereSQL as its own "AND ( ... ) " group, so
		// the maps are ANDed with each other; a null array adds no conditions.
		StringBuilder querySQL = new StringBuilder(" from " + FORM_TABLE_CLASS + " where 1=1 ");

		// 解析HashMap<String, Object> ... conditionMapArray,拼接查询字段
		if (conditionMapArray != null) {
			for (int num = 0; num < conditionMapArray.length; num++) {
				HashMap<String, Object> conditionMap = conditionMapArray[num];
				parseWhereSQL(conditionMap, querySQL, true);
			}
		}

		// If the text ends exactly in "AND", that word is cut so the tail stays a valid query.
		if (querySQL.lastIndexOf("AND") != -1 && (querySQL.lastIndexOf("AND") + 3) == querySQL.length()) {
			querySQL.delete(querySQL.lastIndexOf("AND"), querySQL.length());
		}

		// 支持group by
		if (groupByConditions != null) {
			for (int i = 0; i < groupByConditions.size(); i++) {
				// Group-by items are comma-joined after the where text and before any order by.
				querySQL.append((i == 0) ? " group by " + groupByConditions.get(i) : ("," + groupByConditions.get(i)));
			}
		}

		// 排序
		if (orderMap != null && orderMap.size() > 0) {
			// Ordering follows the same rules as getSQLForMap: caller entries first, then
			// FORM_TABLE_ORDER with its direction.
			querySQL.append(" order by ");
			boolean isFirst = true;
			for (Map.Entry<String, Object> entry : orderMap.entrySet()) {
				if (!isFirst) {
					querySQL.append(",");
				}
				querySQL.append(entry.getKey()).append("  ").append(entry.getValue());
				isFirst = false;
			}
			if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
				if (!isFirst) {
					querySQL.append(",");
				}
				querySQL.append(FORM_TABLE_ORDER + " ");
				if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE)) {
					querySQL = querySQL.append(FORM_TABLE_ORDER_TYPE);
				}
			}
		} else if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
			querySQL.append(" order by " + FORM_TABLE_ORDER + " ");
			if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE)) {
				querySQL = querySQL.append(FORM_TABLE_ORDER_TYPE);
			}
		}
		return querySQL.toString();
	}

	// 新版统计方法 支持OR操作
	private String getSQLCountForMap(HashMap<String, Object>... conditionMapArray) {
		log.info("getSQLForMap2");
		// Builds the same where text as getSQLForMap2 but with no group by or ordering, for
		// getCountByMap.
		StringBuilder querySQL = new StringBuilder(" from " + FORM_TABLE_CLASS + " where 1=1 ");
		if (conditionMapArray != null) {
			for (int num = 0; num < conditionMapArray.length; num++) {
				HashMap<String, Object> conditionMap = conditionMapArray[num];
				parseWhereSQL(conditionMap, querySQL, true);
			}
		}
		if (querySQL.lastIndexOf("AND") != -1 && (querySQL.lastIndexOf("AND") + 3) == querySQL.length()) {
			querySQL.delete(querySQL.lastIndexOf("AND"), querySQL.length());
		}
		return querySQL.toString();
	}

	private String getSQLCountForMap(String countField, HashMap<String, Object>... conditionMapArray) {
		log.info("getSQLForMap2");
		// Starting with "select count(" makes getCountBySQL use the text as given.
		StringBuilder querySQL = new StringBuilder("select count(" + countField + ") from " + FORM_TABLE_CLASS + " where 1=1 ");
		if (conditionMapArray != null) {
			for (int num = 0; num < conditionMapArray.length; num++) {
				HashMap<String, Object> conditionMap = conditionMapArray[num];
				parseWhereSQL(conditionMap, querySQL, true);
			}
		}
		if (querySQL.lastIndexOf("AND") != -1 && (querySQL.lastIndexOf("AND") + 3) == querySQL.length()) {
			querySQL.delete(querySQL.lastIndexOf("AND"), querySQL.length());
		}
		return querySQL.toString();
	}

	// 解析where条件 支持OR操作
	private void parseWhereSQL(HashMap<String, Object> conditionMap, StringBuilder querySQL, boolean isFromFirst) {
		// Appends the map's terms to querySQL. With isFromFirst the whole map is wrapped as "AND (
		// ... ) " and rolled back if no term was written; nested calls pass false and write bare
		// terms. A null or empty map writes nothing.
		if (conditionMap != null && conditionMap.size() > 0) {
			// A copy is used so removing "#TYPE" and "#CONDITION" leaves the caller's map intact.
			conditionMap = new LinkedHashMap<String, Object>(conditionMap); // 不改动调用者的map
			String sqlType = "AND";
			// "#TYPE" sets the joiner between this map's terms and groups; default "AND".
			if (conditionMap.containsKey("#TYPE")) {
				sqlType = (String) conditionMap.get("#TYPE"); // 获取条件的关联方式，如:AND 、OR
				conditionMap.remove("#TYPE");
			}
			// start marks the position before "AND (" for rollback; termStart marks where terms
			// begin and decides whether a joiner is needed.
			int start = querySQL.length();
			if (isFromFirst && (!conditionMap.isEmpty())) {
				querySQL.append("AND (");
			}
			int termStart = querySQL.length();
			boolean isFirst = true;
			// 解释嵌套条件，列表里面条件用括号包起来，用关联方式连接
			if (conditionMap.containsKey("#CONDITION")) {
				Object conditionObj = conditionMap.get("#CONDITION");
				conditionMap.remove("#CONDITION");
				if (conditionObj instanceof List) {
					@SuppressWarnings("unchecked")
					List<HashMap<String, Object>> conditionList = (List<HashMap<String, Object>>) conditionObj;
					for (int i = 0; i < conditionList.size(); i++) {
						int groupStart = querySQL.length();
						// The joiner goes only before the second and later groups, since the first
						// starts right at termStart.
						if (groupStart != termStart) {
							querySQL.append(sqlType);
						}
						querySQL.append(" ( ");
						int groupTerms = querySQL.length();
						parseWhereSQL(conditionList.get(i), querySQL, false);
						// An empty nested map leaves no trace: the text is cut back to groupStart,
						// dropping both the joiner and " ( ".
						if (querySQL.length() == groupTerms) { // 嵌套条件没有条件则不加括号和关联方式
							querySQL.setLength(groupStart);
						} else {
							querySQL.append(" ) ");
						}
					}
				} else if (conditionObj instanceof HashMap) {
					querySQL.append(" ( ");
					parseWhereSQL((HashMap<String, Object>) conditionObj, querySQL, false);
					// " ( " is three characters, so a length of termStart + 3 means the nested map
					// wrote nothing and the bracket is removed.
					if (querySQL.length() == termStart + 3) {
						querySQL.setLength(termStart);
					} else {
						querySQL.append(" ) ");
					}
				}
				// If nested text was written, the plain terms below must be prefixed with the
				// joiner.
				isFirst = querySQL.length() == termStart;
			}
			for (Map.Entry<String, Object> entry : conditionMap.entrySet()) {
				// A null value becomes the text "null", which has no "@" and is skipped below.
				String objValue = String.valueOf(entry.getValue());
				String objKey = entry.getKey();
				if (objValue.equals("")) {
					continue;
				}

				// Only values shaped "op@operands" become conditions; values without "@" are
				// ignored.
				if (!objValue.contains("@")) {
					continue;
				}
				if (StringUtil.isNullorEmpty(SQLUtil.clear(objValue))) {
					continue;
				}

				// The text before the first "@" names the operator and is upper-cased for
				// SQLUtil.valueOf.
				String sqlCondition = objValue.substring(0, objValue.indexOf("@"));
				SQLUtil condition = SQLUtil.valueOf(sqlCondition.toUpperCase());
				String arrayStrTemp = SQLUtil.clear(objValue);
				// For ordinary operators the cleared operand text is split on "$", and each piece
				// becomes its own term on objKey joined by sqlType: if clear yields "a$b", two
				// terms are written.
				String[] arrayStr = arrayStrTemp.split("\\$");
				if (isFirst) {
					// between, betweendate, in and notin get the whole operand text. These checks
					// compare the operator as written, so only lower-case names take this path.
					if (sqlCondition.equals("between")) {
						querySQL.append(condition.toSql(objKey, arrayStrTemp));
					} else if (sqlCondition.equals("betweendate")) {
						querySQL.append(condition.toSql(objKey, arrayStrTemp));
					} else if ((sqlCondition.equals("in") || sqlCondition.equals("notin"))) {
						querySQL.append(condition.toSql(objKey, arrayStrTemp));
					} else {
						for (int i = 0; i < arrayStr.length; i++) {
							if (i != 0) {
								querySQL.append(" " + sqlType + " ");
							}
							querySQL.append(condition.toSql(objKey, arrayStr[i]));
						}
					}
					// Later terms in this map are prefixed with the joiner.
					isFirst = false;
				} else {
					if (sqlCondition.equals("between")) {
						querySQL.append(" " + sqlType + " " + condition.toSql(objKey, arrayStrTemp));
					} else if (sqlCondition.equals("betweendate")) {
						querySQL.append(" " + sqlType + " " + condition.toSql(objKey, arrayStrTemp));
					} else if ((sqlCondition.equals("in") || sqlCondition.equals("notin"))) {
						querySQL.append(" " + sqlType + " " + condition.toSql(objKey, arrayStrTemp));
					} else {
						for (int i = 0; i < arrayStr.length; i++) {
							querySQL.append(" " + sqlType + " " + condition.toSql(objKey, arrayStr[i]));
						}
					}
				}
			}

			// With no term written, the text is cut back to start, removing the "AND (" opened
			// above.
			if (isFromFirst) { // 每个map的条件包在一个括号里, 没有条件则不加
				if (querySQL.length() == termStart) {
					querySQL.setLength(start);
				} else {
					querySQL.append(") ");
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected List<Object> getListForItems(List<String> selectItems, HashMap<String, Object> conditionItems) {
		// Builds "select  a, b" from selectItems and appends the getSQLForMap2 tail; an empty
		// selectItems list leaves no comma, and deleteCharAt(-1) throws.
		StringBuilder querySQL = new StringBuilder("select ");
		for (String itemName : selectItems) {
			querySQL.append(" " + itemName + ",");
		}
		querySQL.deleteCharAt(querySQL.lastIndexOf(","));
		querySQL.append(getSQLForMap2(null, null, conditionItems));
		return getListBySQL(querySQL.toString());
	}

	private Integer getCountBySQL(String hql) throws Exception {
		// Everything from the first "order by" (any case) is cut, since a count needs no ordering.
		if (hql.toLowerCase().indexOf("order by") != -1) {
			hql = hql.substring(0, hql.toLowerCase().indexOf("order by"));
		}
		StringBuilder hhql = new StringBuilder();
		// Text already starting "select count(" runs as is; a "select ..." query has its select
		// list replaced from " from " onward; a bare tail gets the count prefix. " from User where
		// 1=1 order by id" becomes "select count(*)  from User where 1=1 ".
		if (hql.trim().startsWith("select count(")) {
			hhql.append(hql);
		} else {
			// select 子句换为计数
			hhql.append("select count(" + FORM_TABLE_COUNT + ") ").append(hql.trim().startsWith("select") ? hql.substring(hql.toLowerCase().indexOf(" from ")) : hql);
		}

		List r = getHibernateTemplate().find(hhql.toString());
		// An empty result or null value gives 0; otherwise the value's text is parsed into an
		// Integer.
		return (r.size() == 0 || r.get(0) == null) ? 0 : Integer.valueOf(r.get(0).toString());
	}

	@SuppressWarnings({ "rawtypes" })
	private Integer getCountBySQL(String hql, Object[] values) throws Exception {
		if (hql.toLowerCase().indexOf("order by") != -1) {
			hql = hql.substring(0, hql.toLowerCase().indexOf("order by"));
		}
		StringBuilder hhql = new StringBuilder();
		if (hql.trim().startsWith("select count(")) {
			hhql.append(hql);
		} else {
			// select 子句换为计数
			hhql.append("select count(" + FORM_TABLE_COUNT + ") ").append(hql.trim().startsWith("select") ? hql.substring(hql.toLowerCase().indexOf(" from ")) : hql);
		}
		List r = getHibernateTemplate().find(hhql.toString(), values);
		return (r.size() == 0 || r.get(0) == null) ? 0 : Integer.valueOf(r.get(0).toString());
	}

	/**
	 * <p>
	 * 按条件(map)统计某字段的和
	 * 
	 * @param sumProperty
	 *        : 被统计字段
	 * @param conditionMap
	 *        : 查询条件
	 * 
	 * @return 总数
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	protected Object getSumByParam(String sumProperty, HashMap<String, Object> conditionMap) throws Exception {
		// Equality conditions are bound as ? parameters in map order and empty-string values are
		// skipped; a null conditionMap throws NullPointerException.
		StringBuilder querySQL = new StringBuilder();
		querySQL.append("select sum(" + sumProperty + ") from " + FORM_TABLE_CLASS + " where 1=1 ");
		List<Object> values = new ArrayList<Object>();
		for (Map.Entry<String, Object> entry : conditionMap.entrySet()) {
			if (entry.getValue().equals("")) {
				continue;
			}
			querySQL.append(" and " + entry.getKey() + " = ?");
			values.add(entry.getValue());
		}
		List<?> r = getHibernateTemplate().find(querySQL.toString(), values.toArray());
		// No row or a null sum returns Integer 0; otherwise the sum is returned in whatever type
		// the query produced.
		return (r.size() == 0 || r.get(0) == null) ? 0 : r.get(0);
	}

	/**
	 * <p>
	 * 根据某属性取最大值
	 * 
	 * @param propertyName
	 *        : 取最大值的属性
	 * 
	 * @return 最大值（表中此属性值的最大）
	 * @throws Exception
	 */
	public Integer getMaxNumByProperty(String propertyName) throws Exception {
		// Returns 0 for an empty table or null max; a max whose text is not an integer throws
		// NumberFormatException.
		String hhql = "select max(" + propertyName + ") from " + FORM_TABLE_CLASS;
		List r = getHibernateTemplate().find(hhql);
		return (r.size() == 0 || r.get(0) == null) ? 0 : Integer.valueOf(r.get(0).toString());
	}

	/**
	 * <p>
	 * 根据某属性取最大值
	 * 
	 * @param propertyName
	 *        : 取最大值的属性
	 * 
	 * @return 最大值（表中此属性值的最大）
	 * @throws Exception
	 */
	public String getMaxStringByProperty(String propertyName) throws Exception {
		String hhql = "select max(" + propertyName + ") from " + FORM_TABLE_CLASS;
		List r = getHibernateTemplate().find(hhql);
		// An empty table or null max returns "".
		return (r.size() == 0 || r.get(0) == null) ? "" : r.get(0).toString();
	}

	/**
	 * <p>
	 * 根据某属性取最大值(带where条件)
	 * 
	 * @param whereHQL
	 *        : 查询where条件
	 * @param propertyName
	 *        : 取最大值的属性
	 * 
	 * @return 最大值（表中此属性值的最大）
	 * @throws Exception
	 */
	public Integer getMaxNumByProperty(String whereHQL, String propertyName) throws Exception {
		String hhql = "select max(" + propertyName + ") from " + FORM_TABLE_CLASS;
		// whereHQL is appended directly after the entity name, so it must start with a space and
		// its own keyword, e.g. " where status = 1".
		List r = getHibernateTemplate().find(hhql.concat(whereHQL));
		return (r.size() == 0 || r.get(0) == null) ? 0 : Integer.valueOf(r.get(0).toString());
	}

	/**
	 * <p>
	 * 根据某属性取最大值(带where条件)
	 * 
	 * @param whereHQL
	 *        : 查询where条件
	 * @param propertyName
	 *        : 取最大值的属性
	 * 
	 * @return 最大值（表中此属性值的最大）
	 * @throws Exception
	 */
	public String getMaxStringByProperty(String whereHQL, String propertyName) throws Exception {
		String hhql = "select max(" + propertyName + ") from " + FORM_TABLE_CLASS;
		List r = getHibernateTemplate().find(hhql.concat(whereHQL));
		return (r.size() == 0 || r.get(0) == null) ? "" : r.get(0).toString();
	}

	/**
	 * <p>
	 * 根据某属性取最大值(带map查询条件)
	 * 
	 * @param propertyName
	 *        : 取最大值的属性
	 * @param andConditionMap
	 *        : map查询规则
	 * 
	 * @return 最大值（表中此属性值的最大）
	 * @throws Exception
	 */
	public Integer getMaxNumByProperty(String propertyName, HashMap<String, Object> andConditionMap) throws Exception {
		// Each entry becomes an = ? parameter; unlike getSumByParam, empty-string values are not
		// skipped.
		String querySQL = "select max(" + propertyName + ") from " + FORM_TABLE_CLASS + " where 1=1 ";
		List<Object> values = new ArrayList<Object>();
		if (andConditionMap != null && andConditionMap.size() > 0) {
			for (Map.Entry<String, Object> entry : andConditionMap.entrySet()) {
				querySQL = querySQL.concat(" and " + entry.getKey() + " = ?");
				values.add(entry.getValue());
			}
		}
		List r = getHibernateTemplate().find(querySQL, values.toArray());
		return (r.size() == 0 || r.get(0) == null) ? 0 : Integer.valueOf(r.get(0).toString());
	}

	/**
	 * <p>
	 * 根据某属性取最大值，同时返回其他查询属性
	 * 
	 * @param maxProperty
	 *        : 取最大值的属性
	 * @param searchPropertyList
	 *        : 搜索的属性列表
	 * 
	 * @return 最大列的数组第一个是最大值，其他的是searchPropertyList的值
	 */
	protected Object[] findPropertyByProperty(String maxProperty, List<String> searchPropertyList) {
		// No group by and no conditions, so the max is taken over the whole entity.
		return findPropertyByProperty(maxProperty, searchPropertyList, null, null);
	}

	/**
	 * <p>
	 * 根据某属性取最大值，同时返回其他查询属性
	 * 
	 * @param maxProperty
	 *        : 取最大值的属性
	 * @param searchPropertyList
	 *        : 搜索的属性列表
	 * @param conditionMap
	 *        : 条件
	 * 
	 * @return 最大列的数组第一个是最大值，其他的是searchPropertyList的值
	 */
	protected Object[] findPropertyByProperty(String maxProperty, List<String> searchPropertyList, HashMap<String, Object>... conditionMap) {
		return findPropertyByProperty(maxProperty, searchPropertyList, null, conditionMap);
	}

	/**
	 * <p>
	 * 根据某属性取最大值，同时返回其他查询属性
	 * 
	 * @param maxProperty
	 *        : 取最大值的属性
	 * @param searchPropertyList
	 *        : 搜索的属性列表
	 * @param : groupByConditions
	 *            需要Group By的字段(默认为AND 否则请在其他参数中写)
	 * @param conditionMap
	 *        : 条件
	 * 
	 * @return 最大列的数组第一个是最大值，其他的是searchPropertyList的值
	 */
	protected Object[] findPropertyByProperty(String maxProperty, List<String> searchPropertyList, List<String> groupByConditions,
			HashMap<String, Object>... conditionMap) {
		// The select list is max(maxProperty) followed by each search property in list order.
		String querySQL = "select max(" + maxProperty + ") ";
		for (String searchProperty : searchPropertyList) {
			querySQL = querySQL + "," + searchProperty;
		}
		String whereSQL = getSQLForMap2(null, groupByConditions, conditionMap);
		// 聚合查询不加默认排序
		querySQL = querySQL.concat(StringUtil.isNullorEmpty(FORM_TABLE_ORDER) ? whereSQL : whereSQL.substring(0, whereSQL.lastIndexOf(" order by ")));

		List<?> r = getHibernateTemplate().find(querySQL);
		// Only the first row is returned; with an empty searchPropertyList the row is a single
		// value and the cast to Object[] throws ClassCastException.
		return (r.size() == 0 || r.get(0) == null) ? null : (Object[]) r.get(0);
	}

	/** 带order by和where条件的ROWNUM分页查询 */
	protected List<TT> findOrclByPage(final String SQL, final String orderName, final String condition, final int first, final int size) {
		log.debug("finding all Question instances");
		try {
			return (List<TT>) getHibernateTemplate().execute(new HibernateCallback<List>() {
				@Override
				public List<TT> doInHibernate(Session s) throws HibernateException {
					// condition is appended after "where 1=1", so it must start with " and ...".
					// Ordering happens inside the subquery before ROWNUM is assigned, so numbering
					// follows the order: first=10, size=10 gives RN 11 to 20.
					String queryString = SQL.concat("from (");
					queryString = queryString.concat("select model.*, ROWNUM RN from (select * from " + FORM_TABLE_CLASS + " as  model");
					if (!StringUtil.isNullorEmpty(condition)) {
						queryString = queryString.concat(" where 1=1 " + condition);
					}
					if (!StringUtil.isNullorEmpty(orderName)) {
						queryString = queryString.concat(" order by " + orderName + " ");
					}
					queryString = queryString.concat(") model) where RN BETWEEN " + (first + 1) + " AND " + (first + size));

					Query query = s.createSQLQuery(queryString);
					return (List<TT>) query.list();
				}
			});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	/**
	 * <p>
	 * 根据HSQL修改数据
	 * 
	 */
	protected int runUpdateHSQL(String updateSQL) throws Exception {
		// bulkUpdate runs an HQL update or delete and returns the affected row count.
		return getHibernateTemplate().bulkUpdate(updateSQL);
	}

	/**
	 * <p>
	 * 根据HSQL修改数据
	 * 
	 */
	protected int runUpdateHSQL(String updateSQL, Object[] values) throws Exception {
		return getHibernateTemplate().bulkUpdate(updateSQL, values);
	}

	/**
	 * <p>
	 * 根据HSQL修改数据(带参数)
	 * 
	 */
	protected int runUpdateSQL(String updateSQL, Object[] values) throws Exception {
		// Runs HQL through bulkUpdate, binding values to ? in order.
		return getHibernateTemplate().bulkUpdate(updateSQL, values);
	}

	/**
	 * <p>
	 * 更新--通过主键
	 * 
	 */
	protected void runUpdateSQL(HashMap<String, Object> updateInfoMap, Object objId) throws Exception {
		// The update is limited to the row whose FORM_TABLE_ID property equals objId.
		HashMap<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put(FORM_TABLE_ID, objId);
		runUpdateSQL(updateInfoMap, conditionMap);
	}

	/**
	 * <p>
	 * 更新--通过map条件
	 * 
	 */
	protected void runUpdateSQL(HashMap<String, Object> updateInfoMap, HashMap<String, Object> conditionMap) throws Exception {
		// Builds an HQL "update X set a=?,b=? where 1=1 ..." statement.
		StringBuilder updateSQL = new StringBuilder("update " + FORM_TABLE_CLASS + " set ");
		Set<Map.Entry<String, Object>> entrySet = updateInfoMap.entrySet();
		List<Object> values = new ArrayList<Object>();
		int index = 0;
		// 拼接set字段，跳过主键
		for (Map.Entry<String, Object> entry : entrySet) {
			// The key property is never updated, ignoring case.
			if (entry.getKey().equalsIgnoreCase(FORM_TABLE_ID)) {
				continue;
			}
			if (index > 0) {
				updateSQL.append(",");
			}
			updateSQL.append(entry.getKey() + "=?");
			Object obj = entry.getValue();
			// Null values, and values whose text isStringUtil-empty, are set to null.
			if (obj != null && !StringUtil.isNullorEmpty(String.valueOf(obj))) {
				values.add(entry.getValue());
			} else {
				values.add(null);
			}
			index++;
		}

		// 处理条件
		if (conditionMap != null && conditionMap.size() > 0) {
			updateSQL.append(" where 1=1 ");

			for (Map.Entry<String, Object> entry : conditionMap.entrySet()) {
				Object obj = entry.getValue();
				// Operator-prefixed condition values become SQLUtil predicates written inline;
				// replace strips every occurrence of the prefix, not only the leading one.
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
				// Integers, Booleans and the text "true" are written as literals; other values are
				// bound as ? after the set values. Set {name:"x"} with condition {id:7} gives
				// "update X set name=? where 1=1  and id = 7" with values [x].
				if (obj instanceof Integer || obj instanceof Boolean || Boolean.parseBoolean(String.valueOf(obj))) {
					updateSQL.append(" and " + entry.getKey() + " = " + obj + "");
				} else {
					updateSQL.append(" and " + entry.getKey() + " = ?");
					values.add(obj);
				}
			}
		}
		// Parameter order matches the order in which ? marks were appended: set values first, then
		// condition values.
		runUpdateSQL(updateSQL.toString(), values.toArray());
	}

	protected void delByHSQLCondition(HashMap<String, Object> conditionMap) throws Exception {
		// An empty or null map adds no terms, so the statement deletes every row of the entity.
		StringBuilder updateSQL = new StringBuilder("delete from " + FORM_TABLE_CLASS + " as model where 1=1 ");
		parseWhereSQL(conditionMap, updateSQL, true);
		runUpdateHSQL(updateSQL.toString());
	}

	/**
	 * <p>
	 * 通过原生SQL修改数据
	 * 
	 * @param : updateSQL
	 *            原生SQL语句
	 * @return : 影响数据条数
	 */
	protected int runUpdateSQL(String updateSQL) {
		// Native SQL executes in its own transaction on the current session.
		Session ss = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Transaction ts = ss.beginTransaction();
		try {
			SQLQuery sqlQuery = ss.createSQLQuery(updateSQL);
			// The affected row count is taken before the finally block flushes and commits.
			return sqlQuery.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			ts.rollback();
			throw e;
		} finally {
			if (ts.getStatus() == TransactionStatus.ACTIVE) {
				ss.flush();
				ts.commit();
			}
		}
	}

	/**
	 * <p>
	 * 传入sql语句以map形式返回
	 * 
	 * @param : queryString
	 *            查询SQL
	 * @return : List<Map<String,Object>>列表
	 */
	protected List<Map<String, Object>> getListToMapForSQLQuery(String queryString) {
		Session ss = getHibernateTemplate().getSessionFactory().getCurrentSession();
		Transaction ts = ss.beginTransaction();
		List<Map<String, Object>> list = null;
		try {
			SQLQuery sqlQuery = ss.createSQLQuery(queryString);
			// Each row comes back as a Map from column alias to value.
			Query query = sqlQuery.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			list = query.list();
		} catch (Exception e) {
			e.printStackTrace();
			ts.rollback();
			throw e;
		} finally {
			if (ts.getStatus() == TransactionStatus.ACTIVE) {
				ss.flush();
				ts.commit();
			}
		}

		return list;
	}

	/**
	 * <p>
	 * 追加默认order by条件
	 * 
	 * @param : querySQL
	 *            查询语句
	 */
	protected String addOrderCondition(String querySQL) {
		// FORM_TABLE_ORDER "id" with type "desc" appends " order by id desc"; an empty order
		// leaves the query unchanged.
		if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
			querySQL = querySQL + " order by " + FORM_TABLE_ORDER + (StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE) ? "" : " " + FORM_TABLE_ORDER_TYPE);
		}
		return querySQL;
	}

	/**
	 * <p>
	 * 新版 count()方法 可以通过map解析，条件解析
	 * 
	 * @param : conditionMap
	 *            map结构
	 * @return Integer
	 */
	public Integer getCountByMap(HashMap<String, Object>... conditionMap) throws Exception {
		// The where tail has no select, so getCountBySQL counts it with FORM_TABLE_COUNT.
		return getCountBySQL(getSQLCountForMap(conditionMap));
	}

	public Integer getCountByMap(String countField, HashMap<String, Object>... conditionMap) throws Exception {
		// Counts countField over the same where text.
		return getCountBySQL(getSQLCountForMap(countField, conditionMap));
	}

	/**
	 * <p>
	 * 获取总数
	 * 
	 * @param : propertyName
	 *            作为条件的字段名
	 * @param : value
	 *            参数值
	 * 
	 * @return <Integer>
	 */
	public Integer getCountByProperty(String propertyName, Object value) {
		log.debug("finding " + FORM_TABLE_CLASS + " instance with property: " + propertyName + ", value: " + value);
		try {
			// The text has no select, so getCountBySQL prefixes count(FORM_TABLE_COUNT). Any
			// failure is printed and returns -1 instead of throwing.
			String queryString = "from " + FORM_TABLE_CLASS + " as model where model." + propertyName + " = ? ";
			Object[] objs = new Object[1];
			objs[0] = value;

			return getCountBySQL(queryString, objs);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * <p>
	 * 获取总数 Count(**)特殊参数
	 * 
	 * @param : propertyName
	 *            作为条件的字段名
	 * @param : value
	 *            条件value
	 * @param : countPropertyName
	 *            统计的字段名
	 * 
	 * @return <Integer>
	 */
	public Integer getCountByProperty(String propertyName, Object value, String countPropertyName) {
		log.debug("finding " + FORM_TABLE_CLASS + " instance with property: " + propertyName + ", value: " + value);
		try {
			// The text already starts with "select count(", so getCountBySQL runs it unchanged.
			String queryString = "select count(" + countPropertyName + ") from " + FORM_TABLE_CLASS + " as model where model." + propertyName
					+ " = ? ";
			Object[] objs = new Object[1];
			objs[0] = value;
			return getCountBySQL(queryString, objs);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * <p>
	 * 获取数据库中查询的数量(select count(*) )
	 * 
	 * @param : sql
	 *            查询语句
	 * @return count() size
	 */
	public Integer getCountResult(String sql) throws Exception {
		// Passes a null parameter array, so the query must contain no ? marks.
		return getCountBySQL(sql, null);
	}

	public Integer getCountResult(String sql, Object[] objArr) throws Exception {
		return getCountBySQL(sql, objArr);
	}

	/**
	 * <p>
	 * 调用[存储过程]项目阅读次数+1
	 * projectId:所需要阅读的工程号
	 * 
	 */
	public void readCountPlusOne(final String projectId) {
		getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) {
				// doReturningWork hands back the session's own JDBC connection, which the
				// procedure call uses directly.
				Connection conn = session.doReturningWork(connection -> connection);
				// init_project takes one parameter, bound by the name project_id_new.
				String sql = "{call init_project(?)}";
				CallableStatement stmt = null;
				try {
					stmt = conn.prepareCall(sql);
					stmt.setString("project_id_new", projectId);
					stmt.execute();
				} catch (Exception e) {
					e.printStackTrace();
					// Failures are wrapped in IllegalStateException so they pass out of the
					// callback unchecked.
					throw new IllegalStateException(e);
				} finally {
					try {
						if (stmt != null) {
							// Only the statement is closed here; a close failure is printed and
							// not rethrown.
							stmt.close();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		});
	}

}
