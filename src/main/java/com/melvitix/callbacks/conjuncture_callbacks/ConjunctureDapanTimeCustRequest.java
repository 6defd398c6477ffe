/*
 * Posts the parameters to the quote URL and converts each reply row into a RealTimeStock. The rows
 * are copied into the cached "conjunctureDapanTimeList" inside this handler, so the cache already
 * holds the new data before ConjunctureDapanTimeCustMessageAction is sent a true key. An error
 * code sends key false through a ConjunctureSingleTimeCustMessageAction callback instead. A null
 * body or an exception is only logged and sends nothing.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.os.Bundle;
import android.util.Log;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.chart.RealTimeStock;
import com.jalvirex.csii.tools.MyCustResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 大盘分时图（20001），数据放进缓存"conjunctureDapanTimeList"
 */
public class ConjunctureDapanTimeCustRequest implements CallBack.SchedulerCallBack {

	/**
	 * 分时数据
	 */
	public ArrayList<RealTimeStock> conjunctureDapanTimeList;

	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	private String data;
	private Parameter param = null;
	private String url = null;
	private byte[] buff = null;

	public ConjunctureDapanTimeCustRequest(Parameter param) {
		this.param = param;
	}

	@Override
	public void handler(MessageAction ma) {

		url = ConfigStore.getConfigValue("system", "URL_CONJUNCTURE");

		try {
			HttpRequest req = new HttpRequest();
			buff = req.post(url, param);
			if (null != buff) {
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("大盘分时数据：ConjunctureDapanTimeCustRequest", data);
				MyCustResult custResult = new MyCustResult(data);
				int errorCode = custResult.errorCode();
				String errorMessage = custResult.errorMessage();
				if (errorCode == 0) {
					// Rows are parsed into a local list first. A row that fails to parse throws
					// before the cached list is touched, so the screen keeps its previous data.
					ArrayList<RealTimeStock> rows = new ArrayList<RealTimeStock>();
					for (int i = 0; i < custResult.size(); i++) {
						Map<String, Object> map = custResult.getResult(i);
						RealTimeStock pojo = new RealTimeStock();
						// 时间、现价、均价、成交量
						pojo.setMinutes(Integer.parseInt("" + map.get("0")));
						pojo.setCurrentPrice(Float.parseFloat("" + map.get("1")));
						pojo.setTradeBalancePrice(Float.parseFloat("" + map.get("2")));
						pojo.setTradeAmount(Integer.parseInt("" + map.get("3")));
						rows.add(pojo);
					}
					// 先清空再填，重复请求不会叠加；缓存里的列表对象不变
					conjunctureDapanTimeList = (ArrayList<RealTimeStock>) memberCache.getCacheItem("conjunctureDapanTimeList");
					conjunctureDapanTimeList.clear();
					conjunctureDapanTimeList.addAll(rows);

					Bundle messageBundle = new Bundle();
					messageBundle.putString("key", "true");
					ma.transferAction(1, messageBundle, new ConjunctureDapanTimeCustMessageAction().custInfo());
				} else {
					Logger.info(ConjunctureDapanTimeCustRequest.class, errorMessage);
					Bundle messageBundle = new Bundle();
					messageBundle.putString("key", "false");
					ma.transferAction(1, messageBundle, new ConjunctureSingleTimeCustMessageAction().custInfo());
				}
			} else {
				Logger.info(ConjunctureDapanTimeCustRequest.class, "获取数据失败");
			}
		} catch (UnsupportedEncodingException e) {
			Logger.info(ConjunctureDapanTimeCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(ConjunctureDapanTimeCustRequest.class, "获取大盘分时数据时出现异常", e);
		}
	}
}
