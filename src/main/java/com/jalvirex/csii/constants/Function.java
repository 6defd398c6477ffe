/*
 * Two request keys for the function number; the controllers pass "funcid" for comments and
 * "funcno" for quote refresh.
 */
package com.jalvirex.csii.constants;

public class Function {
	/**请求功能号*/
	public static final String FUNC_NO = "funcno";
	/**请求功能号*/
	public static final String FUNC_ID = "funcid";
}
