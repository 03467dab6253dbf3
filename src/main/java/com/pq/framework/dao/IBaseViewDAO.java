package com.pq.framework.dao;

import com.pq.framework.dao.model.BaseObject;

/**
 * 基础 视图表 操作类 
 * 
 * @param <T>
 *            继承: 基础模型类
 * @param <TT>
 *            主键ID类
 * 
 */
public interface IBaseViewDAO<T extends BaseObject, TT> {
	
 
	public T findById(TT instanceID);

}
