/*
 * Builds the message callback that draws a watch-list stock's day K chart on
 * ConjunctureZixuanActivity. It draws only when "key" is "true". The data comes from the cached
 * "conjunctureZixuanKlineleList" rather than the bundle, so that entry must be filled before the
 * message arrives. The code and name come from the intent extras.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.content.Context;
import android.os.Bundle;

import com.melvitix.activitys.ChartUtils;
import com.melvitix.activitys.ConjunctureZixuanActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.chart.DateLineStock;

import java.util.ArrayList;

/**
 * 自选股日K线：用缓存"conjunctureZixuanKlineleList"画第二页的K线图
 */
public class ConjunctureZixuanKlineCustMessageAction {

	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			@SuppressWarnings("unchecked")
			public void handler(Context context, int what, Bundle bundle) {
				try {
					// A bundle without "key" throws here and the catch below swallows it, so
					// nothing is drawn.
					if (bundle.getString("key").equals("true") && context.getClass().equals(ConjunctureZixuanActivity.class)) {
						ConjunctureZixuanActivity activity = (ConjunctureZixuanActivity) context;
						ArrayList<DateLineStock> list = (ArrayList<DateLineStock>) memberCache.getCacheItem("conjunctureZixuanKlineleList");
						String stockCode = activity.getIntent().getStringExtra("stock_code");
						String stockName = activity.getIntent().getStringExtra("stock_name");
						// 第二页是K线视图
						ChartUtils.drawKChart(activity.conjuncyureListViews.get(1), list, stockCode, stockName, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
