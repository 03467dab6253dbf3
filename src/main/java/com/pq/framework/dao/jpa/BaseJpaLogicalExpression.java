/*
 * A criterion that joins child criteria under one operator, so AND and OR groups can be nested
 * inside BaseJpaCriteria or inside each other.
 */
package com.pq.framework.dao.jpa;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

/**
 * 逻辑条件：以 AND 或 OR 连接其中非空的条件；没有非空条件时为空(不加条件)
 */
public class BaseJpaLogicalExpression implements BaseJpaCriterion {

	private BaseJpaCriterion[] criterions;

	private Operator operator;

	public BaseJpaLogicalExpression(BaseJpaCriterion[] criterions, Operator operator) {
		this.criterions = criterions;
		this.operator = operator;
	}

	@Override
	public Predicate toPredicate(Root<?> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
		List<Predicate> predicates = new ArrayList<Predicate>();
		for (BaseJpaCriterion criterion : criterions) {
			// Null entries in the array are skipped, just like children that return a null
			// predicate.
			Predicate predicate = criterion == null ? null : criterion.toPredicate(root, query, builder);
			if (predicate != null) {
				predicates.add(predicate);
			}
		}
		if (predicates.isEmpty()) {
			// Returning null lets the enclosing container drop the whole group, instead of
			// building builder.or() with no arguments, which would be false and match no rows.
			return null;
		}
		Predicate[] array = predicates.toArray(new Predicate[predicates.size()]);
		// Any operator other than OR, null included, joins the predicates with AND.
		return operator == Operator.OR ? builder.or(array) : builder.and(array);
	}
}
