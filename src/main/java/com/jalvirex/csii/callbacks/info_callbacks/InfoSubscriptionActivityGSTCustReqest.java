/*
 * Requests a list of rows for InfoSubscriptionActivity and passes them to
 * InfoSubscriptionActivityGSTCustMessageAction. It adds the single-login values, posts the
 * Parameter to the configured URL, decodes the body with the configured charset and parses it with
 * DefaultResults. On error code 0 each row becomes a map of content, publish_date and title, and
 * the list is sent as what 1 even when it is empty. Error code -2 sends what 4 to the
 * login-elsewhere callback, and a null body sends what 2. Other codes and caught exceptions send
 * nothing.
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
 * 处理资讯要闻有关的请求 该类为股市通资讯请求
 */
public class InfoSubscriptionActivityGSTCustReqest implements CallBack.SchedulerCallBack {
	// 接口返回的数据
	private String data;

	private String errorInfo;

	private String errorMessage;

	public ArrayList<Map<String, String>> mapArrayList;

	/**
	 * Six HTML non-breaking-space entities, put in front of every row's content.
	 */
	private final String RN = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
	// 用于存放参数
	private Parameter param = null;
	// 接口URL
	private String url = null;
	// 用于存放接口返回的输入流数组
	private byte[] buff = null;

	public InfoSubscriptionActivityGSTCustReqest(Parameter param) {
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
			if (buff != null) {
				// 把字节数组转换成字符
				data = new String(buff, ConfigStore.getConfigValue("system","CHARSET"));
				DefaultResults defaultResult = new DefaultResults(data);

				int errorCode = defaultResult.errorCode();
				errorMessage = defaultResult.errorMessage();
				// Created before the code check, so it is reset to empty for every response that
				// is parsed.
				mapArrayList = new ArrayList<Map<String, String>>();
				if (0 == errorCode) {
					// The size check skips the do-while when there are no rows, so an empty list
					// is sent instead of one map read from a missing row.
					if (defaultResult != null && defaultResult.size() > 0) {
						do {
							Map<String, String> map = new HashMap<String, String>();
							// For example, content "abc" is stored as RN followed by "abc".
							map.put("content", RN+ defaultResult.getString("content"));
							map.put("publish_date", defaultResult.getString("publish_date"));
							map.put("title", defaultResult.getString("title"));
							mapArrayList.add(map);
						} while (defaultResult.next());
					}
					// 将list赋给bundle对象
					Bundle bundle = new Bundle();
					// Wrapped as the only element of an outer list, to match list.get(0) in the
					// receiving callback.
					ArrayList list = new ArrayList();
					list.add(mapArrayList);
					bundle.putParcelableArrayList("list", list);
					InfoSubscriptionActivityGSTCustMessageAction cma = new InfoSubscriptionActivityGSTCustMessageAction();
					ma.transferAction(1,bundle, cma.custInfo());
				} else if (-2 == errorCode) {
					// 账号已在其他地方登录
					ma.transferAction(4, null,new LoginOtherPlaceAction().update());
				}
			} else {
				Logger.info(InfoItemCustRequest.class, "获取资讯要闻信息时未返回数据");
				Log.e("InfoItemCustRequest", "获取资讯要闻信息时未返回数据");
				// Borrows the date-picker action's callback, which turns what 2 into the network
				// toast without reading the null bundle.
				ma.transferAction(2, null, new InfoSubscriptionActivityChooseDateCustMessageAction().custInfo());
			}
		} catch (UnsupportedEncodingException e) {
			Logger.info(InfoItemCustRequest.class,
					"将JSON字符编码转换成gbk格式时出现异常", e);
			e.printStackTrace();
		} catch (Exception e) {
			// Logged and printed only, and no message is sent to the screen.
			Logger.info(InfoItemCustRequest.class, "获取资讯要闻信息时出现异常", e);
			e.printStackTrace();
		}
	}
}
