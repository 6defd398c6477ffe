/*
 * Replacement for the registrant library the app links against (not in the repository): the
 * result a RegistrantList hands to each registered Handler as Message.obj.
 */
package com.google.registrants;

public class AsyncResult {
	public final Object userObj;
	public final Object result;
	public final Throwable exception;

	public AsyncResult(Object userObj, Object result, Throwable exception) {
		this.userObj = userObj;
		this.result = result;
		this.exception = exception;
	}
}
