/*
 * Billing stand-in for the payment SDK (not in the repository; it would run a real payment). pay()
 * always answers unpaid (status 6001, user cancelled), never 9000 and never null. Only tests may
 * set answer to get another result; the app never sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** Test hook: if non-null, pay() returns it instead of the unpaid answer. */
	public static volatile String answer = null;

	private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

	public PayTask(Activity activity) {
	}

	/**
	 * @param payInfo the signed order text
	 * @return the result text resultStatus={..};memo={..};result={..}
	 */
	public String pay(String payInfo) {
		String a = answer;
		return a != null ? a : UNPAID;
	}
}
