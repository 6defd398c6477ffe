/*
 * Builds a five-page information screen (subscription, hg, trade, single, attention) whose lists
 * are backed by ArrayLists kept in the shared MemberCache, so a recreated view reuses whatever the
 * cache already holds. onCreateView inflates the pages and a popup menu, seeds and reads the
 * cached lists, binds an adapter to each, and hands the widgets to controllers registered through
 * MainActivity. Pull-down refresh and load-more on the hg, trade and single lists build a
 * product_and_date value from the cached info_map_ppwind map and start requests with
 * MainActivity.startTask; hg and trade use string flags in the cache to block repeat requests. The
 * attention list starts no request and only ends its pull-down after a delay, through a Handler.
 * The lifecycle methods at the end drive Umeng page tracking, a splash request and controller
 * cleanup.
 */
package com.jalvirex.csii.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melvitix.activitys.MainActivity;
import com.melvitix.adapters.InfoAttentionAdapter;
import com.melvitix.adapters.InfoMacroscopicAdapter;
import com.melvitix.adapters.InfoSingleAdapter;
import com.melvitix.adapters.InfoSubscriptionAdapter;
import com.melvitix.adapters.InfoTradeAdapter;
import com.melvitix.adapters.MyPagerAdapter;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.adf.ui.FloatMenu;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.info_callbacks.InfoMacroscopicCustRequestSecond;
import com.jalvirex.csii.callbacks.info_callbacks.InfoMacroscopicPullDownCustRequest;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSingleCustRequestSecond;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSinglePullDownCustRequest;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSplashActivityCustRequest;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSubscriptionCustRequest;
import com.jalvirex.csii.callbacks.info_callbacks.InfoTradeCustRequestSecond;
import com.jalvirex.csii.callbacks.info_callbacks.InfoTradePullDownCustRequest;
import com.jalvirex.csii.controllers.infoFragment.InfoFragmentAttentionController;
import com.jalvirex.csii.controllers.infoFragment.InfoFragmentController;
import com.jalvirex.csii.controllers.infoFragment.InfoFragmentMacroscopicListviewController;
import com.jalvirex.csii.controllers.infoFragment.InfoFragmentSingleListviewController;
import com.jalvirex.csii.controllers.infoFragment.InfoFragmentSubscriptionListenerController;
import com.jalvirex.csii.controllers.infoFragment.InfoFragmentTradeListviewController;
import com.jalvirex.csii.entitys.InfoMacroscopicEntity;
import com.jalvirex.csii.entitys.InfoSingleEntity;
import com.jalvirex.csii.entitys.InfoSubscriptionEntity;
import com.jalvirex.csii.entitys.InfoTradeEntity;
import com.jalvirex.csii.pullDownView.PullDownView;
import com.jalvirex.csii.tools.CompetenceHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnPullDownListener itself, and that implementation serves the hg pull-down; trade,
 * single and attention each get an anonymous listener declared below.
 */
public class InfoFragment extends Fragment implements PullDownView.OnPullDownListener {

	/**
	 * Field initializers run when the fragment is constructed, before onCreateView, so the cache
	 * handle is ready for every method and listener here.
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	/**
	 * Read once at construction, so this field holds whatever "loginList" mapped to at that
	 * moment; the handlers that need login data look it up again locally.
	 */
	HashMap<String, String> loginList = (HashMap<String, String>) memberCache.getCacheItem("loginList");

	/**
	 * Values of Message.what that mUIHandler switches on; the attention listener posts ATTENTION
	 * after a refresh and ATTENTION_A after a load-more.
	 */
	private static final int HG = 1;
	private static final int TRADE = 2;
	private static final int SINGLE = 3;
	private static final int ATTENTION = 4;
	private static final int ATTENTION_A = 5;


	private ViewPager viewPager; // 对应的viewPager

	private PullDownView hgPullDownView;
	private PullDownView singlePullDownView;
	private PullDownView tradePullDownView;
	private PullDownView attentionPullDownView;

	private FloatMenu floatMenu;

	private View ppView;

	public View infoSubscriptionView;
	public View infoHgView;
	public View infoSingleView;
	public View infoTradeView;
	public View infoAttentionView;

	/**
	 * Page order here fixes the pager positions: 0 subscription, 1 hg, 2 trade, 3 single, 4
	 * attention.
	 */
	private List<View> listViews; // Tab页面列表

	private RadioGroup rg_info; // Tab标签页面
	private RadioGroup info_radiogroup_ppwind;
	private ListView lv_subscription;
	private ListView lv_hg;
	private ListView lv_single;
	private ListView lv_trade;
	private ListView lv_attention;

	private InfoFragmentController infoFragmentController;
	private InfoFragmentMacroscopicListviewController infoFragmentMacroscopicListviewController; // 宏观
	private InfoFragmentTradeListviewController infoFragmentTradeListviewController; // 决策
	private InfoFragmentSingleListviewController infoFragmentSingleListviewController; // 个股
	
