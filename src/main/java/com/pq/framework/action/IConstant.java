/*
 * Shared string constants naming the back-end action methods (list, add, edit, save, delete, show,
 * success) and the default front home page.
 */
package com.pq.framework.action;

/**
 *    框架中的常量>@F.抽取公共类
 */
public interface IConstant {
    /**
     * 后台方法
     */
    public String LIST = "list";
    public String ADD = "add";
    public String EDIT = "edit";
    public String SAVE = "save";
    public String DEL = "del";
    public String SHOW = "show";
    public String DO_SUCCESS = "doSuccess";
    /**
     * 默认前台首页
     */
    public String HOME = "home";
}
