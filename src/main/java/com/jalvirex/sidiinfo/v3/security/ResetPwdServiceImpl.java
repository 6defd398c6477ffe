/*
 * Runs two server calls, each on a new thread, and reports back through a Handler. Both post a
 * form with a funcid to the URL_HTTP config value and decode the reply using the CHARSET config
 * value. On their key-using paths, both call Security.getPublicKeyFromServer and use the first 16
 * characters of MyApplication.publicKey as the key for DES.authcode. When a handler is given, each
 * run sends exactly one message from its finally block, even on an early return or an exception.
 */
package com.jalvirex.sidiinfo.v3.security;

import android.os.Handler;
import android.os.Message;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.application.MyApplication;

public class ResetPwdServiceImpl {
	
	/**
	 * The message's obj carries the processed security code. It is null when the reply is null,
	 * errorCode is nonzero, the field is missing, publicKey is null, or any step throws.
	 */
	public void getValidCode(final String mobile,final Handler handler) {
		Thread thread = new Thread(){
			@Override
			public void run() {
				String returnStr = null;
				try {
					String urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
					
					Parameter parameter = new Parameter();
					parameter.addParameter("funcid", "205067");
					parameter.addParameter("mobile", mobile);
					
					HttpRequest request = new HttpRequest();
					
					byte[] buff = request.post(urlpath, parameter);
					if (buff == null) {
						return;
					}
					
					String data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
					DefaultResults defaultResults = new DefaultResults(data);
					int errCode = defaultResults.errorCode();
					if(errCode == 0){
						String info = defaultResults.getString("security_code");
						if (info != null) {
							//解密
							Security.getPublicKeyFromServer();
							DES dRes = new DES();
							if (MyApplication.publicKey != null) {
								// substring throws if the key is shorter than 16 characters; the
								// catch then leaves returnStr null.
								String key = MyApplication.publicKey.substring(0, 16);
								
								String infoRes = dRes.authcode(info, "ENCODE", key);
								
								String mobileRes = MD5.md5Lock(mobile);
								
								int mobileS = mobileRes.length();
								// Drops as many leading characters as md5Lock(mobile) has, then
								// runs authcode again on the rest. For example, a 32-character
								// hash and a 40-character infoRes leave 8 characters.
								String infoS = infoRes.substring(mobileS, infoRes.length());
								
								returnStr = dRes.authcode(infoS, "ENCODE", key);
							}
						}
					}
				}catch(Exception e) {
					e.printStackTrace();
				}finally{
					if (handler != null) {
						Message message = new Message();
						message.obj = returnStr;
						handler.sendMessage(message);
					}
				}
			}
		};
		thread.start();
	}
	
	
	/**
	 * 更改密码.
	 */
	public void ResetPwd(final String mobile,final String pwd,final String rePwd,final Handler handler) {
		// The message's what is the server's errorCode, or -1 when the reply is null or any step
		// throws, including a null publicKey at substring.
		Thread thread = new Thread(){
			@Override
			public void run() {
				int errStatus = -1;
				try {
					DES des = new DES();
					Security.getPublicKeyFromServer();
					
					String urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
					
					Parameter parameter = new Parameter();
					parameter.addParameter("funcid", "205068");
					parameter.addParameter("mobile", mobile);
					
					// Unlike getValidCode, there is no null check here, so a missing key ends in
					// the catch with -1.
					String key = MyApplication.publicKey.substring(0, 16);
					String pwdRes = des.authcode(pwd, "DECODE", key);
					String rePwdRes = des.authcode(rePwd, "DECODE", key);
					parameter.addParameter("password", pwdRes);
					parameter.addParameter("repassword", rePwdRes);
					
					HttpRequest request = new HttpRequest();
					
					byte[] buff = request.post(urlpath, parameter);
					if (buff == null) {
						return;
					}
					
					String data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
					DefaultResults defaultResults = new DefaultResults(data);
					errStatus = defaultResults.errorCode();
					
				}catch(Exception e) {
					e.printStackTrace();
				}finally{
					if (handler != null) {
						Message message = new Message();
						message.what = errStatus;
						handler.sendMessage(message);
					}
				}
			}
		};
		thread.start();
	}
}