	private InfoSubscriptionAdapter infoSubscriptionAdapter;
	private InfoMacroscopicAdapter infoMacroscopicAdapter;
	private InfoSingleAdapter infoSingleAdapter;
	private InfoTradeAdapter infoTradeAdapter;
	private InfoAttentionAdapter infoAttentionAdapter;

	private LayoutInflater lInflater;

	private LinearLayout subscription_layout;
	private LinearLayout hg_layout;
	private LinearLayout single_layout;
	private LinearLayout trade_layout;
	private LinearLayout attention_layout;
	private LinearLayout layout_net_refresh;
	private RadioButton rb_all;
	private RadioButton rb_macroscopic;
	private RadioButton rb_trade;
	private RadioButton rb_single;
	private RadioButton rb_attention;
	private RadioButton rb_alls;
	private RadioButton rb_zao;
	private RadioButton rb_juece;
	private RadioButton rb_gu;
	private RadioButton rbSearch;

	private ImageButton imb_rank;
	private Button but_daodu_refresh;

	/**
	 * These point at the lists stored in memberCache under the matching keys and are the lists the
	 * adapters are built over.
	 */
	private ArrayList<InfoSubscriptionEntity> aList;// 导读listview中的数据集合
	private ArrayList<InfoMacroscopicEntity> mList;// 宏观listview中的数据集合
	private ArrayList<InfoSingleEntity> sList;// 个股listview中的数据集合
	private ArrayList<InfoTradeEntity> tList;// 决策listview中的数据集合
	private ArrayList<InfoSingleEntity> attList;

	/**
	 * Fresh empty lists that are only put into the cache when a key is still missing; after that
	 * the cached lists are used instead.
	 */
	private ArrayList<InfoSubscriptionEntity> subscriptionList = new ArrayList<InfoSubscriptionEntity>();
	private ArrayList<InfoMacroscopicEntity> macroscopicList = new ArrayList<InfoMacroscopicEntity>();
	private ArrayList<InfoTradeEntity> tradeList = new ArrayList<InfoTradeEntity>();
	private ArrayList<InfoSingleEntity> singleList = new ArrayList<InfoSingleEntity>();
	private ArrayList<InfoSingleEntity> attentionList = new ArrayList<InfoSingleEntity>();

	private View footview;

	private Fragment infoFragment;


	private Dialog mSearchDialog;
	private EditText mSearchText;
	private Button mSearchButton;
	private View mSearchView;

	
	/**
	 * Passing true hides subscription_layout and shows the network-refresh layout that holds
	 * but_daodu_refresh; passing false does the reverse, so exactly one of the two is visible
	 * after each call.
	 */
	public void toggleDaoduLayer(boolean isrefresh){
		if(isrefresh){
			subscription_layout.setVisibility(View.GONE);
			layout_net_refresh.setVisibility(View.VISIBLE);
		}else{
			subscription_layout.setVisibility(View.VISIBLE);
			layout_net_refresh.setVisibility(View.GONE);
		}
	}
	
