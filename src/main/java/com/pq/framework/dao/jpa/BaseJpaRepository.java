package com.pq.framework.dao.jpa;

import com.pq.framework.dao.model.BaseObject;

import java.io.Serializable;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

/**
 * Description:  JPA中的核心类
 **/
@Repository
public  interface BaseJpaRepository <T extends BaseObject,TT extends Serializable> extends JpaRepository<T,TT>,JpaSpecificationExecutor<T>,Serializable {

}
