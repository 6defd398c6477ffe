/*
 * Builds the message callback that applies a date-picker request's result to
 * InfoSubscriptionActivity. A what of 2 or NO_DATA only shows a toast. Otherwise the bundle's
 * product_id picks the layout: ids 5 and 6 put one HTML article into the text view, and id 7
 * refills the guShiTongList held in the member cache and refreshes the activity's adapter. Both
 * data branches change the screen only when the returned publish date differs from the date shown;
 * they then move the activity's page counter by one and record the new page's raw date in
 * mDateHistory.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
 * 资讯查看类回调函数
 */
public class InfoSubscriptionActivityChooseDateCustMessageAction {
	DataCache cache = DataCache.getInstance();
	/**
	 * The member cache holds the "guShiTongList" rows that the id-7 branch refills.
	 */
	MemberCache memberCache = cache.getCache();
	/**
	 * The request class sends this what, with a null bundle, when the product id is not 5, 6 or 7.
	 */
	public static final int NO_DATA = 333;
	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			
			@Override
			@SuppressWarnings("unchecked")
			public void handler(Context context, int what,Bundle bundle) {
				try {
					// Runs before the outcome is checked, so the progress dialog closes for toasts
					// and data alike.
					if(context instanceof InfoSubscriptionActivity){
						((InfoSubscriptionActivity)context).getProgressDialog().dismiss();
					}
					// The request classes send 2 with a null bundle, so this check and the NO_DATA
					// check must come before any bundle read.
					if (what == 2) {
						Toast.makeText(context, "网络不给力，请重试", Toast.LENGTH_SHORT).show();
					}else if(InfoSubscriptionActivityChooseDateCustMessageAction.NO_DATA == what){
						Toast.makeText(context, "对不起，已经没有资讯了", Toast.LENGTH_SHORT).show();
					} else {
						String product_id = bundle.getString("product_id");
						//product_id为5或6时，说明是中证快报或者中证投资参考
						if (product_id.equals(String.valueOf(5))||product_id.equals(String.valueOf(6))) {
							// The request wraps its row list as the only element of an outer list,
							// so element 0 is the list of maps.
							ArrayList list = bundle.getParcelableArrayList("list");
							ArrayList<Map<String,String>> mapArrayList = (ArrayList<Map<String,String>>) list.get(0);
							// This is an exact class match, so a subclass is skipped here,
							// although the instanceof dismiss above accepts it.
							if(context.getClass().equals(InfoSubscriptionActivity.class)){
								InfoSubscriptionActivity infoSubscriptionActivity = (InfoSubscriptionActivity) context;
								//获取InfoSubscriptionActivity中的控件
								TextView product_name = (TextView) infoSubscriptionActivity.findViewById(R.id.tv_title_dy);
								TextView content_tv = (TextView)infoSubscriptionActivity.findViewById(R.id.text);
								// Cuts the server's "yyyy-MM-dd hh:mm:ss" value down to its
								// "yyyy-MM-dd" day, so it can be compared with the date label's
								// text.
								String to_date = Utilities.formatDateTime(mapArrayList.get(0).get("publish_date"), "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd");
								TextView date_textView = infoSubscriptionActivity.getTv_date();
								// If the day equals the one shown, the picker landed on the
								// current article, so neither the page counter nor the views
								// change.
								if(!to_date.equals(date_textView.getText().toString())){
									// An mDirection of 1 steps forward and any other value steps
									// back. For example, page 3 with direction 1 becomes page 4,
									// and page 4 then maps to this publish_date.
									if(1 == infoSubscriptionActivity.mDirection){
										infoSubscriptionActivity.mCurrentPage++;
									}else{
										infoSubscriptionActivity.mCurrentPage--;
									}
									infoSubscriptionActivity.mDateHistory.put(infoSubscriptionActivity.mCurrentPage, mapArrayList.get(0).get("publish_date"));
									if(product_id.equals(String.valueOf(5))){
										product_name.setText("中证快报");
									}else{
										product_name.setText("中证投资参考");
									}
									date_textView.setText(to_date);
									// Only the first row is shown, and its content is parsed as
									// HTML.
									content_tv.setText(Html.fromHtml(mapArrayList.get(0).get("content")));
									ScrollView mScrollView = infoSubscriptionActivity.getmScrollView();
									// Resets the scroll position so that the new article starts at
									// the top.
									mScrollView.scrollTo(0, 0);
								}
							}
						}else if(product_id.equals(String.valueOf(7))){
							ArrayList list = bundle.getParcelableArrayList("list");
							ArrayList<Map<String,String>> mapArrayList = (ArrayList<Map<String,String>>) list.get(0);
							ArrayList<Map<String, String>> guShiTongList = (ArrayList<Map<String, String>>) memberCache.getCacheItem("guShiTongList");
							if(context.getClass().equals(InfoSubscriptionActivity.class)){
								InfoSubscriptionActivity infoSubscriptionActivity = (InfoSubscriptionActivity) context;
								TextView product_name = (TextView) infoSubscriptionActivity.findViewById(R.id.tv_title_dy);
								ListView gushitongListView = infoSubscriptionActivity.getLv_gst();
								InfoGuShiTongAdapter infoGuShiTongAdapter = infoSubscriptionActivity.getInfoGuShiTongAdapter();
								// The id-7 title comes from the launching intent's "product_name"
								// extra, not from the response.
								String product_name_string = infoSubscriptionActivity.getIntent().getStringExtra("product_name");
								TextView date_tv = infoSubscriptionActivity.getTv_date();
								String fromTime = Utilities.formatDateTime(mapArrayList.get(0).get("publish_date"), "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd");
								if(!fromTime.equals(date_tv.getText().toString())){
									if(1 == infoSubscriptionActivity.mDirection){
										infoSubscriptionActivity.mCurrentPage++;
									}else{
										infoSubscriptionActivity.mCurrentPage--;
									}
									infoSubscriptionActivity.mDateHistory.put(infoSubscriptionActivity.mCurrentPage, mapArrayList.get(0).get("publish_date"));
									// Clears and refills the cached list itself rather than
									// replacing it, so anything holding the same reference sees
									// the new rows.
									guShiTongList.clear();								
									// 把map集合中的内容赋值给计划项目的资讯列表
									guShiTongList.addAll(mapArrayList);
									// 刷新适配器
									infoGuShiTongAdapter.notifyDataSetChanged();
									// 显示intent中传递过来的项目名称
									product_name.setText(product_name_string);
									// 显示返回数据中的发布日期
									date_tv.setText(fromTime);
									// Moves the list back to its first row for the new day.
									gushitongListView.setSelection(0);								
								}
							}
						}
					}
				} catch (Exception e) {
					// Any failure, such as a missing product_id or a class cast, is only printed
					// and leaves the screen as it was.
					e.printStackTrace();
				}
			}
		};
	}
}
