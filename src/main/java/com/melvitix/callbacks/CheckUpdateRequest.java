/*
 * Asks the server for the latest version on the scheduler. handler adds type 0, funcid 205038 and
 * the unique-login fields to its own Parameter, posts it to URL_HTTP, decodes the reply with
 * CHARSET and logs the raw text. A zero error code with rows is repacked into a HashMap under
 * bundle key 205038 and sent as result 0. Zero rows or other error codes send 1, -2 goes to
 * LoginOtherPlaceAction as 4, and a null body or any exception sends 2.
 */
package com.melvitix.callbacks;

import android.os.Bundle;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 检查更新的网络请求
 * 
 *
 */
public class CheckUpdateRequest implements CallBack.SchedulerCallBack {
	private String data;
	private String url = null;
	private byte[] buff = null;
	/**
	 * The Parameter is created with the instance rather than passed in, so each call of handler
	 * adds to this same object.
	 */
	private Parameter param = new Parameter();

	@Override
	public void handler(MessageAction action) {
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		param.addParameter("type", "0");
		param.addParameter("funcid", "205038");
		UniqueLoginHelper.addUniqueLoginParam(param);
		try {
			HttpRequest request = new HttpRequest();

			buff = request.post(url, param);

			// The action is created after the post, so an exception thrown by post goes to the
			// catches, which build their own CheckUpdateAction.
			CheckUpdateAction actionType = new CheckUpdateAction();

			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system",
						"CHARSET"));
				DefaultResults resultsCheckUpdate = new DefaultResults(data);
				int errorCode = resultsCheckUpdate.errorCode();
				String errorMessage = resultsCheckUpdate.errorMessage();
				Logger.info(CheckUpdateRequest.class, "\u8bf7\u6c42\u8fd4\u56de\u7ed3\u679c\uff1a" + data);
				if (errorCode == 0) {
					// Result 0 is sent only when the response has rows, so case 0 in
					// CheckUpdateAction always gets the map; no rows is no new version (result 1).
					if (resultsCheckUpdate.size() > 0) {
						// Fields are copied into a HashMap because putSerializable needs a
						// Serializable value; update_type is stored under vType, the key
						// CheckUpdateAction reads.
						HashMap<String, String> dataMap = new HashMap<String, String>();
						dataMap.put("version_no", resultsCheckUpdate // 客户端版本号
								.getString("version_no"));
						dataMap.put("version_name", resultsCheckUpdate // 客户端版本名称
								.getString("version_name"));
						dataMap.put("version_intro", resultsCheckUpdate // 版本介绍
								.getString("version_intro"));
						dataMap.put("link_url", resultsCheckUpdate // 版本下载URL
								.getString("link_url"));
						dataMap.put("vType", resultsCheckUpdate // 版本类型
								.getString("update_type"));
						Bundle bundle = new Bundle();
						// This key must match the one passed to getSerializable in
						// CheckUpdateAction, or case 0 gets a null map.
						bundle.putSerializable("205038", dataMap);
						action.transferAction(0, bundle,
								actionType.update()); // 传送界面跳转数据
					} else {
						action.transferAction(1, null, actionType.update());
					}
				} else if (-2 == errorCode) {
					action.transferAction(4, null,
							new LoginOtherPlaceAction().update());
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("error_code", String.valueOf(errorCode));
					bundle.putString("msg", errorMessage);
					action.transferAction(1, bundle, actionType.update());
				}

			} else {
				Logger.info(CheckUpdateRequest.class, "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
				// 获取数据失败
				action.transferAction(2, null, actionType.update());
			}
		} catch (UnsupportedEncodingException e) {
			Logger.info(CheckUpdateRequest.class, "\u5c06JSON\u5b57\u7b26\u7f16\u7801\u8f6c\u6362\u6210gbk\u683c\u5f0f\u65f6\u51fa\u73b0\u5f02\u5e38",
					e);
			// A charset failure also sends result 2, so CheckUpdateAction still dismisses the
			// checking dialog and shows its prompt.
			action.transferAction(2, null, new CheckUpdateAction().update());
		} catch (Exception e) {
			Logger.info(CheckUpdateRequest.class, "\u68c0\u67e5\u66f4\u65b0\u65f6\u51fa\u73b0\u5f02\u5e38", e);
			action.transferAction(2, null, new CheckUpdateAction().update());
		}
	}

}
