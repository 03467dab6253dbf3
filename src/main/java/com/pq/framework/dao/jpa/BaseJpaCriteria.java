/*
 * A Spring Data Specification that collects criteria and ANDs the predicates they produce when the
 * query is built. add drops null criteria. toPredicate skips any criterion whose predicate is
 * null, so a criterion can leave the query unfiltered by returning null.
 */
package com.pq.framework.dao.jpa;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

/**
 * 条件容器：所有条件以 AND 连接，跳过空条件与空谓词
 */
public class BaseJpaCriteria<T> implements Specification<T> {

	private List<BaseJpaCriterion> criterions = new ArrayList<BaseJpaCriterion>();

	@Override
	public Predicate toPredicate(Root<T> root, CriteriaQuery<?> query, CriteriaBuilder builder) {
		List<Predicate> predicates = new ArrayList<Predicate>();
		for (BaseJpaCriterion criterion : criterions) {
			Predicate predicate = criterion.toPredicate(root, query, builder);
			if (predicate != null) {
				predicates.add(predicate);
			}
		}
		// If no predicates are left, builder.and() with an empty array yields a conjunction, which
		// JPA treats as true, so nothing is filtered.
		return builder.and(predicates.toArray(new Predicate[predicates.size()]));
	}

	/**
	 * 已加入的条件
	 */
	public BaseJpaCriterion[] getCriterions() {
		// Returns a new array, so changing it leaves the internal list untouched.
		return criterions.toArray(new BaseJpaCriterion[criterions.size()]);
	}

	/**
	 * 增加条件
	 */
	public void add(BaseJpaCriterion criterion) {
		if (criterion != null) {
			criterions.add(criterion);
		}
	}
}
