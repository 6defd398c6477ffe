/*
 * UI-side callback for InfoActivity's related-stock section, serving three kinds of results told
 * apart by the bundle's "stock_type": "single", "trade" or "dapan". For the kind received, it
 * copies the incoming list into that kind's list in MemberCache and clears the other two cached
 * lists, so only one kind is held at a time. It then binds a new InfoActivityStockAdapter over the
 * cached list and sets the ListView's height to fit every row. An empty list hides both the
 * ListView and the lay_stock section. The three cache entries must already exist; any exception is
 * caught and printed.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.melvitix.activitys.InfoActivity;
import com.melvitix.adapters.InfoActivityStockAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.application.MyApplication;
import com.jalvirex.csii.entitys.ConjunctureDapanEntity;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.entitys.ConjunctureTradeEntity;
import com.jalvirex.csii.tools.Tools;

import java.util.ArrayList;

/*
 * 相关股票 
 */
public class InfoActivityStockCustMessageAction {
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			public void handler(Context context, int taskId, Bundle messages) {
				try {
					// stock_type is only compared after key is "true", so a "true" bundle without
					// stock_type throws at the first comparison, and that exception is only
					// printed.
					String key = messages.getString("key");
					String stock_type = messages.getString("stock_type");
					if (key.equals("true")) {
						// Only an exact InfoActivity class match is handled; other contexts fall
						// through silently.
						if (context.getClass().equals(InfoActivity.class)) {
							InfoActivity activity = (InfoActivity) context;

							View view = activity.findViewById(R.id.lay_stock);
							ListView lv_info_stock =activity.getLv_info_stock();

							// 单个股票缓存
							ArrayList<ConjunctureSingleEntity> stockSingleList = (ArrayList<ConjunctureSingleEntity>) memberCache
									.getCacheItem("stockSingleList");

							// 单个股票实时交易缓存
							ArrayList<ConjunctureTradeEntity> stockTradeList = (ArrayList<ConjunctureTradeEntity>) memberCache
									.getCacheItem("stockTradeList");

							// 大盘数据缓存
							ArrayList<ConjunctureDapanEntity> stockDapanLiat = (ArrayList<ConjunctureDapanEntity>) memberCache
									.getCacheItem("stockDapanLiat");

							// The three checks are separate ifs, but stock_type holds one value,
							// so at most one branch runs per message.
							if (stock_type.equals("single")) {
								
								ArrayList wrappedList = messages
										.getParcelableArrayList("list");
								// Element 0 of the parcelable list is the entity list packed by
								// the request side.
								ArrayList<ConjunctureSingleEntity> clist = (ArrayList<ConjunctureSingleEntity>) wrappedList.get(0);
								if (activity != null&&clist.size()!=0) {
									stockSingleList.clear();
									stockSingleList.addAll(clist);

									ScrollView mScrollView = (ScrollView) activity
											.findViewById(R.id.info_sv);

									// The adapter is given the cached list rather than clist; the
									// int argument 1 picks the single-stock constructor.
									InfoActivityStockAdapter mSingleAdapter = new InfoActivityStockAdapter(
											activity, stockSingleList,1);

									lv_info_stock
											.setAdapter(mSingleAdapter);
									
									   // Only the single-stock adapter is also stored with the
									   // application through saveAdapter.
									   MyApplication.getInstance().saveAdapter(mSingleAdapter);


									// Clearing the other two caches leaves only single-stock data
									// cached.
									stockDapanLiat.clear();
									stockTradeList.clear();

									LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lv_info_stock
											.getLayoutParams();
									int px = Tools.dipTopx(activity, 60);
									// Each row takes Tools.dipTopx(activity, 60) pixels; with 4
									// stocks the list is set to four times that height.
									int height = px * stockSingleList.size();
									linearParams.height = height;
									lv_info_stock
											.setLayoutParams(linearParams);
									lv_info_stock.setVisibility(View.VISIBLE);

								} else {
									lv_info_stock.setVisibility(View.GONE);
									view.setVisibility(View.GONE);
								}
							}

							if (stock_type.equals("trade")) {
								ArrayList wrappedList = messages
										.getParcelableArrayList("list");
								ArrayList<ConjunctureTradeEntity> aList = (ArrayList<ConjunctureTradeEntity>) wrappedList.get(0);
								if (activity != null&&aList.size()!=0) {
									stockTradeList.clear();
									stockTradeList.addAll(aList);
									ScrollView mScrollView = (ScrollView) activity
											.findViewById(R.id.info_sv);
									// The boolean argument selects the trade form of the adapter,
									// where single passes the int 1 and dapan passes the
									// stock_type string.
									InfoActivityStockAdapter mTradeAdapter = new InfoActivityStockAdapter(
											activity, stockTradeList,true);
									lv_info_stock
											.setAdapter(mTradeAdapter);

									// As in the single branch, the other two kinds are cleared so
									// only trade data stays cached.
									stockDapanLiat.clear();
									stockSingleList.clear();
									LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)lv_info_stock.getLayoutParams();
									int px = Tools.dipTopx(activity, 60);
									int height = px * stockTradeList.size();
									linearParams.height = height;
									lv_info_stock.setLayoutParams(linearParams);
									lv_info_stock.setVisibility(View.VISIBLE);
								}else{
									lv_info_stock.setVisibility(View.GONE);
									view.setVisibility(View.GONE);
								}
							}

							if (stock_type.equals("dapan")) {

								ArrayList wrappedList = messages
										.getParcelableArrayList("list");
								ArrayList<ConjunctureDapanEntity> alist = (ArrayList<ConjunctureDapanEntity>) wrappedList.get(0);
								// An empty dapan list takes the else branch below and hides the
								// whole section.
								if (activity != null&&alist.size()!=0) {
									stockDapanLiat.clear();
									stockDapanLiat.addAll(alist);
									ScrollView mScrollView = (ScrollView) activity
											.findViewById(R.id.info_sv);
									InfoActivityStockAdapter mDapanAdapter = new InfoActivityStockAdapter(
											activity, stockDapanLiat,stock_type);
									lv_info_stock
											.setAdapter(mDapanAdapter);

									stockSingleList.clear();
									stockTradeList.clear();
									
									LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)lv_info_stock.getLayoutParams();
									int px = Tools.dipTopx(activity, 60);
									int height = px * stockDapanLiat.size();
									linearParams.height = height;
									lv_info_stock.setLayoutParams(linearParams);
									lv_info_stock.setVisibility(View.VISIBLE);
								}else{
									lv_info_stock.setVisibility(View.GONE);
									view.setVisibility(View.GONE);
								}
							}
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		};
	}

}
