/*
 * Fetches the user's watched-stock rows and stores them in the shared member cache under
 * "zixuanStockList" instead of sending them to a screen. Before the request it seeds that cache
 * key with an empty list if none exists, so readers always find a list. On code 0 it walks the
 * reply rows with DefaultResults.next(), copies five fields per row into maps and replaces the
 * cached list. Code -2 goes to LoginOtherPlaceAction with what 4. Any other code, a missing reply
 * or a failure leaves the cache unchanged.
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
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据传过来的参数查询自选股票数据
 */
public class UserGetZixuanStockCustRequest implements CallBack.SchedulerCallBack {
	private Parameter param = null;
	private String url = null;

	private String errorMessage;
	private String errorInfo;

	private byte[] buff = null;
	private String data;

	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	/**
	 * This empty list is used only to seed the cache when no entry exists yet.
	 */
	private ArrayList<Map<String, String>> zixuanStockList = new ArrayList<Map<String, String>>();
	/**
	 * This list is reassigned on every successful reply and then becomes the cached list itself.
	 */
	public ArrayList<Map<String, String>> list;

	public UserGetZixuanStockCustRequest(Parameter param) {

		this.param = param;
	}

	@Override
	public void handler(MessageAction messageAction) {

		url = ConfigStore.getConfigValue("system", "URL_HTTP");

		// Seeding happens before the request, so the key exists even if the request later fails.
		if (memberCache.getCacheItem("zixuanStockList") == null) {

			memberCache.addCacheItem("zixuanStockList", zixuanStockList);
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
				Logger.info(UserGetZixuanStockCustRequest.class, "请求返回结果："
						+ data);
				// The reply is parsed a second time as a JSONObject only to check "results";
				// invalid JSON throws into the general catch.
				JSONObject json = new JSONObject(data);
				if (errorCode == 0) {

					list = new ArrayList<Map<String, String>>();
					// A JSON null in "results" prints as "null", which means no rows, and the
					// cached list is then replaced by the empty list. A missing "results" key throws.
					String resultsText = json.get("results").toString();
					// 判断返回的结果中的数据是否为空
					if (!resultsText.equals("null")) {

						// The do-while copies the current row before calling next(), so a non-null
						// results value always adds at least one map.
						do {

							Map<String, String> map = new HashMap<String, String>();
							map.put("market", results.getString("market"));
							map.put("total_page",
									results.getString("total_page"));
							map.put("cur_page", results.getString("cur_page"));

							map.put("create_date",
									results.getString("create_date"));
							map.put("stock_code",
									results.getString("stock_code"));

							list.add(map);
						} while (results.next());
						Log.e("股票条数", "" + list.size());
					}
					// The whole cached entry is replaced, never merged, so rows from an earlier
					// call are dropped.
					memberCache.addCacheItem("zixuanStockList", list);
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

				// The cache keeps whatever list it held before this call.
				errorMessage = "请求自选股票时服务器未返回数据";
				Logger.info(UserGetZixuanStockCustRequest.class, errorMessage);
				Log.e("InfoItemCustRequest", errorMessage);
			}
		} catch (UnsupportedEncodingException e) {

			// A failure while copying rows happens before addCacheItem, so the cache keeps its
			// previous list.
			Logger.info(UserGetZixuanStockCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常",
					e);
			e.printStackTrace();

		} catch (Exception e) {

			Logger.info(UserGetZixuanStockCustRequest.class, "获取资讯要闻信息时出现异常", e);
			e.printStackTrace();
		}
	}
}