		/**
		 * Runs in a fixed order: inflate the pages, seed and read the cache, find the widgets,
		 * bind the adapters, possibly start the first subscription request, then configure the
		 * controllers and register listeners, which need the widgets found earlier.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.info_fragment, container, false);
			Log.e("资讯infofragment", "-------onCreateView"); 
			viewPager = (ViewPager) view.findViewById(R.id.mypager);

			// Page layouts are inflated with a null parent because MyPagerAdapter attaches them to
			// the pager later.
			lInflater = LayoutInflater.from(getActivity());
			// 具体每个view的句柄
			infoSubscriptionView = lInflater.inflate(
					R.layout.info_listview_subscription, null);
			infoHgView = lInflater.inflate(R.layout.info_listview_hg, null);
			infoTradeView = lInflater.inflate(R.layout.info_listview_trade, null);
			infoSingleView = lInflater.inflate(R.layout.info_listview_single, null);
			infoAttentionView = lInflater.inflate(R.layout.info_listview_attention,
					null);

			// ppView holds the popup radio group (all, zao, juece, gu, search) and is shown
			// through floatMenu at wrap-content size.
			ppView = inflater.inflate(R.layout.info_ppwindow, null);
			info_radiogroup_ppwind = (RadioGroup) ppView
					.findViewById(R.id.info_rg_ppwind);
			rb_alls = (RadioButton) ppView.findViewById(R.id.rb_info_pp_all);
			rb_zao = (RadioButton) ppView.findViewById(R.id.rb_info_pp_zao);
			rb_juece = (RadioButton) ppView.findViewById(R.id.rb_info_pp_jue);
			rb_gu = (RadioButton) ppView.findViewById(R.id.rb_info_pp_gu);
			rbSearch = (RadioButton) ppView.findViewById(R.id.rb_info_pp_search);

			floatMenu = new FloatMenu(ppView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);

			listViews = new ArrayList<View>();
			// 装载资讯页的各个view
			listViews.add(infoSubscriptionView);
			listViews.add(infoHgView);
			listViews.add(infoTradeView);
			listViews.add(infoSingleView);
			listViews.add(infoAttentionView);
			// MyPagerAdapter receives listViews in the order added above, so a page index matches
			// its position in that list.
			viewPager.setAdapter(new MyPagerAdapter(listViews));
			viewPager.setCurrentItem(0);

			// 将导读,宏观,决策,个股,自选数据放到内存中
			if (memberCache.getCacheItem("subscriptionList") == null) {
				// Each list is stored only when its key is absent, so an existing cached list and
				// its loaded items survive the fragment's view being rebuilt.
				memberCache.addCacheItem("subscriptionList", subscriptionList);
			}
			if (memberCache.getCacheItem("infoMacroscopicList") == null) {
				memberCache.addCacheItem("infoMacroscopicList", macroscopicList);
			}
			if (memberCache.getCacheItem("infoTradeList") == null) {
				memberCache.addCacheItem("infoTradeList", tradeList);
			}
			if (memberCache.getCacheItem("infoSingleList") == null) {
				memberCache.addCacheItem("infoSingleList", singleList);
			}
			if (memberCache.getCacheItem("attentionList") == null) {
				memberCache.addCacheItem("attentionList", attentionList);
			}

			// The lists are read back from the cache rather than taken from the seed fields,
			// because on a later onCreateView the cache may hold lists loaded earlier.
			aList = (ArrayList<InfoSubscriptionEntity>) memberCache
					.getCacheItem("subscriptionList");
			mList = (ArrayList<InfoMacroscopicEntity>) memberCache
					.getCacheItem("infoMacroscopicList");
			tList = (ArrayList<InfoTradeEntity>) memberCache
					.getCacheItem("infoTradeList");
			sList = (ArrayList<InfoSingleEntity>) memberCache
					.getCacheItem("infoSingleList");
			attList = (ArrayList<InfoSingleEntity>) memberCache
					.getCacheItem("attentionList");

			rg_info = (RadioGroup) view.findViewById(R.id.rg_info);
			lv_subscription = (ListView) infoSubscriptionView
					.findViewById(R.id.lv_subscription);
			
			hgPullDownView = (PullDownView) infoHgView
					.findViewById(R.id.lv_hg);
			// The hg pull-down reports to this fragment, so its refresh and load-more land in the
			// fragment's own onRefresh and onMore further down.
			hgPullDownView.setOnPullDownListener(this);
			hgPullDownView.enableAutoFetchMore(false, 1);
			lv_hg = hgPullDownView.getListView();

			tradePullDownView = (PullDownView) infoTradeView
					.findViewById(R.id.lv_trade);
			tradePullDownView.setOnPullDownListener(tradelistener);
			lv_trade = tradePullDownView.getListView();
			tradePullDownView.enableAutoFetchMore(false, 1);

			singlePullDownView = (PullDownView) infoSingleView
					.findViewById(R.id.lv_single);
			lv_single = singlePullDownView.getListView();
			singlePullDownView.setOnPullDownListener(singlelistener);
			singlePullDownView.enableAutoFetchMore(false, 1);

			attentionPullDownView = (PullDownView) infoAttentionView
					.findViewById(R.id.lv_attention);
			lv_attention = attentionPullDownView.getListView();
			attentionPullDownView.setOnPullDownListener(attentionlistener);
			attentionPullDownView.enableAutoFetchMore(false, 1);

			imb_rank = (ImageButton) view.findViewById(R.id.rg_rank);
			rb_all = (RadioButton) view.findViewById(R.id.rb_all);
			rb_macroscopic = (RadioButton) view.findViewById(R.id.rb_macroscopic);
			rb_trade = (RadioButton) view.findViewById(R.id.rb_trade);
			rb_single = (RadioButton) view.findViewById(R.id.rb_single);
			rb_attention = (RadioButton) view.findViewById(R.id.rb_attention);

			// subscription_layout and layout_net_refresh are the two layouts that toggleDaoduLayer
			// swaps.
			subscription_layout = (LinearLayout) infoSubscriptionView
					.findViewById(R.id.subscription_layout);
			layout_net_refresh = (LinearLayout) infoSubscriptionView.findViewById(R.id.layout_net_refresh);
			but_daodu_refresh = (Button) infoSubscriptionView.findViewById(R.id.but_daodu_refresh);
			
			hg_layout = (LinearLayout) infoHgView.findViewById(R.id.hg_layout);

			trade_layout = (LinearLayout) infoTradeView
					.findViewById(R.id.trade_layout);
			single_layout = (LinearLayout) infoSingleView
					.findViewById(R.id.single_layout);
			attention_layout = (LinearLayout) infoAttentionView
					.findViewById(R.id.attention_layout);

			// Every adapter wraps the cached list for its page; refreshing the page's data means
			// changing that list and calling notifyDataSetChanged on its adapter.
			infoSubscriptionAdapter = new InfoSubscriptionAdapter(
					getActivity(), aList);

			lv_subscription.setAdapter(infoSubscriptionAdapter);

			infoMacroscopicAdapter = new InfoMacroscopicAdapter(getActivity(),
					mList);
			lv_hg.setAdapter(infoMacroscopicAdapter);

			infoTradeAdapter = new InfoTradeAdapter(getActivity(), tList);
			lv_trade.setAdapter(infoTradeAdapter);


			infoSingleAdapter = new InfoSingleAdapter(getActivity(), sList);
			lv_single.setAdapter(infoSingleAdapter);

			infoAttentionAdapter = new InfoAttentionAdapter(getActivity(),
					attList);
			lv_attention.setAdapter(infoAttentionAdapter);

			Parameter param = new Parameter();
			// Parameter for the initial subscription request; it is only used if that request is
			// started below.
			param.addParameter("funcid", "205002");

			Logger.info(getClass(), "aList数据==" + aList.size());
			// An empty subscription list triggers a request, while a non-empty one from the cache
			// is shown at once without going to the network.
			if (aList.size() == 0) {

				// The request only starts when "prolist" is cached; without it nothing is
				// requested here and the subscription list stays empty.
				HashMap<String, ArrayList<String>> map = (HashMap<String, ArrayList<String>>) memberCache
						.getCacheItem("prolist");
				if (map != null) {
					((MainActivity) getActivity()).startTask(new InfoSubscriptionCustRequest(param));
				}
			} else {
				// For cached data, the list is refreshed and shown and the placeholder
				// subscription_layout is hidden.
				infoSubscriptionAdapter.notifyDataSetChanged();
				lv_subscription.setVisibility(View.VISIBLE);
				subscription_layout.setVisibility(View.GONE);
			}


			// Seeded once with empty strings under "hg", "hy" and "gg"; the hg, trade and single
			// handlers read these entries, and an empty value makes them fall back to
			// CompetenceHelper.getUserProductIdAndDate().
			if (memberCache.getCacheItem("info_map_ppwind") == null) {
				HashMap<String, String> map_ppwind = new HashMap<String, String>();
				map_ppwind.put("hg", "");
				map_ppwind.put("hy", "");
				map_ppwind.put("gg", "");
				memberCache.addCacheItem("info_map_ppwind", map_ppwind);
			}

			// 搜索点击按钮Dialog初始化-----------------
			mSearchDialog = new Dialog(getActivity());
			// The search dialog can be dismissed by touching outside it; its button and text field
			// are handed to infoFragmentController, which receives the button's events.
			mSearchDialog.setTitle("请输入关键字");
			mSearchDialog.setCanceledOnTouchOutside(true);
			mSearchView = inflater.inflate(R.layout.search_dialog, null);
			mSearchButton = (Button) mSearchView.findViewById(R.id.btn_search);
			mSearchText = (EditText) mSearchView
					.findViewById(R.id.et_search_input);
			mSearchDialog.setContentView(mSearchView);

			// 控制器infoFragmentController初始化
			infoFragmentController = new InfoFragmentController();
			// The controller gets every widget it works on through setters before any listener is
			// registered with it below.
			infoFragmentController.setInfoFragment(this);
			infoFragmentController.setViewPager(viewPager);
			infoFragmentController.setRg_info(rg_info);
			infoFragmentController.setRb_all(rb_all);
			infoFragmentController.setRb_macroscopic(rb_macroscopic);
			infoFragmentController.setRb_trade(rb_trade);
			infoFragmentController.setRb_single(rb_single);
			infoFragmentController.setRb_attention(rb_attention);
			infoFragmentController.setLv_subscription(lv_subscription);
			infoFragmentController.setHgPullDownView(hgPullDownView);
			infoFragmentController.setTradePullDownView(tradePullDownView);
			infoFragmentController.setSinglePullDownView(singlePullDownView);
			infoFragmentController.setAttentionPullDownView(attentionPullDownView);
			infoFragmentController.setSubscription_layout(subscription_layout);
			infoFragmentController.setHg_layout(hg_layout);
			infoFragmentController.setTrade_layout(trade_layout);
			infoFragmentController.setSingle_layout(single_layout);
			infoFragmentController.setFloatMenu(floatMenu);
			infoFragmentController.setPpView(ppView);
			infoFragmentController.setImb_rank(imb_rank);
			infoFragmentController.setInfo_radiogroup_ppwind(info_radiogroup_ppwind);
			// The controller receives the map held under "info_map_ppwind", the same cache entry
			// the pull-down handlers read each time they build a request.
			infoFragmentController.setMap((HashMap<String, String>) memberCache
					.getCacheItem("info_map_ppwind"));
			infoFragmentController.setRb_alls(rb_alls);
			infoFragmentController.setRb_zao(rb_zao);
			infoFragmentController.setRb_juece(rb_juece);
			infoFragmentController.setRb_gu(rb_gu);
			infoFragmentController.setAttention_layout(attention_layout);
			infoFragmentController.setSearchDialog(mSearchDialog);
			infoFragmentController.setSearchText(mSearchText);
			// The calls below give MainActivity.registerListener a kind number, a widget and a
			// controller; rg_info, the popup group, the pager, the rank button, the refresh button
			// and the search button all go to infoFragmentController.
			infoFragmentController.setRbSearch(rbSearch);
			((MainActivity) getActivity()).registerListener(4, rg_info,
					infoFragmentController);
			((MainActivity) getActivity()).registerListener(4,
					info_radiogroup_ppwind, infoFragmentController);
			((MainActivity) getActivity()).registerListener(5, viewPager,
					infoFragmentController);
			((MainActivity) getActivity()).registerListener(1, imb_rank,
					infoFragmentController);
			((MainActivity) getActivity()).registerListener(1, but_daodu_refresh,
					infoFragmentController);
			((MainActivity) getActivity()).registerListener(4,
					info_radiogroup_ppwind, infoFragmentController);
			((MainActivity) getActivity()).registerListener(1, mSearchButton,
					infoFragmentController);

			// 四种listview的事件controller 初始化
			// 宏观
			infoFragmentMacroscopicListviewController = new InfoFragmentMacroscopicListviewController();
			// Each list controller is given this fragment before registration, so it can reach the
			// adapter getters near the end of the class.
			infoFragmentMacroscopicListviewController.setMacroscopicFragment(this);

			((MainActivity) getActivity()).registerListener(5, lv_hg,
					infoFragmentMacroscopicListviewController);
			// 决策
			infoFragmentTradeListviewController = new InfoFragmentTradeListviewController();
			infoFragmentTradeListviewController.setTradeFragment(this); 
			((MainActivity) getActivity()).registerListener(5, lv_trade,
					infoFragmentTradeListviewController);
			// 个股
			infoFragmentSingleListviewController = new InfoFragmentSingleListviewController();
			// lv_single is registered twice with the same controller, under two different kind
			// numbers.
			infoFragmentSingleListviewController.setSingleFragment(this);
			((MainActivity) getActivity()).registerListener(5, lv_single,
					infoFragmentSingleListviewController);
			((MainActivity) getActivity()).registerListener(6, lv_single,
					infoFragmentSingleListviewController);
			// 导读
			((BasicActivity) getActivity()).registerListener(1, lv_subscription,
					new InfoFragmentSubscriptionListenerController());

			// 自选
			((BasicActivity)getActivity()).registerListener(1, lv_attention, new InfoFragmentAttentionController());
			
			// The returned view holds the pager and the tab group; the five page views are reached
			// only through the pager adapter.
			return view;
		}

	/**
	 * Trade pull-down handlers; they read the "hy" entry of info_map_ppwind and send category "2".
	 */
	private PullDownView.OnPullDownListener tradelistener = new PullDownView.OnPullDownListener() {

		@Override
		public void onRefresh() {

			ArrayList<InfoTradeEntity> tlist = (ArrayList<InfoTradeEntity>) memberCache.getCacheItem("infoTradeList");
			HashMap<String, String> loginList = (HashMap<String, String>) memberCache.getCacheItem("loginList");
			// Refresh starts only while "infoTradeList_refreshfinish" holds "true"; the flag is
			// set to "false" once the request starts, so further pulls do nothing until something
			// stores "true" again.
			if (memberCache.getStringCacheItem("infoTradeList_refreshfinish").equals("true")) {
				String product_id = ((HashMap<String, String>) memberCache.getCacheItem("info_map_ppwind"))
						.get("hy");
				StringBuilder sbProductDate = new StringBuilder();
				String strProductDate;
				// With no selected product, the user's default product-and-date string is used;
				// otherwise it is built as "id,start,end", for example "hy" = "12" gives "12," +
				// default start date + "," + end date for product 12.
				if(Utilities.isEmptyAsString(product_id)){
				    strProductDate = CompetenceHelper.getUserProductIdAndDate();
				}else{
					String strEndDate = CompetenceHelper.getCurrentUserEndDateByProductId(Integer.valueOf(product_id));
					sbProductDate.append(product_id).append(",").append(CompetenceHelper.getDefaultStartDate()).append(",");
					sbProductDate.append(strEndDate);
					strProductDate = sbProductDate.toString();
				}

				// A refresh always asks for page "1" with page_num "10", so it restarts from the
				// first page.
				Parameter param = new Parameter();
				param.addParameter("funcid", "205046");
				param.addParameter("category", "2");
				param.addParameter("product_and_date", strProductDate);
				param.addParameter("cur_num", "1");
				param.addParameter("page_num", "10");

				((MainActivity) getActivity()).startTask(new InfoTradePullDownCustRequest(param));

				memberCache.addCacheItem("infoTradeList_refreshfinish", "false");
			}
		}

		// Load-more runs only while "infoTradeList_loadfinish" is "true", and the next page is
		// worked out from the cur_page and total_page of the last item in the cached list.
		@Override
		public void onMore() {
			ArrayList<InfoTradeEntity> tlist = (ArrayList<InfoTradeEntity>) memberCache
					.getCacheItem("infoTradeList");
			String key = memberCache.getStringCacheItem("infoTradeList_loadfinish");

			String product_id = ((HashMap<String, String>) memberCache.getCacheItem("info_map_ppwind"))
					.get("hy");

			StringBuilder sbProductDate = new StringBuilder();
			String strProductDate;
			if(Utilities.isEmptyAsString(product_id)){
				strProductDate = CompetenceHelper.getUserProductIdAndDate();
			}else{
				String strEndDate = CompetenceHelper.getCurrentUserEndDateByProductId(Integer.valueOf(product_id));
				sbProductDate.append(product_id).append(",").append(CompetenceHelper.getDefaultStartDate()).append(",");
				sbProductDate.append(strEndDate);
				strProductDate = sbProductDate.toString();
			}

			if (key.equals("true")) {
				String cur_page = "";
				String total_page = "";
				// With an empty or missing list both values stay the literal "", the condition
				// below fails, and the last-page branch runs.
				if(tlist != null && tlist.size() >0){
					cur_page = tlist.get(tlist.size() - 1).getCur_page();
					total_page = tlist.get(tlist.size() - 1)
							.getTotal_page();
				}
				
				
				// For example, a last item with cur_page "2" and total_page "5" requests page "3";
				// cur_page "5" with total_page "5" shows the last-page toast instead.
				if ("" != total_page && !(cur_page.equals(total_page))) {

					String page = String.valueOf((Integer.parseInt(cur_page) + 1));
					
					// Unlike refresh, the load-more parameters carry no page_num.
					Parameter parameter = new Parameter();
					parameter.addParameter("funcid", "205046");
					parameter.addParameter("category", "2");
					parameter.addParameter("cur_num", page);
					parameter.addParameter("product_and_date", strProductDate);
					
					((MainActivity) getActivity())
							.startTask(new InfoTradeCustRequestSecond(parameter));

					// Storing "false" blocks further load-more calls on trade until the flag is
					// set back to "true".
					key = "false";
					memberCache.addCacheItem(
							"infoTradeList_loadfinish",key);
				} else {
					Toast.makeText(getActivity(), "亲！已经是最后一页了...",
							Toast.LENGTH_LONG).show();
					// No request runs in this branch, so the pull-down's load-more state is ended
					// here directly.
					tradePullDownView.notifyDidMore();
				}
			}
		}

	};

