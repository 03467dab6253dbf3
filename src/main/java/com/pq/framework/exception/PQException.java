/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package com.pq.framework.exception;

/**
 * 框架业务异常
 */
public class PQException extends Exception {

	public PQException(String message) {
		super(message);
	}
}
