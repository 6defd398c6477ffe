/*
 * Worker-side job that fetches industry quotes and refreshes the industry list in the main
 * screen's conjuncture fragment. The body is posted to URL_CONJUNCTURE, decoded with CHARSET and
 * turned into ConjunctureTradeEntity rows by parse before the message is sent. The inline callback
 * refills the cached "conjunctureTradeList" in place and notifies the fragment's adapter. While
 * "conjunctureTradeName" is empty, it also records the industry codes there, then shows the list
 * in place of the manage layout. A null body sends key "net" to ConjunctureCustMessageAction,
 * while an error code or an exception is only logged.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.melvitix.activitys.MainActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.ConjunctureTradeEntity;
import com.jalvirex.csii.fragments.ConjunctureFragment;
import com.jalvirex.csii.tools.MyCustResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 行业管家（20100），结果填进缓存"conjunctureTradeList"
 */
public class ConjunctureTradeCustRequest implements CallBack.SchedulerCallBack {
	/**
	 * This is the shared application cache, so the callback reads and writes entries that other
	 * screens also use.
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	private Parameter param = null;
	private String data;
	private String url = null;
	private byte[] buff = null;

	public ConjunctureTradeCustRequest(Parameter param) {
		this.param = param;
	}

	public void handler(MessageAction messageAction) {
		url = ConfigStore.getConfigValue("system", "URL_CONJUNCTURE");
		try {
			HttpRequest request = new HttpRequest();
			// post gives null when the server cannot be reached, which the outer else handles.
			buff = request.post(url, param);
			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("data-行业", data);
				MyCustResult buv = new MyCustResult(data);
				if (buv.errorCode() == 0) {
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					ArrayList list = new ArrayList();
					// Parsing happens here on the worker, so the callback only copies ready
					// entities.
					list.add(parse(buv));
					bundle.putParcelableArrayList("list", list);
					messageAction.transferAction(1, bundle, new CallBack.MessageCallBack() {
						@SuppressWarnings("unchecked")
						public void handler(Context context, int what, Bundle extras) {
							try {
								if (context.getClass().equals(MainActivity.class)) {
									// The fragment is looked up by tag and may be absent, in which
									// case nothing is refreshed.
									ConjunctureFragment cgf = (ConjunctureFragment) ((MainActivity) context).getSupportFragmentManager().findFragmentByTag("conjunctureFragment");
									if (cgf != null) {
										// 在原列表上刷新，adapter持有同一个对象
										ArrayList<ConjunctureTradeEntity> tradeList = (ArrayList<ConjunctureTradeEntity>) memberCache.getCacheItem("conjunctureTradeList");
										// The list must already be in the cache, because a missing
										// entry throws and is caught below. Clearing and refilling
										// keeps the same object the adapter holds.
										tradeList.clear();
										tradeList.addAll((ArrayList<ConjunctureTradeEntity>) extras.getParcelableArrayList("list").get(0));
										cgf.getConjunctureTradeAdapter().notifyDataSetChanged();
										// 第一次取的是全部行业（bk_list为空），记下行业代码，行业管家页以后按它请求
										if ("".equals(memberCache.getStringCacheItem("conjunctureTradeName"))) {
											StringBuffer codes = new StringBuffer();
											for (ConjunctureTradeEntity trade : tradeList) {
												codes.append(trade.getIndustry_code()).append("|");
											}
											memberCache.addCacheItem("conjunctureTradeName", codes.toString());
										}
										cgf.conjunctureTradeView.findViewById(R.id.lv_trade_stock).setVisibility(View.VISIBLE);
										cgf.conjunctureTradeView.findViewById(R.id.manage_trade_layout).setVisibility(View.GONE);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					// With a non-zero error code the job only logs, and no message reaches the
					// screen.
					Logger.info(ConjunctureTradeCustRequest.class, buv.errorMessage());
				}
			} else {
				Logger.info(ConjunctureTradeCustRequest.class, "获取数据失败");
				Bundle bundle = new Bundle();
				bundle.putString("key", "net");
				messageAction.transferAction(1, bundle, new ConjunctureCustMessageAction().custInfo());
			}
		} catch (UnsupportedEncodingException e) {
			Logger.info(ConjunctureTradeCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(ConjunctureTradeCustRequest.class, "获取行业行情时出现异常", e);
		}
	}

	/**
	 * "0"行业名称 "1"行业代码 "2"现价 "6"昨收 "9"涨跌幅 "10"领涨股代码 "13"领涨股名称
	 */
	static ArrayList<ConjunctureTradeEntity> parse(MyCustResult buv) {
		// Columns not read here are ignored. Each value goes through + "", so a missing column is
		// stored as the text "null" rather than failing.
		ArrayList<ConjunctureTradeEntity> arrayList = new ArrayList<ConjunctureTradeEntity>();
		for (int i = 0; i < buv.size(); i++) {
			Map<String, Object> map = buv.getResult(i);
			ConjunctureTradeEntity conjunctureTradeEntity = new ConjunctureTradeEntity();
			conjunctureTradeEntity.setIndustry_name(map.get("0") + "");
			conjunctureTradeEntity.setIndustry_code(map.get("1") + "");
			conjunctureTradeEntity.setCurrentprice(map.get("2") + "");
			conjunctureTradeEntity.setYesterdayprice(map.get("6") + "");
			conjunctureTradeEntity.setZhangDieFu(map.get("9") + "");
			conjunctureTradeEntity.setLingZhangGuCode(map.get("10") + "");
			conjunctureTradeEntity.setLingZhangGuName(map.get("13") + "");
			arrayList.add(conjunctureTradeEntity);
		}
		return arrayList;
	}
}
