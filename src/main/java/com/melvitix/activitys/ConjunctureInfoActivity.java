/*
 * Lists news for the stock codes passed in the intent. It stores a fresh empty list in the member
 * cache, reads it back and binds it to the ListView inside a PullDownView. It then starts a
 * request with funcid 205000 and those codes. The return image finishes the activity. This class
 * is the pull-down listener, but its refresh and more callbacks do nothing and automatic
 * fetch-more is turned off.
 */
package com.melvitix.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvitix.adapters.InfoSingleAdapter;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.info_callbacks.ConjunctureInfoActivityCustRequest;
import com.jalvirex.csii.entitys.InfoSingleEntity;
import com.jalvirex.csii.pullDownView.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ConjunctureInfoActivity extends BasicActivity implements PullDownView.OnPullDownListener{
	private ProgressBar info_stock_pbar;
	private ProgressBar info_other_pbar;
	private PullDownView  cinfoPullDownView;
	private ListView lv_cinfo;// 下拉列表中的listView
	private ListView lv_info_stock;
	private ListView lv_info_other;
	private InfoSingleAdapter conjunctureinfoAdapter;// 布局适配器
	
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	private ArrayList<InfoSingleEntity> conjunctureinfoList = new ArrayList<InfoSingleEntity>();
	private TextView txt_title_item;
	private ArrayList<InfoSingleEntity> cList;
	private ImageView img_return_ci;
	/**
	 * Exposes the adapter that wraps the cached list.
	 */
	public InfoSingleAdapter getConjunctureinfoAdapter() {
		return conjunctureinfoAdapter;
	}
	private String stock_codes;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conjuncture_info_activity);
		// Each opening stores its own empty list, so an earlier stock's news never shows here.
		memberCache.addCacheItem("conjunctureinfoList", conjunctureinfoList);
		cList = (ArrayList<InfoSingleEntity>) memberCache.getCacheItem("conjunctureinfoList");
		// The adapter wraps the cached list, which the message action refills in place.
		conjunctureinfoAdapter = new InfoSingleAdapter(ConjunctureInfoActivity.this,
				cList);
		img_return_ci=(ImageView) findViewById(R.id.img_return_ci);
		img_return_ci.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		cinfoPullDownView=(PullDownView) findViewById(R.id.lv_conjuncture_info);
		cinfoPullDownView.setOnPullDownListener(this);
		// Turns off automatic fetch-more, so reaching the end of the list loads nothing by itself.
		cinfoPullDownView.enableAutoFetchMore(false, 1);
		// The adapter goes on the ListView owned by the PullDownView, not on a list view taken
		// directly from the layout.
		lv_cinfo = cinfoPullDownView.getListView();
		lv_cinfo.setAdapter(conjunctureinfoAdapter);
		
		Intent intent = this.getIntent();
		// A missing extra yields null, which is then sent unchanged as the stock_codes parameter.
		stock_codes = intent.getStringExtra("stock_codes");
		Parameter parameter = new Parameter();
		parameter.addParameter("funcid", "205000");
		parameter.addParameter("stock_codes", stock_codes);
		ConjunctureInfoActivityCustRequest inforequest = new ConjunctureInfoActivityCustRequest(
				parameter);
		startTask(inforequest);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ConjunctureInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ConjunctureInfoActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Empty, so a pull-down gesture starts no new request and the list keeps its current items.
	 */
	@Override
	public void onRefresh() {
		
	}
	/**
	 * Empty as well, so no further page of news is requested.
	 */
	@Override
	public void onMore() {
		
	}
	
}
