/*
 * Generic Hibernate DAO base that gives subclasses query, paging, counting, aggregate, update,
 * delete and stored-procedure helpers over one entity, whose name subclasses store in
 * FORM_TABLE_CLASS. Most helpers assemble HQL text from the FORM_TABLE_* fields and
 * caller-supplied condition maps (through getSQLForMap, getSQLForMap2 and parseWhereSQL) and run
 * it through getHibernateTemplate(). The native-SQL helpers instead begin a transaction on the
 * session factory's current session and commit it in a finally block. Paged lookups return an
 * Object array holding the page list and a row count from getCountBySQL, which turns a query into
 * a select count.
 */
package com.pq.framework.dao.entityManager;

import com.pq.framework.common.SQLUtil;
import com.pq.framework.dao.jpa.BaseJpaRepository;
import com.pq.framework.dao.model.BaseObject;
import com.pq.framework.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.support.HibernateDaoSupport;
import org.springframework.stereotype.Repository;

/**
 * Generic over the id type ID and the entity type TT. setEntityManager reads the type arguments
 * from getClass().getGenericSuperclass(), so a subclass must extend this class directly with
 * concrete arguments, e.g. class UserDao extends EntiryMngDaoBase<Long, User>. Any other shape
 * makes the ParameterizedType cast fail.
 */
@Repository
public class EntiryMngDaoBase<ID extends Serializable, TT extends BaseObject> extends HibernateDaoSupport {
    /**
     * Built from getClass(), so log entries carry the runtime subclass name rather than this base
     * class.
     */
    protected final Log log = LogFactory.getLog(getClass());

