/*
 * Requests the user's subscription and passes the result to the UI through message actions. The
 * handler adds the single-login parameters, posts to the configured URL and decodes the reply with
 * the configured charset. On success it packs user_id, product_id and type into a one-entry list
 * and sends it with key "true" through MoreSubscriptionActivityCustMessageAction. Code -2 goes to
 * LoginOtherPlaceAction with what 4. Two specific codes and every other nonzero code go through
 * UserLoginActivityCustMessageAction with the keys "password_error", "user_error" and "false". A
 * missing reply or an exception is only logged.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

import android.os.Bundle;
import android.util.Log;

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
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 定制--我的订阅
 *
 */
public class MoreSubscriptionRequest implements
		CallBack.SchedulerCallBack {

	private Parameter param = null;
	private String url = null;
	
	private byte[] buff = null;
	private String data;
	
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	
	/**
	 * This list is rebuilt on each successful call, so an earlier result is never sent twice.
	 */
	private ArrayList<HashMap<String, String>> subList;

	public MoreSubscriptionRequest(Parameter param) {

		this.param = param;
	}

	@Override
	public void handler(MessageAction messageAction) {
		
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		
		//登录单点
		UniqueLoginHelper.addUniqueLoginParam(param);

		try {

			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);

			if (buff != null) {

				data = new String(buff, ConfigStore.getConfigValue(
						"system", "CHARSET"));
				Log.e("我的订阅", data);
				DefaultResults results = new DefaultResults(data);
				int errorCode = results.errorCode();// 错误码
				String errorMessage = results.errorMessage();// 错误信息

				if (errorCode == 0) {

					// Only one map is built, from one getString per field, so the list sent holds
					// exactly one entry.
					subList = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> subMap = new HashMap<String, String>();
					subMap.put("user_id", results.getString("user_id"));
					subMap.put("product_id", results.getString("product_id"));
					subMap.put("type", results.getString("type"));
					subList.add(subMap);
					
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					// The receiver appends this list to the cached "moresubscriptionList" and
					// refreshes the list view.
					bundle.putSerializable("subList", subList);
					MoreSubscriptionActivityCustMessageAction cm = new MoreSubscriptionActivityCustMessageAction();
					// Success uses what 1 and the subscription action, whose handler acts only on
					// the "true" key in MoreSubscriptionActivity.
					messageAction.transferAction(1, bundle, cm.custInfo());
				
				}else if (-2 == errorCode) {
					
					LoginOtherPlaceAction loginPlace = new LoginOtherPlaceAction();
					messageAction.transferAction(4, null,
							loginPlace.update());
					
				}
				
				else if (-20500504 == errorCode) {
					
					//密码错误
					
					Bundle bundle = new Bundle();
					bundle
							.putString(
									"key",
									"password_error");
					
					// The error keys go through UserLoginActivityCustMessageAction, not through
					// the subscription action used for success.
					UserLoginActivityCustMessageAction cm = new UserLoginActivityCustMessageAction();
					messageAction.transferAction(1, bundle, cm.custInfo());
					
				}

				else if (-20500503 == errorCode) {
					
					//用户不存在
					
					Bundle bundle = new Bundle();
					bundle
							.putString(
									"key",
									"user_error");
					
					UserLoginActivityCustMessageAction cm = new UserLoginActivityCustMessageAction();
					messageAction.transferAction(1, bundle, cm.custInfo());

				}else {
					
					// Any other nonzero code is logged and still reported to the UI as key
					// "false".
					Logger.info(UserLoginActivityCustRequest.class,
							errorMessage);
					Bundle bundle = new Bundle();
					bundle
							.putString(
									"key",
									"false");
					UserLoginActivityCustMessageAction cm = new UserLoginActivityCustMessageAction();
					messageAction.transferAction(1, bundle, cm.custInfo());
				}
				
			} else {
				
				// No reply means no UI message at all, unlike an unknown error code.
				Logger.info(UserLoginActivityCustRequest.class, "获取数据失败");
			}
		} catch (UnsupportedEncodingException e) {

			// An unknown configured charset name lands in this catch, and any other failure,
			// including parse errors, lands in the next one; neither sends a UI message.
			Logger.info(UserLoginActivityCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);

		} catch (Exception e) {

			Logger.info(UserLoginActivityCustRequest.class, "获取资讯要闻信息时出现异常", e);
		}
	}
}
