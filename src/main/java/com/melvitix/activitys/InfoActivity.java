/*
 * Shows one article, chosen by the article_id in the launching Intent, together with its related
 * stocks and a list of what others read. onCreate makes sure four result lists exist in the member
 * cache, binds the views and sends the article request. It then hands the views to
 * InfoActivityListenerController, which receives clicks on the back, support, oppose, collect and
 * comment areas and on the others-read list. The related-stock list has its own controller.
 * onNewIntent reloads the same instance for a new article, and onDestroy empties the four cached
 * lists.
 */
package com.melvitix.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.info_callbacks.InfoItemCustRequest;
import com.jalvirex.csii.controllers.activity.InfoActivityListenerController;
import com.jalvirex.csii.controllers.activity.InfoActivityStockListViewListenerController;
import com.jalvirex.csii.entitys.ConjunctureDapanEntity;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.entitys.ConjunctureTradeEntity;
import com.jalvirex.csii.entitys.InfoActivityOtherPeopleEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class InfoActivity extends BasicActivity {

	/**
	 * Read from the Intent in onCreate and again in onNewIntent; it is the only value sent with
	 * the article request.
	 */
	private String article_id;

	/** 概念关联股票平台代码 */
	private String product_id;
	/** 概念关联股票名称 */
	private String product_name;
	private String mainactivity_isExist;
	/** 是从首页还是更多页面进来的 */
	private String from;

	private LinearLayout lay_support;
	private LinearLayout lay_oppose;
	private LinearLayout lay_collect;
	private LinearLayout lay_comment;
	private ImageView img_return;
	
	private LinearLayout sv_lay;
	private LinearLayout lay_stock;

	private LinearLayout lay_other_people;
	private ProgressBar info_stock_pbar;
	private ProgressBar info_other_pbar;
	/**
	 * Public getters expose the list views, scroll view and stock area so the controllers and
	 * other code can change them after onCreate.
	 */
	public ListView getLv_info_other() {
		return lv_info_other;
	}

	public ListView getLv_info_stock() {
		return lv_info_stock;
	}

	private ScrollView scrollView;

	public ScrollView getScrollView() {
		return scrollView;
	}

	public LinearLayout getLay_stock() {
		return lay_stock;
	}

	private ListView lv_info_stock;
	private ListView lv_info_other;

	private TextView txt_title_item;

	private TextView mOthersRead;

	/**
	 * Keyed store from DataCache.getInstance(); the four lists below are published in it by key so
	 * other code can fill and read them.
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	private ArrayList<ConjunctureDapanEntity> stockDapanLiat = new ArrayList<ConjunctureDapanEntity>();
	private ArrayList<ConjunctureTradeEntity> stockTradeList = new ArrayList<ConjunctureTradeEntity>();
	private ArrayList<ConjunctureSingleEntity> stockSingleList = new ArrayList<ConjunctureSingleEntity>();
	private ArrayList<InfoActivityOtherPeopleEntity> otherPeopleList = new ArrayList<InfoActivityOtherPeopleEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_item_activity);

		// Each list is added only when its key is absent. A list left by an earlier instance
		// therefore stays in use, and this instance's own field is then not the cached one.
		if (memberCache.getCacheItem("stockDapanLiat") == null) {// 概念关联股票列表
			memberCache.addCacheItem("stockDapanLiat", stockDapanLiat);
		}

		if (memberCache.getCacheItem("stockTradeList") == null) {// 概念关联股票列表
			memberCache.addCacheItem("stockTradeList", stockTradeList);
		}

		if (memberCache.getCacheItem("stockSingleList") == null) {// 概念关联股票列表
			memberCache.addCacheItem("stockSingleList", stockSingleList);
		}

		if (memberCache.getCacheItem("otherPeopleList") == null) {
			memberCache.addCacheItem("otherPeopleList", otherPeopleList);
		}
		
		img_return = (ImageView) findViewById(R.id.img_return);

		lay_collect = (LinearLayout) findViewById(R.id.lay_collect);
		lay_oppose = (LinearLayout) findViewById(R.id.lay_oppose);
		lay_support = (LinearLayout) findViewById(R.id.lay_support);
		lay_comment = (LinearLayout) findViewById(R.id.lay_comment);
		lay_other_people = (LinearLayout) findViewById(R.id.lay_other_people);
		lay_stock = (LinearLayout) findViewById(R.id.lay_stock);

		lv_info_stock = (ListView) findViewById(R.id.lv_info_stock);
		lv_info_other = (ListView) findViewById(R.id.lv_info_other);

		sv_lay = (LinearLayout) findViewById(R.id.sv_lay);
		// The scroll view and its inner layout are both passed to the controller below, so it can
		// act on the whole page as well as on the lists.
		scrollView = (ScrollView) findViewById(R.id.info_sv);
		txt_title_item = (TextView) findViewById(R.id.txt_title_item);
		mOthersRead = (TextView)findViewById(R.id.tv_others_read);

		Intent intent = getIntent();
		article_id = intent.getStringExtra("article_id");
		product_id = intent.getStringExtra("product_id");
		product_name = intent.getStringExtra("product_name");
		mainactivity_isExist = intent.getStringExtra("mainactivity_isExist");
		txt_title_item.setText(product_name);
		from = intent.getStringExtra("from");

		// Article request with funcid "205001" and the article id; the same request is built again
		// in onNewIntent for a new article.
		Parameter parameter = new Parameter();
		parameter.addParameter("funcid", "205001");
		parameter.addParameter("article_id", article_id);
		this.startTask(new InfoItemCustRequest(parameter));

		// One controller serves the five click targets and the others-read list, so it gets every
		// view it works on through these setters before its listeners are registered.
		InfoActivityListenerController infoActivityListenerController = new InfoActivityListenerController();

		infoActivityListenerController.setInfo_activity(this);
		infoActivityListenerController.setInfo_other_pbar(info_other_pbar);
		infoActivityListenerController.setInfo_stock_pbar(info_stock_pbar);
		infoActivityListenerController.setLay_other_people(lay_other_people);
		infoActivityListenerController.setLv_info_other(lv_info_other);
		infoActivityListenerController.setLv_info_stock(lv_info_stock);
		infoActivityListenerController.setSv_lay(sv_lay);
		infoActivityListenerController.setScrollView(scrollView);
		infoActivityListenerController.setTxt_title_item(txt_title_item);
		infoActivityListenerController.setImg_return(img_return);
		// 1: click listener, 2: item click listener
		registerListener(1, img_return,
				infoActivityListenerController);
		registerListener(1, lay_support,
				infoActivityListenerController);
		registerListener(1, lay_oppose,
				infoActivityListenerController);
		registerListener(1, lay_collect,
				infoActivityListenerController);
		registerListener(1, lay_comment,
				infoActivityListenerController);				
		registerListener(2, lv_info_other,
				infoActivityListenerController);		
		// The related-stock list uses a separate controller that is given no views or activity
		// here.
		InfoActivityStockListViewListenerController infoActivityStockListViewListenerController = new InfoActivityStockListViewListenerController();
		registerListener(2, lv_info_stock,
				infoActivityStockListViewListenerController);		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InfoActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * The new intent replaces the first, so getIntent() (read by the votes and comments) gives the
	 * new article; the fields are re-read from it and the article request is sent again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		article_id = intent.getStringExtra("article_id");
		product_id = intent.getStringExtra("product_id");
		product_name = intent.getStringExtra("product_name");
		mainactivity_isExist = intent.getStringExtra("mainactivity_isExist");
		txt_title_item.setText(product_name);
		from = intent.getStringExtra("from");

		Parameter parameter = new Parameter();
		parameter.addParameter("funcid", "205001");
		parameter.addParameter("article_id", article_id);
		this.startTask(new InfoItemCustRequest(parameter));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back or home the activity finishes, and the event is still passed to super so the
		// default key handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			getIntent().getStringExtra("from");
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// onCreate ensured all four keys, so these lookups find lists and the casts match the
		// types stored. They are cleared before super.onDestroy, which empties the cached lists
		// for whichever screen uses these keys next.
		ArrayList<ConjunctureDapanEntity> dLiat = (ArrayList<ConjunctureDapanEntity>) memberCache
				.getCacheItem("stockDapanLiat");
		ArrayList<ConjunctureTradeEntity> tlist = (ArrayList<ConjunctureTradeEntity>) memberCache
				.getCacheItem("stockTradeList");
		ArrayList<ConjunctureSingleEntity> slsit = (ArrayList<ConjunctureSingleEntity>) memberCache
				.getCacheItem("stockSingleList");

		ArrayList<InfoActivityOtherPeopleEntity> alist = (ArrayList<InfoActivityOtherPeopleEntity>) memberCache
				.getCacheItem("otherPeopleList");

		alist.clear();
		dLiat.clear();
		tlist.clear();
		slsit.clear();
		super.onDestroy();
		Logger.info(this.getClass(), "数据缓存已清空!");
	}

	public TextView getmOthersRead() {
		return mOthersRead;
	}
}
