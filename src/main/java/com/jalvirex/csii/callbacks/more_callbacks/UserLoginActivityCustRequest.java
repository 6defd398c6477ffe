/*
 * Posts the login parameters to the configured HTTP address, decodes the reply with the configured
 * charset and acts on its error code. On success (code 0) it caches the password, the new
 * unique_key and a login_id/name/user_id map, then sends what 1 with key "true" and that map. Code
 * -2 sends what 4 with no bundle to LoginOtherPlaceAction. Every other outcome sends what 1 with a
 * key the login screen's callback reads: "password_error", "user_error" or "false". The url, buff
 * and data fields are overwritten on each handler call.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

import android.os.Bundle;

import com.melvitix.callbacks.LoginOtherPlaceAction;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 登陆请求回调类
 * 
 */
public class UserLoginActivityCustRequest implements CallBack.SchedulerCallBack {

	private String data;

	/**
	 * Shared cache singleton; memberCache below is read from it once, when the object is built.
	 */
	DataCache cache = DataCache.getInstance();
	
	MemberCache memberCache =cache.getCache();
	
	private Parameter param = null;

	private String url = null;

	private byte[] buff = null;

	/**
	 * The parameter is kept as given and is read again on success for its "password" entry.
	 */
	public UserLoginActivityCustRequest(Parameter param) {
		this.param = param;
	}

	@Override
	public void handler(MessageAction message) {
		// The address is read from the "system" config on every call, so a changed setting takes
		// effect on the next login.
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		try {
			HttpRequest httpRequest = new HttpRequest();
			buff = httpRequest.post(url, param);
			if (null != buff) {
				// An unknown charset name throws UnsupportedEncodingException; the catch below
				// logs it and reports the login as failed ("false").
				data = new String(buff, ConfigStore.getConfigValue("system",
						"CHARSET"));
				DefaultResults results = new DefaultResults(data);
				int error_code = results.errorCode();
				String error_message = results.errorMessage();
				Logger.info(UserLoginActivityCustRequest.class, "登陆返回结果："+error_code);
				// Only 0 counts as success; only that branch writes to the member cache.
				if(error_code == 0){
					HashMap<String,String> loginInfo = new HashMap<String,String>();
					loginInfo.put("login_id", results.getString("login_id"));
					loginInfo.put("name", results.getString("name"));
					loginInfo.put("user_id", results.getString("user_id"));
					
					// The password cached is the one sent in the request, not a value from the
					// reply.
					memberCache.addCacheItem("password", param.getString("password"));
					memberCache.remove("unique_key");
					memberCache.addCacheItem("unique_key", results.getString("unique_key"));
					memberCache.addCacheItem("loginList", loginInfo);
					
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					bundle.putSerializable("logininfo", loginInfo);
					message.transferAction(1, bundle,
							new UserLoginActivityCustMessageAction().custInfo());
					
				}else if(-2==error_code){
					// What 4 with a null bundle goes to a different callback from every other
					// branch.
					message.transferAction(4,null,new LoginOtherPlaceAction().update());
				}else if(-20500504 == error_code){//密码错误
					Bundle bundle = new Bundle();
					bundle.putString("key", "password_error");
					message.transferAction(1, bundle,
							new UserLoginActivityCustMessageAction().custInfo());
				}else if(-20500503 == error_code){//用户名错误
					Bundle bundle = new Bundle();
					bundle.putString("key", "user_error");
					message.transferAction(1, bundle,
							new UserLoginActivityCustMessageAction().custInfo());
				}else{
					Logger.info(UserLoginActivityCustRequest.class,error_message);
					Bundle bundle = new Bundle();
					bundle.putString("key", "false");
					message.transferAction(1, bundle,
							new UserLoginActivityCustMessageAction().custInfo());
				}
			} else {
				Logger.info(UserLoginActivityCustRequest.class,"获取数据失败");
				Bundle bundle = new Bundle();
				bundle.putString("key", "false");
				message.transferAction(1, bundle,
						new UserLoginActivityCustMessageAction().custInfo());
			}
			
		} catch (UnsupportedEncodingException e) {
			Logger.info(UserLoginActivityCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常",e);
			failed(message);
		} catch (Exception e) {
			Logger.info(UserLoginActivityCustRequest.class, "获取资讯要闻信息时出现异常",e);
			failed(message);
		}
	}

	/**
	 * Sends the same bundle as the "false" branch above, so both catch blocks look to the screen
	 * like an ordinary failed login.
	 */
	private void failed(MessageAction message) {
		Bundle bundle = new Bundle();
		bundle.putString("key", "false");
		message.transferAction(1, bundle,
				new UserLoginActivityCustMessageAction().custInfo());
	}
}
