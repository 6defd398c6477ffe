/*
 * Requests one article for InfoSubscriptionActivity and passes it to
 * InfoSubscriptionActivityCustMessageAction. It adds the single-login values, posts the Parameter
 * to the configured URL, decodes the body with the configured charset and parses it with
 * DefaultResults. Error code 0 sends what 1 with a bundle holding one map of content, publish_date
 * and article_id. Error code -2 sends what 4 to the login-elsewhere callback, and a null body
 * sends what 2. Other error codes and caught exceptions send no message, so the screen gets no
 * outcome from them.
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InfoSubscriptionActivityCustReqest implements CallBack.SchedulerCallBack {
	// 用于存放参数
		private Parameter param = null;
		// 接口URL 
		private String url = null;
		// 用于存放接口返回的输入流数组
		private byte[] buff = null;
		// 接口返回的数据
		private String data;
		
		private String errorInfo;
		
		private String errorMessage;
		
		public ArrayList<Map<String, String>> mapArrayList;
		
		public InfoSubscriptionActivityCustReqest(Parameter param){
			this.param = param;
		}
		
	@Override
	public void handler(MessageAction ma) {
		// 获取接口的URL 
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		//添加单一登陆参数
		UniqueLoginHelper.addUniqueLoginParam(param);
		try {
			HttpRequest hq = new HttpRequest();
			// 发送请求，并返回一个数据流的数组
			buff = hq.post(url, param);
			// A null body is logged and sent to the screen as the network toast.
			if (buff != null) {
				// 把字节数组转换成字符
				data = new String(buff, ConfigStore.getConfigValue("system","CHARSET"));
				// Only the current row is read; unlike the list requests, there is no next loop.
				DefaultResults defaultResult = new DefaultResults(data);
				
				int errorCode = defaultResult.errorCode();
				errorMessage = defaultResult.errorMessage();
				if(0==errorCode){
					// The list is built only on success, so the public field keeps its earlier
					// value for any other outcome.
					mapArrayList = new ArrayList<Map<String,String>>();
					
					Map<String, String> map = new HashMap<String, String>();
					map.put("content", defaultResult.getString("content"));
					map.put("publish_date", defaultResult.getString("publish_date"));
					map.put("article_id", defaultResult.getString("article_id"));
					
					mapArrayList.add(map);
					
					String articleIdString = defaultResult.getString("article_id");
					Bundle bundle = new Bundle();
					ArrayList list = new ArrayList();
					// Wrapped as the only element of an outer list, to match list.get(0) in the
					// receiving callback.
					list.add(mapArrayList);
					bundle.putParcelableArrayList("list", list); 
					InfoSubscriptionActivityCustMessageAction cma = new InfoSubscriptionActivityCustMessageAction();
					ma.transferAction(1, bundle, cma.custInfo());
					
				}else if (-2 == errorCode) { 
					// 账号已在其他地方登录
					ma.transferAction(4,null,new LoginOtherPlaceAction().update());

				}
			}else {
				Logger.info(InfoItemCustRequest.class,"接口未返回数据");
				Log.e("InfoItemCustRequest", "接口未返回数据");
				// Uses the date-picker action's callback because it handles what 2 without reading
				// the null bundle, whereas this flow's own callback always unwraps the bundle.
				ma.transferAction(2, null, new InfoSubscriptionActivityChooseDateCustMessageAction().custInfo());
			}
		} catch (UnsupportedEncodingException e) {
			// Logs and prints the exception, but sends no message, so any progress UI is not
			// updated by this path.
			Logger.info(InfoItemCustRequest.class,"将JSON字符编码转换成gbk格式时出现异常", e);
			e.printStackTrace();
		}catch (Exception e) {
			Logger.info(InfoItemCustRequest.class,"获取资讯要闻信息时出现异常", e);
			e.printStackTrace();
		}
	}
}
