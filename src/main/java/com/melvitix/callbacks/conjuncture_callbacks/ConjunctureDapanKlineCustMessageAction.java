/*
 * Builds the UI-side callback that draws the market day K-line chart from the list a request puts
 * in the bundle. It acts only when the context is exactly ConjunctureDapanActivity and the id is
 * 1. Other ids pass through with no effect, including ids 2 and 3, which the K-line request sends
 * for week and month data. Any exception is printed and swallowed, so a bad bundle leaves the
 * chart untouched instead of stopping the activity.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.melvitix.activitys.ChartUtils;
import com.melvitix.activitys.ConjunctureDapanActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.chart.DateLineStock;
import com.jalvirex.csii.chart.KChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * 获得大盘日K线图
 */
public class ConjunctureDapanKlineCustMessageAction {

	/**
	 * 图表数据链表
	 */
	private ArrayList<DateLineStock> list1;
	
	// 缓存
	DataCache cache = DataCache.getInstance();
	// 会员缓存接口
	MemberCache memberCache = cache.getCache();
	
	public CallBack.MessageCallBack custInfo(){
		return new CallBack.MessageCallBack(){
			public void handler(Context context,int id,Bundle extras){
				try{
					Log.e("key", extras.getString("key"));
					// Comparing classes with equals rejects subclasses as well as unrelated
					// contexts.
					if(context.getClass().equals(ConjunctureDapanActivity.class)){
						try{
						ConjunctureDapanActivity cda = (ConjunctureDapanActivity) context;
						String stock_code = cda.getIntent().getStringExtra("stock_code");
						String stock_name = cda.getIntent().getStringExtra("stock_name");
						
						List<View> conjuncyureListViews = cda.conjuncyureListViews;
						if(id == 1){
							ArrayList al = extras
									.getParcelableArrayList("list1");
							// Element 0 of "list1" is the chart list itself, which matches how the
							// request wraps it. The list is drawn into the view at index 1 of the
							// activity's view list.
							list1 = (ArrayList<DateLineStock>) al.get(0);
	
							// 日K线效果
							ChartUtils.drawKChart(conjuncyureListViews.get(1), list1, stock_code, stock_name, new CallBack() {
								
								@ Override
								public void handler(Object... objects) {
									// The chart helper hands back the drawn KChartView as the
									// first argument; it is shown only after drawing.
									KChartView chartView = (KChartView) objects[0];
									chartView.setBackgroundColor(Color.TRANSPARENT);
									chartView.setVisibility(View.VISIBLE);
								}
							});
						}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
