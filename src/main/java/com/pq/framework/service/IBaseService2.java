package com.pq.framework.service;

/**
 * 程序名： IBaseService2.java
 * <p>
 * 简述：接口类
 */
public interface IBaseService2 {

}
