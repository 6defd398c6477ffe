/*
 * Builds the market screen as four pages in a ViewPager: index list, industry list, single-stock
 * list and optional list. Before anything reads them, onCreateView puts default lists and paging
 * flags into the shared MemberCache. It binds each adapter to the very list stored there,
 * registers controllers through MainActivity and sends the first requests with
 * MainActivity.startTask. Request callbacks update those cached lists in place and reach the
 * adapters, dialog and popup views through the getters at the end. The single-stock list pages and
 * sorts through requestSingleStock, which keeps curPage_singstock, curPage, sort_state and the
 * current type in step.
 */
package com.jalvirex.csii.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.activitys.ConjunctureTradeActivity;
import com.melvitix.activitys.ConjunctureZixuanActivity;
import com.melvitix.activitys.MainActivity;
import com.melvitix.activitys.SingleStockSearchActivity;
import com.melvitix.adapters.ConjunctureDapanAdapter;
import com.melvitix.adapters.ConjunctureOptionalSingleAdapter;
import com.melvitix.adapters.ConjunctureOptionalTradeAdapter;
import com.melvitix.adapters.ConjunctureSingleAdapter;
import com.melvitix.adapters.ConjunctureTradeAdapter;
import com.melvitix.adapters.MyPagerAdapter;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureAddZixuanTradeCustRequest;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureCustRequest;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureDapanCustRequest;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureTradeCustRequest;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.adf.ui.FloatMenu;
import com.jalvirex.csii.R;
import com.jalvirex.csii.controllers.conjunctureFragment.ConjunctureDapanListviewController;
import com.jalvirex.csii.controllers.conjunctureFragment.ConjunctureFragmentController;
import com.jalvirex.csii.controllers.conjunctureFragment.ConjuncyureSingleListActivityListviewController;
import com.jalvirex.csii.entitys.ConjunctureDapanEntity;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.entitys.ConjunctureTradeEntity;
import com.jalvirex.csii.pullDownView.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行情：大盘、行业管家、个股、自选四页。Tab and pager switching and the optional page are handled by
 * ConjunctureFragmentController; the callbacks reach the pages through the getters below.
 */
public class ConjunctureFragment extends Fragment implements PullDownView.OnPullDownListener, View.OnClickListener {

	/**
	 * Field list sent with both the index request and every single-stock request, so a change here
	 * affects both lists.
	 */
	private static final String FIELD = "22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27";

	/**
	 * Lists and paging flags live in this cache rather than in fields, so onCreateView reuses
	 * whatever an earlier view creation left there (see its null checks).
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	private ViewPager conjunctureViewPager;
	private RadioGroup rg_conjuncture;
	private RadioButton rb_market_index;
	private RadioButton rb_manage_trade;
	private RadioButton rb_stock_single;
	private RadioButton rb_zx;

	// 回调直接从页面里找控件：页面在 ViewPager 第一次布局前还不在 getView() 之下
	public View conjunctureDapanView;
	public View conjunctureTradeView;
	public View conjunctureSingleView;
	private View conjunctureOptionalView;

	private ListView lv_dapan;
	private View dapan_layout;
	private ListView lv_trade_stock;
	private LinearLayout manage_trade_layout;
	private PullDownView singleStockPullDownView;
	private ListView lv_hq_single;
	private LinearLayout hq_layout;
	private TextView single_stock_name;
	private TextView tv_sort;
	private View btn_search_single;
	private LinearLayout zixuan_single_layout;
	private LinearLayout zixuan_trade_layout;
	private ListView lv_optional_single_stock;
	private ListView lv_optional_trade_stock;
	private LinearLayout optional_layout;
	private LinearLayout zixuan_change_lay;
	private TextView tv_change_optional;
	private View add_stock_lay;

	// 个股类型弹出框
	private View ppView;
	/**
	 * Drop-down shown under single_stock_name; each of its nine entries picks a stock type through
	 * onClick.
	 */
	private FloatMenu floatMenu;
	private TextView sh_a, sh_b, s_a, s_b, h_a, h_b, zxb, cyb, sanban;

	private ProgressDialog progressDialog;

