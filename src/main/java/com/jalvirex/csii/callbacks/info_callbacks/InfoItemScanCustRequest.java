/*
 * Reports one article view to the server and sends nothing back to the UI on success. Error code
 * -2 schedules LoginOtherPlaceAction's callback. Other codes, a null reply or an exception are
 * only logged. InfoItemCustMessageAction starts this request after it has shown the incremented
 * count locally.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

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

/**
 * 发送资讯浏览次数的请求
 * 
 */

public class InfoItemScanCustRequest implements CallBack.SchedulerCallBack {

	private Parameter param = null;
	private String url = null;
	private byte[] buff = null;
	private int pageCache = 1;

	private String data;

	public InfoItemScanCustRequest(Parameter param) {
		this.param = param;
	}

	@Override
	public void handler(MessageAction action) {
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		// Runs on param before the post, so its additions go out with the view report.
		UniqueLoginHelper.addUniqueLoginParam(param);
		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);
			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system",
						"CHARSET"));
				Log.e("发送浏览参数data", data);
				DefaultResults results = new DefaultResults(data);
				int errorCode = results.errorCode();
				String errorMessage = results.errorMessage();
				// No callback is needed here, because the detail view already added one to
				// scan_num before this request started.
				if (errorCode == 0) {
					// 浏览次数上报成功，无需回调界面
				} else if (errorCode == -2) {
					// 处理异地登录错误的情况
					action.transferAction(4, null,
							new LoginOtherPlaceAction().update());
				} else {
					Logger.info(InfoItemScanCustRequest.class, errorMessage);
				}
			} else {
				Logger.info(InfoItemScanCustRequest.class, "获取数据失败");
			}
		} catch (Exception e) {
			// Exceptions here include charset and parsing failures; all of them are logged, and
			// the view count on screen is not changed.
			Logger.info(InfoItemScanCustRequest.class, "资讯详情界面发送参数出现异常", e);
		}

	}
}
