package com.pq.framework.service;

import com.pq.framework.dao.model.BaseObject;

import java.util.List;

/**
 * 程序名： IBaseService.java
 * <p>
 * 简述：接口类 </br>
 */
public interface IBaseService<T extends BaseObject, TT> {

	/**
	 * 函数名：findAll
	 * <p>
	 * 简述： 查找所有实体 </br>
	 *
	 */
	public List<T> findAll();

	/**
	 * 函数名：deleteByID
	 * <p>
	 * 简述： 根据id删除实体 </br>
	 *
	 */
	public void deleteByID(TT id) throws Exception;

	/**
	 * 函数名：findById
	 * <p>
	 * 简述： 根据ID获取实体 </br>
	 *
	 */
	public T findById(TT id);

	/**
	 * 函数名：update
	 * <p>
	 * 简述： 修改实体 </br>
	 *
	 */
	public void update(T model) throws Exception;
}
