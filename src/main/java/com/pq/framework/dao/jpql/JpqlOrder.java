package com.pq.framework.dao.jpql;

/**
 * QueryParams 的排序
 */
public class JpqlOrder {
}
