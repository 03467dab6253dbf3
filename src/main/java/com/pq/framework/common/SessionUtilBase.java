package com.pq.framework.common;

/**
 * SESSION全局处理工具
 *
 */
public class SessionUtilBase
{
    /**
     * 用户名
     */
    protected static final String CURRENT_NAME = "userName";
    /**
     * 用户ID
     */
    protected static final String CURRENT_ID = "userId";
    /**
     * 角色ID
     */
    protected static final String CURRENT_ROLE_ID = "roleId";
}
