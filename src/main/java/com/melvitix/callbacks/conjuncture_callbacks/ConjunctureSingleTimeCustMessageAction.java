/*
 * Builds the message callback that draws a stock's time-share or day K chart on the screen that
 * started the request. A reply counts only when "key" is "true"; otherwise the screen's class name
 * and the message code are logged. On ConjunctureSingleActivity a "list1" entry selects the day K
 * chart and anything else the time-share chart from "list", with code, name and yesterday price
 * taken from the "tradeEntity" extra. On ConjunctureDapanActivity only "list" is drawn, using
 * plain intent extras. Every draw passes the same show callback, and any exception is printed and
 * leaves the chart as it was.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.melvitix.activitys.ChartUtils;
import com.melvitix.activitys.ConjunctureDapanActivity;
import com.melvitix.activitys.ConjunctureSingleActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.csii.chart.DateLineStock;
import com.jalvirex.csii.chart.RealTimeStock;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;

import java.util.ArrayList;

/**
 * 个股分时图（"list"）和日K线图（"list1"）；key为"false"时只记日志（各图表请求失败都走这里）
 */
public class ConjunctureSingleTimeCustMessageAction {

	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			@SuppressWarnings("unchecked")
			public void handler(Context context, int what, Bundle bundle) {
				try {
					// Written this way round so that a bundle without "key" (null) counts as a
					// failure instead of throwing.
					if (!"true".equals(bundle.getString("key"))) {
						Log.e("图表数据获取失败", context.getClass().getSimpleName() + " " + what);
						return;
					}
					// 画好后背景透明并显示
					CallBack show = new CallBack() {
						@Override
						public void handler(Object... objects) {
							// ChartUtils hands the chart view over as the first argument, and the
							// cast assumes it is a View.
							View chartView = (View) objects[0];
							chartView.setBackgroundColor(Color.TRANSPARENT);
							chartView.setVisibility(View.VISIBLE);
						}
					};
					// The class comparison is exact, so a subclass of either screen matches
					// neither branch and nothing is drawn.
					if (context.getClass().equals(ConjunctureSingleActivity.class)) {
						ConjunctureSingleActivity csa = (ConjunctureSingleActivity) context;
						ConjunctureSingleEntity entity = (ConjunctureSingleEntity) csa.getIntent().getSerializableExtra("tradeEntity");
						if (bundle.containsKey("list1")) {
							// The request puts the whole chart list in as the only element of the
							// parcelable list, so get(0) unwraps it; the unchecked cast relies on
							// that shape.
							ArrayList<DateLineStock> list1 = (ArrayList<DateLineStock>) bundle.getParcelableArrayList("list1").get(0);
							ChartUtils.drawKChart(csa.getDaykLineView(), list1, entity.getStock_code(), entity.getStock_name(), show);
						} else {
							ArrayList<RealTimeStock> list = (ArrayList<RealTimeStock>) bundle.getParcelableArrayList("list").get(0);
							// Yesterday's price is parsed as the chart's baseline. A missing or
							// non-numeric value throws and is caught below, so no chart is drawn.
							ChartUtils.drawTimeChart(csa.getTimeShareView(), list, Float.parseFloat(entity.getYesterday_price()),
									entity.getStock_code(), entity.getStock_name(), show);
						}
					} else if (context.getClass().equals(ConjunctureDapanActivity.class) && bundle.containsKey("list")) {
						// TimeStockFragment在大盘详情页里请求的分时
						ConjunctureDapanActivity cda = (ConjunctureDapanActivity) context;
						// On this screen a reply without "list", such as a "list1" one, falls
						// through both branches and draws nothing.
						Intent intent = cda.getIntent();
						ArrayList<RealTimeStock> list = (ArrayList<RealTimeStock>) bundle.getParcelableArrayList("list").get(0);
						ChartUtils.drawTimeChart(cda.getTimeChartView(), list, Float.parseFloat(intent.getStringExtra("yesterday_price")),
								intent.getStringExtra("stock_code"), intent.getStringExtra("stock_name"), show);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