	/**
	 * Each adapter wraps the list object held in the cache, so changing that list and notifying
	 * the adapter is enough to redraw a page.
	 */
	private ConjunctureDapanAdapter danpanAdapter;
	private ConjunctureTradeAdapter conjunctureTradeAdapter;
	private ConjunctureSingleAdapter conjunctureSingleAdapter;
	private ConjunctureOptionalSingleAdapter conjunctureOptionalSingleAdapter;
	private ConjunctureOptionalTradeAdapter conjunctureOptionalTradeAdapter;

	private ConjunctureFragmentController conjunctureFragmentController;
	private ConjunctureDapanListviewController conjunctureDapanListviewController;

	// 当前个股列表的类型和名称，刷新、翻页、排序时沿用
	private String singleType = "9:0";
	/**
	 * Defaults for a first run; onCreateView replaces both with stock_type_two and stock_name_two
	 * from stock_name_tag_map when a type was chosen before.
	 */
	private String singleName = "沪深A股";

	/**
	 * Order matters: the cache is seeded first because the lists read below, the adapters and the
	 * controller all read those keys; the radio button is checked before the controller listens;
	 * the first requests go out last, after every view they fill is bound.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.conjuncture_fragment, container, false);
		// The host must be a MainActivity, since registerListener and startTask are called on it;
		// any other host fails here with a ClassCastException.
		MainActivity mainActivity = (MainActivity) getActivity();

		// 缓存中没有时放入默认值；控制器和回调都从缓存中读取这些数据
		if (memberCache.getCacheItem("conjunctureDapanList") == null) {
			memberCache.addCacheItem("conjunctureDapanList", new ArrayList<ConjunctureDapanEntity>());
		}
		if (memberCache.getCacheItem("conjunctureTradeList") == null) {
			memberCache.addCacheItem("conjunctureTradeList", new ArrayList<ConjunctureTradeEntity>());
		}
		if (memberCache.getCacheItem("conjunctureList") == null) {
			memberCache.addCacheItem("conjunctureList", new ArrayList<ConjunctureSingleEntity>());
		}
		if (memberCache.getCacheItem("conjunctureOptionalSingleList") == null) {
			memberCache.addCacheItem("conjunctureOptionalSingleList", new ArrayList<ConjunctureSingleEntity>());
		}
		if (memberCache.getCacheItem("conjunctureOptionalTradeList") == null) {
			memberCache.addCacheItem("conjunctureOptionalTradeList", new ArrayList<ConjunctureTradeEntity>());
		}
		// 行业代码（"|"相连）：先为""，下面取全部行业（bk_list 为空），ConjunctureTradeCustRequest 回来时记下
		if (memberCache.getCacheItem("conjunctureTradeName") == null) {
			memberCache.addCacheItem("conjunctureTradeName", "");
		}
		if (memberCache.getCacheItem("conjunctureTradeNameList") == null) {
			memberCache.addCacheItem("conjunctureTradeNameList", new ArrayList<String>());
		}
		// 自选股、自选行业：登录时由 UserGetZixuan*CustRequest 放入；游客为空表（个股详情等直接读取）
		if (memberCache.getCacheItem("zixuanStockList") == null) {
			memberCache.addCacheItem("zixuanStockList", new ArrayList<Map<String, String>>());
		}
		if (memberCache.getCacheItem("zixuanTradeList") == null) {
			memberCache.addCacheItem("zixuanTradeList", new ArrayList<Map<String, String>>());
		}
		if (memberCache.getCacheItem("stock_name_tag_map") == null) {
			memberCache.addCacheItem("stock_name_tag_map", new HashMap<String, String>());
		}
		// "down" is the starting sort direction; requestSingleStock sends order "0" for it.
		if (memberCache.getCacheItem("sort_state") == null) {
			memberCache.addCacheItem("sort_state", "down");
		}
		if (memberCache.getCacheItem("is_sort") == null) {
			memberCache.addCacheItem("is_sort", "false");
		}
		if (memberCache.getCacheItem("optional_tag") == null) {
			memberCache.addCacheItem("optional_tag", "false");
		}
		// 0 means no single-stock page is on screen yet; requestSingleStock stores page - 1 and
		// the list callback adds 1 when rows arrive.
		if (memberCache.getCacheItem("curPage_singstock") == null) {
			memberCache.addCacheItem("curPage_singstock", 0);
		}
		// 滚到底时追加的下一页（每页10条，ConjunctureDapanListviewController）；第1页已由首次加载显示
		if (memberCache.getCacheItem("curPage") == null) {
			memberCache.addCacheItem("curPage", 2);
		}
		if (memberCache.getCacheItem("conjunctureList_loadfinish") == null) {
			memberCache.addCacheItem("conjunctureList_loadfinish", "true");
		}
		// Only the ArrayList type is checked by these casts; the element types are taken on trust
		// from the keys seeded above.
		ArrayList<ConjunctureDapanEntity> dapanList = (ArrayList<ConjunctureDapanEntity>) memberCache.getCacheItem("conjunctureDapanList");
		ArrayList<ConjunctureTradeEntity> tradeList = (ArrayList<ConjunctureTradeEntity>) memberCache.getCacheItem("conjunctureTradeList");
		ArrayList<ConjunctureSingleEntity> singleList = (ArrayList<ConjunctureSingleEntity>) memberCache.getCacheItem("conjunctureList");
		ArrayList<ConjunctureSingleEntity> optionalSingleList = (ArrayList<ConjunctureSingleEntity>) memberCache.getCacheItem("conjunctureOptionalSingleList");
		ArrayList<ConjunctureTradeEntity> optionalTradeList = (ArrayList<ConjunctureTradeEntity>) memberCache.getCacheItem("conjunctureOptionalTradeList");
		// 最近一次选中的个股类型
		HashMap<String, String> tagMap = (HashMap<String, String>) memberCache.getCacheItem("stock_name_tag_map");
		// Only the type key is tested; the name key is read as if stored with it. Without a stored
		// type, "9:0" and 沪深A股 stay.
		if (tagMap.get("stock_type_two") != null) {
			singleType = tagMap.get("stock_type_two");
			singleName = tagMap.get("stock_name_two");
		}

		rg_conjuncture = (RadioGroup) view.findViewById(R.id.rg_conjuncture);
		rb_market_index = (RadioButton) view.findViewById(R.id.rb_market_index);
		rb_manage_trade = (RadioButton) view.findViewById(R.id.rb_manage_trade);
		rb_stock_single = (RadioButton) view.findViewById(R.id.rb_stock_single);
		rb_zx = (RadioButton) view.findViewById(R.id.rb_zx);
		conjunctureViewPager = (ViewPager) view.findViewById(R.id.conjuncture_viewpager);

		// 四个页面：0 大盘，1 行业管家，2 个股，3 自选
		conjunctureDapanView = inflater.inflate(R.layout.conjuncture_listview_stock_market, null);
		conjunctureTradeView = inflater.inflate(R.layout.conjuncture_listview_manage_trade, null);
		conjunctureSingleView = inflater.inflate(R.layout.conjuncture_listview_single, null);
		conjunctureOptionalView = inflater.inflate(R.layout.conjuncture_listview_optional_share, null);
		List<View> listViews = new ArrayList<View>();
		listViews.add(conjunctureDapanView);
		listViews.add(conjunctureTradeView);
		listViews.add(conjunctureSingleView);
		listViews.add(conjunctureOptionalView);
		// The order of this list fixes each page's position in the pager, which setCurrentItem(0)
		// and the tab handling rely on.
		conjunctureViewPager.setAdapter(new MyPagerAdapter(listViews));
		// All pages stay attached: callbacks look their views up (e.g. tv_sort through the activity).
		conjunctureViewPager.setOffscreenPageLimit(3);
		conjunctureViewPager.setCurrentItem(0);

		lv_dapan = (ListView) conjunctureDapanView.findViewById(R.id.lv_dapan);
		dapan_layout = conjunctureDapanView.findViewById(R.id.dapan_layout);

		lv_trade_stock = (ListView) conjunctureTradeView.findViewById(R.id.lv_trade_stock);
		manage_trade_layout = (LinearLayout) conjunctureTradeView.findViewById(R.id.manage_trade_layout);

		// The widget with id lv_hq_single is the PullDownView; the ListView inside it comes from
		// getListView, and it is that list that gets the adapter and item listeners.
		singleStockPullDownView = (PullDownView) conjunctureSingleView.findViewById(R.id.lv_hq_single);
		singleStockPullDownView.setOnPullDownListener(this);
		// With auto fetch off, the next page loads only when the footer is clicked, which calls
		// onMore here.
		singleStockPullDownView.enableAutoFetchMore(false, 1);
		lv_hq_single = singleStockPullDownView.getListView();
		hq_layout = (LinearLayout) conjunctureSingleView.findViewById(R.id.hq_layout);
		single_stock_name = (TextView) conjunctureSingleView.findViewById(R.id.single_stock_name);
		tv_sort = (TextView) conjunctureSingleView.findViewById(R.id.tv_sort);
		btn_search_single = conjunctureSingleView.findViewById(R.id.btn_search_single);
		// The label shows the current type name before any rows arrive.
		single_stock_name.setText(singleName);

		zixuan_single_layout = (LinearLayout) conjunctureOptionalView.findViewById(R.id.zixuan_single_layout);
		zixuan_trade_layout = (LinearLayout) conjunctureOptionalView.findViewById(R.id.zixuan_trade_layout);
		lv_optional_single_stock = (ListView) conjunctureOptionalView.findViewById(R.id.lv_optional_single_stock);
		lv_optional_trade_stock = (ListView) conjunctureOptionalView.findViewById(R.id.lv_optional_trade_stock);
		optional_layout = (LinearLayout) conjunctureOptionalView.findViewById(R.id.optional_layout);
		zixuan_change_lay = (LinearLayout) conjunctureOptionalView.findViewById(R.id.zixuan_change_lay);
		tv_change_optional = (TextView) conjunctureOptionalView.findViewById(R.id.tv_change_optional);
		add_stock_lay = conjunctureOptionalView.findViewById(R.id.add_stock_lay);

		// Inflated without a parent: FloatMenu hosts this view, and onClick handles its entries.
		ppView = inflater.inflate(R.layout.conjuncture_single_stock_ppwindow, null);
		sh_a = (TextView) ppView.findViewById(R.id.sh_a);
		sh_b = (TextView) ppView.findViewById(R.id.sh_b);
		s_a = (TextView) ppView.findViewById(R.id.s_a);
		s_b = (TextView) ppView.findViewById(R.id.s_b);
		h_a = (TextView) ppView.findViewById(R.id.h_a);
		h_b = (TextView) ppView.findViewById(R.id.h_b);
		zxb = (TextView) ppView.findViewById(R.id.zxb);
		cyb = (TextView) ppView.findViewById(R.id.cyb);
		sanban = (TextView) ppView.findViewById(R.id.sanban);
		floatMenu = new FloatMenu(ppView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		floatMenu.setBackgroundDrawable(new BitmapDrawable());// 设置背景，不然弹不出来

		// Cancelled by ConjunctureCustMessageAction when a list arrives; Back cancels it too.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);

		// 适配器直接使用缓存中的列表，回调原地更新这些列表
		danpanAdapter = new ConjunctureDapanAdapter(getActivity(), dapanList);
		lv_dapan.setAdapter(danpanAdapter);
		conjunctureTradeAdapter = new ConjunctureTradeAdapter(getActivity(), tradeList);
		lv_trade_stock.setAdapter(conjunctureTradeAdapter);
		conjunctureSingleAdapter = new ConjunctureSingleAdapter(getActivity(), singleList);
		lv_hq_single.setAdapter(conjunctureSingleAdapter);
		conjunctureOptionalSingleAdapter = new ConjunctureOptionalSingleAdapter(getActivity(), optionalSingleList);
		lv_optional_single_stock.setAdapter(conjunctureOptionalSingleAdapter);
		conjunctureOptionalTradeAdapter = new ConjunctureOptionalTradeAdapter(getActivity(), optionalTradeList);
		lv_optional_trade_stock.setAdapter(conjunctureOptionalTradeAdapter);

		// 大盘页先显示；checked before the controller listens, so only the request below goes out
		rg_conjuncture.check(R.id.rb_market_index);

		// 控制器（its list fields read the optional lists from the cache when it is built）
		conjunctureFragmentController = new ConjunctureFragmentController();
		conjunctureFragmentController.setConjunctureFragment(this);
		conjunctureFragmentController.setConjunctureViewPager(conjunctureViewPager);
		conjunctureFragmentController.setRb_market_index(rb_market_index);
		conjunctureFragmentController.setRb_manage_trade(rb_manage_trade);
		conjunctureFragmentController.setRb_stock_single(rb_stock_single);
		conjunctureFragmentController.setRb_zx(rb_zx);
		conjunctureFragmentController.setLv_dapan(lv_dapan);
		conjunctureFragmentController.setLv_trade_stock(lv_trade_stock);
		conjunctureFragmentController.setManage_trade_layout(manage_trade_layout);
		conjunctureFragmentController.setSingleStockPullDownView(singleStockPullDownView);
		conjunctureFragmentController.setLv_optional_single_stock(lv_optional_single_stock);
		conjunctureFragmentController.setLv_optional_trade_stock(lv_optional_trade_stock);
		conjunctureFragmentController.setOptional_layout(optional_layout);
		conjunctureFragmentController.setZixuan_change_lay(zixuan_change_lay);
		conjunctureFragmentController.setTv_change_optional(tv_change_optional);
		// One controller is registered for the radio group, the pager and the optional switch row,
		// so tab and page changes are handled in one place.
		mainActivity.registerListener(4, rg_conjuncture, conjunctureFragmentController);
		mainActivity.registerListener(5, conjunctureViewPager, conjunctureFragmentController);
		mainActivity.registerListener(1, zixuan_change_lay, conjunctureFragmentController);

		// 大盘点击进入详情，自选个股长按删除，个股列表滚到底加载下一页
		conjunctureDapanListviewController = new ConjunctureDapanListviewController();
		// The list controller keeps its own copy of the type for the pages it appends;
		// selectSingleType updates it too so both stay equal.
		conjunctureDapanListviewController.setType(singleType);
		mainActivity.registerListener(5, lv_dapan, conjunctureDapanListviewController);
		mainActivity.registerListener(7, lv_optional_single_stock, conjunctureDapanListviewController);
		mainActivity.registerListener(6, lv_hq_single, conjunctureDapanListviewController);
		// 个股点击进入个股详情
		mainActivity.registerListener(5, lv_hq_single, new ConjuncyureSingleListActivityListviewController());

		// These listeners read the cached list at click time, so the clicked position indexes the
		// list as it stands when tapped.
		lv_trade_stock.setOnItemClickListener(tradeItemClickListener);
		lv_optional_trade_stock.setOnItemClickListener(optionalTradeItemClickListener);
		lv_optional_trade_stock.setOnItemLongClickListener(optionalTradeLongClickListener);
		lv_optional_single_stock.setOnItemClickListener(optionalSingleItemClickListener);

		// This fragment's onClick handles the type label, sort, search, add row and every popup
		// entry.
		single_stock_name.setOnClickListener(this);
		tv_sort.setOnClickListener(this);
		btn_search_single.setOnClickListener(this);
		add_stock_lay.setOnClickListener(this);
		sh_a.setOnClickListener(this);
		sh_b.setOnClickListener(this);
		s_a.setOnClickListener(this);
		s_b.setOnClickListener(this);
		h_a.setOnClickListener(this);
		h_b.setOnClickListener(this);
		zxb.setOnClickListener(this);
		cyb.setOnClickListener(this);
		sanban.setOnClickListener(this);

		// 第一次加载大盘数据；缓存中已有数据时直接显示
		if (dapanList.size() == 0) {
			Parameter parameter = new Parameter();
			// funcno 20000 asks for the configured index codes (STOCK_INDEX) with the shared FIELD
			// list.
			parameter.addParameter("funcno", "20000");
			parameter.addParameter("version", "1");
			parameter.addParameter("stock_list", ConfigStore.getConfigValue("system", "STOCK_INDEX"));
			parameter.addParameter("field", FIELD);
			mainActivity.startTask(new ConjunctureDapanCustRequest(parameter));
		} else {
			// Rows already cached: show the list and hide the placeholder at once, with no
			// request.
			lv_dapan.setVisibility(View.VISIBLE);
			dapan_layout.setVisibility(View.GONE);
		}
		// 行业管家：还没有行业时取一次（控制器见 conjunctureTradeName 为""时不请求）
		if (tradeList.size() == 0) {
			Parameter tradeParameter = new Parameter();
			tradeParameter.addParameter("funcno", "20100");
			tradeParameter.addParameter("version", "1");
			tradeParameter.addParameter("bk_list", memberCache.getStringCacheItem("conjunctureTradeName"));
			mainActivity.startTask(new ConjunctureTradeCustRequest(tradeParameter));
		}
		// 个股列表已加载过（curPage_singstock 不为0时控制器不再请求）
		if (singleList.size() != 0) {
			// Rows left from an earlier view creation: show the pull-down list and call
			// notifyDidLoad, because PullDownView keeps its footer hidden until a load is
			// reported.
			hq_layout.setVisibility(View.GONE);
			singleStockPullDownView.setVisibility(View.VISIBLE);
			singleStockPullDownView.notifyDidLoad();
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the type menu anchored under the current type label.
		case R.id.single_stock_name:
			floatMenu.surfacedByDropDown(single_stock_name);
			break;
		case R.id.tv_sort:
			// 升降序切换，ConjunctureCustMessageAction 见 is_sort 为 "true" 时清空列表
			if ("up".equals(memberCache.getStringCacheItem("sort_state"))) {
				memberCache.addCacheItem("sort_state", "down");
			} else {
				memberCache.addCacheItem("sort_state", "up");
			}
			memberCache.addCacheItem("is_sort", "true");
			progressDialog.show();
			// A new sort order always reloads from page 1.
			requestSingleStock(1);
			break;
		case R.id.btn_search_single:
		// The search button and the optional page's add row both open the stock search screen.
		case R.id.add_stock_lay:
			startActivity(new Intent(getActivity(), SingleStockSearchActivity.class));
			break;
		case R.id.sh_a:
			// Each entry passes its own type code; the name sent with it is the entry's text,
			// taken in selectSingleType.
			selectSingleType("9:0", v);
			break;
		case R.id.sh_b:
			selectSingleType("10:1", v);
			break;
		case R.id.s_a:
			selectSingleType("0", v);
			break;
		case R.id.s_b:
			selectSingleType("1", v);
			break;
		case R.id.h_a:
			selectSingleType("9", v);
			break;
		case R.id.h_b:
			selectSingleType("10", v);
			break;
		case R.id.zxb:
			selectSingleType("2", v);
			break;
		case R.id.cyb:
			selectSingleType("18", v);
			break;
		case R.id.sanban:
			selectSingleType("17", v);
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出框中选择个股类型，名称取所点的文字，从第1页重新加载
	 */
	private void selectSingleType(String type, View item) {
		// The menu closes first so it does not stay over the list while the new type loads.
		floatMenu.close();
		singleType = type;
		// The item must be one of the popup TextViews; its text becomes the name parameter for
		// this and every later page of this type.
		singleName = ((TextView) item).getText().toString();
		// Kept in step with singleType so pages the controller appends use the new type.
		conjunctureDapanListviewController.setType(type);
		progressDialog.show();
		requestSingleStock(1);
	}

