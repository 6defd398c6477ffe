/*
 * Builds the UI callback that draws the market intraday time chart once a request reports success.
 * It reads the point list from the member cache under "conjunctureDapanTimeList" rather than from
 * the bundle. The sender must therefore store that list before the message arrives. The code, name
 * and previous price come from the activity's launch intent.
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
import com.jalvirex.csii.chart.RealTimeStock;
import com.jalvirex.csii.chart.TimeChartView;

import java.util.ArrayList;

/**
 * 获得大盘分时图
 */
public class ConjunctureDapanTimeCustMessageAction {

	// 缓存
	DataCache cache = DataCache.getInstance();
	// 会员缓存接口
	MemberCache memberCache = cache.getCache();

	
	public CallBack.MessageCallBack custInfo(){
		return new CallBack.MessageCallBack(){
			public void handler(Context context,int id,Bundle extras){
				try{
				Log.e("key---大盘", extras.getString("key"));
				// Only key "true" draws; any other key, such as "false", does nothing here.
				if(extras.getString("key").equals("true")){
					if (context.getClass().equals(ConjunctureDapanActivity.class)) {
						ConjunctureDapanActivity cda = (ConjunctureDapanActivity) context;
						
						@SuppressWarnings("unchecked")
						ArrayList<RealTimeStock> list = (ArrayList<RealTimeStock>) memberCache.getCacheItem("conjunctureDapanTimeList");
						
						String stock_code = cda.getIntent().getStringExtra("stock_code");
						String stock_name = cda.getIntent().getStringExtra("stock_name");
						String yesterday_price = cda.getIntent().getStringExtra("yesterday_price");
						
						// yesterday_price is parsed to a float for drawTimeChart. A non-numeric
						// value such as "n/a" throws NumberFormatException, which is caught below,
						// and no chart is drawn.
						ChartUtils.drawTimeChart(cda.getTimeChartView(),
								list,
								Float.parseFloat(yesterday_price),
								stock_code,stock_name, new CallBack() {
							
							@Override
							public void handler(Object... objects) {
								// The chart helper passes the drawn TimeChartView as the first
								// argument; it is shown only after drawing.
								TimeChartView tc = (TimeChartView) objects[0];
								tc.setBackgroundColor(Color.TRANSPARENT);
								tc.setVisibility(View.VISIBLE);
							}
						});
					}
				}
				}catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
