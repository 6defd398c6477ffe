/*
 * Builds the UI callback for reset-password results, run with the screen's Context, which must be
 * a ResetPasswordActivity because the cast happens before the switch. On success it puts the new
 * password into an SMS text and starts a SendSmsCodeRequest from that activity. Codes 1, 2 and
 * USER_NOT_EXIST only show a toast.
 */
package com.melvitix.callbacks;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.melvitix.activitys.ResetPasswordActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.csii.R;
import com.jalvirex.csii.constants.ActionConstant;

public class ResetPasswordAction implements ActionConstant{

	/**
	 * 用户不存在
	 */
	public static final int USER_NOT_EXIST = 8888;
	
	/**
	 * 从远程获得返回数据后更新UI界面的处理
	 */
	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context content, int actionCode, Bundle params) {

				try {
					final ResetPasswordActivity activity = (ResetPasswordActivity)content;
					switch (actionCode) {
						case 0:
							// 成功，把新密码放入短信内容
							String send_new_pwd = activity.getResources().getString(R.string.send_new_pwd);
							// String.replace swaps every literal "password" in the resource text
							// for the "password" value in the bundle, which ResetPasswordRequest
							// copies from its request parameters.
							send_new_pwd = send_new_pwd.replace("password", params.getString("password"));
							//在这里请求发送短信
							Parameter parameter = new Parameter();
							// The destination is the phone field's trimmed text, read when the
							// result arrives, not when the reset was requested.
							parameter.addParameter("mobile", activity.getmPhoneNum().getText().toString().trim());
							parameter.addParameter("content", send_new_pwd);
							// The full class name travels through SendSmsCodeRequest back to
							// SendSmsCodeAction, where it selects the "new password sent" toast.
							parameter.addParameter("from", ResetPasswordAction.this.getClass().getName());
							SendSmsCodeRequest sendSmsRequest = new SendSmsCodeRequest(parameter);
							activity.startTask(sendSmsRequest);
							break;
						case 1:
							Toast.makeText(content, "重置密码失败，请重新获取密码", Toast.LENGTH_LONG).show();
							break;
						case 2:
							Toast.makeText(content, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
							break;
						case ResetPasswordAction.USER_NOT_EXIST:
							Toast.makeText(content, "该用户不存在", Toast.LENGTH_LONG).show();
							break;
						default:
							break;
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