	//个股
	private PullDownView.OnPullDownListener singlelistener = new PullDownView.OnPullDownListener() {

		// Single pull-down handlers; they read the "gg" entry of info_map_ppwind and send category
		// "3".
		@Override
		public void onRefresh() {

			// Unlike hg and trade, refresh here checks no finish flag, so every pull starts a new
			// page-1 request.
			ArrayList<InfoSingleEntity> slist = (ArrayList<InfoSingleEntity>) memberCache
					.getCacheItem("infoSingleList");
			String product_id = ((HashMap<String, String>) memberCache.getCacheItem("info_map_ppwind"))
					.get("gg");
			StringBuilder sbProductDate = new StringBuilder();
			String strProductDate;
			if(Utilities.isEmptyAsString(product_id)){
				strProductDate = CompetenceHelper.getUserProductIdAndDate();
			}else{
				String strEndDate = CompetenceHelper.getCurrentUserEndDateByProductId(Integer.valueOf(product_id));
				sbProductDate.append(product_id).append(",").append(CompetenceHelper.getDefaultStartDate()).append(",");
				sbProductDate.append(strEndDate);
				strProductDate = sbProductDate.toString();
			}
			Parameter param = new Parameter();
			param.addParameter("funcid", "205046");
			param.addParameter("category", "3");
			param.addParameter("cur_num", "1");
			param.addParameter("product_and_date", strProductDate);
			param.addParameter("page_num", "10");


			((MainActivity) getActivity())
					.startTask(new InfoSinglePullDownCustRequest(param));

		}

		@Override
		public void onMore() {
			ArrayList<InfoSingleEntity> slist = (ArrayList<InfoSingleEntity>) memberCache
					.getCacheItem("infoSingleList");
			// Load-more is gated by "infoSingleList_loadfinish" and works out the next page the
			// same way as the trade list.
			String key = memberCache.getStringCacheItem("infoSingleList_loadfinish");
			String product_id = ((HashMap<String, String>) memberCache.getCacheItem("info_map_ppwind"))
					.get("gg");

			StringBuilder sbProductDate = new StringBuilder();
			String strProductDate;
			if(Utilities.isEmptyAsString(product_id)){
				strProductDate = CompetenceHelper.getUserProductIdAndDate();
			}else{
				String strEndDate = CompetenceHelper.getCurrentUserEndDateByProductId(Integer.valueOf(product_id));
				sbProductDate.append(product_id).append(",").append(CompetenceHelper.getDefaultStartDate()).append(",");
				sbProductDate.append(strEndDate);
				strProductDate = sbProductDate.toString();
			}

			if (key.equals("true")) {
				String cur_page = "";
				String total_page = "";
				if(slist != null && slist.size() >0){
					cur_page = slist.get(slist.size() - 1).getCur_page();
					total_page = slist.get(slist.size() - 1).getTotal_page();
				}
				
				// For example, cur_page "1" and total_page "3" on the last item request page "2";
				// equal values or an empty list show the last-page toast.
				if ("" != total_page && !(cur_page.equals(total_page))) {
					String page = String.valueOf((Integer.parseInt(cur_page) + 1));
					Parameter parameter = new Parameter();
					parameter.addParameter("funcid", "205046");
					parameter.addParameter("category", "3");
					parameter.addParameter("cur_num", page);
					parameter.addParameter("product_and_date", strProductDate);

					((MainActivity) getActivity())
							.startTask(new InfoSingleCustRequestSecond(parameter));

					// Set to "false" so a second load-more cannot start while this request is
					// running.
					key = "false";
					memberCache.addCacheItem("infoSingleList_loadfinish",key);
				} else {
					Toast.makeText(getActivity(), "亲！已经是最后一页了...",
							Toast.LENGTH_LONG).show();
					singlePullDownView.notifyDidMore();
				}
			}
		}

	};

