/*
 * Posts the given parameters to the configured HTTP endpoint and decodes the reply with the
 * configured charset. On error code 0 it copies the article fields into one map, puts that map in
 * a list and wraps the list as the only element of the Bundle's "list" entry, with "key" set to
 * "true". InfoItemCustMessageAction's callback is then scheduled to render the article. Error code
 * -2 hands over to LoginOtherPlaceAction, while other codes only update errorMessage. A null reply
 * or an exception is only logged.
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

/**
 * 点击从最新资讯栏进入C级界面的详情
 *
 */

public class InfoItemCustRequest implements CallBack.SchedulerCallBack {

	private Parameter param = null;
	private String url = null;
	private byte[] buff = null;

	private String data;
	private String errorMessage;
	private String errorInfo;
	/**
	 * Holds the single article map from the last successful response, and stays null until error
	 * code 0 is seen.
	 */
	public ArrayList<Map<String, String>> mapArrayList;

	public InfoItemCustRequest(Parameter param){
		this.param = param;
	}

	@Override
	public void handler(MessageAction action) {
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		int errorCode;
		// Called on param before the post, so whatever it adds goes out with this request.
		UniqueLoginHelper.addUniqueLoginParam(param);
		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);
			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system",
						"CHARSET"));
				Log.e("资讯详情InfoActivity--", data);
				Log.e("d", "资讯详情InfoActivity--" + data);
				DefaultResults results = new DefaultResults(data);
				errorCode = results.errorCode();
				errorMessage = results.errorMessage();
				if (errorCode == 0) {
					// Every field is copied as a string, counters included. scan_num must parse as
					// an int later, or the rendering callback stops before filling any view.
					mapArrayList = new ArrayList<Map<String, String>>();
					Map<String, String> map = new HashMap<String, String>();
					map.put("title", results.getString("title"));
					map.put("category", results.getString("category"));
					map.put("article_id", results.getString("article_id"));
					map.put("publish_date",
							results.getString("publish_date"));
					map.put("content", results.getString("content"));
					map.put("product_id", results.getString("product_id"));
					map.put("stock_codes",
							results.getString("stock_codes"));
					map.put("index_ids", results.getString("index_ids"));
					map.put("scan_num", results.getString("scan_num"));
					map.put("comment_num",
							results.getString("comment_num"));
					map.put("collect_num",
							results.getString("collect_num"));
					map.put("oppose_num", results.getString("oppose_num"));
					map.put("support_num", results.getString("support_num"));
					Log.e("scan_num", results.getString("scan_num"));
					Log.e("Requeat中的article_id", results.getString("article_id"));
					mapArrayList.add(map);

					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					// A raw ArrayList lets the list of maps be stored through
					// putParcelableArrayList. The receiving callback casts element 0 back to
					// ArrayList<Map<String, String>>.
					ArrayList arrayList = new ArrayList();
					arrayList.add(mapArrayList);
					bundle.putParcelableArrayList("list", arrayList);
					// Schedules the rendering callback with action id 1. The receiving handler
					// reads only the bundle and ignores this id.
					action.transferAction(
							1,
							bundle,
							new InfoItemCustMessageAction()
									.custInfo());
				}else if(errorCode==-2){
					// 处理异地登录错误情况
					action.transferAction(4, null,
							new LoginOtherPlaceAction().update());
				}
			} else {
				// A null body gets a fixed message stored in errorMessage and logged. No callback
				// is scheduled, so the detail view is left as it was.
				errorMessage = "请求资讯详情时服务器未返回数据";
				Logger.info(InfoItemCustRequest.class, errorMessage);
				Log.e("InfoItemCustRequest",errorMessage);
			}
		} catch (UnsupportedEncodingException e) {
			Logger.info(InfoItemCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
			e.printStackTrace();
		} catch (Exception e) {
			// Any other exception, including failures while parsing the results, is logged and
			// swallowed without notifying the UI.
			Logger.info(InfoItemCustRequest.class, "获取资讯要闻信息时出现异常", e);
			e.printStackTrace();
		}
	}
}
