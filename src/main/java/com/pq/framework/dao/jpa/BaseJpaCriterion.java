/*
 * Contract for a query condition that builds its own JPA Criteria Predicate from a root, query and
 * builder; Operator lists the comparisons and joins.
 */
package com.pq.framework.dao.jpa;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

public interface BaseJpaCriterion {

	// 操作符枚举
	public enum Operator {
		EQ, NE, LIKE, RIGHTLIKE, LEFTLIKE, GT, LT, GTE, LTE, AND, OR, NOT, NOTLIKE, BETWEEN, IN,NOTIN,BIG,BIGGER,SMALL,SMALLER
	}

	public Predicate toPredicate(Root<?> root, CriteriaQuery<?> query,
			CriteriaBuilder builder);

}
