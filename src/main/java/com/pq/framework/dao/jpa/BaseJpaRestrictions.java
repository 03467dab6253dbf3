/*
 * Static factories that wrap a field name, value and operator in BaseJpaSimpleExpression, or join
 * criteria with AND or OR in BaseJpaLogicalExpression. Factories that take a value return null
 * instead of a condition when the value is missing, so blank inputs produce no condition object.
 */
package com.pq.framework.dao.jpa;

import java.util.Collection;

import org.hibernate.criterion.MatchMode;
import org.springframework.util.StringUtils;

/**
 *  jpa的拼装
 */
public class BaseJpaRestrictions {
	/**
	 * 等于
	 * 
	 * @param fieldName
	 * @param value
	 * @param ignoreNull
	 * @return
	 */
	public static BaseJpaSimpleExpression eq(String fieldName, Object value,
			boolean ignoreNull) {
		// Spring's StringUtils.isEmpty(Object) is true for null and the empty string, so both
		// return null here, while 0 or " " still build a condition.
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		return new BaseJpaSimpleExpression(fieldName, value,
				BaseJpaCriterion.Operator.EQ);
	}
	
	/**
	 * 不等于
	 * 
	 * @param fieldName
	 * @param value
	 * @param ignoreNull
	 * @return
	 */
	public static BaseJpaSimpleExpression ne(String fieldName, Object value,
			boolean ignoreNull) {
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		return new BaseJpaSimpleExpression(fieldName, value,
				BaseJpaCriterion.Operator.NE);
	}
	
	/**
	 * 模糊查询
	 * @param fieldName
	 * @param value
	 * @param ignoreNull
	 * @return
	 */
	public static BaseJpaSimpleExpression like(String fieldName, String value,
			boolean ignoreNull) {
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		return new BaseJpaSimpleExpression(fieldName, value, BaseJpaCriterion.Operator.LIKE);
	}

	/**
	 * 模糊查询
	 * @param fieldName
	 * @param value
	 * @param matchMode
	 * @param ignoreNull
	 * @return
	 */
	public static BaseJpaSimpleExpression like(String fieldName,
			String value, MatchMode matchMode, boolean ignoreNull) {
		// matchMode must not be null, since switching on a null enum throws NullPointerException.
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		switch (matchMode) {
			case START:
				// START becomes RIGHTLIKE, with the wildcard on the right: value "ab" gives the
				// pattern "ab%", a starts-with match.
				return new BaseJpaSimpleExpression(fieldName, value, BaseJpaCriterion.Operator.RIGHTLIKE);
			case END:
				// END puts the wildcard on the left, so "ab" gives "%ab".
				return new BaseJpaSimpleExpression(fieldName, value, BaseJpaCriterion.Operator.LEFTLIKE);
			case EXACT:
				return new BaseJpaSimpleExpression(fieldName, value, BaseJpaCriterion.Operator.EQ);
			default:
				// ANYWHERE, and any other mode, wraps the value in wildcards on both sides.
				return new BaseJpaSimpleExpression(fieldName, value, BaseJpaCriterion.Operator.LIKE);
		}
	}

	/**
	 * 大于
	 * 
	 * @param fieldName
	 * @param value
	 * @param ignoreNull
	 * @return
	 */
	public static BaseJpaSimpleExpression gt(String fieldName, Object value,
			boolean ignoreNull) {
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		return new BaseJpaSimpleExpression(fieldName, value, BaseJpaCriterion.Operator.GT);
	}

	/**
	 * 小于
	 * 
	 * @param fieldName
	 * @param value
	 * @param ignoreNull
	 * @return
	 */
	public static BaseJpaSimpleExpression lt(String fieldName, Object value,
			boolean ignoreNull) {
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		return new BaseJpaSimpleExpression(fieldName, value, BaseJpaCriterion.Operator.LT);
	}

	/**
	 * 小于等于
	 * 
	 * @param fieldName
	 * @param value
	 * @param ignoreNull
	 * @return
	 */
	public static BaseJpaSimpleExpression lte(String fieldName, Object value,
			boolean ignoreNull) {
		if (StringUtils.isEmpty(value) ) {
			return null;
		}
		return new BaseJpaSimpleExpression(fieldName, value, BaseJpaCriterion.Operator.LTE);
	}

	/**
	 * 大于等于
	 * 
	 * @param fieldName
	 * @param value
	 * @param ignoreNull
	 * @return
	 */
	public static BaseJpaSimpleExpression gte(String fieldName, Object value,
			boolean ignoreNull) {
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		return new BaseJpaSimpleExpression(fieldName, value, BaseJpaCriterion.Operator.GTE);
	}
	
	/**
	 * 与
	 */
	public static BaseJpaLogicalExpression and(BaseJpaCriterion... criterions){
		// Joins the given criteria with AND; the varargs array goes straight into the logical
		// expression.
		return new BaseJpaLogicalExpression(criterions,BaseJpaCriterion.Operator.AND);
	}
	
	/**
	 * 或
	 */
	public static BaseJpaLogicalExpression or(BaseJpaCriterion... criterions){
		return new BaseJpaLogicalExpression(criterions,BaseJpaCriterion.Operator.OR);
	}
	
	/**
	 * Builds IN as a chain of equalities joined by OR rather than a SQL IN: ["a","b"] on status
	 * gives status = a OR status = b.
	 */
	public static BaseJpaLogicalExpression in(String fieldName, Collection value,boolean ignoreNull){
		// With ignoreNull false, a null collection reaches value.size() and throws
		// NullPointerException, so callers must pass a non-null collection.
		if(ignoreNull&&(value==null||value.isEmpty()))      //如果要忽略为空的情况
			return null;
		// One EQ expression per element, in the collection's iteration order; i indexes the array
		// alongside the for-each loop.
		BaseJpaSimpleExpression ses[] = new BaseJpaSimpleExpression[value.size()];
		int i = 0;
		for(Object obj:value){
			ses[i] = new BaseJpaSimpleExpression(fieldName,obj,BaseJpaCriterion.Operator.EQ);
			i++;
		}
		return new BaseJpaLogicalExpression(ses,BaseJpaCriterion.Operator.OR);
	}
	


}
