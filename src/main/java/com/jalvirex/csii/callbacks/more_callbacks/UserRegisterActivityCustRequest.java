/*
 * Sends the registration parameters to the configured HTTP address and maps the reply's error code
 * to one UI message. Code 0 and the two known codes are passed on as decimal strings in "key".
 * Code -2 sends what 4 to LoginOtherPlaceAction. Any other code, a null reply or an exception goes
 * through failed, which sends "false" with text in "msg". UserRegisterActivityCustMessageAction
 * reads each bundle on the screen side.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

import android.os.Bundle;
import android.util.Log;

import com.melvitix.callbacks.LoginOtherPlaceAction;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;

/**
 * 更多，注册请求回调类
 * 
 */
public class UserRegisterActivityCustRequest implements
		CallBack.SchedulerCallBack {

	private Parameter param = null;

	private String url = null;

	private byte[] buff = null;
	private String data;

	public UserRegisterActivityCustRequest(Parameter param) {
		this.param = param;
	}

	@Override
	public void handler(MessageAction message) {
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		
		// Called before the post so that whatever it adds to param is sent with the request.
		UniqueLoginHelper.addUniqueLoginParam(param);
		try {
			HttpRequest httpRequest = new HttpRequest();
			buff = httpRequest.post(url, param);
			if (null != buff) {
				data = new String(buff, ConfigStore.getConfigValue("system",
						"CHARSET"));
				// Logs the raw decoded reply at error level on every successful read.
				Log.e("更多，用户注册--data", data);
				DefaultResults results = new DefaultResults(data);
				int error_code = results.errorCode();
				String error_message = results.errorMessage();
				// Each code sends at most one message; a code the screen has no text for sends the
				// server's message.
				if(error_code == 0){
					Bundle bundle = new Bundle();
					bundle.putString("key", "0");
					message.transferAction(1, bundle,
							new UserRegisterActivityCustMessageAction().custInfo());
				}else if(-2==error_code){
					message.transferAction(4,null,new LoginOtherPlaceAction().update());
				}else if(-20503001 ==error_code){
					Bundle bundle = new Bundle();
					// The key must match the string compared in the message action, for example
					// "-20503001".
					bundle.putString("key", "-20503001");
					message.transferAction(1, bundle,
							new UserRegisterActivityCustMessageAction().custInfo());
				}else if(-20503002 == error_code){
					
					Bundle bundle = new Bundle();
					bundle.putString("key", "-20503002");
					message.transferAction(1, bundle,
							new UserRegisterActivityCustMessageAction().custInfo());
				}else{
					failed(message, error_message);
				}
				// Every code, including 0, reaches one of these two logs.
				if(-20503003 == error_code){
					Log.e("errorCode", UserRegisterActivityCustRequest.class+"注册用户异常-20503003"+error_code);
				}else {
					Log.e("errorCode", UserRegisterActivityCustRequest.class+""+error_code);
				}
			} else {
				Logger.info(UserLoginActivityCustRequest.class,"获取数据失败");
				// A null reply and both exception paths show the same retry text, so the user
				// cannot tell them apart.
				failed(message, "网络不给力，请重试");
			}
			
		} catch (UnsupportedEncodingException e) {
			Logger.info(UserLoginActivityCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常",e);
			failed(message, "网络不给力，请重试");
		} catch (Exception e) {
			Logger.info(UserLoginActivityCustRequest.class, "获取资讯要闻信息时出现异常",e);
			failed(message, "网络不给力，请重试");
		}
	}

	/**
	 * Unlike the login request's version, this one carries the text to show in "msg" next to key
	 * "false".
	 */
	private void failed(MessageAction message, String msg) {
		Bundle bundle = new Bundle();
		bundle.putString("key", "false");
		bundle.putString("msg", msg);
		message.transferAction(1, bundle,
				new UserRegisterActivityCustMessageAction().custInfo());
	}
}
