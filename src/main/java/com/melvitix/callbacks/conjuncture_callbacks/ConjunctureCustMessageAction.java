/*
 * Builds the message callbacks that put single-stock list results onto the screen that asked for
 * them. custInfo takes the entity list from the first element of the bundle's "list". For
 * MainActivity with message code 1, it refills the cached conjunctureList, advances the cached
 * page counter, updates the sort icon and moves the red highlight from the previous stock type to
 * the current one using a two-slot map in the member cache. For ConjunctureTradeActivity with any
 * other code, it refills that activity's own adapter list. toSingleStockDetailActivity opens the
 * detail screen for one entity.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.activitys.ConjunctureSingleActivity;
import com.melvitix.activitys.ConjunctureTradeActivity;
import com.melvitix.activitys.MainActivity;
import com.melvitix.adapters.ConjunctureSingleAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.fragments.ConjunctureFragment;
import com.jalvirex.csii.pullDownView.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description  Fragment和ConjunctureTradeActivity的call_back
 */

public class ConjunctureCustMessageAction {
	/**
	 * Shared cache holding the list, the page counters, the sort flags and the stock tag map that
	 * this class reads and rewrites.
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	// 根据service里发送的结果在此方法处理
	public CallBack.MessageCallBack custInfo() {
		CallBack.MessageCallBack mc = new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int what, Bundle bundle) {
				try {
					// Code 1 is only handled for MainActivity; the ConjunctureTradeActivity branch
					// is the else of this test, so it runs only for other codes.
					if (what == 1) {
						if (context instanceof MainActivity) {
							MainActivity main = (MainActivity) context;
							ConjunctureFragment cgf = (ConjunctureFragment) main.getSupportFragmentManager().findFragmentByTag("conjunctureFragment");
							if (cgf != null) {
								String key = bundle.getString("key");
								if (key.equals("true")) {
									if (context.getClass().equals(MainActivity.class)) {
										@SuppressWarnings("unchecked")
										ArrayList<ConjunctureSingleEntity> list = (ArrayList<ConjunctureSingleEntity>) memberCache.getCacheItem("conjunctureList");
										if (cgf != null) {
											ProgressDialog dialog = cgf.getProgressDialog();
											// The loading dialog is closed as soon as a success
											// result arrives.
											dialog.cancel();
											// 上拉加载更多控件
											PullDownView singleStockPullDownView = (PullDownView) cgf.conjunctureSingleView.findViewById(R.id.lv_hq_single);
											singleStockPullDownView.getListView();
											// 接收到发来的数据时，刷新adapter
											ConjunctureSingleAdapter singleAdapter = cgf.getConjunctureSingleAdapter();
											ArrayList dataList = bundle.getParcelableArrayList("list");
											@SuppressWarnings("unchecked")
											ArrayList<ConjunctureSingleEntity> alist = (ArrayList<ConjunctureSingleEntity>) dataList.get(0);
											int curPage_singstock = memberCache.getIntegerCacheItem("curPage_singstock");
											Log.e("ConjunctureCustRequest-当前页首次",curPage_singstock+ "");
											Object isSort = memberCache.getCacheItem("is_sort");
											// A pending sort request is consumed here and reset to
											// "false", so it applies to one response only.
											if (isSort != null) {
												if (isSort.equals("true")) {
													list.clear();
													memberCache.addCacheItem("is_sort", "false");
												}
											}
											// When no sort_state is cached, the down arrow is
											// shown.
											String sortState = "down";
											Drawable icon_tag=null;
											if (memberCache.getCacheItem("sort_state") != null) {
												sortState = memberCache.getCacheItem("sort_state").toString();
											}
											if(sortState.equals("up")){
												icon_tag = context.getResources().getDrawable(R.drawable.ic_small_up);
											}else if(sortState.equals("down")){
												icon_tag = context.getResources().getDrawable(R.drawable.ic_small_down);
											}
											// setCompoundDrawables draws with the drawable's
											// current bounds, so the bounds are set to its minimum
											// size first.
											icon_tag.setBounds(0, 0, icon_tag.getMinimumWidth(),icon_tag.getMinimumHeight());
											String stock_name_two=null;
											String stock_type_two=null;
											try {
												MainActivity mainActivity=(MainActivity)context;
												TextView tv_sort=(TextView)mainActivity.findViewById(R.id.tv_sort);
												tv_sort.setCompoundDrawables(null, null, null, icon_tag);
												// Contents are replaced, not appended, so the list
												// shows only the latest response.
												list.clear();
												list.addAll(alist);
												singleAdapter.notifyDataSetChanged();
												// The page counter moves on by one for each
												// successful response; for example, 1 becomes 2 and
												// is stored back for the next request.
												curPage_singstock++;
												memberCache.addCacheItem("curPage_singstock",curPage_singstock);

												LinearLayout hqLayout = (LinearLayout) cgf.conjunctureSingleView.findViewById(R.id.hq_layout);
												singleStockPullDownView.notifyDidLoad();
												hqLayout.setVisibility(View.GONE);
												singleStockPullDownView.setVisibility(View.VISIBLE);
												// 获取tag里个股名称
												stock_name_two=bundle.getString("name");
												stock_type_two=bundle.getString("type");
												// The stock name label changes only when the bundle
												// carries a non-empty name.
												if(Utilities.isNotEmptyAsString(stock_name_two)){
													TextView single_stock_name = cgf.getSing_stock_name();
													single_stock_name.setText(stock_name_two);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
												
											@SuppressWarnings("unchecked")
											HashMap<String,String> map=(HashMap<String, String>) memberCache.getCacheItem("stock_name_tag_map");	//获取最近两个个股的tag名称
											// This is a two-slot history: slot two moves to slot
											// one and the new value fills slot two. For example,
											// with one "0", two "18" and a new type "2", the map
											// becomes one "18", two "2", so the "18" view turns
											// gray and the "2" view turns red.
											map.put("stock_name_one", map.get("stock_name_two"));//把第二个的值赋给第一个
											map.put("stock_type_one", map.get("stock_type_two"));
											map.put("stock_name_two", stock_name_two);
											map.put("stock_type_two", stock_type_two);
											String stock_type_one=map.get("stock_type_one"); //获取第一个的type
											String stock_type_two1=map.get("stock_type_two");//获取第二个的type
											TextView sh_a = cgf.getSh_a();
											TextView sh_b = cgf.getSh_b();
											TextView s_a = cgf.getS_a();
											TextView s_b = cgf.getS_b();
											TextView h_a = cgf.getH_a();
											TextView h_b = cgf.getH_b();
											TextView zxb = cgf.getZxb();
											TextView cyb = cgf.getCyb();
											TextView sanban = cgf.getSanban();

											// 上一次选中的类型恢复灰色背景
											if(stock_type_one!=null&&!stock_type_one.equals("")){
												if(stock_type_one.equals("9:0")){
													sh_a.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_gray);
												}else if(stock_type_one.equals("10:1")){
													sh_b.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_gray);
												}else if(stock_type_one.equals("0")){
													s_a.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_gray);
												}else if(stock_type_one.equals("1")){
													s_b.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_gray);
												}else if(stock_type_one.equals("9")){
													h_a.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_gray);
												}else if(stock_type_one.equals("10")){
													h_b.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_gray);
												}else if(stock_type_one.equals("2")){
													zxb.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_gray);
												}else if(stock_type_one.equals("18")){
													cyb.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_gray);
												}else if(stock_type_one.equals("17")){
													sanban.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_gray);
												}
											}
											// 当前选中的类型设为红色背景
											if(stock_type_two!=null&&!stock_type_two1.equals("")){
												if(stock_type_two1.equals("9:0")){
													sh_a.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_red);
												}else if(stock_type_two1.equals("10:1")){
													sh_b.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_red);
												}else if(stock_type_two1.equals("0")){
													s_a.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_red);
												}else if(stock_type_two1.equals("1")){
													s_b.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_red);
												}else if(stock_type_two1.equals("9")){
													h_a.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_red);
												}else if(stock_type_two1.equals("10")){
													h_b.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_red);
												}else if(stock_type_two1.equals("2")){
													zxb.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_red);
												}else if(stock_type_two1.equals("18")){
													cyb.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_red);
												}else if(stock_type_two1.equals("17")){
													sanban.setBackgroundResource(R.drawable.conjuncture_single_ppwind_textview_bg_red);
												}
											}

										}
									}
								} else if (key.equals("net")) {
									if (context.getClass().equals(MainActivity.class)) {
										Toast.makeText(cgf.getActivity(), "网络不给力！", Toast.LENGTH_SHORT).show();
									}

								}
							}
						}
					}else if(context instanceof ConjunctureTradeActivity){
						//ConjunctureTradeActivity只负责刷新界面列表
						ConjunctureTradeActivity tradeActivity=(ConjunctureTradeActivity)context;
						
						PullDownView singleStockPullDownView=tradeActivity.getSingleStockPullDownView();
					    ListView lv_hq_single =singleStockPullDownView.getListView();
						ArrayList dataList=bundle.getParcelableArrayList("list");
						@SuppressWarnings("unchecked")
						ArrayList<ConjunctureSingleEntity> alist = (ArrayList<ConjunctureSingleEntity>) dataList.get(0);
						// The activity's own adapter list is cleared and refilled in place; the
						// adapter created below is built on that same list.
						tradeActivity.getAdapterList().clear();
						tradeActivity.getAdapterList().addAll(alist);
						ConjunctureSingleAdapter conjunctureSingleAdapter = tradeActivity.getConjunctureSingleAdapter();
						// The first response creates and binds the adapter and ends the initial
						// load. Later responses rebind it and end both the refresh and the
						// load-more states.
						if(conjunctureSingleAdapter==null){
							conjunctureSingleAdapter=new ConjunctureSingleAdapter(context, tradeActivity.getAdapterList());
							tradeActivity.setConjunctureSingleAdapter(conjunctureSingleAdapter);
							lv_hq_single.setAdapter(conjunctureSingleAdapter);
							conjunctureSingleAdapter.notifyDataSetChanged();
							singleStockPullDownView.notifyDidLoad();
						}else{
							lv_hq_single.setAdapter(conjunctureSingleAdapter);
							conjunctureSingleAdapter.notifyDataSetChanged();
							singleStockPullDownView.notifyDidRefresh();
							singleStockPullDownView.notifyDidMore();
						}
						// This screen's page comes from the int "1&2"; Bundle.getInt returns 0
						// when that key is missing.
						memberCache.addCacheItem("curPage_tradestock", bundle.getInt("1&2"));
						// hq_layout is hidden and the list is shown once the data is in place.
						LinearLayout hqLayout = (LinearLayout) tradeActivity.findViewById(R.id.hq_layout);
						hqLayout.setVisibility(View.GONE);
						singleStockPullDownView.setVisibility(View.VISIBLE);
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
			}
		};
		return mc;
	}

	// 跳转到个股详情页面
	public CallBack.MessageCallBack toSingleStockDetailActivity() {
		// Passes the bundle's "data" serializable on as "tradeEntity" and starts
		// ConjunctureSingleActivity from the given context.
		CallBack.MessageCallBack mc = new CallBack.MessageCallBack() {

			@Override
			public void handler(Context context, int what, Bundle bundle) {
				Intent intent = new Intent(context, ConjunctureSingleActivity.class);
				intent.putExtra("tradeEntity", bundle.getSerializable("data"));
				context.startActivity(intent);
			}
		};
		return mc;

	}

}
