/*
 * Shows the user's subscriptions, with a button that closes the screen. Each onCreate puts a fresh
 * list into the member cache under "moresubscriptionList" and hands the same object to the
 * adapter, then requests funcid 205037. The reply adds its rows to that cached list. The getters
 * give outside code the list view, the adapter and the enclosing layout.
 */
package com.melvitix.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvitix.adapters.MoreSubscriptionAdapter;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.more_callbacks.MoreSubscriptionRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 定制--我的订阅。MoreSubscriptionActivityCustMessageAction appends the rows to the cached
 * "moresubscriptionList", which the adapter shows.
 */
public class MoreSubscriptionActivity extends BasicActivity {
	private ListView lv_subscription;
	private LinearLayout subscription_layout;
	/**
	 * Held as a plain View, since only its click is used.
	 */
	private View but_exist_info;
	private MoreSubscriptionAdapter moreSubscriptionAdapter;

	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_ying_shi_bao);

		lv_subscription = (ListView) findViewById(R.id.lv_subscription_more);
		subscription_layout = (LinearLayout) findViewById(R.id.subscription_layout);
		but_exist_info = findViewById(R.id.but_exist_info);

		// A new list each time, since the callback appends to it
		ArrayList<HashMap<String, String>> subscriptionList = new ArrayList<HashMap<String, String>>();
		// The cache and the adapter share one object, so rows added to the cached entry are the
		// ones the adapter counts.
		memberCache.addCacheItem("moresubscriptionList", subscriptionList);
		moreSubscriptionAdapter = new MoreSubscriptionAdapter(this, subscriptionList);
		lv_subscription.setAdapter(moreSubscriptionAdapter);

		but_exist_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen and returns to the one below it.
				finish();
			}
		});

		// 用户的订阅（user_id is added by UniqueLoginHelper in the request）
		Parameter param = new Parameter();
		// Only funcid is set here.
		param.addParameter("funcid", "205037");
		startTask(new MoreSubscriptionRequest(param));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MoreSubscriptionActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MoreSubscriptionActivity");
		MobclickAgent.onPause(this);
	}

	public ListView getLv_subscription() {
		return lv_subscription;
	}

	public MoreSubscriptionAdapter getMoreSubscriptionAdapter() {
		return moreSubscriptionAdapter;
	}

	/**
	 * Exposes the enclosing layout so its state can be changed from outside this class.
	 */
	public LinearLayout getSubscription_layout() {
		return subscription_layout;
	}
}
