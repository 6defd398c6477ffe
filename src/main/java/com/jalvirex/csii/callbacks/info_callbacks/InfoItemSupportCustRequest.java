/*
 * Sends the support request and turns the reply into a UI callback. Error code 0 schedules
 * InfoItemSupportCustMessageAction's callback with key "true", and code -20500304 schedules it
 * with key "two". Code -2 hands over to LoginOtherPlaceAction. Any other code, a null reply or an
 * exception is only logged.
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

/**
 * 当点击C级界面的详情界面中的支持时候请求服务器数据
 * 
 */

public class InfoItemSupportCustRequest implements CallBack.SchedulerCallBack {
	private Parameter param = null;
	private String url = null;
	private byte[] buff = null;
	private int pageCache = 1;
	private String data;

	public InfoItemSupportCustRequest(Parameter param) {
		this.param = param;
	}

	@Override
	public void handler(MessageAction action) {
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		// Runs on param before the post, so its additions are part of this request.
		UniqueLoginHelper.addUniqueLoginParam(param);

		try {

			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);
			if (buff != null) {

				data = new String(buff, ConfigStore.getConfigValue("system",
						"CHARSET"));
				DefaultResults results = new DefaultResults(data);
				int errorCode = results.errorCode();
				String errorMessage = results.errorMessage();
				if (errorCode == 0) {
					Bundle bundle = new Bundle();
					// The key selects the callback's branch: "true" adds one to the visible
					// support count and shows the success toast.
					bundle.putString("key", "true");
					action.transferAction(1, bundle,
							new InfoItemSupportCustMessageAction().custInfo());

				} else if (-20500304 == errorCode) {
					Bundle bundle = new Bundle();
					// This error code gets key "two", which the callback shows as the
					// repeated-operation notice without changing the count.
					bundle.putString("key", "two");
					action.transferAction(1, bundle,
							new InfoItemSupportCustMessageAction().custInfo());
				} else if (errorCode == -2) {
					// 处理异地登录错误的情况
					action.transferAction(4, null,
							new LoginOtherPlaceAction().update());
				} else {
					// These log entries are tagged with InfoItemScanCustRequest's class, not with
					// this class.
					Logger.info(InfoItemScanCustRequest.class, errorMessage);
				}
			} else {
				Logger.info(InfoItemScanCustRequest.class, "获取数据失败");
			}
		} catch (Exception e) {
			Logger.info(InfoItemScanCustRequest.class, "资讯详情界面发送参数出现异常", e);
		}

	}

}
