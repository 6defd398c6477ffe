/*
 * Supplies a message callback that shows a long toast for message 1, built from the bundle's
 * error_code and msg, and a network-retry toast for message 2. Any other message code, 0 included,
 * does nothing.
 */
package com.melvitix.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.csii.constants.ActionConstant;

/**
 * 
 * 类描述：模板类的Action
 * 
 */
public class TemplateAction implements ActionConstant {

	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {

			@Override
			public void handler(Context context, int message, Bundle data) {
				switch (message) {
				case 1:
					// data must be non-null here; TemplateRequest always sends a bundle with
					// message 1.
					Toast.makeText(
							context,
							"调用接口异常：错误代码（" + data.get("error_code") + "），异常信息（"
									+ data.get("msg") + "）", Toast.LENGTH_LONG)
							.show();
					break;
				case 2:
					Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG)
							.show();
					break;
				}
			}
		};
	};

}
