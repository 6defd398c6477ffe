/*
 * Builds a message callback that refreshes the time-share screen of ConjunctureZixuanActivity and
 * does nothing for any other context. It reads the list cached under "conjunctureZixuanTimeList"
 * and draws the chart into the first page view, with yesterday's close as the base price. It then
 * fills the header labels from the activity's intent extras plus the average price and volume of
 * the last list entry. All nine labels are colored by whether the current price is above, below or
 * equal to yesterday's close. Only NumberFormatException is caught, so other runtime errors leave
 * the handler.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melvitix.activitys.ChartUtils;
import com.melvitix.activitys.ConjunctureZixuanActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.chart.RealTimeStock;

import java.util.ArrayList;
import java.util.List;

public class ConjunctureZixuanTimeCustMessageAction {

	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	/**
	 * Each call returns a new callback; the cache is read when the callback runs, not when it is
	 * made.
	 */
	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {

			@Override
			public void handler(Context context, int responseStatus, Bundle messageBundle) {

				try {
					// getClass().equals matches that exact class only, so a subclass of the
					// activity is skipped.
					if (context.getClass().equals(ConjunctureZixuanActivity.class)) {

						ConjunctureZixuanActivity activity = (ConjunctureZixuanActivity) context;
						// 获取分时页视图列表
						List<View> pageViews = activity.conjuncyureListViews;

						// 分时图数据
						ArrayList<RealTimeStock> list = (ArrayList<RealTimeStock>) memberCache.getCacheItem("conjunctureZixuanTimeList");
						Log.e("list,fenshitu", list.size() + "");
						// The list must hold at least one point; an empty list makes index -1
						// throw IndexOutOfBoundsException, which the catch below does not cover.
						float junJia = list.get(list.size() - 1).getTradeBalancePrice();
						int cjLiang = list.get(list.size() - 1).getTradeAmount();

						String stockCode = activity.getIntent().getStringExtra("stock_code");
						String stockName = activity.getIntent().getStringExtra("stock_name");
						String currentPrice = activity.getIntent().getStringExtra("current_price");
						String zuiGaoJia = activity.getIntent().getStringExtra("zuiGaoJia");
						String zuiDiJia = activity.getIntent().getStringExtra("zuiDiJia");
						String kaiPanJia = activity.getIntent().getStringExtra("opening_price");
						String shouPanJia = activity.getIntent().getStringExtra("yesterday_price");
						activity.getIntent().getStringExtra("market_code");
						// 绘制分时图
						ChartUtils.drawTimeChart(pageViews.get(0), list, Float.parseFloat(shouPanJia), stockCode, stockName, null);

						// Labels are looked up in activity.timeShareView, while the chart above is
						// drawn into pageViews.get(0).
						TextView tvStockName = (TextView) activity.timeShareView.findViewById(R.id.mingcheng);
						TextView tvStockCode = (TextView) activity.timeShareView.findViewById(R.id.daima);
						TextView tvCurentPrice = (TextView) activity.timeShareView.findViewById(R.id.xianjia);
						TextView tvShouPanJia = (TextView) activity.timeShareView.findViewById(R.id.zuoshou);
						TextView tvZuiGaoJia = (TextView) activity.timeShareView.findViewById(R.id.zuigao);
						TextView tvZuiDiJia = (TextView) activity.timeShareView.findViewById(R.id.zuidi);
						TextView tvJunJia = (TextView) activity.timeShareView.findViewById(R.id.junjia);
						TextView tvCJLiang = (TextView) activity.timeShareView.findViewById(R.id.cjliang);
						TextView tvKaiPanJia = (TextView) activity.timeShareView.findViewById(R.id.kaipan);

						tvStockName.setText(stockName);
						tvStockCode.setText(stockCode);
						tvCurentPrice.setText(currentPrice);
						tvShouPanJia.setText(shouPanJia);
						tvZuiGaoJia.setText(zuiGaoJia);
						tvZuiDiJia.setText(zuiDiJia);
						tvKaiPanJia.setText(kaiPanJia);
						tvJunJia.setText(Float.toString(junJia));
						tvCJLiang.setText(Integer.toString(cjLiang));
						
						// Example: current "10.50" and yesterday "10.20" give x of about 0.30, so
						// every label turns red; "10.00" against "10.20" gives a negative x and
						// green.
						float x = Float.parseFloat(currentPrice) - Float.parseFloat(shouPanJia);
						if (x > 0) {
							tvStockName.setTextColor(Color.RED);
							tvStockCode.setTextColor(Color.RED);
							tvCurentPrice.setTextColor(Color.RED);
							tvShouPanJia.setTextColor(Color.RED);
							tvZuiGaoJia.setTextColor(Color.RED);
							tvZuiDiJia.setTextColor(Color.RED);
							tvKaiPanJia.setTextColor(Color.RED);
							tvJunJia.setTextColor(Color.RED);
							tvCJLiang.setTextColor(Color.RED);
						} else if (x < 0) {
							tvStockName.setTextColor(Color.GREEN);
							tvStockCode.setTextColor(Color.GREEN);
							tvCurentPrice.setTextColor(Color.GREEN);
							tvShouPanJia.setTextColor(Color.GREEN);
							tvZuiGaoJia.setTextColor(Color.GREEN);
							tvZuiDiJia.setTextColor(Color.GREEN);
							tvKaiPanJia.setTextColor(Color.GREEN);
							tvJunJia.setTextColor(Color.GREEN);
							tvCJLiang.setTextColor(Color.GREEN);
						} else if (x == 0) {
							tvStockName.setTextColor(Color.YELLOW);
							tvStockCode.setTextColor(Color.YELLOW);
							tvCurentPrice.setTextColor(Color.YELLOW);
							tvShouPanJia.setTextColor(Color.YELLOW);
							tvZuiGaoJia.setTextColor(Color.YELLOW);
							tvZuiDiJia.setTextColor(Color.YELLOW);
							tvKaiPanJia.setTextColor(Color.YELLOW);
							tvJunJia.setTextColor(Color.YELLOW);
							tvCJLiang.setTextColor(Color.YELLOW);
						}
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
			}
		};
	}

}
