package com.pq.framework.dao.jpql;

/**
 * QueryParams 的过滤条件
 */
public class JpqlFilter {
}