    /**
     * Runs the initDao hook during construction and prints any exception instead of propagating
     * it. Because this happens in the superclass constructor, an overriding initDao runs before
     * the subclass's own field initializers have been applied.
     */
    public EntiryMngDaoBase() {
        try {
            initDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclass setup that runs from the constructor. The base version only writes a fixed
     * marker to standard output.
     */
    protected void initDao() throws Exception {
        System.out.println("11111111");
    }

    /**
     * Entity name placed after every generated "from", "update" and "delete from". It is also
     * passed to DetachedCriteria.forEntityName and SQLQuery.addEntity, and used as a table name in
     * the ROWNUM native queries. It is empty until a subclass assigns it, so that must happen
     * before any query helper runs.
     */
    protected String FORM_TABLE_CLASS = "";
    /**
     * Name of the id property. runUpdateSQL(map, id) uses it as the only condition key, and the
     * map-based runUpdateSQL leaves an entry with this key out of the set clause.
     */
    protected String FORM_TABLE_ID = "";
    /**
     * Default sort property. The order-by builders append it after any caller-supplied orderMap
     * entries, or use it on its own when no orderMap is given. findByExampleCriteria sorts
     * ascending by it, and addOrderCondition appends it.
     */
    protected String FORM_TABLE_ORDER = "";
    /**
     * Sort direction written after FORM_TABLE_ORDER, e.g. "desc". It is skipped when empty, and
     * findByExampleCriteria ignores it.
     */
    protected String FORM_TABLE_ORDER_TYPE = "";
    /**
     * Argument placed inside count(...) when getCountBySQL rewrites a query. With the default "*",
     * " from User where 1=1 " becomes "select count(*)  from User where 1=1 ".
     */
    protected String FORM_TABLE_COUNT = "*";

    /**
     * Entity class taken from type argument index 1 (TT) when the EntityManager is injected. It is
     * null before that.
     */
    private Class<TT> entityClass;

    private EntityManager entityManager;

    /**
     * Spring repository autowired by its generic type. It is not used by any method shown here.
     */
    @Autowired
    BaseJpaRepository<TT, ID> baseJpaRepository;

    @PersistenceContext
    public void setEntityManager(EntityManager entityManager) {
        System.out.println("注入EntityManager====================");
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        this.entityClass = (Class) params[1];
        // The repository is built before the entityManager field is assigned. It holds its own
        // reference to the manager, so the order does not matter to it.
        simpleJpaRepository = new SimpleJpaRepository(this.entityClass, entityManager);

        this.entityManager = entityManager;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    private SimpleJpaRepository<TT, ID> simpleJpaRepository;

    /**
     * Returns null until setEntityManager has run.
     */
    public SimpleJpaRepository<TT, ID> getSimpleJpaRepository() {
        return simpleJpaRepository;
    }

    //===============核心方法==========
    protected List<TT> findByPage(final String HSQL, final int first, final int size) {
        // Runs the HQL text unchanged inside a HibernateTemplate callback. first is a zero-based
        // row offset and size is the row limit, so first 20 and size 10 yield rows 21 to 30. A
        // RuntimeException is logged and rethrown, so callers still see the failure.
        log.debug("finding all Question instances");
        try {
            List<TT> results = getHibernateTemplate().execute(new HibernateCallback<List>() {
                public List<TT> doInHibernate(Session s) throws HibernateException {
                    Query query = s.createQuery(HSQL);
                    query.setFirstResult(first);
                    query.setMaxResults(size);
                    return query.list();
                }
            });
            return results;
        } catch (RuntimeException re) {
            log.error("find all failed", re);
            throw re;
        }
    }


    /**
     * Private variant with bound parameters: values[i] is bound to positional parameter i. The
     * caller must supply values in the same order as the ? placeholders; the map-based
     * findAllByPages gets that order from getSQLForMap's values list.
     */
    private List<TT> findByPage(final String HSQL, final Object[] values, final int first, final int size) {
        return getHibernateTemplate().execute(new HibernateCallback<List>() {
            public List<TT> doInHibernate(Session s) throws HibernateException {
                Query query = s.createQuery(HSQL);
                for (int i = 0; i < values.length; i++) {
                    query.setParameter(i, values[i]);
                }
                query.setFirstResult(first);
                query.setMaxResults(size);
                return query.list();
            }
        });
    }


    /**
     * Native-SQL page using a ROWNUM window. SQL is the select-list prefix and is joined directly
     * to "from (", so it must end with a space. For SQL "select * ", first 0 and size 10, the
     * query is "select * from (select model.*, ROWNUM RN from <table> as  model) where RN BETWEEN
     * 1 AND 10".
     */
    protected List<TT> findOrclByPage(final String SQL, final int first, final int size) {
        log.debug("finding all Question instances");
        try {
            List<TT> results = getHibernateTemplate().execute(new HibernateCallback<List>() {
                public List<TT> doInHibernate(Session s) throws HibernateException {
                    String queryString = SQL.concat("from (");

                    queryString = queryString.concat("select model.*, ROWNUM RN from " + FORM_TABLE_CLASS + " as  model");

                    queryString = queryString.concat(") where RN BETWEEN " + (first + 1) + " AND " + (first + size));

                    // No entity mapping is added to this native query, so each list element is a
                    // scalar or an Object[] row rather than a mapped TT.
                    Query query = s.createSQLQuery(queryString);
                    return query.list();
                }
            });
            return results;
        } catch (RuntimeException re) {
            log.error("find all failed", re);
            throw re;
        }
    }


    /**
     * 执行sql查询
     *
     * @param sql 自己编写的sql
     */
    protected List getListBySQLQuery(String sql) {
        // Runs native SQL in a transaction begun on the current session. With the TO_LIST
        // transformer each result row arrives as a List of column values. On failure the
        // transaction is rolled back and the exception rethrown.
        Session ss = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Transaction ts = ss.beginTransaction();
        List list = null;
        try {
            SQLQuery sqlQuery = ss.createSQLQuery(sql);
            Query query = sqlQuery.setResultTransformer(Transformers.TO_LIST);
            list = query.list();

        } catch (Exception e) {
            e.printStackTrace();
            ts.rollback();
            throw e;
        } finally {
            // Commits only while the transaction is still ACTIVE. After the rollback in the catch
            // block the status is no longer active, so the commit is skipped. The flush comes
            // first so pending session changes are written inside this transaction.
            if (ts.getStatus() == TransactionStatus.ACTIVE) {
                ss.flush();
                ts.commit();
            }
        }
        return list;
    }


    /**
     * Same transaction handling as getListBySQLQuery. ALIAS_TO_ENTITY_MAP returns each row as a
     * Map keyed by column alias, e.g. "select id as ID from t" gives rows like {ID=1}.
     */
    protected List getListBySQLQueryToMap(String sql) {
        Session ss = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Transaction ts = ss.beginTransaction();
        List list = null;
        try {
            SQLQuery sqlQuery = ss.createSQLQuery(sql);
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
     * Native SQL whose rows are mapped onto the entity named by FORM_TABLE_CLASS through
     * addEntity. The statement must therefore select every column that the entity mapping expects.
     */
    protected List<TT> getListBySQLQueryEntiry(String sql) {
        Session ss = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Transaction ts = ss.beginTransaction();
        List list = null;
        try {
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
     * Returns {page list, Integer count}, both taken from the same HQL. pagesMap must hold
     * "firstResult" and "maxResult" as decimal strings; a missing or non-numeric entry makes
     * Integer.parseInt throw NumberFormatException.
     */
    protected Object[] findAllByPages(String querySQL, HashMap<String, String> pagesMap) throws Exception {
        Object[] obj = new Object[2];
        obj[0] = findByPage(querySQL, Integer.parseInt(pagesMap.get("firstResult")), Integer.parseInt(pagesMap.get("maxResult")));
        obj[1] = getCountBySQL(querySQL);
        return obj;
    }

    //渐步分页查询
    protected Object[] findAllByPages(HashMap<String, Object> addConditionMap, HashMap<String, String> notConditionMap, HashMap<String, Object> likeConditionMap, HashMap<String, Object> orderMap, HashMap<String, String> pagesMap) throws Exception {
        // Builds the HQL and the list of bound values together, so values.toArray() lines up with
        // the ? placeholders. Both the page query and the count query reuse that same params
        // array.
        List<Object> values = new ArrayList<Object>();
        String querySQL = getSQLForMap(addConditionMap, notConditionMap, likeConditionMap, orderMap, values);
        Object[] params = values.toArray();
        Object[] obj = new Object[2];
        obj[0] = findByPage(querySQL, params, Integer.parseInt(pagesMap.get("firstResult")), Integer.parseInt(pagesMap.get("maxResult")));
        String countSQL = querySQL;
        // A count needs no ordering, so everything from the first "order by" (in any letter case)
        // onward is cut before counting.
        if (countSQL.toLowerCase().indexOf("order by") != -1) {
            countSQL = countSQL.substring(0, countSQL.toLowerCase().indexOf("order by"));
        }
        obj[1] = getCountBySQL(countSQL, params);
        return obj;
    }

    //渐步分页查询
    //@query(pagesMap):keeyName==firstResult  int 查找的索引
    //keeyName==maxResult int 显示条数
    //keeyName==pagenum  int 当前是第几页
    public Object[] findAllByPages(HashMap<String, Object> orderMap, HashMap<String, String> pagesMap, HashMap<String, Object>... conditionMap) throws Exception {
        // Counterpart for the "op@value" condition maps of getSQLForMap2. Values are written into
        // the HQL text, so no parameters are bound. The result has three slots: page list, row
        // count and page total.
        String querySQL = getSQLForMap2(orderMap, null, conditionMap);
        Object[] obj = new Object[3];

        // Page-number mode: pagenum is zero-based and maxResult defaults to 100 when absent. The
        // count and page total are filled only when pagenum is 0; for later pages slots 1 and 2
        // stay null. Example: count 45 with maxResult 10 gives Math.ceil(4.5) = 5.0, and count 40
        // gives 4, which the ternary promotes to 4.0. Slot 2 therefore holds a Double.
        if (pagesMap.containsKey("pagenum")) {
            int pagenum = Integer.parseInt(pagesMap.get("pagenum"));
            int maxResult = pagesMap.containsKey("maxResult") ? Integer.parseInt(pagesMap.get("maxResult")) : 100;
            if (pagenum == 0) {
                int count = getCountBySQL(querySQL);
                obj[1] = count;
                obj[2] = (count % maxResult == 0 ? (count / maxResult) : (Math.ceil((count + 0.0) / maxResult))) * 1.0;
            }
            // Offset is pagenum * maxResult, so pagenum 2 with maxResult 10 starts at row index
            // 20.
            obj[0] = findByPage(querySQL, pagenum * maxResult, maxResult);
        } else {
            // Offset mode needs both firstResult and maxResult. Slot 2 is left null here.
            obj[0] = findByPage(querySQL, Integer.parseInt(pagesMap.get("firstResult")), Integer.parseInt(pagesMap.get("maxResult")));
            obj[1] = getCountBySQL(querySQL);
        }

        return obj;
    }

    //渐步分页查询
    //@query(pagesMap):keeyName==firstResult  int 查找的索引
    //keeyName==maxResult int 显示条数
    //keeyName==pagenum  int 当前是第几页
    public Object[] findAllByPages(String countField, HashMap<String, Object> orderMap, HashMap<String, String> pagesMap, HashMap<String, Object>... conditionMap) throws Exception {
        // Same as the previous overload, but the page-zero count uses count(countField). The text
        // "select count(" + countField + ") " + querySQL already starts with "select count(", so
        // getCountBySQL runs it as given. The offset-mode branch still counts with
        // FORM_TABLE_COUNT.
        String querySQL = getSQLForMap2(orderMap, null, conditionMap);
        Object[] obj = new Object[3];

        if (pagesMap.containsKey("pagenum")) {
            int pagenum = Integer.parseInt(pagesMap.get("pagenum"));
            int maxResult = pagesMap.containsKey("maxResult") ? Integer.parseInt(pagesMap.get("maxResult")) : 100;
            if (pagenum == 0) {
                int count = getCountBySQL("select count(" + countField + ") " + querySQL);
                obj[1] = count;
                obj[2] = (count % maxResult == 0 ? (count / maxResult) : (Math.ceil((count + 0.0) / maxResult))) * 1.0;
            }
            obj[0] = findByPage(querySQL, pagenum * maxResult, maxResult);
        } else {
            obj[0] = findByPage(querySQL, Integer.parseInt(pagesMap.get("firstResult")), Integer.parseInt(pagesMap.get("maxResult")));
            obj[1] = getCountBySQL(querySQL);
        }

        return obj;
    }

    /**
     * @param conditionKeyArray   条件字段名
     * @param conditionValueArray 条件值
     *                            返回 Criteria
     */
    protected DetachedCriteria findByExampleCriteria(String[] conditionKeyArray, String[] conditionValueArray) {
        // Builds an OR across every key and value pair, each a case-insensitive match on the value
        // anywhere in the property. Keys {name, code} and value {ab} give name ilike %ab% or code
        // ilike %ab%. The criteria is returned without being executed.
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
     * @param conditionMap 字段名与值，全部相等时匹配
     */
    protected List<TT> findByMapCriteria(HashMap<String, String> conditionMap) {
        // Restrictions.allEq ANDs an equality test for every map entry. The single-element
        // disjunction wrapping it adds nothing else, so a row must match all entries. The query
        // runs immediately.
        DetachedCriteria criteria = DetachedCriteria.forEntityName(FORM_TABLE_CLASS);
        Disjunction disjunction = Restrictions.disjunction();
        disjunction.add(Restrictions.allEq(conditionMap));

        criteria.add(disjunction);

        return (List<TT>) getHibernateTemplate().findByCriteria(criteria);
    }

    /**
     * @param baseObject 实体类对象
     *                   返回查询结果列表
     */
    protected List<?> findByExampleCriteria(BaseObject baseObject, boolean isiLike) {
        // Query-by-example: reads each field declared directly on the runtime class (inherited
        // fields are not included) through its "get" + capitalised-name getter and ANDs the
        // resulting restrictions. Null values and HashSet values are skipped. Non-blank strings
        // are trimmed and matched by ilike or eq; other values use eq. A field with no matching
        // public getter throws inside the try, is printed and skipped. Restrictions.ilike here
        // gets the value without a MatchMode, so partial matching needs % in the value itself.
        DetachedCriteria criteria = DetachedCriteria.forEntityName(FORM_TABLE_CLASS);
        Conjunction disjunction = Restrictions.conjunction();
        Class<?> classType = baseObject.getClass();

        Field[] fields = classType.getDeclaredFields();
        for (int i = 0; i < fields.length; ++i) {
            Field field = fields[i];
            String fieldName = field.getName();
            if (fieldName.toLowerCase().equals("serialVersionUID".toLowerCase()))
                continue;
            //必须强制产生get方法,不然无法获取其属性值
            String firstLetter = fieldName.substring(0, 1).toUpperCase(); //获得属性的首字母并转换为大写
            String getMethodName = "get" + firstLetter + fieldName.substring(1); //拼出get Method
            try {
                Method getMethod = classType.getMethod(getMethodName); //得到get方法
                Object value = getMethod.invoke(baseObject); //获得obj的属性值
                if (value == null || value instanceof HashSet)
                    continue;
                if (value instanceof String) {
                    if (!StringUtil.isNullorEmpty(value.toString().trim())) {
                        if (isiLike)
                            disjunction.add(Restrictions.ilike(fieldName, value.toString().trim())); //ilike为不区分大小写的like查询
                        else
                            disjunction.add(Restrictions.eq(fieldName, value.toString().trim()));
                        criteria.add(disjunction);
                    }
                } else {
                    disjunction.add(Restrictions.eq(fieldName, value));
                }

            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

        }

        criteria.add(disjunction);
        // Ordering is always ascending here when FORM_TABLE_ORDER is set; FORM_TABLE_ORDER_TYPE is
        // not consulted.
        if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
            criteria.addOrder(Order.asc(FORM_TABLE_ORDER));
        }

        return (List<?>) getHibernateTemplate().findByCriteria(criteria);
    }

    /**
     * Collects getter values of the runtime class's declared fields into a map keyed by field
     * name. Only null values are dropped, so unlike findByExampleCriteria empty strings and sets
     * are kept. serialVersionUID and any name containing "$SWITCH_TABLE" (compared in lower case)
     * are skipped. Getter lookup failures are printed and the field omitted.
     */
    protected HashMap<String, Object> getValueMapByExample(BaseObject baseObject) {
        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        Class<?> classType = baseObject.getClass();

        Field[] fields = classType.getDeclaredFields();
        for (int i = 0; i < fields.length; ++i) {
            Field field = fields[i];
            String fieldName = field.getName();
            if (fieldName.toLowerCase().equals("serialVersionUID".toLowerCase()) || fieldName.toLowerCase().contains("$SWITCH_TABLE".toLowerCase())) {
                continue;
            }
            //必须强制产生get方法,不然无法获取其属性值
            String firstLetter = fieldName.substring(0, 1).toUpperCase(); //获得属性的首字母并转换为大写
            String getMethodName = "get" + firstLetter + fieldName.substring(1); //拼出get Method
            try {
                Method getMethod = classType.getMethod(getMethodName); //得到get方法
                Object value = getMethod.invoke(baseObject); //获得obj的属性值

                if (value != null) {
                    valueMap.put(fieldName, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
        }
        return valueMap;
    }


    /**
     * 执行sql查询
     *
     * @param hsqlStr 自己编写的sql
     */
    protected List getListBySQL(String hsqlStr) {
        // Runs HQL through HibernateTemplate.find. The catch rethrows the same RuntimeException
        // unchanged.
        try {
            return getHibernateTemplate().find(hsqlStr);
        } catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * 执行sql查询
     *
     * @param hsqlStr 自己编写的sql
     */
    protected List<?> getListBySQL(String hsqlStr, Object[] values) throws Exception {
        // The values are bound to the query's positional parameters in array order.
        return getHibernateTemplate().find(hsqlStr, values);

    }

    /**
     * 按条件查询列表
     */
    protected List<TT> getListByParam2(HashMap<String, Object> andConditionMap) throws Exception {
        // Passes a null orderMap, so only the FORM_TABLE_ORDER default sort, if set, applies.
        return getListByParam2(null, andConditionMap);
    }

    /**
     * 按条件及排序查询列表
     */
    protected List<TT> getListByParam2(HashMap<String, Object> orderMap, HashMap<String, Object>... conditionMap) throws Exception {
        // Each condition map becomes its own AND group through getSQLForMap2, with values written
        // into the HQL text rather than bound.
        return getListBySQL(getSQLForMap2(orderMap, null, conditionMap));
    }

    /*
     * 查询条件封装成SQL
     */
    private String getSQLForMap(HashMap<String, Object> andConditionMap, HashMap<String, String> notConditionMap, HashMap<String, Object> likeConditionMap, HashMap<String, Object> orderMap, List<Object> values) {
        // "where 1=1" lets every condition start with " and ". Equality entries with an
        // empty-string value are skipped, and values must be non-null because equals is called on
        // them. Integers and values whose text is "true" (any case) are written in literally;
        // everything else becomes ? with the value added to values. Example {status: 1, name: "a"}
        // gives " and status = 1 and name = ?" with values [a]; Boolean false is bound, not
        // written literally.
        StringBuilder querySQL = new StringBuilder(" from " + FORM_TABLE_CLASS + " where 1=1 ");
        if (andConditionMap != null) {
            if (andConditionMap.size() > 0) {

                for (Entry<String, Object> entry : andConditionMap.entrySet()) {
                    if (entry.getValue().equals(""))
                        continue;
                    querySQL.append(" and " + entry.getKey() + " = ");
                    Object obj = entry.getValue();
                    if (obj instanceof Integer || Boolean.parseBoolean(String.valueOf(obj))) {
                        querySQL.append(entry.getValue());
                    } else {
                        querySQL.append("?");
                        values.add(entry.getValue());
                    }
                }
            }
        }
        // Each value is split on "#=" and every piece adds its own not-equal test. {type: "a#=b"}
        // gives " and type <> ? and type <> ?" with values [a, b].
        if (notConditionMap != null) {
            if (notConditionMap.size() > 0) {
                for (Entry<String, String> entry : notConditionMap.entrySet()) {
                    if (entry.getValue().equals(""))
                        continue;

                    Object obj = entry.getValue();
                    if (obj != null) {
                        String valueString = String.valueOf(obj);
                        String[] valueArray = valueString.split("#=");
                        for (String val : valueArray) {
                            querySQL.append(" and " + entry.getKey() + " <> ");
                            querySQL.append("?");
                            values.add(val);
                        }
                    }
                }
            }
        }
        // The map is copied so removing "#TYPE" leaves the caller's map intact. "#TYPE" sets the
        // joiner between like terms (default " and "), and all terms sit in one parenthesised
        // group. Each value is split on "#" and every piece is bound as %piece%. {#TYPE: "or",
        // name: "a#b"} gives " and ( name like ? or name like ? ) " with values [%a%, %b%].
        if (likeConditionMap != null) {
            if (likeConditionMap.size() > 0) {
                likeConditionMap = new LinkedHashMap<String, Object>(likeConditionMap); // 不改动调用者的map
                String sqlType = " and ";
                if (likeConditionMap.containsKey("#TYPE")) {
                    sqlType = (String) likeConditionMap.get("#TYPE");
                    likeConditionMap.remove("#TYPE");
                }
                boolean isFirst = true;
                for (Entry<String, Object> entry : likeConditionMap.entrySet()) {
                    Object objValue = entry.getValue();
                    String objKey = entry.getKey();
                    if (objValue.equals(""))
                        continue;

                    String[] arrayStr = String.valueOf(objValue).split("#");

                    if (isFirst) {
                        querySQL.append(" and ( ");
                        if (arrayStr.length > 1) {
                            for (int i = 0; i < arrayStr.length; i++) {

                                if (i != 0) {
                                    querySQL.append(sqlType + " ");
                                }
                                querySQL.append(objKey + " like ? ");
                                values.add("%" + arrayStr[i] + "%");
                            }
                        } else {
                            querySQL.append(objKey + " like ? ");
                            values.add("%" + objValue + "%");
                        }
                        isFirst = false;
                    } else {
                        if (arrayStr.length > 1) {
                            for (int i = 0; i < arrayStr.length; i++) {

                                querySQL.append(sqlType + " " + objKey + " like ? ");
                                values.add("%" + arrayStr[i] + "%");
                            }
                        } else {
                            querySQL.append(sqlType + " " + objKey + " like ? ");
                            values.add("%" + objValue + "%");
                        }
                    }
                }
                // Closes the group only if at least one like term opened it; otherwise no " and (
                // " was written.
                if (!isFirst) {
                    querySQL.append(" ) ");
                }
            }
        }

        // Caller sort keys come first, each written as key, two spaces, then direction, and the
        // FORM_TABLE_ORDER default is added last as a tie-breaker. With {createTime: "desc"},
        // FORM_TABLE_ORDER "id" and type "asc", the result is " order by createTime  desc,id asc".
        // With no orderMap it would be " order by id asc".
        if (orderMap != null && orderMap.size() > 0) {
            querySQL.append(" order by ");
            boolean isFirst = true;
            for (Entry<String, Object> entry : orderMap.entrySet()) {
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
                if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE))
                    querySQL = querySQL.append(FORM_TABLE_ORDER_TYPE);
            }
        } else {
            if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
                querySQL.append(" order by " + FORM_TABLE_ORDER + " ");
                if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE))
                    querySQL = querySQL.append(FORM_TABLE_ORDER_TYPE);
            }
        }
        return querySQL.toString();
    }

    /**
     * Each condition map is parsed by parseWhereSQL with isFromFirst true, so each becomes its own
     * "AND (...)" group and the groups are ANDed together. Values are written into the text by
     * SQLUtil.toSql, so nothing is bound. Group-by is added before order-by, and the ordering
     * follows the same rules as getSQLForMap.
     */
    protected String getSQLForMap2(HashMap<String, Object> orderMap, List<String> groupByConditions, HashMap<String, Object>... conditionMapArray) {
        log.info("getSQLForMap2");
        StringBuilder querySQL = new StringBuilder(" from " + FORM_TABLE_CLASS + " where 1=1 ");
        if (conditionMapArray != null) {
            for (int num = 0; num < conditionMapArray.length; num++) {


                HashMap<String, Object> conditionMap = conditionMapArray[num];
                parseWhereSQL(conditionMap, querySQL, true);
            }
        }

        // Removes a final "AND" only when the text ends with exactly those three upper-case
        // letters; a trailing space prevents the match.
        if (querySQL.lastIndexOf("AND") != -1 && querySQL.lastIndexOf("AND") + "AND".length() == querySQL.length()) {
            querySQL.delete(querySQL.lastIndexOf("AND"), querySQL.length());
        }

        // The first entry opens the clause and the rest are comma-joined: ["type", "dept"] gives "
        // group by type,dept".
        if (groupByConditions != null) {
            for (int i = 0; i < groupByConditions.size(); i++) {
                querySQL.append((i == 0) ? " group by " + groupByConditions.get(i) : "," + groupByConditions.get(i));
            }
        }

        if (orderMap != null && orderMap.size() > 0) {
            querySQL.append(" order by ");
            boolean isFirst = true;
            for (Entry<String, Object> entry : orderMap.entrySet()) {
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
                if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE))
                    querySQL = querySQL.append(FORM_TABLE_ORDER_TYPE);
            }
        } else {
            if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
                querySQL.append(" order by " + FORM_TABLE_ORDER + " ");
                if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE))
                    querySQL = querySQL.append(FORM_TABLE_ORDER_TYPE);
            }
        }
        return querySQL.toString();
    }

    /**
     * Same where-building as getSQLForMap2 but without group-by or ordering. The text starts with
     * " from ", so getCountBySQL prefixes count(FORM_TABLE_COUNT).
     */
    private String getSQLCountForMap(HashMap<String, Object>... conditionMapArray) {
        log.info("getSQLForMap2");
        StringBuilder querySQL = new StringBuilder(" from " + FORM_TABLE_CLASS + " where 1=1 ");

        if (conditionMapArray != null) {
            for (int num = 0; num < conditionMapArray.length; num++) {
                HashMap<String, Object> conditionMap = conditionMapArray[num];
                parseWhereSQL(conditionMap, querySQL, true);
            }
        }


        if (querySQL.lastIndexOf("AND") != -1 && querySQL.lastIndexOf("AND") + "AND".length() == querySQL.length()) {
            querySQL.delete(querySQL.lastIndexOf("AND"), querySQL.length());
        }

        return querySQL.toString();
    }


    /**
     * The count(countField) select is built in, so getCountBySQL uses the text as given.
     */
    private String getSQLCountForMap(String countField, HashMap<String, Object>... conditionMapArray) {
        log.info("getSQLForMap2");
        StringBuilder querySQL = new StringBuilder("select count(" + countField + ") from " + FORM_TABLE_CLASS + " where 1=1 ");

        if (conditionMapArray != null) {
            for (int num = 0; num < conditionMapArray.length; num++) {
                HashMap<String, Object> conditionMap = conditionMapArray[num];
                parseWhereSQL(conditionMap, querySQL, true);
            }
        }


        if (querySQL.lastIndexOf("AND") != -1 && querySQL.lastIndexOf("AND") + "AND".length() == querySQL.length()) {
            querySQL.delete(querySQL.lastIndexOf("AND"), querySQL.length());
        }

        return querySQL.toString();
    }


    /*
     * 将条件Map解析为where子句：值格式为"条件@值"，多个值以"$"分隔；
     * "#TYPE"指定连接符，"#CONDITION"为嵌套的条件Map或条件Map列表
     */
    private void parseWhereSQL(HashMap<String, Object> conditionMap, StringBuilder querySQL, boolean isFromFirst) {
        // Works on a copy, so removing "#TYPE" and "#CONDITION" does not touch the caller's map.
        // start marks where this call began writing and termStart marks where its terms begin.
        // These marks let empty output be rolled back with setLength, so a map with no usable
        // terms leaves no "AND (" or " ( " behind. "#TYPE" replaces the default AND joiner for
        // this map's terms and nested groups.
        if (conditionMap != null) {
            if (conditionMap.size() > 0) {

                conditionMap = new LinkedHashMap<String, Object>(conditionMap); // 不改动调用者的map
                String sqlType = "AND";
                if (conditionMap.containsKey("#TYPE")) {
                    sqlType = (String) conditionMap.get("#TYPE");
                    conditionMap.remove("#TYPE");
                }
                int start = querySQL.length();
                if (isFromFirst) {
                    if (!conditionMap.isEmpty()) {
                        querySQL.append("AND (");
                    }
                }
                int termStart = querySQL.length();
                boolean isFirst = true;

                // A List under "#CONDITION" becomes one parenthesised group per sub-map, parsed
                // with isFromFirst false and joined by sqlType. A joiner is written only when
                // something already follows termStart, and a group whose sub-map adds nothing is
                // cut back to groupStart. A single HashMap becomes one group; output of length
                // termStart + 3 means only " ( " was written, so it is removed.
                if (conditionMap.containsKey("#CONDITION")) {
                    Object conditionObj = conditionMap.get("#CONDITION");
                    conditionMap.remove("#CONDITION");

                    if (conditionObj instanceof List) {
                        List<HashMap<String, Object>> conditionList = (List<HashMap<String, Object>>) conditionObj;
                        for (int i = 0; i < conditionList.size(); i++) {
                            int groupStart = querySQL.length();
                            if (groupStart != termStart) {
                                querySQL.append(sqlType);
                            }
                            querySQL.append(" ( ");
                            int groupTerms = querySQL.length();
                            parseWhereSQL(conditionList.get(i), querySQL, false);
                            if (querySQL.length() == groupTerms) { // 嵌套条件没有条件则不加括号和关联方式
                                querySQL.setLength(groupStart);
                            } else {
                                querySQL.append(" ) ");
                            }
                        }
                    } else if (conditionObj instanceof HashMap) {
                        querySQL.append(" ( ");
                        parseWhereSQL((HashMap<String, Object>) conditionObj, querySQL, false);
                        if (querySQL.length() == termStart + 3) {
                            querySQL.setLength(termStart);
                        } else {
                            querySQL.append(" ) ");
                        }
                    }
                    // If nested groups produced text, isFirst becomes false so that the first
                    // plain term below gets a leading joiner.
                    isFirst = querySQL.length() == termStart;
                }


                // Each value is turned to text and must contain "@"; the part before the first "@"
                // names the operator. That name is upper-cased for SQLUtil.valueOf, so an unknown
                // name throws IllegalArgumentException. The branch tests compare it in lower case,
                // so "BETWEEN@..." resolves but falls into the split branch. Entries that are
                // empty, lack "@" or leave nothing after SQLUtil.clear are skipped.
                for (Entry<String, Object> entry : conditionMap.entrySet()) {

                    String objValue = String.valueOf(entry.getValue());
                    String objKey = entry.getKey();
                    if (objValue.equals("") || !objValue.contains("@") || StringUtil.isNullorEmpty(SQLUtil.clear(objValue)))
                        continue;

                    String sqlCondition = objValue.substring(0, objValue.indexOf("@"));
                    SQLUtil condition = SQLUtil.valueOf(sqlCondition.toUpperCase());

                    String arrayStrTemp = SQLUtil.clear(objValue);
                    String[] arrayStr = arrayStrTemp.split("\\$");

                    if (isFirst) {
                        // between, betweendate, in and notin pass the whole cleared value to
                        // toSql, which receives any "$"-separated list intact. Every other
                        // operator is split on "$", and each piece becomes a separate term joined
                        // by sqlType, e.g. two pieces give term AND term.
                        if (sqlCondition.equals("between")) {
                            querySQL.append(condition.toSql(objKey, arrayStrTemp));
                        } else if (sqlCondition.equals("betweendate")) {
                            querySQL.append(condition.toSql(objKey, arrayStrTemp));
                        } else if (sqlCondition.equals("in") || sqlCondition.equals("notin")) {
                            querySQL.append(condition.toSql(objKey, arrayStrTemp));
                        } else {
                            for (int i = 0; i < arrayStr.length; i++) {
                                if (i != 0) {
                                    querySQL.append(" " + sqlType + " ");
                                }
                                querySQL.append(condition.toSql(objKey, arrayStr[i]));
                            }
                        }
                        isFirst = false;
                    } else {
                        if (sqlCondition.equals("between")) {
                            querySQL.append(" " + sqlType + " " + condition.toSql(objKey, arrayStrTemp));
                        } else if (sqlCondition.equals("betweendate")) {
                            querySQL.append(" " + sqlType + " " + condition.toSql(objKey, arrayStrTemp));
                        } else if (sqlCondition.equals("in") || sqlCondition.equals("notin")) {
                            querySQL.append(" " + sqlType + " " + condition.toSql(objKey, arrayStrTemp));
                        } else {
                            for (int i = 0; i < arrayStr.length; i++) {
                                querySQL.append(" " + sqlType + " " + condition.toSql(objKey, arrayStr[i]));
                            }
                        }
                    }
                }
                // Closes this map's group, or removes the "AND (" entirely when no term followed
                // it.
                if (isFromFirst) { // 每个map的条件包在一个括号里, 没有条件则不加
                    if (querySQL.length() == termStart) {
                        querySQL.setLength(start);
                    } else {
                        querySQL.append(") ");
                    }
                }
            }
        }
    }

    //查询自选字段
    protected List<Object> getListForItems(List<String> selectItems, HashMap<String, Object> conditionItems) {
        // Builds "select  a, b" from the item names, then appends the where and order text from
        // getSQLForMap2. ["id", "name"] gives "select  id, name from X where 1=1 ...". selectItems
        // must be non-empty: with no comma, lastIndexOf returns -1 and deleteCharAt throws. With
        // several items each HQL row comes back as an Object[].
        StringBuilder querySQL = new StringBuilder("select ");
        for (String itemName : selectItems) {
            querySQL.append(" " + itemName + ",");
        }
        querySQL.deleteCharAt(querySQL.lastIndexOf(","));
        querySQL.append(getSQLForMap2(null, null, conditionItems));
        return (List<Object>) getListBySQL(querySQL.toString());
    }


    /*
     * 查询总条数
     */
    private Integer getCountBySQL(String hql) throws Exception {
        // Cuts ordering, then picks the count form. Text already starting with "select count("
        // after trimming is used as is. Text starting with "select" has everything before the
        // first " from " replaced by the count select. Other text gets the count select prefixed.
        // " from User where 1=1 order by id" becomes "select count(*)  from User where 1=1 ". The
        // first result is parsed from its text, so a Long count works, and an empty or null result
        // gives 0.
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

        List<?> r = getHibernateTemplate().find(hhql.toString());
        return r.size() != 0 && r.get(0) != null ? Integer.valueOf(r.get(0).toString()) : 0;
    }

    /*
     * 查询总条数
     */
    private Integer getCountBySQL(String hql, Object[] values) throws Exception {
        // Same rewriting as getCountBySQL(String), with values bound to the positional parameters
        // of the counted query.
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

        List<?> r = getHibernateTemplate().find(hhql.toString(), values);

        return r.size() != 0 && r.get(0) != null ? Integer.valueOf(r.get(0).toString()) : 0;
    }

    /**
     * 汇总查询
     *
     * @param sumProperty  汇总字段名称
     * @param conditionMap 等值查询条件
     * @return 汇总结果，无结果时为0
     * @throws Exception
     */
    protected Object getSumByParam(String sumProperty, HashMap<String, Object> conditionMap) throws Exception {
        // Every non-empty condition becomes " and key = ?" with its value bound, so the map must
        // be non-null and hold non-null values. The first result is returned as Hibernate produced
        // it, or Integer 0 when there are no rows or the sum is null.
        StringBuilder querySQL = new StringBuilder();
        querySQL.append("select sum(" + sumProperty + ") from " + FORM_TABLE_CLASS + " where 1=1 ");

        List<Object> values = new ArrayList<Object>();
        for (java.util.Map.Entry<String, Object> entry : conditionMap.entrySet()) {
            if (entry.getValue().equals(""))
                continue;
            querySQL.append(" and " + entry.getKey() + " = ?");
            values.add(entry.getValue());
        }
        List<?> r = getHibernateTemplate().find(querySQL.toString(), values.toArray());
        return r.size() != 0 && r.get(0) != null ? r.get(0) : 0;
    }

    /**
     * Maximum over the whole table, parsed from the result's text into an Integer. It returns 0
     * when the result is absent or null.
     */
    public Integer getMaxNumByProperty(String propertyName) throws Exception {
        String hhql = "select max(" + propertyName + ") from " + FORM_TABLE_CLASS;

        List<?> r = getHibernateTemplate().find(hhql);
        return r.size() != 0 && r.get(0) != null ? Integer.valueOf(r.get(0).toString()) : 0;
    }

    /**
     * Text form of the maximum, or "" when there is no result.
     */
    public String getMaxStringByProperty(String propertyName) throws Exception {
        String hhql = "select max(" + propertyName + ") from " + FORM_TABLE_CLASS;

        List<?> r = getHibernateTemplate().find(hhql);
        return r.size() != 0 && r.get(0) != null ? r.get(0).toString() : "";
    }

    /**
     * whereHQL is appended right after the entity name, so it must begin with a space, e.g. "
     * where type = 1" gives "select max(num) from X where type = 1".
     */
    public Integer getMaxNumByProperty(String whereHQL, String propertyName) throws Exception {
        String hhql = "select max(" + propertyName + ") from " + FORM_TABLE_CLASS;

        List<?> r = getHibernateTemplate().find(hhql.concat(whereHQL));
        return r.size() != 0 && r.get(0) != null ? Integer.valueOf(r.get(0).toString()) : 0;
    }

    /**
     * Same concatenation rule as the Integer variant, returning "" when the maximum is absent.
     */
    public String getMaxStringByProperty(String whereHQL, String propertyName) throws Exception {
        String hhql = "select max(" + propertyName + ") from " + FORM_TABLE_CLASS;

        List<?> r = getHibernateTemplate().find(hhql.concat(whereHQL));
        return r.size() != 0 && r.get(0) != null ? r.get(0).toString() : "";
    }

    /**
     * Every entry is bound as " and key = ?", including empty strings, which getSumByParam skips.
     * A null or empty map leaves the maximum over all rows.
     */
    public Integer getMaxNumByProperty(String propertyName, HashMap<String, Object> andConditionMap) throws Exception {
        String querySQL = "select max(" + propertyName + ") from " + FORM_TABLE_CLASS + " where 1=1 ";
        List<Object> values = new ArrayList<Object>();
        if (andConditionMap != null) {
            if (andConditionMap.size() > 0) {
                for (Entry<String, Object> entry : andConditionMap.entrySet()) {
                    querySQL = querySQL.concat(" and " + entry.getKey() + " = ?");
                    values.add(entry.getValue());

                }
            }
        }
        List<?> r = getHibernateTemplate().find(querySQL, values.toArray());
        return r.size() != 0 && r.get(0) != null ? Integer.valueOf(r.get(0).toString()) : 0;
    }

    /**
     * Passes null for both the group-by list and the condition maps, so only "where 1=1" restricts
     * the query.
     */
    protected Object[] findPropertyByProperty(String maxProperty, List<String> searchPropertyList) {
        return findPropertyByProperty(maxProperty, searchPropertyList, null, null);
    }

    /**
     * No group-by; the condition maps go straight to getSQLForMap2.
     */
    protected Object[] findPropertyByProperty(String maxProperty, List<String> searchPropertyList, HashMap<String, Object>... conditionMap) {
        return findPropertyByProperty(maxProperty, searchPropertyList, null, conditionMap);
    }

    /**
     * Selects max(maxProperty) followed by each search property, then the where and group-by text.
     * getSQLForMap2 ends with the default " order by" tail when FORM_TABLE_ORDER is set, so that
     * tail is cut at its last occurrence. Only the first row is returned, cast to Object[], so
     * searchPropertyList must be non-empty for a multi-column row. null means no rows.
     */
    protected Object[] findPropertyByProperty(String maxProperty, List<String> searchPropertyList, List<String> groupByConditions, HashMap<String, Object>... conditionMap) {
        String querySQL = "select max(" + maxProperty + ") ";
        for (String searchProperty : searchPropertyList) {
            querySQL = querySQL + "," + searchProperty;
        }
        String whereSQL = getSQLForMap2(null, groupByConditions, conditionMap);
        // 聚合查询不加默认排序
        querySQL = querySQL.concat(StringUtil.isNullorEmpty(FORM_TABLE_ORDER) ? whereSQL : whereSQL.substring(0, whereSQL.lastIndexOf(" order by ")));

        List<?> r = getHibernateTemplate().find(querySQL);
        return r.size() != 0 && r.get(0) != null ? (Object[]) r.get(0) : null;
    }

    /**
     * ROWNUM paging over an inner subquery, so ordering is applied before row numbers are
     * assigned. condition follows "where 1=1 " and must start with "and". With SQL "select * ",
     * orderName "id", first 10 and size 10, the window is RN BETWEEN 11 AND 20 over rows ordered
     * by id. Empty condition or orderName omits that clause.
     */
    protected List<TT> findOrclByPage(final String SQL, final String orderName, final String condition, final int first, final int size) {
        log.debug("finding all Question instances");
        try {
            List<TT> results = getHibernateTemplate().execute(new HibernateCallback<List>() {
                public List<TT> doInHibernate(Session s) throws HibernateException {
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
                    return query.list();
                }
            });
            return results;
        } catch (RuntimeException re) {
            log.error("find all failed", re);
            throw re;
        }
    }


    /**
     * Runs an HQL update or delete through bulkUpdate and returns the number of affected rows.
     */
    protected int runUpdateHSQL(String updateSQL) throws Exception {
        return getHibernateTemplate().bulkUpdate(updateSQL);
    }

    /**
     * Same as the one-argument form, with values bound to positional parameters in array order.
     */
    protected int runUpdateHSQL(String updateSQL, Object[] values) throws Exception {
        return getHibernateTemplate().bulkUpdate(updateSQL, values);
    }

    /**
     * Despite the name, the text runs as HQL through bulkUpdate, exactly like
     * runUpdateHSQL(String, Object[]).
     */
    protected int runUpdateSQL(String updateSQL, Object[] values) throws Exception {
        return getHibernateTemplate().bulkUpdate(updateSQL, values);
    }

    /**
     * Updates the row whose FORM_TABLE_ID equals objId. An Integer id is written into the where
     * clause literally; other id types are bound.
     */
    protected void runUpdateSQL(HashMap<String, Object> updateInfoMap, Object objId) throws Exception {

        HashMap<String, Object> conditionMap = new HashMap<String, Object>();
        conditionMap.put(FORM_TABLE_ID, objId);
        runUpdateSQL(updateInfoMap, conditionMap);
    }

    /**
     * Writes "key=?" for every entry except the id key, and stores values that are null or blank
     * as text as null, which sets that column to null. Condition values with in@, not@, notin@,
     * eq@, like@, notlike@ or rightlike@ prefixes are written in by SQLUtil. Integers, Booleans
     * and "true" text are written literally, and anything else is bound after the set values. {id:
     * 5, name: "a", memo: ""} with condition {id: 5} gives "set name=?,memo=? where 1=1  and id =
     * 5", params [a, null], column order following HashMap iteration.
     */
    protected void runUpdateSQL(HashMap<String, Object> updateInfoMap, HashMap<String, Object> conditionMap) throws Exception {
        StringBuilder updateSQL = new StringBuilder("update " + FORM_TABLE_CLASS + " set ");
        Set<Map.Entry<String, Object>> entrySet = updateInfoMap.entrySet();
        int objectSize = entrySet.size();
        if (updateInfoMap.containsKey(FORM_TABLE_ID)) {
            objectSize--;
        }
        Object[] values = new Object[objectSize];
        int index = 0;
        for (Entry<String, Object> entry : entrySet) {
            if (!entry.getKey().equalsIgnoreCase(FORM_TABLE_ID)) {
                if (index > 0) {
                    updateSQL.append(",");
                }
                updateSQL.append(entry.getKey() + "=?");
                Object obj = entry.getValue();
                if (obj == null || StringUtil.isNullorEmpty(String.valueOf(obj)))
                    values[index] = null;
                else
                    values[index] = entry.getValue();
                index++;
            }
        }

        List<Object> params = new ArrayList<Object>();
        for (Object value : values) {
            params.add(value);
        }
        if (conditionMap != null) {
            if (conditionMap.size() > 0) {
                updateSQL.append(" where 1=1 ");
                for (Entry<String, Object> entry : conditionMap.entrySet()) {
                    Object obj = entry.getValue();
                    if (String.valueOf(obj).startsWith("in@")) {
                        updateSQL.append(" and " + SQLUtil.IN.toSql(entry.getKey(), String.valueOf(obj).replace("in@", "")));
                    } else if (String.valueOf(obj).startsWith("not@")) {
                        updateSQL.append(" and " + SQLUtil.NOT.toSql(entry.getKey(), String.valueOf(obj).replace("not@", "")));
                    } else if (String.valueOf(obj).startsWith("notin@")) {
                        updateSQL.append(" and " + SQLUtil.NOTIN.toSql(entry.getKey(), String.valueOf(obj).replace("notin@", "")));
                    } else if (String.valueOf(obj).startsWith("eq@")) {
                        updateSQL.append(" and " + SQLUtil.EQ.toSql(entry.getKey(), String.valueOf(obj).replace("eq@", "")));
                    } else if (String.valueOf(obj).startsWith("like@")) {
                        updateSQL.append(" and " + SQLUtil.LIKE.toSql(entry.getKey(), String.valueOf(obj).replace("like@", "")));
                    } else if (String.valueOf(obj).startsWith("notlike@")) {
                        updateSQL.append(" and " + SQLUtil.NOTLIKE.toSql(entry.getKey(), String.valueOf(obj).replace("notlike@", "")));
                    } else if (String.valueOf(obj).startsWith("rightlike@")) {
                        updateSQL.append(" and " + SQLUtil.RIGHTLIKE.toSql(entry.getKey(), String.valueOf(obj).replace("rightlike@", "")));
                    } else if (obj instanceof Integer || obj instanceof Boolean || Boolean.parseBoolean(String.valueOf(obj))) {
                        updateSQL.append(" and " + entry.getKey() + " = " + obj + "");
                    } else {
                        updateSQL.append(" and " + entry.getKey() + " = ?");
                        params.add(obj);
                    }
                }
            }
        }
        // Two arguments select the runUpdateSQL(String, Object[]) overload, so the statement runs
        // as HQL via bulkUpdate.
        runUpdateSQL(updateSQL.toString(), params.toArray());
    }

    /**
     * Every condition map group is appended after "where 1=1". A null or empty map leaves only
     * that clause, so every row of the entity is deleted.
     */
    protected void delByHSQLCondition(HashMap<String, Object> conditionMap) throws Exception {
        StringBuilder updateSQL = new StringBuilder("delete from " + FORM_TABLE_CLASS + " as model where 1=1 ");
        parseWhereSQL(conditionMap, updateSQL, true);
        runUpdateHSQL(updateSQL.toString());
    }

    /**
     * Native update or delete in a transaction on the current session. The executeUpdate count is
     * computed before the finally block commits, and it is returned only if that commit succeeds.
     */
    protected int runUpdateSQL(String updateSQL) {
        Session ss = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Transaction ts = ss.beginTransaction();
        try {
            SQLQuery sqlQuery = ss.createSQLQuery(updateSQL);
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
     * Same transaction handling and row-to-Map transform as getListBySQLQueryToMap, with the
     * result typed as a list of maps.
     */
    protected List<Map<String, Object>> getListToMapForSQLQuery(String queryString) {
        Session ss = getHibernateTemplate().getSessionFactory().getCurrentSession();
        Transaction ts = ss.beginTransaction();
        List<Map<String, Object>> list = null;
        try {
            SQLQuery sqlQuery = ss.createSQLQuery(queryString);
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
     * Appends the default ordering when FORM_TABLE_ORDER is set: "from X" with "id" and "desc"
     * becomes "from X order by id desc". Otherwise the text is returned unchanged.
     */
    protected String addOrderCondition(String querySQL) {
        if (!StringUtil.isNullorEmpty(FORM_TABLE_ORDER)) {
            querySQL = querySQL + " order by " + FORM_TABLE_ORDER + (StringUtil.isNullorEmpty(FORM_TABLE_ORDER_TYPE) ? "" : " " + FORM_TABLE_ORDER_TYPE);
        }
        return querySQL;
    }

    /*
     * 查询总条数
     */
    public Integer getCountByMap(HashMap<String, Object>... conditionMap) throws Exception {
        // Counts rows matching the condition maps, using count(FORM_TABLE_COUNT).
        return getCountBySQL(getSQLCountForMap(conditionMap));
    }

    /**
     * Counts with count(countField); the built text already starts with "select count(", so it
     * runs as given.
     */
    public Integer getCountByMap(String countField, HashMap<String, Object>... conditionMap) throws Exception {
        return getCountBySQL(getSQLCountForMap(countField, conditionMap));

    }

    /**
     * The query "from X as model where model.p = ? " is rewritten by getCountBySQL into a count
     * with value bound. Any exception is printed and -1 returned, which separates a failure from a
     * count of 0.
     */
    public Integer getCountByProperty(String propertyName, Object value) {

        log.debug("finding " + FORM_TABLE_CLASS
                + " instance with property: " + propertyName + ", value: " + value);
        try {
            String queryString = "from " + FORM_TABLE_CLASS
                    + " as model where model." + propertyName + " = ? ";
            Object[] objs = new Object[1];
            objs[0] = value;
            return getCountBySQL(queryString, objs);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The query already starts with "select count(", so getCountBySQL runs it unchanged. Failures
     * return -1 as in the two-argument form.
     */
    public Integer getCountByProperty(String propertyName, Object value, String countPropertyName) {

        log.debug("finding " + FORM_TABLE_CLASS
                + " instance with property: " + propertyName + ", value: " + value);
        try {
            String queryString = "select count(" + countPropertyName + ") from " + FORM_TABLE_CLASS
                    + " as model where model." + propertyName + " = ? ";
            Object[] objs = new Object[1];
            objs[0] = value;
            return getCountBySQL(queryString, objs);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Counts through getCountBySQL, passing null as the parameter array.
     */
    public Integer getCountResult(String sql) throws Exception {
        return getCountBySQL(sql, null);
    }

    /**
     * The sql may be a plain "from ..." query or one starting with "select", and objArr is bound
     * to its positional parameters.
     */
    public Integer getCountResult(String sql, Object[] objArr) throws Exception {
        return getCountBySQL(sql, objArr);
    }


    /**
     * Calls the stored procedure init_project with projectId set on the named parameter
     * project_id_new, using the session's JDBC connection inside a HibernateTemplate callback. Any
     * failure is printed and rethrown wrapped in IllegalStateException.
     */
    public void readCountPlusOne(final String projectId) {
        getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) {
                // doReturningWork returns the session's own connection object, which is used after
                // the work callback has ended. Only the statement is closed below; the connection
                // is left to the session.
                Connection conn = session.doReturningWork(connection -> connection);
                String sql = "{call init_project(?)}";
                CallableStatement stmt = null;
                try {
                    stmt = conn.prepareCall(sql);
                    stmt.setString("project_id_new", projectId);
                    stmt.execute();

                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IllegalStateException(e);

                } finally {
                    try {
                        if (stmt != null) {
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
