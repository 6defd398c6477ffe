/*
 * Builds the callback that shows a list of rows on InfoSubscriptionActivity. It empties the cached
 * guShiTongList and fills it with the bundle's rows, notifies the activity's adapter, and sets the
 * date label from the first row's publish_date. It then shows the list view and hides the scroll
 * view and the bottom layout, the reverse of InfoSubscriptionActivityCustMessageAction's switch.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.activitys.InfoSubscriptionActivity;
import com.melvitix.adapters.InfoGuShiTongAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 资讯查看类回调函数 该类为股市通资讯的回调类
 */
public class InfoSubscriptionActivityGSTCustMessageAction {
	DataCache cache = DataCache.getInstance();
	/**
	 * The member cache holds the "guShiTongList" rows that this callback refills.
	 */
	MemberCache memberCache = cache.getCache();

	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			@Override
			@SuppressWarnings("unchecked")
			public void handler(Context context, int what, Bundle bundle) {

				try {
					// 取出存放map集合的list
					ArrayList list = bundle
							.getParcelableArrayList("list");
					// Element 0 of the outer list is the row list built by
					// InfoSubscriptionActivityGSTCustReqest.
					ArrayList<Map<String, String>> mapArrayList = (ArrayList<Map<String, String>>) list.get(0);
					// Fetched from the shared cache, not from the activity, so the refill below
					// only changes the screen if the adapter reads this same list.
					ArrayList<Map<String, String>> guShiTongList = (ArrayList<Map<String, String>>) memberCache.getCacheItem("guShiTongList");
					
					if (context.getClass().equals(InfoSubscriptionActivity.class)) {
						InfoSubscriptionActivity infoSubscriptionActivity = (InfoSubscriptionActivity) context;
						ListView lv_gst = infoSubscriptionActivity.getLv_gst();
						LinearLayout bottomLayout = null;
						try {
							InfoGuShiTongAdapter infoGuShiTongAdapter = infoSubscriptionActivity
									.getInfoGuShiTongAdapter();
							// Clears and then adds, keeping the same list object, so the adapter's
							// notify sees the new rows.
							guShiTongList.clear();

							// 把map集合中的内容赋值给计划项目的资讯列表
							guShiTongList.addAll(mapArrayList);
							// 刷新适配器
							infoGuShiTongAdapter.notifyDataSetChanged();
							
							bottomLayout = (LinearLayout)infoSubscriptionActivity.findViewById(R.id.yuedu_layout);
							TextView dateTextView = infoSubscriptionActivity.getTv_date();
							//查找时间的话就从map中查找
							try{
								// With an empty row list, get(0) throws here and is caught; the
								// list is already cleared and the date label keeps its old text.
								String date = mapArrayList.get(0).get("publish_date");
								if(!Utilities.isEmptyAsString(date)){
									dateTextView.setText(Utilities.formatDateTime(date, "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd"));
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Shows the list view and hides the article view, so only one of the two
						// layouts is visible.
						lv_gst.setVisibility(View.VISIBLE);
						infoSubscriptionActivity.getmScrollView().setVisibility(View.GONE);
						bottomLayout.setVisibility(View.GONE);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
