/*
 * Builds the callback for the registration check started from RecommendFriendActivity, and first
 * dismisses that activity's progress dialog. On result 0 it reads the bundle's state. A state of
 * "0" clears the phone field and shows a centred toast. Any other state fills a Parameter for an
 * SMS, starts a SendSmsCodeRequest and shows the progress dialog again. Results 1 and 2 show long
 * toasts, the first built from error_code and msg.
 */
package com.melvitix.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.melvitix.activitys.RecommendFriendActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.constants.ActionConstant;

import java.util.Map;

public class CheckLoginIdAction implements ActionConstant {

	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int result, Bundle bundle) {
				try {
					if (context instanceof RecommendFriendActivity) {
						((RecommendFriendActivity) context).getmProgressDialog()
								.dismiss();// 取消等待框
					}

					switch (result) {
						case 0:
							// "0".equals(...) keeps a missing state from throwing; a null state
							// takes the SMS branch.
							if ("0".equals(bundle.getString("state"))) {
								if (context instanceof RecommendFriendActivity) {
									((RecommendFriendActivity) context).getmPhoneNum().setText("");
									Toast toast = Toast.makeText(context, "\u8be5\u597d\u53cb\u5df2\u6ce8\u518c\uff0c\u63a8\u8350\u5176\u4ed6\u597d\u53cb\u5427~", Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
							} else {
								if (context instanceof RecommendFriendActivity) {
									MemberCache mCache = DataCache.getInstance().getCache();
									// The device's login id is taken from the cached loginList
									// map; if that item is absent this throws and the catch only
									// prints the trace.
									String phoneNum = (String) ((Map) mCache.getCacheItem("loginList")).get("login_id");// 获取本机号码
									RecommendFriendActivity mRecommendFriendActivity = (RecommendFriendActivity) context;
									String recommendPhoneNum = mRecommendFriendActivity.getmPhoneNum().getText().toString();// 推荐人手机号码
									// The literal text phone_num in the recommend_friend string
									// resource is replaced by the cached login id to form the SMS
									// body.
									String content = context.getString(R.string.recommend_friend).replace("phone_num", phoneNum);
									Parameter parameter = new Parameter();
									parameter.addParameter("mobile", recommendPhoneNum);
									parameter.addParameter("content", content);
									// The from entry carries this class's simple name to
									// SendSmsCodeRequest.
									parameter.addParameter("from", CheckLoginIdAction.class.getSimpleName());
									SendSmsCodeRequest request = new SendSmsCodeRequest(parameter);
									mRecommendFriendActivity.startTask(request);
									// The dialog dismissed at the top is shown again because a
									// second request is now running.
									mRecommendFriendActivity.getmProgressDialog().show();
								}
							}
							break;
						case 1:
							Toast.makeText(context, "\u8c03\u7528\u63a5\u53e3\u5f02\u5e38\uff1a\u9519\u8bef\u4ee3\u7801\uff08" + bundle.get("error_code") + "\uff09\uff0c\u5f02\u5e38\u4fe1\u606f\uff08" + bundle.get("msg")
									+ "\uff09", Toast.LENGTH_LONG).show();
							break;
						case 2:
							Toast.makeText(context, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5\uff01", Toast.LENGTH_LONG).show();
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
