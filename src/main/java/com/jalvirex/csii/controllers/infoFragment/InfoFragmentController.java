/*
 * Drives the info screen's tabs. The fragment hands in its views through the setters, and register
 * attaches this controller as their listener. Picking a tab in the radio group, or swiping the
 * ViewPager, keeps the checked button and the page in step. The macroscopic, trade and
 * single-stock tabs load their lists with funcid 205046 requests on first entry, or when a filter
 * or search key is chosen. The per-tab filter codes live in map, while cached lists, "true" flags
 * and login data live in memberCache. The attention tab first requests the user's chosen stocks
 * and trades. mHandler, once registered with the application, turns the cached stock and trade
 * lists into one attention request.
 */
package com.jalvirex.csii.controllers.infoFragment;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melvitix.adapters.InfoAttentionAdapter;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.adf.ui.FloatMenu;
import com.jalvirex.csii.R;
import com.jalvirex.csii.application.MyApplication;
import com.jalvirex.csii.callbacks.info_callbacks.InfoAttentionCustRequest;
import com.jalvirex.csii.callbacks.info_callbacks.InfoMacroscopicCustRequest;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSingleCustRequest;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSplashActivityCustRequest;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSubscriptionCustRequest;
import com.jalvirex.csii.callbacks.info_callbacks.InfoTradeCustRequest;
import com.jalvirex.csii.callbacks.more_callbacks.UserGetZixuanStockCustRequest;
import com.jalvirex.csii.callbacks.more_callbacks.UserGetZixuanTradeCustRequest;
import com.jalvirex.csii.entitys.InfoMacroscopicEntity;
import com.jalvirex.csii.entitys.InfoSingleEntity;
import com.jalvirex.csii.entitys.InfoTradeEntity;
import com.jalvirex.csii.fragments.InfoFragment;
import com.jalvirex.csii.pullDownView.PullDownView;
import com.jalvirex.csii.tools.CompetenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @function 资讯首页控制器
 */
