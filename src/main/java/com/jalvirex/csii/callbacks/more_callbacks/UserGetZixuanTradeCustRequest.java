/*
 * Fetches the user's watched-industry rows and stores them in the shared member cache under
 * "zixuanTradeList". It seeds that key with an empty list if none exists, adds the single-login
 * parameters, posts to the configured URL and decodes the reply in the configured charset. On code
 * 0 it copies four fields from each reply row, industry_code among them, and replaces the cached
 * list. Code -2 goes to LoginOtherPlaceAction. Whatever the outcome, the finally block notifies
 * MyApplication when the flag given to the constructor is 100.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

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
import com.jalvirex.csii.application.MyApplication;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据传过来的参数查询自选行业数据
 */
public class UserGetZixuanTradeCustRequest implements CallBack.SchedulerCallBack {
	private Parameter param = null;
	private String url = null;

	private String errorMessage;
	private String errorInfo;

	private byte[] buff = null;
	private String data;

	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	/**
	 * This empty list is used only to seed the cache when the key is absent.
	 */
	private ArrayList<Map<String, String>> zixuanTradeList = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> list;

	/**
	 * The flag is read only in the finally block: 100 triggers the application notification, and
	 * any other value triggers nothing.
	 */
	private int mFlag;

	public UserGetZixuanTradeCustRequest(Parameter param,int flag) {

		this.param = param;
		this.mFlag = flag;
	}

	@Override
	public void handler(MessageAction messageAction) {

		url = ConfigStore.getConfigValue("system", "URL_HTTP");

		// Seeding happens before the request, so readers find a list even if this call fails.
		if (memberCache.getCacheItem("zixuanTradeList") == null) {

			memberCache.addCacheItem("zixuanTradeList", zixuanTradeList);
		}
		
		//登录单点
		UniqueLoginHelper.addUniqueLoginParam(param);

		try {

			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);

			if (buff != null) {

				data = new String(buff, ConfigStore.getConfigValue("system",
						"CHARSET"));

				DefaultResults results = new DefaultResults(data);

				int errorCode = results.errorCode();// 错误码
				errorMessage = results.errorMessage();// 错误信息
				Logger.info(UserGetZixuanTradeCustRequest.class, "请求返回结果："
						+ data);
				// This second parse is used only to look at "results"; invalid JSON throws into
				// the general catch.
				JSONObject json = new JSONObject(data);
				if (errorCode == 0) {

					list = new ArrayList<Map<String, String>>();
					// A JSON null in "results" prints as "null", meaning no rows, and the cached
					// list becomes the empty list. A missing key throws and ends in the catch.
					String resultsText = json.get("results").toString();
					// 判断返回的结果中的数据是否为空
					if (!resultsText.equals("null")) {

						// The current row is copied before next() is called, so a non-null results
						// value yields at least one map.
						do {

							Map<String, String> map = new HashMap<String, String>();
							map.put("total_page",
									results.getString("total_page"));
							map.put("cur_page", results.getString("cur_page"));

							map.put("create_date",
									results.getString("create_date"));
							map.put("industry_code",
									results.getString("industry_code"));

							list.add(map);
						} while (results.next());
						Log.e("行业条数", "" + list.size());
					}
					// The entry is replaced whole, so rows from earlier calls do not remain.
					memberCache.addCacheItem("zixuanTradeList", list);
					if (-20501701 == errorCode) {
						Log.e("-20501701", "用户未登录");
					}
					if (-20501702 == errorCode) {
						Log.e("-20501702", "无相关自选股票信息");
					}
				} else if (-2 == errorCode) {

					LoginOtherPlaceAction loginPlace = new LoginOtherPlaceAction();
					messageAction.transferAction(4, null,
							loginPlace.update());

				}

			} else {

				// No reply leaves the cached list as it was, though the notification below still
				// runs.
				errorMessage = "请求自选行业时服务器未返回数据";
				Logger.info(UserGetZixuanStockCustRequest.class, errorMessage);
				Log.e("InfoItemCustRequest", errorMessage);
			}
		} catch (UnsupportedEncodingException e) {

			Logger.info(UserGetZixuanStockCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常",
					e);
			e.printStackTrace();

		} catch (Exception e) {

			// A failure while copying rows happens before the cache update, so the old list stays
			// in place.
			Logger.info(UserGetZixuanStockCustRequest.class, "获取资讯要闻信息时出现异常", e);
			e.printStackTrace();
		} finally {
			// 无论请求结果如何，flag 为 100 时都通知应用
			if (mFlag == 100) {
				// Because this runs in finally, on success the cache already holds the new list
				// when the notification fires; it fires once per handler call.
				MyApplication.getInstance().notifyCommentRegistrant();
			}
		}
	}
}
