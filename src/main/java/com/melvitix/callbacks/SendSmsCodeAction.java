/*
 * Builds the UI callback for SMS-send results, shared by the quick-register, reset-password and
 * recommend-friend screens. It chooses the success message from the activity type first, and then
 * from the "from" marker that SendSmsCodeRequest echoes back in the bundle. When the marker is
 * CheckLoginIdAction's simple name, it chains a RecommendFriendRequest built from the cached login
 * id and the entered phone number. For RecommendFriendActivity the progress dialog is dismissed on
 * entry and shown again only when that chained request starts.
 */
package com.melvitix.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.melvitix.activitys.QuickRegisterActivity;
import com.melvitix.activitys.RecommendFriendActivity;
import com.melvitix.activitys.ResetPasswordActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.csii.constants.ActionConstant;

import java.util.Map;

public class SendSmsCodeAction implements ActionConstant {
	MemberCache mCache = DataCache.getInstance().getCache();

	@SuppressWarnings("unchecked")
	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context content, int actionCode, Bundle params) {

				try {
					// The dialog is created for every code but only used for the
					// QuickRegisterActivity success prompt and for codes 1 and 2.
					DialogFrame dialog = new DialogFrame(content);
					// The dismiss runs before the switch, so the recommend screen's progress
					// dialog closes on failures as well as on success.
					if (content instanceof QuickRegisterActivity) {
					} else if (content instanceof RecommendFriendActivity) {
						((RecommendFriendActivity) content).getmProgressDialog().dismiss();
					}
					switch (actionCode) {
						case 0:
							// Checked before "from" because params is null when the request had no
							// "from"; the later branches read params and would throw, which the
							// catch below swallows.
							if (content instanceof QuickRegisterActivity) {
								// 成功，显示UI组件
								dialog.prompt("密码短信已经发送成功，请您注意查收");
							} else if (ResetPasswordActivity.class.getName().equals(params.getString("from"))) {
								Toast.makeText(content, "短信验证码已经发送成功，请您注意查收", Toast.LENGTH_LONG).show();
							} else if (ResetPasswordAction.class.getName().equals(params.getString("from"))) {
								if (content instanceof ResetPasswordActivity) {
									ResetPasswordActivity resetPassword = (ResetPasswordActivity) content;
								}
								Toast.makeText(content, "您的账号新密码已经发送成功，请您注意查收", Toast.LENGTH_LONG).show();
							} else if (CheckLoginIdAction.class.getSimpleName().equals(params.getString("from"))) {
								// 检测状态成功，发送短信
								Toast toast = Toast.makeText(content, "您的推荐短信已经发送成功", Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								// Expects a "loginList" cache entry holding a Map with "login_id";
								// a missing entry throws here and the chained request is not
								// started.
								Map<String, String> loginInfo = (Map<String, String>) DataCache.getInstance().getCache().getCacheItem("loginList");
								String loginId = loginInfo.get("login_id");
								if (content instanceof RecommendFriendActivity) {
									RecommendFriendActivity recommendFriendActivity = (RecommendFriendActivity) content;
									// The phone text is sent untrimmed as "to_user_no".
									String tomobile = recommendFriendActivity.getmPhoneNum().getText().toString();
									Parameter parameter = new Parameter();
									parameter.addParameter("from_user_no", loginId);
									parameter.addParameter("to_user_no", tomobile);
									RecommendFriendRequest request = new RecommendFriendRequest(parameter);
									recommendFriendActivity.startTask(request);
									recommendFriendActivity.getmProgressDialog().show();
								}
							}
							break;
						case 1:
							// 失败，显示错误信息
							dialog.prompt("调用接口异常：错误代码（" + params.get("error_code") + "），异常信息（" + params.get("msg") + "）");
							break;
						case 2:
							dialog.prompt("网络不给力，请重试");
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
