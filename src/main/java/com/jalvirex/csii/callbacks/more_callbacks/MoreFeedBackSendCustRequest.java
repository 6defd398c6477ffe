/*
 * Sends the user's feedback to the configured server URL and turns the reply's error code into a
 * UI message. The handler first adds the single-login parameters to the shared Parameter, then
 * posts it and decodes the reply bytes in the configured charset. On success it sends what 0 with
 * no bundle to the MoreFeedBackSendCustMessageAction callback. For code -2 it sends what 4 to
 * LoginOtherPlaceAction, and for three specific codes it sends what 1 with the code text under
 * "key". Any other code, a missing reply or an exception is only logged.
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
import com.jalvirex.csii.callbacks.info_callbacks.InfoItemScanCustRequest;
import com.jalvirex.csii.tools.UniqueLoginHelper;

/**
 * 反馈意见
 */
public class MoreFeedBackSendCustRequest implements
		CallBack.SchedulerCallBack {

	/**
	 * The handler changes this object in place through UniqueLoginHelper before posting, so the
	 * caller's Parameter carries the added login fields afterwards.
	 */
	private Parameter param = null;
	private String url = null;
	
	private byte[] buff = null;
	private String data;

	public MoreFeedBackSendCustRequest(Parameter param) {

		this.param = param;
	}

	@Override
	public void handler(MessageAction messageAction) {
		
		// The URL is read from the "system" config on every call, so a changed config value
		// applies to the next request.
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		
		//登录单点
		UniqueLoginHelper.addUniqueLoginParam(param);
		
		try {

			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);

			// A null reply skips every branch below, so no UI message is sent; only a log line
			// records it.
			if (buff != null) {

				// The charset name comes from config; an unknown name throws, and the general
				// catch at the end handles it.
				data = new String(buff, ConfigStore.getConfigValue(
						"system", "CHARSET"));
				Log.e("反馈意见后返回数据--data", data);
				DefaultResults results = new DefaultResults(data);
				int errorCode = results.errorCode();// 错误码
				String errorMessage = results.errorMessage();// 错误信息

				// One callback serves success and the three coded replies, so the receiver can
				// tell them apart only by what and the "key" string.
				MoreFeedBackSendCustMessageAction moreFeedbackSC = new MoreFeedBackSendCustMessageAction();
				
				if (errorCode == 0) {

					messageAction.transferAction(0, null, moreFeedbackSC.custInfo());
						
				}else if (-2 == errorCode) {
					
					LoginOtherPlaceAction loginPlace = new LoginOtherPlaceAction();
					messageAction.transferAction(4, null,
							loginPlace.update());
					
				}else if (-20502801 == errorCode) {
					
					// The key holds the code itself as text, for example errorCode -20502801
					// becomes "-20502801".
					Bundle bundle = new Bundle();
					bundle
							.putString(
									"key",
									"-20502801");
					
					messageAction.transferAction(1, bundle, moreFeedbackSC.custInfo());

				
				}else if (-20502802 == errorCode) {
					
					Bundle bundle = new Bundle();
					bundle
							.putString(
									"key",
									"-20502802");
					
					messageAction.transferAction(1, bundle, moreFeedbackSC.custInfo());
					

				}else if (-20502803 == errorCode) {
					
					Bundle bundle = new Bundle();
					bundle
							.putString(
									"key",
									"-20502803");
					
					messageAction.transferAction(1, bundle, moreFeedbackSC.custInfo());

				
				}else {
				
					// Codes not matched above send nothing to the UI; only the server's error
					// message is logged.
					Logger.info(InfoItemScanCustRequest.class,
							errorMessage);
				}
				
			} else {
				
				Logger.info(InfoItemScanCustRequest.class, "获取数据失败");
			}
			
		} catch (Exception e) {

			// Encoding, parsing and network failures all land here, and none of them reaches the
			// UI.
			Logger.info(InfoItemScanCustRequest.class, "资讯详情界面发送参数出现异常", e);
		}
	}
}
