/*
 * Handles the user actions on an article screen: the return button, the comment, collect, support
 * and oppose buttons, and taps on the list of articles other people follow. The activity registers
 * views through register, which attaches this object as a click or item-click listener according
 * to commandId. Views and the activity are injected through the setters and must be set before any
 * event arrives, since the handlers use info_activity directly. Several lists are read once from
 * the shared MemberCache when the controller is built, while onClick re-reads the login data and
 * the article_id extra on every click. Server actions go out as requests started on
 * getTaskScheduler().
 */
package com.jalvirex.csii.controllers.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.activitys.CommentActivity;
import com.melvitix.activitys.InfoActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.info_callbacks.InfoItemCollectCustRequest;
import com.jalvirex.csii.callbacks.info_callbacks.InfoItemOpposeCustRequest;
import com.jalvirex.csii.callbacks.info_callbacks.InfoItemSupportCustRequest;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSplashActivityCustRequest;
import com.jalvirex.csii.entitys.ConjunctureDapanEntity;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.entitys.ConjunctureTradeEntity;
import com.jalvirex.csii.entitys.InfoActivityOtherPeopleEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 资讯栏目点击事件
 */

public class InfoActivityListenerController extends ListenerControllerAdapter
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Command ids passed to register: ON_CLICK attaches onClick, LISTVIEW_ONTEMCLICK attaches
	 * onItemClick to a ListView, and any other id is ignored.
	 */
	public static final int ON_CLICK = 1;
	public static final int LISTVIEW_ONTEMCLICK = 2;

	private String article_id;

	// 缓存信息获取的类
	DataCache cache = DataCache.getInstance();
	/**
	 * Must stay declared above the cached list fields below, because field initializers run in
	 * textual order and those fields read from memberCache; the lists are captured once at
	 * construction, so if the cache later stores a new list object under the same key this
	 * controller keeps the old one.
	 */
	MemberCache memberCache = cache.getCache();

	// 资讯栏目缓存的数据
	private ArrayList<Map<String, String>> infolist;
	// 用户登录的时需要的变量
	private HashMap<String, String> loginList;
	// 资讯栏目的activity
	private Activity info_activity;

	private ImageView img_return;
	private ListView lv_info_other;
	private ListView lv_info_stock;
	private ScrollView scrollView;
	private TextView txt_title_item;
	private LinearLayout sv_lay;

	// 其他人关注列表的加载图标
	private ProgressBar info_other_pbar;
	// 概念行情列表的加载图标
	private ProgressBar info_stock_pbar;

	public void setSv_lay(LinearLayout sv_lay) {
		this.sv_lay = sv_lay;
	}

	public void setTxt_title_item(TextView txt_title_item) {
		this.txt_title_item = txt_title_item;
	}

	public void setImg_return(ImageView img_return) {
		this.img_return = img_return;
	}

	public void setInfo_activity(Activity info_activity) {
		this.info_activity = info_activity;
	}

	public void setLv_info_other(ListView lv_info_other) {
		this.lv_info_other = lv_info_other;
	}

	public void setLv_info_stock(ListView lv_info_stock) {
		this.lv_info_stock = lv_info_stock;
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	int tag_other = 1;// 点击事件监听第一次点击的判断
	int tag_stock = 1;// 点击事件监听上拉加载的判断

	// 概念行情的动态数据
	private ArrayList<ConjunctureDapanEntity> dLiat = (ArrayList<ConjunctureDapanEntity>) memberCache
			.getCacheItem("stockDapanLiat");
	// 热点概念的动态数据
	private ArrayList<ConjunctureTradeEntity> tlist = (ArrayList<ConjunctureTradeEntity>) memberCache
			.getCacheItem("stockTradeList");
	// 概念大盘的动态数据
	private ArrayList<ConjunctureSingleEntity> slsit = (ArrayList<ConjunctureSingleEntity>) memberCache
			.getCacheItem("stockSingleList");
	// 其他人关注的动态数据
	private ArrayList<InfoActivityOtherPeopleEntity> otherList = (ArrayList<InfoActivityOtherPeopleEntity>) memberCache
			.getCacheItem("otherPeopleList");

	public void setInfo_stock_pbar(ProgressBar info_stock_pbar) {
		this.info_stock_pbar = info_stock_pbar;
	}

	public void setInfo_other_pbar(ProgressBar info_other_pbar) {
		this.info_other_pbar = info_other_pbar;
	}

	@Override
	public void register(int commandId, View view) {
		switch (commandId) {
		case ON_CLICK:
			view.setOnClickListener(this);
			break;
		case LISTVIEW_ONTEMCLICK:
			((ListView) view).setOnItemClickListener(this);
			break;
		default:
			break;
		}

	}

	private LinearLayout lay_other_people;

	public void setLay_other_people(LinearLayout lay_other_people) {
		this.lay_other_people = lay_other_people;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// position indexes otherList directly, so the list adapter must show its rows in the same
		// order as the cached otherPeopleList.
		String product_str = otherList.get(position).getProduct_id().trim();
		String product_name = null;
		// Product ids 5, 6 and 7, compared after trimming, get a display name; any other id leaves
		// product_name null and it is still sent as an extra.
		if (product_str.equals(String.valueOf(5))) {
			product_name = "中证快报";
		} else if (product_str.equals(String.valueOf(6))) {
			product_name = "中证投资参考";
		} else if (product_str.equals(String.valueOf(7))) {
			product_name = "中证前瞻";
		}
		if (otherList.size() != 0) {
			// Opens InfoActivity for the tapped article, with from set to from_mainactivity so the
			// opened screen is not treated as reached from a notification by the return logic
			// below.
			Intent articleContent = new Intent(info_activity,
					InfoActivity.class);
			articleContent.putExtra("article_id", otherList.get(position)
					.getArticle_id());
			articleContent.putExtra("product_id", otherList.get(position)
					.getProduct_id());
			articleContent.putExtra("product_name", product_name);
			articleContent.putExtra("from", "from_mainactivity");
			info_activity.startActivity(articleContent);
		}
	}

	@Override
	public void onClick(View view) {
		// 获取缓存的判断是否登录的变量
		infolist = (ArrayList<Map<String, String>>) memberCache
				.getCacheItem("infolist");

		// Re-read on every click so a login made after the controller was built is seen; a null
		// loginList is what the collect, support and oppose branches treat as logged out.
		loginList = (HashMap<String, String>) memberCache
				.getCacheItem("loginList");

		// The article for every button action comes from the extras of the activity's own intent,
		// not from any list row.
		article_id = info_activity.getIntent().getStringExtra("article_id");

		switch (view.getId()) {
		case R.id.img_return:
			// Return has three outcomes: from equal to from_notification with mainactivity_isExist
			// equal to isExist just finishes; the same from with notExist starts
			// InfoSplashActivityCustRequest(0) and does not finish here; anything else, including
			// missing extras, finishes. For example, opened from the article list with from set to
			// from_mainactivity, the last branch finishes the activity.
			String intent_str = info_activity.getIntent().getStringExtra("from");
			String exist = info_activity.getIntent().getStringExtra("mainactivity_isExist");
			if( (intent_str != null) && (exist !=null) && intent_str.equals("from_notification") && exist.equals("isExist")){
				info_activity.finish();
			}else if( (intent_str != null) && (exist !=null) && intent_str.equals("from_notification") && exist.equals("notExist")){
				InfoSplashActivityCustRequest request = new  InfoSplashActivityCustRequest(0);
				getTaskScheduler().start(request);
			}else{
				info_activity.finish();
			}
			break;
		case R.id.lay_comment:
			Intent comment_intent = new Intent(info_activity,
					CommentActivity.class);
			Log.e("pinglunchaxun", article_id);
			comment_intent.putExtra("article_id", article_id);
			info_activity.startActivity(comment_intent);
			break;
		case R.id.lay_collect:
			// Collect, support and oppose send the same request shape with funcid 205003,
			// article_id and user_id, differing only in operate: 1 here, 2 for support and 3 for
			// oppose, each wrapped in its own request class.
			if (loginList != null) {
				String user_id = loginList.get("user_id");
				Parameter parameter_collect = new Parameter();
				parameter_collect.addParameter("funcid", "205003");
				parameter_collect.addParameter("article_id", article_id);
				parameter_collect.addParameter("user_id", user_id);
				parameter_collect.addParameter("operate", "1");
				InfoItemCollectCustRequest collectRequest = new InfoItemCollectCustRequest(
						parameter_collect);
				getTaskScheduler().start(collectRequest);
			} else {
				// Without cached login data nothing is sent and only a short toast is shown.
				Toast.makeText(info_activity.getBaseContext(), "您还没有登录，不能收藏！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.lay_support:
			if (loginList != null) {
				String user_id = loginList.get("user_id");
				Parameter parameter_support = new Parameter();
				parameter_support.addParameter("funcid", "205003");
				parameter_support.addParameter("article_id", article_id);
				parameter_support.addParameter("user_id", user_id);
				parameter_support.addParameter("operate", "2");
				InfoItemSupportCustRequest supportRequest = new InfoItemSupportCustRequest(
						parameter_support);
				getTaskScheduler().start(supportRequest);
			} else {
				Toast.makeText(info_activity.getBaseContext(), "您还没有登录，不能支持！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.lay_oppose:
			if (loginList != null) {
				String user_id = loginList.get("user_id");
				Parameter parameter_oppose = new Parameter();
				parameter_oppose.addParameter("funcid", "205003");
				parameter_oppose.addParameter("article_id", article_id);
				parameter_oppose.addParameter("user_id", user_id);
				parameter_oppose.addParameter("operate", "3");
				InfoItemOpposeCustRequest opposeRequest = new InfoItemOpposeCustRequest(
						parameter_oppose);
				getTaskScheduler().start(opposeRequest);
			} else {
				Toast.makeText(info_activity.getBaseContext(), "您还没有登录，不能反对！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}
}
