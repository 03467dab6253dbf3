/*
 * Mongo-related exception type whose two constructors pass either a message and code or an
 * IExceptionEnums constant straight to CustormException.
 */
package com.pq.framework.exception;

public class CustormMongoException extends CustormException {

	public CustormMongoException(String message, Integer code) {
		super(message, code);
	}
	public CustormMongoException(IExceptionEnums codeAndMsg) {
		super(codeAndMsg);
	}
}
