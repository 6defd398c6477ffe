/*
 * Turns stock data lists into chart items and hands them to a chart view found by id inside a
 * given root view. drawKChart builds K-line items from daily records and drawTimeChart builds
 * intraday items from real-time records. Each one sets the callback, calls setData with the code
 * and name, then calls updateItems with the same list. A null data list leaves the view untouched.
 */
package com.melvitix.activitys;

import android.util.Log;
import android.view.View;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.csii.R;
import com.jalvirex.csii.chart.DateLineStock;
import com.jalvirex.csii.chart.KChartItem;
import com.jalvirex.csii.chart.KChartView;
import com.jalvirex.csii.chart.RealTimeStock;
import com.jalvirex.csii.chart.TimeChartItem;
import com.jalvirex.csii.chart.TimeChartView;

import java.util.ArrayList;
import java.util.List;

public class ChartUtils {
	
	/**
	 * 
	 * 绘制k线走势
	 * 
	 */
	public static void drawKChart(View v, List<DateLineStock> dateLineStock,String stockcode,String stockname,CallBack call) {
		ArrayList<KChartItem> kChartItems = new ArrayList<KChartItem>();
		// update is a local that starts false, so the setData branch runs on every call and each
		// call both initialises and updates the chart.
		boolean update = false;
		KChartView KChart = null;
		if (dateLineStock != null) {
			kChartItems.clear();
			for (DateLineStock kline : dateLineStock) {
				// The date value is turned into a String, and each record becomes one item in list
				// order.
				KChartItem item = new KChartItem(String.valueOf(kline.getRiqi()), kline.getKaiPanJia(),
						kline.getShouPanJia(), kline.getZuiGaoJia(),
						kline.getZuiDiJia(), kline.getChengJiaoLiang(),
						kline.getMA5(), kline.getMA10(), kline.getMA20());
				kChartItems.add(item);
			}
			if (!update) {
				try
				{
				update = true;
				KChart = (KChartView) v.findViewById(R.id.kcv_kchart);
				KChart.setCallBack(call);
				KChart.setData(kChartItems,stockcode,stockname);//初始化k线走势图
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			
			try
			{
			 
			// If the lookup or setData threw, KChart may still be null here, and the resulting
			// exception is logged under this tag instead of propagating.
			KChart.updateItems(kChartItems);
			}
			catch(Exception e){
				Log.e("HQChartFragment", e.getMessage()); 
			}
		}
	}

	
	public static void drawTimeChart(View v, ArrayList<RealTimeStock> datas,
			float preClose, String stockcode,String stockname,CallBack call) {
		TimeChartItem item1;
		ArrayList<TimeChartItem> timeChartItems = new ArrayList<TimeChartItem>();
		boolean update = false;
		TimeChartView timeChat = null;
		if (datas != null) {
			timeChartItems.clear();
			for (RealTimeStock data : datas) {
				item1 = new TimeChartItem(data.getMinutes(),
						data.getCurrentPrice(), data.getTradeMoney(),
						data.getTradeAmount(), data.getTradeBalancePrice());
				timeChartItems.add(item1);
			}
			if (!update) {
				update = true;
				// Unlike drawKChart, nothing here is wrapped in try, so a missing view or a
				// failure in setData or updateItems propagates to the caller.
				timeChat = (TimeChartView) v.findViewById(R.id.kcv_tschart);
				timeChat.setCallBack(call);
				timeChat.setData(timeChartItems, preClose,stockcode,stockname);
			}
			timeChat.updateItems(timeChartItems);
		}
	}
}