	/**
	 * 请求个股行情第 page 页。ConjunctureCustMessageAction adds 1 to curPage_singstock for each
	 * list it shows, so it is set to page - 1 first and then holds the page on screen.
	 */
	private void requestSingleStock(int page) {
		// Example: page 3 stores 2 here; when page 3's rows arrive the callback raises it to 3.
		memberCache.addCacheItem("curPage_singstock", page - 1);
		// 重新显示第1页时，滚到底从第2页接着加载
		if (page == 1) {
			memberCache.addCacheItem("curPage", 2);
		}
		Parameter parameter = new Parameter();
		parameter.addParameter("funcno", "21000");
		parameter.addParameter("version", "1");
		parameter.addParameter("sort", "1");
		// "down" (the default) is order 0
		parameter.addParameter("order", "up".equals(memberCache.getStringCacheItem("sort_state")) ? "1" : "0");
		// Fourteen rows per page for these requests, while pages appended by the list controller
		// use ten (see the curPage default).
		parameter.addParameter("rowOfPage", "14");
		parameter.addParameter("curPage", String.valueOf(page));
		parameter.addParameter("type", singleType);
		// Type and name are sent together, so both fields must be set before calling.
		parameter.addParameter("name", singleName);
		parameter.addParameter("field", FIELD);
		((MainActivity) getActivity()).startTask(new ConjunctureCustRequest(parameter));
	}

