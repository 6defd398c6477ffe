/*
 * Follows the same path as the optional single-stock request, for the trade list. It posts the
 * parameters and parses the rows with ConjunctureTradeCustRequest.parse. On error code zero it
 * sends them to an inline callback. For MainActivity with the conjunctureFragment present, that
 * callback refills the cached "conjunctureOptionalTradeList", refreshes its adapter, shows the
 * trade list, hides the single-stock list and optional_layout, and sets optional_tag to true.
 * Unlike the single-stock callback it leaves zixuan_change_lay as it is. Failures are only logged.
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

/**
 * 自选行业行情（20100），结果填进缓存"conjunctureOptionalTradeList"
 */
public class ConjunctureOptionalTradeCustRequest implements CallBack.SchedulerCallBack {
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	private Parameter param = null;
	private String data;
	private String url = null;
	private byte[] buff = null;

	public ConjunctureOptionalTradeCustRequest(Parameter param) {
		this.param = param;
	}

	public void handler(MessageAction messageAction) {
		url = ConfigStore.getConfigValue("system", "URL_CONJUNCTURE");
		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);
			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("data-自选行业", data);
				MyCustResult buv = new MyCustResult(data);
				if (buv.errorCode() == 0) {
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					ArrayList list = new ArrayList();
					// The rows go as element 0 of a raw list; the callback casts that element back
					// to a list of ConjunctureTradeEntity.
					list.add(ConjunctureTradeCustRequest.parse(buv));
					bundle.putParcelableArrayList("list", list);
					messageAction.transferAction(1, bundle, new CallBack.MessageCallBack() {
						@SuppressWarnings("unchecked")
						public void handler(Context context, int what, Bundle extras) {
							try {
								if (context.getClass().equals(MainActivity.class)) {
									ConjunctureFragment cgf = (ConjunctureFragment) ((MainActivity) context).getSupportFragmentManager().findFragmentByTag("conjunctureFragment");
									if (cgf != null) {
										// 在原列表上刷新，控制器和adapter持有同一个对象
										ArrayList<ConjunctureTradeEntity> tradeList = (ArrayList<ConjunctureTradeEntity>) memberCache.getCacheItem("conjunctureOptionalTradeList");
										// Clearing and refilling keeps the cached list object, so
										// an empty reply shows an empty list rather than stale
										// rows.
										tradeList.clear();
										tradeList.addAll((ArrayList<ConjunctureTradeEntity>) extras.getParcelableArrayList("list").get(0));
										cgf.getConjunctureOptionalTradeAdapter().notifyDataSetChanged();
										View root = cgf.getView();
										root.findViewById(R.id.lv_optional_trade_stock).setVisibility(View.VISIBLE);
										root.findViewById(R.id.lv_optional_single_stock).setVisibility(View.GONE);
										root.findViewById(R.id.optional_layout).setVisibility(View.GONE);
										// optional_tag true records that the trade list is the
										// visible one; the single-stock request writes false.
										memberCache.addCacheItem("optional_tag", "true");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					Logger.info(ConjunctureOptionalTradeCustRequest.class, buv.errorMessage());
				}
			} else {
				Logger.info(ConjunctureOptionalTradeCustRequest.class, "获取数据失败");
			}
		} catch (UnsupportedEncodingException e) {
			Logger.info(ConjunctureOptionalTradeCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(ConjunctureOptionalTradeCustRequest.class, "获取自选行业行情时出现异常", e);
		}
	}
}
