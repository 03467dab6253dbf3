package com.pq.framework.exception;

/**
 * 自定义异常枚举抽象接口，提供固定方法
 * 
 */
public interface IExceptionEnums {
	/**
	 * 获取错误编码
	 * @return Integer 错误编码
	 */
	public Integer getCode();
	/**
	 * 获取错误信息
	 * @return String 错误信息
	 */
	public String getMsg();
}
