/*
 * Carries an APIException through Spring's DataAccessException hierarchy as its cause; only the
 * single-argument constructor also stores it in apiEx, which otherwise stays null until set.
 */
package com.welvavia.michi.exception;

import org.springframework.dao.DataAccessException;

public class InternalDataAccessException extends DataAccessException {
	private static final long serialVersionUID = 1L;

	private APIException apiEx;
	
	public InternalDataAccessException(String msg) {
		super(msg);
	}
	
	public InternalDataAccessException(String msg, APIException e) {
		super(msg, e);
	}

	public InternalDataAccessException(APIException e) {
		super("", e);
		this.apiEx = e;
	}

	public APIException getApiEx() {
		return apiEx;
	}

	public void setApiEx(APIException apiEx) {
		this.apiEx = apiEx;
	}
}
