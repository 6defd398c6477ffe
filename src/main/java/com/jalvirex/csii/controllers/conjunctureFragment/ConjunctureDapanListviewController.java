/*
 * Handles taps, scrolling and long presses on a quote list screen. register attaches this object
 * as one ListView listener, chosen by code 5, 6 or 7. A tap reads the cached
 * "conjunctureDapanList" and opens ConjunctureDapanActivity with that row's quote fields as
 * extras. When the list comes to rest at its end, the next page is requested with function 21000,
 * and a cached load-finished flag keeps one request in flight at a time. A long press shows the
 * row's inline delete bar, and its confirm button sends request 205009 for that row's stock; the
 * flag field allows only one open bar at a time.
 */
package com.jalvirex.csii.controllers.conjunctureFragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.melvitix.activitys.ConjunctureDapanActivity;
import com.melvitix.activitys.ConjunctureSingleActivity;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureAddZixuanStockCustRequest;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureCustRequestSecond;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.ConjunctureDapanEntity;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class ConjunctureDapanListviewController extends ListenerControllerAdapter implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener,AdapterView.OnItemLongClickListener {
	
	/**
	 * Receiver codes accepted by register; any other code is ignored and attaches no listener.
	 */
	public static final int LISTVIEW_ONTEMCLICK = 5;
	public static final int LISTVIEW_ONSCROLL = 6;
	public static final int LISTVIEW_ONTEMLONGCLICK = 7;
	private ConjunctureSingleEntity conjunctureSingleEntity;
	private ConjunctureSingleActivity conjunctureSingleActivity;
	/**
	 * Shared cache that holds the lists, page counter and load flags this controller reads when
	 * each event arrives.
	 */
	DataCache cache =DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	private String page;
	private String type;
	private View layout;
	private HashMap<String, String> loginList;
	private ArrayList<ConjunctureSingleEntity> alist;

	/**
	 * True while no delete bar is open: a long press sets it false and either delete-bar button
	 * sets it back to true.
	 */
	private boolean flag=true;

	public void setType(String type){
		this.type=type;
	}
	

	@SuppressWarnings("unchecked")
	public ConjunctureDapanListviewController(){
		// Both entries are read once here, so they must already be cached when this controller is
		// created, and later replacements of these cache entries are not seen.
		loginList= (HashMap<String, String>) memberCache.getCacheItem("loginList");
		alist= (ArrayList<ConjunctureSingleEntity>) memberCache.getCacheItem("conjunctureOptionalSingleList");
	}

	public void setConjunctureSingleActivity(
			ConjunctureSingleActivity conjunctureSingleActivity) {
		this.conjunctureSingleActivity = conjunctureSingleActivity;
	}

	@Override
	public void register(int receiverType, View receiver) {
		switch (receiverType) {
		case LISTVIEW_ONTEMCLICK:
			((ListView) receiver).setOnItemClickListener(this);
			break;
		case LISTVIEW_ONSCROLL:
			((ListView) receiver).setOnScrollListener(this);
			break;
		case LISTVIEW_ONTEMLONGCLICK:
			((ListView) receiver).setOnItemLongClickListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		@SuppressWarnings("unchecked")
		ArrayList<ConjunctureDapanEntity> conjunctureDapanList = (ArrayList<ConjunctureDapanEntity>) memberCache.getCacheItem("conjunctureDapanList");
		Intent intent = new Intent(getContext(),ConjunctureDapanActivity.class);
		intent.putExtra("stock_name", conjunctureDapanList.get(position).getStock_name());
		intent.putExtra("stock_code", conjunctureDapanList.get(position).getStock_code());
		intent.putExtra("current_price", conjunctureDapanList.get(position).getCurrent_price());

		intent.putExtra("zuiGaoJia", conjunctureDapanList.get(position).getZuiGaoJia());
		intent.putExtra("zuiDiJia", conjunctureDapanList.get(position).getZuiDiJia());

		intent.putExtra("opening_price", conjunctureDapanList.get(position).getOpening_price());
		intent.putExtra("yesterday_price", conjunctureDapanList.get(position).getYesterday_price());
		intent.putExtra("total_amount", conjunctureDapanList.get(position).getTotal_amount());
		intent.putExtra("zongLiang", conjunctureDapanList.get(position).getZongLiang());
		intent.putExtra("market_code", conjunctureDapanList.get(position).getMarket_code());
		intent.putExtra("code_type", conjunctureDapanList.get(position).getCode_type());
		intent.putExtra("change", conjunctureDapanList.get(position).getChange());
		intent.putExtra("pricechange", conjunctureDapanList.get(position).getPriceChange());
		intent.putExtra("turnover", conjunctureDapanList.get(position).getTurnover());
		intent.putExtra("pe", conjunctureDapanList.get(position).getPe());
		intent.putExtra("NetW", conjunctureDapanList.get(position).getNetW());
		intent.putExtra("gdp", conjunctureDapanList.get(position).getGdp());
		intent.putExtra("flowvalue", conjunctureDapanList.get(position).getFlowvalue());
		getContext().startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The cached page counter is turned into the request string, so a cached 2 becomes "2".
		page=Integer.toString(memberCache.getIntegerCacheItem("curPage"));
		// Load the next page once the list has come to rest at its last row
		if((view.getLastVisiblePosition()+1)==view.getCount())
		{
			if (scrollState==SCROLL_STATE_IDLE) {
				// Setting the flag to "false" before starting the request blocks further idle
				// events from sending duplicates until something stores "true" again.
				if(memberCache.getStringCacheItem("conjunctureList_loadfinish").equals("true")){
					memberCache.addCacheItem("conjunctureList_loadfinish", "false");
					Parameter parameter=new Parameter();
					Log.e("pagezhi1", page);
					parameter.addParameter("funcno", "21000");
					parameter.addParameter("version", "1");
					parameter.addParameter("sort", "1");
					// Same order and page size (14) as the first page, as ConjunctureFragment sends
					// them; the page number comes from the cached curPage.
					parameter.addParameter("order", "up".equals(memberCache.getStringCacheItem("sort_state")) ? "1" : "0");
					parameter.addParameter("rowOfPage", "14");
					parameter.addParameter("curPage", page);
					// Set through setType; if setType was never called this parameter is null.
					parameter.addParameter("type", type);
					getTaskScheduler().start(new ConjunctureCustRequestSecond(parameter));
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

		if(flag){
			// Indexes the optional list captured at construction, not the list used by
			// onItemClick, so the long-pressed rows must line up with alist.
			conjunctureSingleEntity=alist.get(position);
			layout=view.findViewById(R.id.delete_layout);
			Button delete_sure=(Button) view.findViewById(R.id.delete_sure);
			Button delete_cancer=(Button) view.findViewById(R.id.delete_cancer);
			layout.setVisibility(View.VISIBLE);
			delete_sure.setOnClickListener(new MyClickListener());
			delete_cancer.setOnClickListener(new MyClickListener());
			// The pressed row index is kept in the shared cache under "delete_zixuan_id" in
			// addition to the entity saved above.
			memberCache.addCacheItem("delete_zixuan_id",position);
			flag=false;
			return true;
		}

		// While a bar is already open, further long presses do nothing but still return true,
		// which consumes the event so no item click follows.
		return true;
	}

	/**
	 * Serves both delete-bar buttons and acts on the entity and layout saved by the most recent
	 * long press.
	 */
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.delete_sure:

				String market_code = conjunctureSingleEntity.getMarket_code();
				// Taken from the login map captured in the constructor.
				String user_id=loginList.get("user_id");
				Parameter param = new Parameter();
				param.addParameter("funcid","205009");
				param.addParameter("user_id",user_id);
				param.addParameter("market",market_code);
				param.addParameter("stock_code",conjunctureSingleEntity.getStock_code());
				param.addParameter("operate_type","1");
				getTaskScheduler().start(new ConjunctureAddZixuanStockCustRequest(param));
				// The bar is hidden and long presses are re-enabled at once, without waiting for
				// the request's result.
				layout.setVisibility(View.GONE);
				flag=true;
				break;
			case R.id.delete_cancer:
				layout.setVisibility(View.GONE);
				flag=true;
				break;
			default:
				break;
			}
			
		}

	}
}
