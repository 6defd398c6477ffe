/*
 * Posts a request to the configured conjuncture URL, decodes the reply with the configured
 * charset, and turns each result row into a ConjunctureTradeEntity whose fields come from fixed
 * numeric column keys. On error code 0 the rows go out under key "true" with stock_type "trade" to
 * the InfoActivityStockCustMessageAction callback. Code -2 hands over to the login-elsewhere
 * action. Any other code sends key "false" to the ConjunctureCustMessageAction callback instead. A
 * null reply or any exception is only logged, and no callback runs.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.os.Bundle;
import android.util.Log;

import com.melvitix.callbacks.LoginOtherPlaceAction;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureCustMessageAction;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.ConjunctureTradeEntity;
import com.jalvirex.csii.tools.MyCustResult;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class InfoActivityStockTradeCustRequest implements CallBack.SchedulerCallBack {
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	private Parameter param = null;
	private String url = null;
	private byte[] buff = null;
	private String data;
	private int curPage;
	/**
	 * Rebuilt on each successful reply and kept public, so it holds the rows of the last parsed
	 * reply; before the first success it is null.
	 */
	public ArrayList<ConjunctureTradeEntity> arrayList;

	public InfoActivityStockTradeCustRequest(Parameter param) {
		this.param = param;
	}

	@Override
	public void handler(MessageAction messageAction) {
		url = ConfigStore.getConfigValue("system", "URL_CONJUNCTURE");
		// Runs before the post so that the unique-login value is part of param when it is sent.
		UniqueLoginHelper.addUniqueLoginParam(param);// 将uniqueid加入参数
		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);
			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system",
						"CHARSET"));

				Log.e("资讯详情，相关股票，行业data", data);
				
				 Log.e("d", "---资讯详情，相关股票，行业data" + data);
				MyCustResult myCustResult = new MyCustResult(data);
				int errorCode = myCustResult.errorCode();
				String errorMessage = myCustResult.errorMessage();
				if (errorCode == 0) {

					arrayList = new ArrayList<ConjunctureTradeEntity>();
					if (myCustResult != null && myCustResult.size() > 0) {
						for (int i = 0; i < myCustResult.size(); i++) {
							Map<String, Object> map = myCustResult
									.getResult(i);
							ConjunctureTradeEntity conjunctureTradeEntity = new ConjunctureTradeEntity();
							// Each column is read by its string index and joined with "", so a
							// missing key becomes the text "null" rather than a null field; for
							// example, a row without key "9" gets ZhangDieFu "null".
							conjunctureTradeEntity.setIndustry_name(map.get("0")
									+ "");
							conjunctureTradeEntity.setIndustry_code(map.get("1")
									+ "");
							conjunctureTradeEntity.setCurrentprice(map.get("2")
									+ "");
							conjunctureTradeEntity.setYesterdayprice(map.get("6")
									+ "");
							conjunctureTradeEntity.setZhangDieFu(map.get("9")
									+ "");
							conjunctureTradeEntity.setLingZhangGuCode(map.get("10")
									+ "");
							conjunctureTradeEntity.setLingZhangGuName(map.get("13")
									+ "");
							
							arrayList.add(conjunctureTradeEntity);
						}
					}
					Bundle bundle = new Bundle();
					ArrayList list = new ArrayList();
					// The entity list is wrapped as the only element of an outer list, so the
					// receiver has to read it back with get(0).
					list.add(arrayList);
					bundle.putString("key", "true");
					bundle.putString("stock_type", "trade");
					bundle.putParcelableArrayList("list", list);
					messageAction.transferAction(1, bundle,
							new InfoActivityStockCustMessageAction().custInfo());

				} else if (-2 == errorCode) {
					messageAction.transferAction(4, null,
							new LoginOtherPlaceAction().update());
				} else {
					Logger.info(InfoActivityStockTradeCustRequest.class,
							errorMessage);
					Bundle bundle = new Bundle();
					bundle.putString("key", "false");
					messageAction.transferAction(1, bundle,
							new ConjunctureCustMessageAction().custInfo());
				}

			} else {
				// No callback runs in this case, so the screen is not told that the request ended.
				Logger.info(InfoActivityStockTradeCustRequest.class, "获取数据失败");
			}
		} catch (UnsupportedEncodingException e) {
			Logger.info(InfoActivityStockTradeCustRequest.class,
					"将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(InfoActivityStockTradeCustRequest.class,
					"获取资讯要闻信息时出现异常", e);
		}
	}
}