public class InfoFragmentController extends ListenerControllerAdapter implements
		View.OnClickListener, View.OnTouchListener, MenuItem.OnMenuItemClickListener,
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	
	/**
	 * Field initializers, including mHandler and mHandler2, run before this constructor body. The
	 * handlers passed to the application are therefore already built. Both are registered with
	 * what 0 and null, until unregisterForComment.
	 */
	public InfoFragmentController() {
		// 注册Mediator handleMessage;
		MyApplication.getInstance().registerForComment(mHandler, 0, null);
		MyApplication.getInstance().registerForComment2(mHandler2, 0, null);
	}

	/** Called when the info tab's view goes away, so that only the current main screen answers. */
	public void unregisterForComment() {
		MyApplication.getInstance().unregisterForComment(mHandler);
		MyApplication.getInstance().unregisterForComment2(mHandler2);
	}

	/**
	 * Event codes for register. The values 1 to 5 each pick which listener interface of this
	 * controller is attached to the given view.
	 */
	public static final int ON_CLICK = 1;// 点击事件
	public static final int ON_MENUCLICK = 2;// 选项菜单点击事件
	public static final int ON_TOUCH = 3;// 触摸事件
	public static final int RADIOGROUP_ONCHECK = 4;// Radiogroup 事件
	public static final int VIEWPAGE_SELECT = 5;
	public final static int ONPULLDOWN_LISTENER = 6;

	/**
	 * Casts the view to the listener's owner type for menu, radio group and pager codes, so the
	 * caller must pass an object of that type or a ClassCastException follows. Any other code
	 * attaches nothing.
	 */
	public void register(int eventType, View view) {
		switch (eventType) {
		case ON_CLICK:
			view.setOnClickListener(this);
			break;
		case ON_MENUCLICK:
			((MenuItem) view).setOnMenuItemClickListener(this);
			break;
		case ON_TOUCH:
			view.setOnTouchListener(this);
			break;
		case RADIOGROUP_ONCHECK:
			((RadioGroup) view).setOnCheckedChangeListener(this);
			break;
		case VIEWPAGE_SELECT:
			((ViewPager) view).setOnPageChangeListener(this);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		HashMap<String, String> map_ppwind = (HashMap<String, String>) memberCache
				.getCacheItem("map_ppwind");// 获取弹出窗口上选择相应文末的Map

		switch (v.getId()) {

		case R.id.rg_rank:

			// The sort menu does nothing on the subscription tab. On the attention tab it opens
			// only if the cached loginList is non-null. The search entry is hidden on the
			// attention tab because search is ignored there in onCheckedChanged.
			this.loginList = (HashMap<String, String>) memberCache.getCacheItem("loginList");
			if (rb_all.isChecked()) {
				break;
			} else if (rb_attention.isChecked() && this.loginList == null) {
				break;
			} else {
				if (rb_attention.isChecked()) {
					rbSearch.setVisibility(View.GONE);
				} else {
					rbSearch.setVisibility(View.VISIBLE);
				}
				floatMenu.setBackgroundDrawable(new BitmapDrawable());// 设置背景，不然弹不出来
				floatMenu.surfacedByDropDown(imb_rank);// 弹出菜单显示
			}
			break;
		// Refresh on the guide layer: it starts the splash request with -1 as the refresh marker,
		// then a 205002 subscription request. It then hides the guide layer through the fragment.
		case R.id.but_daodu_refresh:
			getTaskScheduler().start(
					new InfoSplashActivityCustRequest(-1));// 设置刷新标记
			Parameter param_subscription = new Parameter();
			param_subscription.addParameter("funcid", "205002");
			getTaskScheduler().start(
					new InfoSubscriptionCustRequest(param_subscription));
			infoFragment.toggleDaoduLayer(false);
			break;
		case R.id.btn_search:// 搜索框查找相应的资讯数据
			// An empty key shows a hint and keeps the dialog open. Otherwise the dialog closes and
			// the current tab's filter is reset to "" (all). The keyword request is then sent with
			// the tab's "true" flag set, so the tab-entry branch in onCheckedChanged will not send
			// its own first-load request. On the subscription or attention tab the dialog closes
			// but nothing is requested.
			String strSearchKey = searchText.getText().toString();// 获取搜索框输入内容
			if (Utilities.isEmptyAsString(strSearchKey)) {
				Toast.makeText(getContext(), "请您输入关键字后，再进行搜索",
						Toast.LENGTH_SHORT).show();
				break;
			}
			searchDialog.dismiss();// 取消对话框
			if (rb_macroscopic.isChecked()) {
				this.map.put("hg", "");
				HongguanRequest("", strSearchKey);
				memberCache.addCacheItem("hongguan", "true");
			} else if (rb_trade.isChecked()) {
				this.map.put("hy", "");
				HangYeRequest("", strSearchKey);
				memberCache.addCacheItem("hangye", "true");
			} else if (rb_single.isChecked()) {
				this.map.put("gg", "");
				GeGuRequest("", strSearchKey);
				memberCache.addCacheItem("gegu", "true");
			}
			break;
		default:
			break;
		}
	}

	// 监听单选按钮
	@SuppressWarnings("unchecked")
	public void onCheckedChanged(RadioGroup v, int i) {
		ArrayList<InfoMacroscopicEntity> mlist = (ArrayList<InfoMacroscopicEntity>) memberCache
				.getCacheItem("infoMacroscopicList");
		ArrayList<InfoTradeEntity> tlist = (ArrayList<InfoTradeEntity>) memberCache
				.getCacheItem("infoTradeList");
		ArrayList<InfoSingleEntity> slist = (ArrayList<InfoSingleEntity>) memberCache
				.getCacheItem("infoSingleList");
		// The user's own product-and-date string, sent with each first-load request of a tab.
		String strProductIdAndDate = CompetenceHelper
				.getUserProductIdAndDate();
		final InfoAttentionAdapter infoAttentionAdapter = infoFragment
				.getInfoAttentionAdapter();
		switch (i) {
		case R.id.rb_all:
			viewPager.setCurrentItem(0);
			Logger.info(getClass(), "进入订阅");
			break;
		case R.id.rb_macroscopic:
			// map must hold non-null values under "hg", "hy" and "gg" before a tab is chosen,
			// since each is compared with equals. Only "", "5", "6" and "7" re-check a filter
			// button.
			if (map.get("hg").equals("")) {
				rb_alls.setChecked(true);
			} else if (map.get("hg").equals("5")) {
				rb_zao.setChecked(true); // 被选中
			} else if (map.get("hg").equals("6")) {
				rb_juece.setChecked(true);
			} else if (map.get("hg").equals("7")) {
				rb_gu.setChecked(true);
			}
			viewPager.setCurrentItem(1);
			// The cached list must exist. Empty means the tab was never loaded, so the first
			// 205046 request is sent with the user's own product and date string, unless the filter
			// re-checked above has just sent it (flag "true"). Otherwise the cached rows are shown
			// again without a request.
			if (mlist.size() == 0 && !"true".equals(memberCache.getCacheItem("hongguan"))) {
				Parameter parameter = new Parameter();
				parameter.addParameter("funcid", "205046");
				parameter.addParameter("product_and_date", strProductIdAndDate);
				parameter.addParameter("category", "1"); // 01表示宏观
				getTaskScheduler()
						.start(new InfoMacroscopicCustRequest(parameter));
				Log.e("第一次进宏观", "-----------");
			} else {
				Log.e("第二次进宏观", "------------");
				hgPullDownView.notifyDidLoad();
				hgPullDownView.setVisibility(View.VISIBLE);
				hg_layout.setVisibility(View.GONE);
			}
			break;
		// Mirrors the macroscopic branch, using the "hy" filter key, page 2, category "2", the
		// cached trade list and the "hangye" flag.
		case R.id.rb_trade:
			if (map.get("hy").equals("")) {
				rb_alls.setChecked(true);
			} else if (map.get("hy").equals("5")) {
				rb_zao.setChecked(true); // 被选中
			} else if (map.get("hy").equals("6")) {
				rb_juece.setChecked(true);
			} else if (map.get("hy").equals("7")) {
				rb_gu.setChecked(true);
			}
			viewPager.setCurrentItem(2);
			Log.e("进入行业", "------------");
			if (tlist.size() == 0 && !"true".equals(memberCache.getCacheItem("hangye"))) {
				Parameter parameter = new Parameter();
				parameter.addParameter("funcid", "205046");
				parameter.addParameter("product_and_date", strProductIdAndDate);
				parameter.addParameter("category", "2");// 02表示行业
				getTaskScheduler().start(new InfoTradeCustRequest(parameter));
				Log.e("第一次进行业", "---------");
			} else {
				tradePullDownView.notifyDidLoad();
				tradePullDownView.setVisibility(View.VISIBLE);
				trade_layout.setVisibility(View.GONE);
				Log.e("第二次进行业", "------------");
			}
			break;
		// Mirrors the macroscopic branch, using the "gg" filter key, page 3, category "3", the
		// cached single-stock list and the "gegu" flag.
		case R.id.rb_single:
			if (map.get("gg").equals("")) {
				rb_alls.setChecked(true);
			} else if (map.get("gg").equals("5")) {
				rb_zao.setChecked(true); // 被选中
			} else if (map.get("gg").equals("6")) {
				rb_juece.setChecked(true);
			} else if (map.get("gg").equals("7")) {
				rb_gu.setChecked(true);
			}
			viewPager.setCurrentItem(3);
			Log.e("进入个股", "------------");
			if (slist.size() == 0 && !"true".equals(memberCache.getCacheItem("gegu"))) {
				Parameter parameter = new Parameter();
				parameter.addParameter("funcid", "205046");
				parameter.addParameter("product_and_date", strProductIdAndDate);
				parameter.addParameter("category", "3");
				getTaskScheduler().start(new InfoSingleCustRequest(parameter));
				Log.e("第一次进个股", "---------");
			} else {
				singlePullDownView.notifyDidLoad();
				singlePullDownView.setVisibility(View.VISIBLE);
				single_layout.setVisibility(View.GONE);
				Log.e("第二次进个股", "---------------");
			}
			break;
		// The page switches and the adapter refreshes before the login check, so a logged-out user
		// sees the page with its layout hidden and no request sent. When logged in, the user_id
		// from the cached login map drives two requests: 205017 for chosen stocks and 205018 for
		// chosen trades, each on page 1 with up to 1000 rows.
		case R.id.rb_attention:
			viewPager.setCurrentItem(4);
			infoAttentionAdapter.notifyDataSetChanged();
			HashMap<String, String> selfMap = null;
			this.loginList = (HashMap<String, String>) memberCache.getCacheItem("loginList");
			if (this.loginList == null) {
				Toast.makeText(infoFragment.getActivity(), "您尚未登录，不能查看关注！",
						Toast.LENGTH_SHORT).show();
				this.attention_layout.setVisibility(View.GONE);
				break;
			} else {
				this.attention_layout.setVisibility(View.VISIBLE);
				selfMap = ((HashMap<String, String>) DataCache.getInstance()
						.getCache().getCacheItem("loginList"));
			}
			Parameter param = new Parameter();
			param.addParameter("funcid", "205017");
			param.addParameter("user_id", selfMap.get("user_id"));
			param.addParameter("cur_page", "1");
			param.addParameter("row_num", "1000");
			getTaskScheduler().start(new UserGetZixuanStockCustRequest(param));
			Parameter param1 = new Parameter();
			param1.addParameter("funcid", "205018");
			param1.addParameter("user_id", selfMap.get("user_id"));
			param1.addParameter("cur_page", "1");
			param1.addParameter("row_num", "1000");
			getTaskScheduler().start(new UserGetZixuanTradeCustRequest(param1,
					100));
			break;
		// Popup filter "all". On a news tab it stores "" as that tab's filter, requests with no
		// product and no keyword, and sets the tab's flag. On the attention tab it instead posts
		// showWhich 0 to the adapter through the button's message queue. On the subscription tab
		// it only closes the menu.
		case R.id.rb_info_pp_all:
			if (rb_macroscopic.isChecked()) {
				map.put("hg", "");
				HongguanRequest("", "");
				memberCache.addCacheItem("hongguan", "true");
			} else if (rb_trade.isChecked()) {
				HangYeRequest("", "");
				memberCache.addCacheItem("hangye", "true");
				map.put("hy", "");
			} else if (rb_single.isChecked()) {
				map.put("gg", "");
				GeGuRequest("", "");
				memberCache.addCacheItem("gegu", "true");
			} else if (rb_attention.isChecked()) {
				rb_attention.post(new Runnable() {
					public void run() {
						infoAttentionAdapter.setShowWhich(0);
						infoAttentionAdapter.notifyDataSetChanged();
					}
				});
			}
			floatMenu.close();
			break;
		// Filter code "5". It is stored as the tab's filter and passed as product_id, so the
		// request's product_and_date begins with 5. On the attention tab it maps to showWhich 1.
		case R.id.rb_info_pp_zao:
			String m = String.valueOf(5);
			if (rb_macroscopic.isChecked()) {
				map.put("hg", m); // map用来存放资讯界面上各选项的类别的。
				HongguanRequest(m, "");
				memberCache.addCacheItem("hongguan", "true");
			} else if (rb_trade.isChecked()) {
				map.put("hy", m);
				HangYeRequest(m, "");
				memberCache.addCacheItem("hangye", "true");
			} else if (rb_single.isChecked()) {
				map.put("gg", m);
				GeGuRequest(m, "");
				memberCache.addCacheItem("gegu", "true");
			} else if (rb_attention.isChecked()) {
				rb_attention.post(new Runnable() {
					public void run() {
						infoAttentionAdapter.setShowWhich(1);
						infoAttentionAdapter.notifyDataSetChanged();
					}
				});
			}
			floatMenu.close();
			break;
		// Filter code "6". It follows the same path as "5", and maps to showWhich 2 on the
		// attention tab.
		case R.id.rb_info_pp_jue:
			String n = String.valueOf(6);
			if (rb_macroscopic.isChecked()) {
				map.put("hg", n);
				HongguanRequest(n, "");
				memberCache.addCacheItem("hongguan", "true");
			} else if (rb_trade.isChecked()) {
				map.put("hy", n);
				HangYeRequest(n, "");
				memberCache.addCacheItem("hangye", "true");
			} else if (rb_single.isChecked()) {
				map.put("gg", n);
				GeGuRequest(n, "");
				memberCache.addCacheItem("gegu", "true");
			} else if (rb_attention.isChecked()) {
				rb_attention.post(new Runnable() {
					public void run() {
						infoAttentionAdapter.setShowWhich(2);
						infoAttentionAdapter.notifyDataSetChanged();
					}
				});
			}
			floatMenu.close();
			break;
		// Filter code "7". It follows the same path as "5", and maps to showWhich 3 on the
		// attention tab.
		case R.id.rb_info_pp_gu:
			String y = String.valueOf(7);
			if (rb_macroscopic.isChecked()) {
				map.put("hg", y);
				HongguanRequest(y, "");
				memberCache.addCacheItem("hongguan", "true");
			} else if (rb_trade.isChecked()) {
				map.put("hy", y);
				HangYeRequest(y, "");
				memberCache.addCacheItem("hangye", "true");
			} else if (rb_single.isChecked()) {
				map.put("gg", y);
				GeGuRequest(y, "");
				memberCache.addCacheItem("gegu", "true");
			} else if (rb_attention.isChecked()) {
				rb_attention.post(new Runnable() {
					public void run() {
						infoAttentionAdapter.setShowWhich(3);
						infoAttentionAdapter.notifyDataSetChanged();
					}
				});
			}
			floatMenu.close();
			break;
		// Search opens the keyword dialog everywhere but the attention tab. The button is
		// unchecked again because a RadioGroup reports no change when an already checked button is
		// tapped, and that would stop the dialog from opening a second time.
		case R.id.rb_info_pp_search:
			if (!rb_attention.isChecked()) {
				searchDialog.show();
				floatMenu.close();
				rbSearch.setChecked(false);
			}
			break;
		default:
			break;
		}
	}

	// 发送宏观类型资讯请求
	private void HongguanRequest(String product_id, String searchKey) {
		StringBuilder sbProductDate = new StringBuilder();
		String strProductDate;
		if (Utilities.isEmptyAsString(product_id)) {
			strProductDate = CompetenceHelper.getUserProductIdAndDate();
		} else {
			String strEndDate = CompetenceHelper
					.getCurrentUserEndDateByProductId(Integer
							.valueOf(product_id));
			sbProductDate.append(product_id).append(",")
					.append(CompetenceHelper.getDefaultStartDate())
					.append(",");
			sbProductDate.append(strEndDate);
			strProductDate = sbProductDate.toString();
		}
		if (memberCache.getCacheItem("macroscopic_tag_login") == null) {
			memberCache.addCacheItem("macroscopic_tag_login",
					"macroscopic_login_not");
		}
		Parameter parameter = new Parameter();
		parameter.addParameter("funcid", "205046");
		parameter.addParameter("category", "1"); // 01表示宏观
		parameter.addParameter("product_and_date", strProductDate);
		parameter.addParameter("keyword", searchKey);
		parameter.addParameter("macroscopic_tag_login",
				"macroscopic_login_not");
		getTaskScheduler().start(new InfoMacroscopicCustRequest(parameter));
	}

	// 发送行业类型资讯请求
	private void HangYeRequest(String product_id, String searchKey) {
		StringBuilder sbProductDate = new StringBuilder();
		String strProductDate;
		if (Utilities.isEmptyAsString(product_id)) {
			strProductDate = CompetenceHelper.getUserProductIdAndDate();
		} else {
			String strEndDate = CompetenceHelper
					.getCurrentUserEndDateByProductId(Integer
							.valueOf(product_id));
			sbProductDate.append(product_id).append(",")
					.append(CompetenceHelper.getDefaultStartDate())
					.append(",");
			sbProductDate.append(strEndDate);
			strProductDate = sbProductDate.toString();
		}
		if (memberCache.getCacheItem("trade_tag_login") == null) {
			memberCache.addCacheItem("trade_tag_login", "trade_login_not");
		}
		Parameter parameter = new Parameter();
		parameter.addParameter("funcid", "205046");
		parameter.addParameter("trade_tag_login", "trade_login_not");
		parameter.addParameter("product_and_date", strProductDate);
		parameter.addParameter("category", "2");// 02表示行业
		parameter.addParameter("keyword", searchKey);
		getTaskScheduler().start(new InfoTradeCustRequest(parameter));
	}

	// 发送个股类型资讯请求
	private void GeGuRequest(String product_id, String searchKey) {
		StringBuilder sbProductDate = new StringBuilder();
		String strProductDate;
		if (Utilities.isEmptyAsString(product_id)) {
			strProductDate = CompetenceHelper.getUserProductIdAndDate();
		} else {
			String strEndDate = CompetenceHelper
					.getCurrentUserEndDateByProductId(Integer
							.valueOf(product_id));
			sbProductDate.append(product_id).append(",")
					.append(CompetenceHelper.getDefaultStartDate())
					.append(",");
			sbProductDate.append(strEndDate);
			strProductDate = sbProductDate.toString();
		}
		if (memberCache.getCacheItem("single_tag_login") == null) {
			memberCache.addCacheItem("single_tag_login", "single_login_not");
		}
		Parameter parameter = new Parameter();
		parameter.addParameter("funcid", "205046");
		parameter.addParameter("single_tag_login", "single_login_not");
		parameter.addParameter("product_and_date", strProductDate);
		parameter.addParameter("category", "3");
		parameter.addParameter("keyword", searchKey);
		getTaskScheduler().start(new InfoSingleCustRequest(parameter));
	}

	// 发送关注类型资讯请求
	private void GuanZhuRequest(String product_id) {
	}

	// 监听viewpager
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			this.rb_all.setChecked(true);
			lv_subscription.requestFocus();// 要获取窗口上的焦点
			break;
		case 1:
			this.rb_macroscopic.setChecked(true);
			hgPullDownView.requestFocus();
			break;
		case 2:
			this.rb_trade.setChecked(true);
			tradePullDownView.requestFocus();
			break;

		case 3:
			this.rb_single.setChecked(true);
			singlePullDownView.requestFocus();
			break;
		case 4:
			this.rb_attention.setChecked(true);
			attentionPullDownView.requestFocus();
			break;
		}
	}

	public EditText getSearchText() {
		return searchText;
	}

	public void setSearchText(EditText searchText) {
		this.searchText = searchText;
	}

	/**
	 * The dialog that the popup's search button shows, and that onClick dismisses once a non-empty
	 * key is entered.
	 */
	public Dialog getSearchDialog() {
		return searchDialog;
	}

	public void setSearchDialog(Dialog searchDialog) {
		this.searchDialog = searchDialog;
	}

	/**
	 * Both lists are reloaded from memberCache on every mHandler message and hold one map per
	 * chosen stock or trade.
	 */
	private ArrayList<Map<String, String>> zixuanStockList;// 定义自选股的list
	private ArrayList<Map<String, String>> zixuanTradeList;// 定义自选行业的list
	private int page_single;
	/**
	 * Lists, flags and login data are passed through this shared cache rather than kept in fields
	 * of this controller.
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	/**
	 * This is read when the controller is built and read again before the login checks in onClick
	 * and on the attention tab, so later login changes are seen there. It must stay below
	 * memberCache, which must stay below cache, because field initializers run in text order.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, String> loginList = (HashMap<String, String>) memberCache
			.getCacheItem("loginList");

	/**
	 * Runs for every message whatever its what value. It joins the cached chosen stocks as
	 * "market:stock_code" and the chosen trades as industry codes, each comma-separated. For
	 * example, two stocks with market "1" and codes "600000" and "600001", plus one trade "B01",
	 * give "1:600000,1:600001" and "B01". If both strings are empty it warns the user and hides
	 * the attention layout. Otherwise it requests attention news with them.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Log.i("devuser", "InfoFragmentController.handlerMessage.msg=" + msg.what);
			ArrayList<InfoSingleEntity> attentionList = (ArrayList<InfoSingleEntity>) memberCache
					.getCacheItem("attentionList");
			zixuanStockList = (ArrayList<Map<String, String>>) memberCache
					.getCacheItem("zixuanStockList");
			zixuanTradeList = (ArrayList<Map<String, String>>) memberCache
					.getCacheItem("zixuanTradeList");
			StringBuffer sb_stock = new StringBuffer();
			StringBuffer sb_trade = new StringBuffer();
			if (zixuanStockList != null && zixuanStockList.size() != 0) {
				for (int i = 0; i < zixuanStockList.size(); i++) {
					// The last entry gets no trailing comma, so the joined string splits cleanly
					// on commas.
					if (i == zixuanStockList.size() - 1) {
						sb_stock.append(zixuanStockList.get(i).get("market") + ":"
								+ zixuanStockList.get(i).get("stock_code"));
					} else {
						sb_stock.append(zixuanStockList.get(i).get("market") + ":"
								+ zixuanStockList.get(i).get("stock_code") + ",");
					}
				}
			}
			if (zixuanTradeList != null && zixuanTradeList.size() != 0) {
				for (int i = 0; i < zixuanTradeList.size(); i++) {
					if (i == zixuanTradeList.size() - 1) {
						sb_trade.append(zixuanTradeList.get(i).get("industry_code"));
					} else {
						sb_trade.append(zixuanTradeList.get(i).get("industry_code") + ",");
					}
				}
			}

			String stock = sb_stock.toString().trim();
			String trade = sb_trade.toString().trim();
			Log.i("devuser", "InfofragmentController.stock=" + stock);
			Log.i("devuser", "InfofragmentController.trade=" + trade);
			String strProductIdAndDate = CompetenceHelper
					.getUserProductIdAndDate();
			final InfoAttentionAdapter infoAttentionAdapter = infoFragment
					.getInfoAttentionAdapter();
			// Neither stocks nor trades are chosen, so no request is sent, and attentionList is
			// left as it is.
			if (stock.equals("") && trade.equals("")) {
				infoAttentionAdapter.notifyDataSetChanged();// 数据更新
				Toast.makeText(infoFragment.getActivity(),
						"您尚未自选个股或是行业，没有关注的资讯！", Toast.LENGTH_LONG).show();
				attention_layout.setVisibility(View.GONE);
			} else {
				// Old rows are cleared and the adapter notified before the new request, so stale
				// results never show while it runs. attentionList must already exist in the cache
				// here, or the call on it fails.
				attentionList.clear();// 每次刷新，请清除之前数据
				infoAttentionAdapter.notifyDataSetChanged();
				// Asks for up to 100 rows starting at row 1, filtered by the joined stock and
				// trade codes and by the user's product-and-date string.
				Parameter param_attention = new Parameter();
				param_attention.addParameter("funcid", "205046");
				param_attention.addParameter("stock_codes", stock);
				param_attention.addParameter("index_ids", trade);
				param_attention.addParameter("cur_num", "1");
				param_attention.addParameter("product_and_date",
						strProductIdAndDate);
				param_attention.addParameter("page_num", "100");
				getTaskScheduler().start(
						new InfoAttentionCustRequest(param_attention));
			}
		}
	};
	/**
	 * Switches to the single-stock tab and focuses its list, which onCheckedChanged follows with
	 * page 3 and a first load if needed. It then queues a message to mHandler3 after 1000 ms, and
	 * that message only logs.
	 */
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			Log.i("devuser", "InfoFragmentController.handlerMessage2.msg=" + msg.what);
			rb_single.setChecked(true);
			singlePullDownView.requestFocus();// 要获取窗口上的焦点
			mHandler3.sendEmptyMessageDelayed(0, 1 * 1000);
		}
	};
	private Handler mHandler3 = new Handler() {
		public void handleMessage(Message msg) {
			Log.i("devuser", "InfoFragmentController.handlerMessage3.msg=" + msg.what);
		}
	};

	/**
	 * Scroll callbacks are not needed; page changes are handled in onPageSelected only.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * Returning false leaves the menu click unconsumed, so the default menu handling still runs.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		return false;
	}

	/**
	 * Returning false lets the view's own touch handling proceed after this listener.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return false;
	}

	/* set和get方法 */
	public void setInfoFragment(InfoFragment infoFragment) {
		this.infoFragment = infoFragment;
	}

	public void setRg_info(RadioGroup rg_info) {
		this.rg_info = rg_info;
	}

	public void setRb_all(RadioButton rb_all) {
		this.rb_all = rb_all;
	}

	public void setRb_macroscopic(RadioButton rb_macroscopic) {
		this.rb_macroscopic = rb_macroscopic;
	}

	public void setRb_trade(RadioButton rb_trade) {
		this.rb_trade = rb_trade;
	}

	public void setRb_single(RadioButton rb_single) {
		this.rb_single = rb_single;
	}

	public void setRb_attention(RadioButton rb_attention) {
		this.rb_attention = rb_attention;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void setLv_subscription(ListView lv_subscription) {
		this.lv_subscription = lv_subscription;
	}

	public void setHgPullDownView(PullDownView hgPullDownView) {
		this.hgPullDownView = hgPullDownView;
	}

	public void setTradePullDownView(PullDownView tradePullDownView) {
		this.tradePullDownView = tradePullDownView;
	}

	public void setSinglePullDownView(PullDownView singlePullDownView) {
		this.singlePullDownView = singlePullDownView;
	}

	public void setAttentionPullDownView(PullDownView attentionPullDownView) {
		this.attentionPullDownView = attentionPullDownView;
	}

	public void setSubscription_layout(LinearLayout subscription_layout) {
		this.subscription_layout = subscription_layout;
	}

	public void setHg_layout(LinearLayout hg_layout) {
		this.hg_layout = hg_layout;
	}

	public void setAttention_layout(LinearLayout attention_layout) {
		this.attention_layout = attention_layout;
	}

	public void setTrade_layout(LinearLayout trade_layout) {
		this.trade_layout = trade_layout;
	}

	public void setSingle_layout(LinearLayout single_layout) {
		this.single_layout = single_layout;
	}

	public void setInfo_radiogroup_ppwind(RadioGroup info_radiogroup_ppwind) {
		this.info_radiogroup_ppwind = info_radiogroup_ppwind;
	}

	public void setPpView(View ppView) {
		this.ppView = ppView;
	}

	public void setFloatMenu(FloatMenu floatMenu) {
		this.floatMenu = floatMenu;
	}

	public void setImb_rank(ImageButton imb_rank) {
		this.imb_rank = imb_rank;
	}

	/**
	 * The caller's map object is kept, so the filter codes written here are seen by the caller
	 * too. It must already hold the "hg", "hy" and "gg" keys.
	 */
	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}

	public void setRb_alls(RadioButton rb_alls) {
		this.rb_alls = rb_alls;
	}

	public void setRb_zao(RadioButton rb_zao) {
		this.rb_zao = rb_zao;
	}

	public void setRb_juece(RadioButton rb_juece) {
		this.rb_juece = rb_juece;
	}

	public void setRb_gu(RadioButton rb_gu) {
		this.rb_gu = rb_gu;
	}

	public RadioButton getRbSearch() {
		return rbSearch;
	}

	public void setRbSearch(RadioButton rbSearch) {
		this.rbSearch = rbSearch;
	}

	/* 本Controller使用的组件 */
	/** InfoFragment */
	private InfoFragment infoFragment;
	/** RadioGroup */
	private RadioGroup rg_info;
	/** 全部资讯RadioButton */
	private RadioButton rb_all;
	/** 宏观资讯RadioButton */
	private RadioButton rb_macroscopic;
	/** 行业资讯RadioButton */
	private RadioButton rb_trade;
	/** 个股资讯RadioButton */
	private RadioButton rb_single;
	/** 关注资讯RadioButton */
	private RadioButton rb_attention;
	/** viewpager */
	private ViewPager viewPager;
	/** 订阅资讯ListView */
	private ListView lv_subscription;
	/** 宏观资讯自定义刷新ListView */
	private PullDownView hgPullDownView;
	/** 行业资讯自定义刷新ListView */
	private PullDownView tradePullDownView;
	/** 个股资讯自定义刷新ListView */
	private PullDownView singlePullDownView;
	/** 关注资讯自定义刷新ListView */
	private PullDownView attentionPullDownView;
	/** 订阅Layout */
	private LinearLayout subscription_layout;
	/** 宏观资讯Layout */
	private LinearLayout hg_layout;
	/** 关注资讯Layout */
	private LinearLayout attention_layout;
	/** 行业资讯Layout */
	private LinearLayout trade_layout;
	/** 个股资讯Layout */
	private LinearLayout single_layout;
	/** 选项菜单弹出时的RadioGroup */
	private RadioGroup info_radiogroup_ppwind;
	/** 选项菜单 View */
	private View ppView;
	/** 返回PopupWindow */
	private PopupWindow ppwindow_rank;
	/** FloatMenu */
	private FloatMenu floatMenu;
	/** 排序按钮 */
	private ImageButton imb_rank;
	/**
	 * Current filter per news tab under "hg", "hy" and "gg": "" means all, and "5", "6" and "7"
	 * match the zao, juece and gu buttons.
	 */
	private HashMap<String, String> map;
	/** 全部资讯 */
	private RadioButton rb_alls;
	/** 征候信息按钮 */
	private RadioButton rb_zao;
	/** 决策指南按钮 */
	private RadioButton rb_juece;
	/** 焦点观点按钮 */
	private RadioButton rb_gu;
	/** 资讯搜索Dailog */
	private Dialog searchDialog;
	/** 搜索EditText */
	private EditText searchText;
	/** 搜索Radiobutton */
	private RadioButton rbSearch;
}
