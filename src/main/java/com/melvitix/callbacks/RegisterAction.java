/*
 * Builds the callback that reports a registration result and, on success, logs the user straight
 * in. It dismisses QuickRegisterActivity's progress dialog. Then what 0 prompts success and starts
 * UserLoginActivityCustRequest with funcid 205005, what 1 prompts by error code, and what 2
 * prompts a network failure.
 */
package com.melvitix.callbacks;

import android.content.Context;
import android.os.Bundle;

import com.melvitix.activitys.QuickRegisterActivity;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.csii.callbacks.more_callbacks.UserLoginActivityCustRequest;
import com.jalvirex.csii.constants.ActionConstant;

public class RegisterAction implements ActionConstant {

	MemberCache mCache = DataCache.getInstance().getCache();

	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int what, Bundle bundle) {
				try {
					DialogFrame dialog = new DialogFrame(context);
					if (context instanceof QuickRegisterActivity) {
						((QuickRegisterActivity)context).getmProgressDialog().dismiss();
					}
					switch (what) {
						case 0: // 注册成功
							dialog.prompt("您已经成功完成注册");
							
							//注册成功以后直接去登录
							Parameter param = new Parameter();
							// Expects the bundle to carry the submitted Parameter under
							// register_data; its login_id and password are reused for the login,
							// and the context must be a BasicActivity to start the task.
							Parameter mData = (Parameter)bundle.get("register_data");
							param.addParameter("funcid", "205005");
							param.addParameter("login_id", mData.getString("login_id"));
							param.addParameter("password", mData.getString("password"));
							((BasicActivity)context).startTask(new UserLoginActivityCustRequest(param));
							break;
						case 1:
							// Code -20503001 gets the phone-already-registered prompt; any other
							// code shows the raw code and message.
							if(bundle.getString("error_code").equals("-20503001")){
								dialog.prompt("此手机号已经被注册，注册失败");
							}else{
								dialog.prompt("调用接口异常：错误代码（" + bundle.get("error_code") + "），异常信息（" + bundle.get("msg") + "）");
							}
							break;
						case 2:
							dialog.prompt("网络不给力，请重试");
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
