/*
 * Null-tolerant helpers that return the first or last element of a list of BaseObject subtypes.
 */
package com.pq.framework.common;

import com.pq.framework.dao.model.BaseObject;

import java.util.List;

/**
 * list endList first-...两个中间系统中肯定会存在N>1个BO的List<BO>会很频繁使用
 * 做数据处理类写成tools让系统的数据处理类好阅读易扩展
 */
public class ListUI {
    /**
     * 获取第一个
     */
    public static <T extends BaseObject> T getFirst(List<T> list){
        // A null or empty list yields null instead of throwing.
        if (list == null || list.size() == 0){
            return null;
        }
        return list.get(0);
    }
    /**
     * 获取最后一个
     */
    public static <T extends BaseObject> T getLast(List<T> list){
        if (list == null || list.size() == 0){
            return null;
        }
        // For a list of three elements this is index 2.
        return list.get(list.size() - 1);
    }
}
