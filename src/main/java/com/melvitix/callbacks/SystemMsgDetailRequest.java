/*
 * Fetches one system message's detail over HTTP and hands the outcome to SystemMsgDetailAction's
 * callback through the MessageAction. The caller's Parameter is extended with the function id and
 * the unique-login fields, posted to the configured URL, and the response is decoded with the
 * configured charset. Message 0 carries a map of title, content and create_date under "data", 1
 * carries the server's error code and message, and 2 signals no response or an unexpected
 * exception.
 */
package com.melvitix.callbacks;

import android.os.Bundle;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class SystemMsgDetailRequest implements CallBack.SchedulerCallBack{
	/**
	 * Supplied by the caller and changed in handler, so the caller's own object gains funcid and
	 * the login fields.
	 */
	private Parameter mParam;
	private String mResult;
	private MemberCache mCache = DataCache.getInstance().getCache();
	private String mUrl = null;
	private byte[] mBuff = null;
	
	public SystemMsgDetailRequest(Parameter param) {
		mParam = param;
	}
	
	@Override
	public void handler(MessageAction action) {
		mUrl = ConfigStore.getConfigValue("system", "URL_HTTP");
		
		mParam.addParameter("funcid", "205026");
		UniqueLoginHelper.addUniqueLoginParam(mParam);
		
		SystemMsgDetailAction mAction = new SystemMsgDetailAction();
		
		try {
			HttpRequest request = new HttpRequest();
			mBuff = request.post(mUrl,mParam);
			if(null != mBuff){
				mResult = new String(mBuff,ConfigStore.getConfigValue("system","CHARSET"));
				DefaultResults results = new DefaultResults(mResult);
				int nErrorCode = results.errorCode();
				String strErrorMsg = results.errorMessage();
				// Zero is the only success code; any other value, negatives included, goes to
				// message 1 with the code turned into a string.
				if(0 == nErrorCode){
					HashMap<String, String> msgMap = new HashMap<String, String>();
					msgMap.put("title", results.getString("title"));
					msgMap.put("content", results.getString("content"));
					msgMap.put("create_date", results.getString("create_date"));
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", msgMap);
					action.transferAction(0, bundle, mAction.update());
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("error_code", String.valueOf(nErrorCode));
					bundle.putString("msg", strErrorMsg);
					action.transferAction(1, bundle,
							mAction.update());
				}
			}else{
				Logger.info(SystemMsgDetailRequest.class, "获取数据失败");
				action.transferAction(2, null,
						mAction.update());
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only logged; no transferAction follows, so no callback runs
			// on this path.
			Logger.info(SystemMsgDetailRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			// Any other failure, such as a network error, is reported as message 2, the same as a
			// null response.
			Logger.info(SystemMsgDetailRequest.class, "异常", e);
			action.transferAction(2, null,
					mAction.update());
		}
	}

}