	// 下拉：上一页（第1页时重新加载第1页）
	@Override
	public void onRefresh() {
		// Example: on page 3 this requests page 2; on page 1, or with 0 when nothing is loaded, it
		// requests page 1, which also resets curPage to 2.
		int curPage = memberCache.getIntegerCacheItem("curPage_singstock");
		requestSingleStock(curPage > 1 ? curPage - 1 : 1);
	}

	// 更多：下一页
	@Override
	public void onMore() {
		// Example: on page 2 this requests page 3; with 0 it would request page 1.
		requestSingleStock(memberCache.getIntegerCacheItem("curPage_singstock") + 1);
	}

	// 行业管家：进入行业个股列表
	private AdapterView.OnItemClickListener tradeItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions map straight onto the cached list, since no header rows are added to
			// lv_trade_stock here.
			ArrayList<ConjunctureTradeEntity> list = (ArrayList<ConjunctureTradeEntity>) memberCache.getCacheItem("conjunctureTradeList");
			Intent intent = new Intent(getActivity(), ConjunctureTradeActivity.class);
			// The entity goes into the Intent whole, so ConjunctureTradeEntity has to be
			// Serializable or Parcelable.
			intent.putExtra("tradeEntity", list.get(position));
			startActivity(intent);
		}
	};

	// 自选行业：进入行业个股列表
	private AdapterView.OnItemClickListener optionalTradeItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same as the industry list, but reads the optional industry list kept in the cache.
			ArrayList<ConjunctureTradeEntity> list = (ArrayList<ConjunctureTradeEntity>) memberCache.getCacheItem("conjunctureOptionalTradeList");
			Intent intent = new Intent(getActivity(), ConjunctureTradeActivity.class);
			intent.putExtra("tradeEntity", list.get(position));
			startActivity(intent);
		}
	};

	// 自选行业：长按显示行内的删除面板，一次只开一个
	private View tradeDeleteLayout;
	/**
	 * While a panel is open, another long press is consumed and does nothing until one of that
	 * panel's buttons closes it.
	 */
	private AdapterView.OnItemLongClickListener optionalTradeLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
			if (tradeDeleteLayout == null) {
				tradeDeleteLayout = view.findViewById(R.id.trade_delete_layout);
				tradeDeleteLayout.setVisibility(View.VISIBLE);
				// The buttons get fresh listeners each time this row's panel opens; position is
				// captured here, so the row removed is the one that was long-pressed.
				view.findViewById(R.id.delete_sure).setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						// The panel closes before the login check, so a guest gets the toast with
						// no panel left open.
						closeTradeDeleteLayout();
						// No loginList in the cache means nobody is logged in, and no request is
						// sent.
						HashMap<String, String> loginList = (HashMap<String, String>) memberCache.getCacheItem("loginList");
						if (loginList == null) {
							Toast.makeText(getActivity(), "您尚未登录，不能删除自选！", Toast.LENGTH_SHORT).show();
							return;
						}
						ConjunctureTradeEntity entity = ((ArrayList<ConjunctureTradeEntity>) memberCache
								.getCacheItem("conjunctureOptionalTradeList")).get(position);
						// ConjunctureAddZixuanTradeCustMessageAction removes this row of the optional list
						memberCache.addCacheItem("delete_trade_zixuan_id", position);
						Parameter param = new Parameter();
						// funcid 205010 carries the user id, the industry code and operate_type
						// "1" for this delete.
						param.addParameter("funcid", "205010");
						param.addParameter("user_id", loginList.get("user_id"));
						param.addParameter("industry_code", entity.getIndustry_code());
						param.addParameter("operate_type", "1");
						((MainActivity) getActivity()).startTask(new ConjunctureAddZixuanTradeCustRequest(param));
					}
				});
				view.findViewById(R.id.delete_cancer).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeTradeDeleteLayout();
					}
				});
			}
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};

	/**
	 * Only reached from buttons wired while a panel was open; clearing the field lets the next
	 * long press open a panel again.
	 */
	private void closeTradeDeleteLayout() {
		tradeDeleteLayout.setVisibility(View.GONE);
		tradeDeleteLayout = null;
	}

	// 自选个股：进入自选股详情（删除面板打开时不进入）
	private AdapterView.OnItemClickListener optionalSingleItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// ConjunctureDapanListviewController's long press opens the panel and does not consume
			// the click that follows it.
			if (view.findViewById(R.id.delete_layout).getVisibility() == View.VISIBLE) {
				return;
			}
			// Only these eight fields are passed, each as its own extra, so
			// ConjunctureZixuanActivity must read them under these keys.
			ConjunctureSingleEntity entity = ((ArrayList<ConjunctureSingleEntity>) memberCache
					.getCacheItem("conjunctureOptionalSingleList")).get(position);
			Intent intent = new Intent(getActivity(), ConjunctureZixuanActivity.class);
			intent.putExtra("stock_name", entity.getStock_name());
			intent.putExtra("stock_code", entity.getStock_code());
			intent.putExtra("current_price", entity.getCurrent_price());
			intent.putExtra("yesterday_price", entity.getYesterday_price());
			intent.putExtra("market_code", entity.getMarket_code());
			intent.putExtra("zuiGaoJia", entity.getZuiGaoJia());
			intent.putExtra("zuiDiJia", entity.getZuiDiJia());
			intent.putExtra("opening_price", entity.getOpening_price());
			startActivity(intent);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing starts here under this class name and ends in onPause.
		MobclickAgent.onPageStart("ConjunctureFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ConjunctureFragment");
	}

	/**
	 * Getters used by request callbacks and controllers to reach the dialog, adapters and popup
	 * views of the current view.
	 */
	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public ConjunctureDapanAdapter getDanpanAdapter() {
		return danpanAdapter;
	}

	public ConjunctureTradeAdapter getConjunctureTradeAdapter() {
		return conjunctureTradeAdapter;
	}

	public ConjunctureSingleAdapter getConjunctureSingleAdapter() {
		return conjunctureSingleAdapter;
	}

	public ConjunctureOptionalSingleAdapter getConjunctureOptionalSingleAdapter() {
		return conjunctureOptionalSingleAdapter;
	}

	public ConjunctureOptionalTradeAdapter getConjunctureOptionalTradeAdapter() {
		return conjunctureOptionalTradeAdapter;
	}

	public TextView getSing_stock_name() {
		return single_stock_name;
	}

	/**
	 * The popup entries are exposed to code outside the fragment through these getters.
	 */
	public TextView getSh_a() {
		return sh_a;
	}

	public TextView getSh_b() {
		return sh_b;
	}

	public TextView getS_a() {
		return s_a;
	}

	public TextView getS_b() {
		return s_b;
	}

	public TextView getH_a() {
		return h_a;
	}

	public TextView getH_b() {
		return h_b;
	}

	public TextView getZxb() {
		return zxb;
	}

	public TextView getCyb() {
		return cyb;
	}

	public TextView getSanban() {
		return sanban;
	}

	/**
	 * Layouts of the optional page, exposed to code outside the fragment.
	 */
	public LinearLayout getZixuan_single_layout() {
		return zixuan_single_layout;
	}

	public LinearLayout getZixuan_trade_layout() {
		return zixuan_trade_layout;
	}

	public LinearLayout getZixuan_change_lay() {
		return zixuan_change_lay;
	}
}
