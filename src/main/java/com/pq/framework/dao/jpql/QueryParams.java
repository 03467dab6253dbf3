/*
 * Collects AND filters, OR filters and orderings in three lists, implements Spring Data's
 * Specification so it can be handed to JPA repositories, and resolves dotted property names such
 * as "a.b" into criteria paths by walking one segment at a time.
 */
package com.pq.framework.dao.jpql;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;

public class QueryParams<T> implements Specification<T>{

	private static final String PROPERTY_SEPARATOR = ".";
	
	private List<JpqlFilter> andJpqlFilters = new ArrayList<JpqlFilter>();
	
	private List<JpqlFilter> orJpqlFilters = new ArrayList<JpqlFilter>();
	
	private List<JpqlOrder> orders = new ArrayList<JpqlOrder>(); 
	

	/**
	 * Recursive walk over the first segment before each "." so that "owner.address.city" becomes
	 * path.get("owner"), then .get("address"), then .get("city"), stopping when the remainder is
	 * empty; a null or empty propertyPath returns the given path unchanged and a null path returns
	 * null.
	 */
	@SuppressWarnings("unchecked")
	private <X> Path<X> getPath(Path<?> path, String propertyPath) {
		if (path == null) {
			return null;
		}
		if (StringUtils.isEmpty(propertyPath)) {
			return (Path<X>) path;
		} else {
			String property = StringUtils.substringBefore(propertyPath, PROPERTY_SEPARATOR);
			return getPath(path.get(property), StringUtils.substringAfter(propertyPath, PROPERTY_SEPARATOR));
		}
	}
	
	@Override
	public Predicate toPredicate(Root<T> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
		return null;
	}

}
