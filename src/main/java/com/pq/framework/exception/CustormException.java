/*
 * An unchecked exception that carries an Integer error code next to its message. The enum
 * constructor takes both values from an IExceptionEnums.
 */
package com.pq.framework.exception;

/**
 * 自定义异常：错误信息之外带有错误编码
 */
public class CustormException extends RuntimeException {

	private Integer code;

	public CustormException(String message, Integer code) {
		super(message);
		this.code = code;
	}

	public CustormException(IExceptionEnums codeAndMsg) {
		this(codeAndMsg.getMsg(), codeAndMsg.getCode());
	}

	public Integer getCode() {
		return code;
	}
}
