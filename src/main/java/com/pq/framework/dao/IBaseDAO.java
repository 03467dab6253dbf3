package com.pq.framework.dao;

import com.pq.framework.dao.model.BaseObject;

import java.io.Serializable;

/**
 * 基础 操作类 , 泛型T为模型，对应数据库中的"实体表"
 * 
 * @param <T>
 *            继承: 基础模型类
 * @param <ID>
 *            实现: 主键ID类
 * 
 */
public interface IBaseDAO<T extends BaseObject, ID extends Serializable> {

}
