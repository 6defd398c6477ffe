/*
 * Posts a collect request to the configured HTTP URL and maps the reply's error code onto the
 * InfoItemCollectCustMessageAction callback. Code 0 sends key "true", code -20500303 sends key
 * "two", and code -2 goes to the login-elsewhere action. Other codes, a null reply and exceptions
 * are only logged, so the screen receives no callback.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.os.Bundle;

import com.melvitix.callbacks.LoginOtherPlaceAction;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.tools.UniqueLoginHelper;

public class InfoItemCollectCustRequest implements CallBack.SchedulerCallBack {
	private Parameter param = null;
	private String url = null;
	private byte[] buff = null;
	private int pageCache = 1;
	private String data;

	public InfoItemCollectCustRequest(Parameter param) {
		this.param = param;
	}

	@Override
	public void handler(MessageAction messageAction) {
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		// Runs before the post so that the unique-login value is part of param when it is sent.
		UniqueLoginHelper.addUniqueLoginParam(param);// 将uniqueid加入参数
		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);
			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system",
						"CHARSET"));
				DefaultResults defaultResults = new DefaultResults(data);
				int errorCode = defaultResults.errorCode();
				String errorMessage = defaultResults.errorMessage();
				// Only the error code decides the outcome; no rows are read from the reply.
				if (errorCode == 0) {
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					messageAction.transferAction(1, bundle,
							new InfoItemCollectCustMessageAction().custInfo());
				} else if (-20500303 == errorCode) {// 已经收藏了错误码
					Bundle bundle = new Bundle();
					bundle.putString("key", "two");
					messageAction.transferAction(1, bundle,
							new InfoItemCollectCustMessageAction().custInfo());
				} else if (-2 == errorCode) {
					messageAction.transferAction(4, null,
							new LoginOtherPlaceAction().update());
				} else {
					Logger.info(InfoItemScanCustRequest.class, errorMessage);
				}

			} else {
				Logger.info(InfoItemScanCustRequest.class, "获取数据失败");
			}
		} catch (Exception e) {
			Logger.info(InfoItemScanCustRequest.class, "资讯详情界面发送参数出现异常",
					e);
		}
	}

}
