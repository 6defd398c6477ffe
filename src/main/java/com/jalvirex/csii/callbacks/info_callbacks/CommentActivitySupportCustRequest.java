/*
 * Posts a support vote to URL_HTTP and reports the reply to
 * CommentActivitySupportCustMessageAction using transferAction with code 1. Code 0 yields key
 * "true" with the server's comment_id, and -20501505 yields key "two", shown in the UI as a
 * duplicate vote. Error code -2 routes to LoginOtherPlaceAction with code 4. Any other code, a
 * null reply or an exception is logged and nothing reaches the UI.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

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

public class CommentActivitySupportCustRequest implements CallBack.SchedulerCallBack {

	
	/**
	 * handler adds the unique-login parameter to this object before the post.
	 */
	private Parameter param = null;// 定义一个Parameter型的成员变量
	private String data;
	private String url = null;// 请求地址
	private byte[] buff = null;// 存放服务器返回的字节
	
	private int pageCache = 1;
	//构造函数
	public CommentActivitySupportCustRequest(Parameter param){
		this.param = param;	
	}
	@Override
	public void handler(MessageAction ma) {
		
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		UniqueLoginHelper.addUniqueLoginParam(param);
		
		try {
			HttpRequest request = new HttpRequest();					
			buff = request.post(url, param);
			if(buff != null){
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));	
				Log.e("资讯，评论支持操作data", data);
				DefaultResults results = new DefaultResults(data);				
				int error_code = results.errorCode();
				String error_msg = results.errorMessage();
			
				if (error_code == 0) {					
					// The comment to update is the one named in the reply rather than in the
					// request.
					String comment_id = results.getString("comment_id");
					Bundle bundle = new Bundle();
					  bundle.putString("key", "true");
					  bundle.putString("comment_id", comment_id);
					  ma.transferAction(1, bundle, new CommentActivitySupportCustMessageAction().custInfo());
					
				} else if (-2 == error_code) {
					ma.transferAction(4, null, new LoginOtherPlaceAction().update());
				} else if(-20501505 == error_code) {
					// Key "two" makes the UI show its already-supported toast without touching any
					// count.
					Bundle bundle = new Bundle();
					bundle.putString("key", "two");
					ma.transferAction(1, bundle, new CommentActivitySupportCustMessageAction().custInfo());
					
				}else {
					// The server's message is logged, and no bundle is sent.
					Logger.info(InfoItemScanCustRequest.class, error_msg);
				}
			} else {
				Logger.info(InfoItemScanCustRequest.class, "获取数据失败");
			}
		} catch (Exception exception) {
			// A failure anywhere in the post or parse only logs, so the UI is left unchanged.
			Logger.info(InfoItemScanCustRequest.class, "资讯详情界面发送参数出现异常", exception);
		}
		
	}

}
