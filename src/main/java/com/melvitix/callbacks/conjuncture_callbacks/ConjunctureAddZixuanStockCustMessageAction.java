/*
 * Applies the result of adding or deleting a watchlist stock to shared in-memory lists and
 * refreshes whichever screen is showing. custInfo returns a callback that reads "key" from the
 * bundle ("true1" added, "true2" deleted, "two" and "delete_false" rejected). It then branches on
 * the exact class of the context: MainActivity, InfoActivity, or ConjunctureSingleActivity and
 * ConjunctureTradeActivity. The lists "conjunctureOptionalSingleList", "zixuanStockList" and
 * "zixuanTradeList" come from the MemberCache and are changed in place, and every run ends with
 * MyApplication's notifyCommentRegistrant2.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melvitix.activitys.ConjunctureSingleActivity;
import com.melvitix.activitys.ConjunctureTradeActivity;
import com.melvitix.activitys.InfoActivity;
import com.melvitix.activitys.MainActivity;
import com.melvitix.adapters.ConjunctureDapanAdapter;
import com.melvitix.adapters.ConjunctureOptionalSingleAdapter;
import com.melvitix.adapters.ConjunctureSingleAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.application.MyApplication;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.fragments.ConjunctureFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConjunctureAddZixuanStockCustMessageAction {
	
	DataCache cache = DataCache.getInstance();
	/**
	 * Cache shared through the DataCache singleton, so list changes made here are seen by every
	 * reader of the same items.
	 */
	MemberCache memberCache = cache.getCache();
	
	
	/**
	 * 
	 * 函数描述：添加自选股
	 */
	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void handler(Context context, int message, Bundle data) {
				try {
					// data must be non-null; ConjunctureAddZixuanStockCustRequest always sets
					// "key" before transferring.
					String key = data.getString("key");
					ArrayList<ConjunctureSingleEntity> optionalList = (ArrayList<ConjunctureSingleEntity>) memberCache
							.getCacheItem("conjunctureOptionalSingleList");
					// A missing optional list is replaced with an empty one so the add branches
					// can insert into it.
					if (optionalList == null) {
						optionalList = new ArrayList<ConjunctureSingleEntity>();
					}
					ArrayList<Map<String, String>> zixuanStockList = (ArrayList<Map<String, String>>) memberCache
							.getCacheItem("zixuanStockList");
					ArrayList<Map<String, String>> zixuanTradeList = (ArrayList<Map<String, String>>) memberCache
							.getCacheItem("zixuanTradeList");
					// Compares classes with equals rather than instanceof, so a subclass of
					// MainActivity matches none of the branches.
					if (context.getClass().equals(MainActivity.class)) {
						MainActivity mainActivity = (MainActivity) context;
						ConjunctureFragment conjunctureFragment = (ConjunctureFragment) mainActivity
								.getSupportFragmentManager().findFragmentByTag(
										"conjunctureFragment");
						// Without the fragment tagged "conjunctureFragment" there are no adapters
						// to refresh, so the callback returns at once; the finally block still
						// runs.
						if (conjunctureFragment == null) {
							return;
						} else if (key.equals("true1")) {
							// 添加自选股
							String stock_name = data.getString("stock_name");
							ConjunctureSingleEntity entity = (ConjunctureSingleEntity) data
									.getSerializable("entity");
							Map<String, String> addZixuanStockMap = new HashMap<String, String>();
							addZixuanStockMap.put("market",
									data.getString("market"));
							addZixuanStockMap.put("stock_code",
									data.getString("stock_code"));
							// The stock is recorded as a market and stock_code pair, the same
							// shape the delete loop below compares against.
							zixuanStockList.add(addZixuanStockMap);
							Toast.makeText(mainActivity.getBaseContext(),
									"添加<" + stock_name + ">成功！",
									Toast.LENGTH_SHORT).show();
							// Inserted at index 0 so the newly added stock is listed first.
							optionalList.add(0, entity);

							ConjunctureOptionalSingleAdapter adapter = conjunctureFragment
									.getConjunctureOptionalSingleAdapter();
							// All three fragment adapters are told to redraw after the shared
							// lists change.
							adapter.notifyDataSetChanged();
							ConjunctureDapanAdapter adapter2 = conjunctureFragment
									.getDanpanAdapter();
							adapter2.notifyDataSetChanged();
							ConjunctureSingleAdapter adapter3 = conjunctureFragment
									.getConjunctureSingleAdapter();
							adapter3.notifyDataSetChanged();
						} else if (key.equals("true2")) {
							String stock_code = data.getString("stock_code");
							// 删除自选股
							Toast.makeText(mainActivity.getBaseContext(),
									"删除自选股成功！", Toast.LENGTH_SHORT).show();
							// Drops the zixuanStockList entries whose stock_code equals the
							// deleted code.
							for (int i = 0; i < zixuanStockList.size(); i++) {
								if (zixuanStockList.get(i).get("stock_code")
										.equals(stock_code)) {
									zixuanStockList.remove(i);
								}
							}
							memberCache.getIntegerCacheItem("delete_zixuan_id");
							// The value cached under "delete_zixuan_id" selects what is removed
							// from optionalList.
							optionalList.remove(memberCache.getIntegerCacheItem("delete_zixuan_id"));
							ConjunctureOptionalSingleAdapter adapter = conjunctureFragment
									.getConjunctureOptionalSingleAdapter();
							adapter.notifyDataSetChanged();
							ConjunctureDapanAdapter adapter2 = conjunctureFragment
									.getDanpanAdapter();
							adapter2.notifyDataSetChanged();
							ConjunctureSingleAdapter adapter3 = conjunctureFragment
									.getConjunctureSingleAdapter();
							adapter3.notifyDataSetChanged();
							// The change layout is hidden only when both the stock and trade
							// watchlists are empty.
							if (zixuanStockList.isEmpty()
									&& zixuanTradeList.isEmpty()) {
								conjunctureFragment.getZixuan_change_lay()
										.setVisibility(View.GONE);
							}
						} else if (key.equals("two")) {
							Toast.makeText(mainActivity.getBaseContext(),
									"您已添加自选不能重复添加！", Toast.LENGTH_SHORT)
									.show();
						} else if (key.equals("delete_false")) {
							Toast.makeText(mainActivity.getBaseContext(),
									"无对应自选股票,删除失败！", Toast.LENGTH_SHORT).show();
						}
					}
					// InfoActivity has no adapters to refresh here; an add updates the shared
					// lists and toasts, while "true2" only shows the toast and leaves the lists
					// alone.
					if (context.getClass().equals(InfoActivity.class)) {
						InfoActivity infoActivity = (InfoActivity) context;
						if (key.equals("true1")) {
							String stock_name = data.getString("stock_name");
							ConjunctureSingleEntity entity = (ConjunctureSingleEntity) data
									.getSerializable("entity");
							Map<String, String> addZixuanStockMap = new HashMap<String, String>();
							addZixuanStockMap.put("market",
									data.getString("market"));
							addZixuanStockMap.put("stock_code",
									data.getString("stock_code"));
							zixuanStockList.add(addZixuanStockMap);
							if (optionalList != null) {
								optionalList.add(0, entity);
							}
							Toast.makeText(infoActivity.getBaseContext(),
									"添加<" + stock_name + ">成功！",
									Toast.LENGTH_SHORT).show();

						} else if (key.equals("two")) {
							Toast.makeText(infoActivity.getBaseContext(),
									"您已添加自选不能重复添加！", Toast.LENGTH_SHORT)
									.show();
						} else if (key.equals("true2")) {
							Toast.makeText(infoActivity.getBaseContext(),
									"删除自选股成功！", Toast.LENGTH_SHORT).show();
						} else if (key.equals("delete_false")) {
							Toast.makeText(infoActivity.getBaseContext(),
									"无对应自选股票,删除失败！", Toast.LENGTH_SHORT).show();
						}
					}
					// Single and trade screens handle an add and the two rejections; "true2" has
					// no branch here.
					if (context.getClass().equals(ConjunctureSingleActivity.class)
							|| context.getClass().equals(
									ConjunctureTradeActivity.class)) {
						if (key.equals("true1")) {
							ConjunctureSingleEntity entity;
							String stock_name = "";
							stock_name = data.getString("stock_name");
							entity = (ConjunctureSingleEntity) data
									.getSerializable("entity");
							Map<String, String> addZixuanStockMap = new HashMap<String, String>();
							addZixuanStockMap.put("market",data.getString("market"));
							addZixuanStockMap.put("stock_code",data.getString("stock_code"));
							zixuanStockList.add(addZixuanStockMap);
							optionalList.add(0, entity);
							optionalList.size();
							Toast.makeText(context, "添加<" + stock_name + ">成功！",Toast.LENGTH_SHORT).show();
							// Only the trade activity's adapter is refreshed; the single activity
							// gets the list update and the toast.
							if (context instanceof ConjunctureTradeActivity) {
							ConjunctureTradeActivity trade_activity = ((ConjunctureTradeActivity) context);
							ConjunctureSingleAdapter conjunctureSingleAdapter = trade_activity
									.getConjunctureSingleAdapter();
							conjunctureSingleAdapter.notifyDataSetChanged();
							}
						} else if (key.equals("two")) {
							Toast.makeText(context, "您已添加自选不能重复添加！",Toast.LENGTH_SHORT).show();
						} else if (key.equals("delete_false")) {
							Toast.makeText(context, "无对应自选股票,删除失败！",Toast.LENGTH_SHORT).show();
						}

					}
				} catch (Exception e) {
					// Any exception, such as a null watchlist from the cache, is printed and not
					// rethrown.
					e.printStackTrace();
				} finally {
					// Runs after every branch, including the early return and any caught
					// exception.
					MyApplication.getInstance().notifyCommentRegistrant2();
				}

			}
		};
	}

}
