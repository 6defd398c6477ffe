package com.melvitix.alipay;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Small UI helpers of the payment screens.
 */
public class BaseHelper {

	/**
	 * Shows and returns a progress dialog; the caller dismisses it.
	 */
	public static ProgressDialog showProgress(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
