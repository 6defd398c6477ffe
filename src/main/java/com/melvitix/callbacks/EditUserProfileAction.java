/*
 * Builds the callback that reports the profile-edit result with long toasts: result 0 shows a
 * fixed message, 1 shows the bundle's error_code and msg, 2 shows a fixed message, and other codes
 * do nothing.
 */
package com.melvitix.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.csii.constants.ActionConstant;

public class EditUserProfileAction implements ActionConstant {
	
	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int result, Bundle bundle) {

				// No activity type is checked, so these toasts appear on whatever Context the
				// scheduler passes.
				switch (result) {
				case 0:
					Toast toast = Toast.makeText(context, "\u60a8\u7684\u57fa\u672c\u4fe1\u606f\u5df2\u7ecf\u4fee\u6539\u6210\u529f", Toast.LENGTH_LONG);
					toast.show();
					break;
				case 1:
					Toast.makeText(
							context,
							"\u8c03\u7528\u63a5\u53e3\u5f02\u5e38\uff1a\u9519\u8bef\u4ee3\u7801\uff08" + bundle.get("error_code") + "\uff09\uff0c\u5f02\u5e38\u4fe1\u606f\uff08"
									+ bundle.get("msg") + "\uff09", Toast.LENGTH_LONG)
							.show();
					break;
				case 2:
					Toast.makeText(context, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5\uff01", Toast.LENGTH_LONG)
							.show();
					break;
				
				}
			}
		};
	}
}