	/**
	 * Attention pull-down handlers start no request; each one waits on a background thread and
	 * then posts a message so the pull-down is closed on the handler's thread.
	 */
	private PullDownView.OnPullDownListener attentionlistener = new PullDownView.OnPullDownListener() {

		@Override
		public void onRefresh() {

			// The one-second sleep runs off the UI thread; the pull-down widget must not be
			// touched from this thread, which is why the result goes through mUIHandler.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// obtainMessage sets what to ATTENTION and targets mUIHandler, so sendToTarget
					// makes handleMessage call notifyDidRefresh.
					Message msg = mUIHandler.obtainMessage(ATTENTION);
					msg.sendToTarget();
				}
			}).start();

		}

		@Override
		public void onMore() {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// ATTENTION_A makes the handler end load-more and show the last-page toast, so
					// load-more on the attention list always reports the last page.
					Message msg = mUIHandler.obtainMessage(ATTENTION_A);
					msg.sendToTarget();
				}
			}).start();
		}

	};

	//宏观
	@Override
	public void onRefresh() {

		// This is the hg refresh: it runs only while "infoMacroscopicList_refreshfinish" is
		// "true", reads the "hg" entry of info_map_ppwind and sends category "1" for page "1" with
		// page_num "10".
		ArrayList<InfoMacroscopicEntity> mlist = (ArrayList<InfoMacroscopicEntity>) memberCache
				.getCacheItem("infoMacroscopicList");

		if (memberCache.getStringCacheItem("infoMacroscopicList_refreshfinish").equals("true")) {
			String product_id = ((HashMap<String, String>) memberCache.getCacheItem("info_map_ppwind"))
					.get("hg");
			StringBuilder sbProductDate = new StringBuilder();
			String strProductDate;
			if(Utilities.isEmptyAsString(product_id)){
				strProductDate = CompetenceHelper.getUserProductIdAndDate();
			}else{
				String strEndDate = CompetenceHelper.getCurrentUserEndDateByProductId(Integer.valueOf(product_id));
				sbProductDate.append(product_id).append(",").append(CompetenceHelper.getDefaultStartDate()).append(",");
				sbProductDate.append(strEndDate);
				strProductDate = sbProductDate.toString();
			}
			Parameter param = new Parameter();
			param.addParameter("funcid", "205046");
			param.addParameter("category", "1");
			param.addParameter("product_and_date", strProductDate);
			param.addParameter("cur_num", "1");
			param.addParameter("page_num", "10");
			((MainActivity) getActivity()).startTask(new InfoMacroscopicPullDownCustRequest(param));

			// The string flag blocks repeat refreshes, and "REFRESH_MACROSCOPIC" is stored as a
			// Boolean true, unlike the string flags.
			memberCache.addCacheItem("infoMacroscopicList_refreshfinish", "false");
			memberCache.addCacheItem("REFRESH_MACROSCOPIC", true);
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void onMore() {
		// hg load-more is gated by "infoMacroscopicList_loadfinish" being "true".
		HashMap<String, String> loginList = (HashMap<String, String>) memberCache
				.getCacheItem("loginList");
		ArrayList<InfoMacroscopicEntity> mlist = (ArrayList<InfoMacroscopicEntity>) memberCache
				.getCacheItem("infoMacroscopicList");

		if (memberCache.getStringCacheItem("infoMacroscopicList_loadfinish").equals("true")) {

			// Macro load-more takes the current page from the last entry but the total from the
			// first. An empty list leaves both "" and falls to the last-page branch, as on trade.
			String cur_page = mlist.size() > 0 ? mlist.get(mlist.size() - 1).getCur_page() : "";
			String total_page = mlist.size() > 0 ? mlist.get(0).getTotal_page() : "";

			String product_id = ((HashMap<String, String>) memberCache.getCacheItem("info_map_ppwind"))
					.get("hg");

			StringBuilder sbProductDate = new StringBuilder();
			String strProductDate;
			if(Utilities.isEmptyAsString(product_id)){
				strProductDate = CompetenceHelper.getUserProductIdAndDate();
			}else{
				String strEndDate = CompetenceHelper.getCurrentUserEndDateByProductId(Integer.valueOf(product_id));
				sbProductDate.append(product_id).append(",").append(CompetenceHelper.getDefaultStartDate()).append(",");
				sbProductDate.append(strEndDate);
				strProductDate = sbProductDate.toString();
			}

			// For example, a last item with cur_page "2" and a first item with total_page "4"
			// request page "3"; cur_page "4" with total_page "4" shows the toast.
			if (!(cur_page.equals(total_page))) {

				String page = String.valueOf((Integer.parseInt(cur_page) + 1));
				Parameter parameter = new Parameter();
				parameter.addParameter("funcid", "205046");
				parameter.addParameter("category", "1");
				parameter.addParameter("product_and_date", strProductDate);
				parameter.addParameter("cur_num", page);
				
				((MainActivity) getActivity())
						.startTask(new InfoMacroscopicCustRequestSecond(parameter));
				// Set to "false" so no second hg load-more starts until the flag is reset.
				memberCache.addCacheItem("infoMacroscopicList_loadfinish", "false");
			} else {
				Toast.makeText(getActivity(), "亲！已经是最后一页了...",
						Toast.LENGTH_LONG).show();
				// Ends the hg pull-down's load-more state, because no request is running to do it.
				hgPullDownView.notifyDidMore();
			}

		}
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the fragment, and the pull-down updates in handleMessage run on that thread.
	 */
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each code maps to one pull-down: HG, TRADE, SINGLE and ATTENTION end a refresh,
			// while ATTENTION_A ends a load-more.
			switch (msg.what) {
			case HG:
				hgPullDownView.notifyDidRefresh();
				break;

			case TRADE:

				tradePullDownView.notifyDidRefresh();
				break;
			case SINGLE:
				singlePullDownView.notifyDidRefresh();
				break;
			case ATTENTION:
				attentionPullDownView.notifyDidRefresh();
				break;
			case ATTENTION_A:
				attentionPullDownView.notifyDidMore();
				Toast.makeText(getActivity(), "亲！已经是最后一页了...", Toast.LENGTH_LONG)
						.show();
				break;

			}
		}

	};

	/**
	 * Reads the adapter back from lv_subscription and notifies only when it has at least one item,
	 * so an empty subscription list is not redrawn.
	 */
	public void updateDaoduListview() {
		InfoSubscriptionAdapter adapter = (InfoSubscriptionAdapter) lv_subscription.getAdapter();
		if(adapter.getCount() >0){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Each getter returns the adapter built in onCreateView, which is null until that method has
	 * run.
	 */
	public InfoMacroscopicAdapter getInfoMacroscopicAdapter() {
		return infoMacroscopicAdapter;
	}

	public InfoTradeAdapter getInfoTradeAdapter() {
		return infoTradeAdapter;
	}

	public InfoSingleAdapter getInfoSingleAdapter() {
		return infoSingleAdapter;
	}

	public InfoAttentionAdapter getInfoAttentionAdapter() {
		return infoAttentionAdapter;
	}

	/**
	 * Each pause starts InfoSplashActivityCustRequest with -1 and closes the Umeng page
	 * "InfoFragment" that onResume opened, so every start is paired with an end under the same
	 * name.
	 */
	@Override
	public void onPause(){
		super.onPause();
		
		((BasicActivity) getActivity()).startTask(new InfoSplashActivityCustRequest(-1));
		MobclickAgent.onPageEnd("InfoFragment");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InfoFragment");
	}

	/**
	 * infoFragmentController is created in onCreateView, so this cleanup depends on that method
	 * having run for the current view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		infoFragmentController.unregisterForComment();
	}
	
}
