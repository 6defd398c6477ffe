/*
 * Handles the stock search screen: register attaches this controller as click, list-item or
 * text-change listener according to an event code. Every non-empty edit of the search box starts a
 * quick search, and the search button shows the loading view and starts a full search for the
 * trimmed text. Tapping a result builds a "market:code" list from the chosen StockInfoEntity and
 * starts a quote request for it. setmActivity and setSearchText must be called before the back or
 * search buttons are pressed, because onClick uses both fields directly.
 */
package com.jalvirex.csii.controllers.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.melvitix.activitys.SingleStockSearchActivity;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureCustRequest;
import com.melvitix.callbacks.conjuncture_callbacks.SingleStockQuickSearchRequest;
import com.melvitix.callbacks.conjuncture_callbacks.SingleStockSearchRequest;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.entitys.StockInfoEntity;

import java.util.HashMap;

public class SingleStockSearchActivityController extends ListenerControllerAdapter implements View.OnClickListener, AdapterView.OnItemClickListener,
		TextWatcher {

	/** 点击事件 */
	public static final int ON_CLICK = 1;
	/** 列表点击事件 */
	public static final int ON_ITEM_CLICK = 2;
	/** 文本变化事件 */
	public static final int ON_TEXT_CHANGE = 3;

	private SingleStockSearchActivity mActivity;
	private EditText searchText;

	/**
	 * The view is cast according to the event: ON_ITEM_CLICK needs a ListView and ON_TEXT_CHANGE
	 * an EditText, otherwise a ClassCastException is thrown. Unknown codes attach nothing.
	 */
	@Override
	public void register(int event, View view){
		switch (event) {
		// 点击事件
			case ON_CLICK:
				view.setOnClickListener(this);
				break;
			case ON_ITEM_CLICK:
				ListView singleStockList = (ListView)view;
				singleStockList.setOnItemClickListener(this);
				break;
			case ON_TEXT_CHANGE:
				EditText editText = (EditText)view;
				editText.addTextChangedListener(this);
				break;
		}
	}
	
	DataCache cache = DataCache.getInstance();  
	MemberCache memberCache = cache.getCache();
	private HashMap<String, String> loginList;

	@Override
	public void onClick(View v) {
		loginList =  (HashMap<String, String>)memberCache.getCacheItem("loginList");
		switch (v.getId()) {
		// Back closes the activity set through setmActivity; if that setter was never called this
		// throws a NullPointerException.
		case R.id.ib_back:
			mActivity.finish();
			break;
		// getContext() is cast to SingleStockSearchActivity, so the controller must run in that
		// activity. The text is trimmed but not checked, so an empty box still sends a search with
		// an empty "q".
		case R.id.btn_search:
			((SingleStockSearchActivity)getContext()).getmLoadingView().setVisibility(View.VISIBLE);
			//发送查询股票code请求 
			doSearch(this.searchText.getText().toString().trim());
			break;
		}
	}
	/**
	 * 按关键字快速搜索股票
	 * @param stockCode
	 */
	private void doQuikSearch(String stockCode){
		Parameter parameter = new Parameter();
		parameter.addParameter("key", stockCode);
		// The context travels inside the parameters along with the key, so the request can reach
		// the screen.
		parameter.addParameter("context", getContext());
		
		getTaskScheduler().start(new SingleStockQuickSearchRequest(parameter));
	}
	
	private void doSearch(String searchText){
		Parameter params = new Parameter();
		params.addParameter("funcno", "20007");
		params.addParameter("version", "1");
		// The colon-separated type list is sent exactly as written.
		params.addParameter("type", "0:1:9:10:2:17:18");
		params.addParameter("q", searchText);
		
		getTaskScheduler().start(new SingleStockSearchRequest(params));
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = parent.getAdapter();
		// The adapter must hold StockInfoEntity items, or the cast fails.
		StockInfoEntity item = (StockInfoEntity)adapter.getItem(position);
		
		ConjunctureSingleEntity customStock = new ConjunctureSingleEntity();
		customStock.setStock_code(item.getStockcode());
		customStock.setMarket_code(item.getStockmarket());
		
//		发送行情数据请求		
		String strStockList = customStock.getMarket_code() + ":" + customStock.getStock_code();
		Parameter uploadParam = new Parameter();
		// Tags the quote request with this activity's class name.
		uploadParam.addParameter("from",SingleStockSearchActivity.class.getName());
		uploadParam.addParameter("funcno", "20000");
		uploadParam.addParameter("version", "1");
		uploadParam.addParameter("stock_list", strStockList);
		uploadParam.addParameter("field", "22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27");
	
		getTaskScheduler().start(new ConjunctureCustRequest(uploadParam));
		
	}
	

	/**
	 * Left empty; only onTextChanged reacts to edits.
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	//搜索
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String searchText = s.toString();
		// Empty text is skipped, so clearing the box sends nothing. Every other edit starts a new
		// quick search.
		if(!Utilities.isEmptyAsString(searchText)){
			doQuikSearch(s.toString());
		}
	}

	public void setSearchText(EditText editText) {
		this.searchText = editText;
	}

	public void setmActivity(SingleStockSearchActivity mActivity) {
		this.mActivity = mActivity;
	}
}
