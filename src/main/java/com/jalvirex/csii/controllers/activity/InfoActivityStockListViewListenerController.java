/*
 * Handles taps on the stock list of the info screen by opening one of three quote detail screens.
 * Three lists are read once from the shared MemberCache when the controller is constructed, and
 * onItemClick picks the first non-empty one in the order dList, slsit, tlist, so the tapped
 * position is read from that list. register attaches this object as a click or item-click listener
 * by command id, and click events lead to no action. Intents are built and started on
 * getContext().
 */
package com.jalvirex.csii.controllers.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvitix.activitys.ConjunctureDapanActivity;
import com.melvitix.activitys.ConjunctureSingleActivity;
import com.melvitix.activitys.ConjunctureTradeActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.entitys.ConjunctureDapanEntity;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.entitys.ConjunctureTradeEntity;

import java.util.ArrayList;
import java.util.Map;

public class InfoActivityStockListViewListenerController extends ListenerControllerAdapter implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	public static final int ON_CLICK=1;
	public static final int LISTVIEW_ONTEMCLICK=2;
	
	// 缓存信息获取的类
		DataCache cache = DataCache.getInstance();
		/**
		 * Must stay above the list fields below, because field initializers run in textual order
		 * and those lists are read from memberCache at construction.
		 */
		MemberCache memberCache = cache.getCache();

		// 资讯栏目缓存的数据
		private ArrayList<Map<String, String>> infolist;

		private ArrayList<Map<String,String>> loginList ;
		
		int tag_other = 1;// 点击事件监听第一次点击的判断
		int tag_stock = 1;// 点击事件监听上拉加载的判断

		// 概念行情的动态数据
		private ArrayList<ConjunctureDapanEntity> dList = (ArrayList<ConjunctureDapanEntity>) memberCache
				.getCacheItem("stockDapanLiat");
		// 热点概念的动态数据
		private ArrayList<ConjunctureTradeEntity> tlist = (ArrayList<ConjunctureTradeEntity>) memberCache
				.getCacheItem("stockTradeList");
		// 概念大盘的动态数据
		private ArrayList<ConjunctureSingleEntity> slsit = (ArrayList<ConjunctureSingleEntity>) memberCache
				.getCacheItem("stockSingleList");

		@Override
		public void register(int commandId, View view) {
			switch (commandId) {
			case ON_CLICK:
				view.setOnClickListener(this);
				break;
			case LISTVIEW_ONTEMCLICK:
				((ListView)view).setOnItemClickListener(this);
				break;
			default:
				break;
			}
		}
		
		
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			Log.e("99999",String.valueOf((slsit.size() + tlist.size() + dList.size())));
			// 根据行点击的项目来区分 是以哪方的数据进入投资概念的栏目
			if (dList.size() != 0) {
				// Whenever dList has items, a tap opens ConjunctureDapanActivity with that row's
				// quote fields copied as separate extras, whichever data the list is showing.
				Intent infostock = new Intent(getContext(),
						ConjunctureDapanActivity.class);
				// 将对应的信息传输到下一个activity中
				infostock.putExtra("stock_name", dList.get(position).getStock_name());
				infostock.putExtra("stock_code", dList.get(position).getStock_code());
				infostock.putExtra("current_price", dList.get(position)
						.getCurrent_price());
				infostock.putExtra("zuiGaoJia", dList.get(position).getZuiGaoJia());
				infostock.putExtra("zuiDiJia", dList.get(position).getZuiDiJia());
				infostock.putExtra("opening_price", dList.get(position)
						.getOpening_price());
				infostock.putExtra("yesterday_price", dList.get(position)
						.getYesterday_price());
				infostock.putExtra("total_amount", dList.get(position)
						.getTotal_amount());
				infostock.putExtra("zongLiang", dList.get(position).getZongLiang());
				infostock.putExtra("market_code", dList.get(position)
						.getMarket_code());
				infostock.putExtra("code_type", dList.get(position).getCode_type());

				infostock.putExtra("change", dList.get(position).getChange());
				infostock.putExtra("pricechange", dList.get(position)
						.getPriceChange());
				infostock.putExtra("turnover", dList.get(position).getTurnover());

				infostock.putExtra("pe", dList.get(position).getPe());
				infostock.putExtra("NetW", dList.get(position).getNetW());
				infostock.putExtra("gdp", dList.get(position).getGdp());
				infostock.putExtra("flowvalue", dList.get(position).getFlowvalue());
				getContext().startActivity(infostock);
			} else if (slsit.size() != 0) {
				// The price is compared as the exact string "0.0" to treat a stock as halted and
				// show a toast instead of opening it; a value such as "0" or "0.00" would not
				// match and would open the detail screen. For example, with dList empty and slsit
				// row 1 priced "12.3", the tap opens ConjunctureSingleActivity.
				if (slsit.get(position).getCurrent_price().equals("0.0")) {
					Toast.makeText(getContext(), "当前股票已停盘！", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(getContext(),
							ConjunctureSingleActivity.class);
					ConjunctureSingleEntity tradeEntity = slsit.get(position);
					// The whole entity goes as one extra, which putExtra accepts only for
					// Serializable or Parcelable types.
					intent.putExtra("tradeEntity", tradeEntity);
					getContext().startActivity(intent);
				}
			} else if (tlist.size() != 0) {
				Intent trade = new Intent(getContext(),
						ConjunctureTradeActivity.class);
				// Only the industry code is sent, under the key stock_code.
				trade.putExtra("stock_code", tlist.get(position).getIndustry_code());
				getContext().startActivity(trade);
			}
		}
		
		@Override
		public void onClick(View v) {
			// Clicks routed here have no effect beyond reading the view id.
			v.getId();
		}
}
