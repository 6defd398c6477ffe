/*
 * Builds the UI-side callback that acts on the reply of the subscription and login requests. The
 * handler reads the bundle's "key" string and checks the exact class of the receiving context.
 * With "true" on MoreSubscriptionActivity it appends the delivered rows to the cached
 * "moresubscriptionList" and shows the list. With "password_error" or "user_error" on
 * MoreUserLoginActivity it closes the progress dialog and shows a toast. Any other key and context
 * pair does nothing.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melvitix.activitys.MoreSubscriptionActivity;
import com.melvitix.activitys.MoreUserLoginActivity;
import com.melvitix.adapters.MoreSubscriptionAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreSubscriptionActivityCustMessageAction {
	
	/**
	 * Both cache fields are taken once, when the action is constructed, from the shared DataCache
	 * instance.
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	
	public CallBack.MessageCallBack custInfo() {

		return new CallBack.MessageCallBack() {

			@Override
			public void handler(Context context, int what, Bundle bundle) {
				
				try {
					
				String key = bundle.getString("key");
					// A bundle without "key" makes key null, so equals throws here and the catch
					// below swallows it. The class check uses equals, so a subclass of the
					// activity does not match.
					if (key.equals("true")&& context.getClass().equals(MoreSubscriptionActivity.class)){
						
						MoreSubscriptionActivity mss=(MoreSubscriptionActivity)context;
						ListView lv_subscription=mss.getLv_subscription();
						MoreSubscriptionAdapter msa=mss.getMoreSubscriptionAdapter();
						LinearLayout subscription_layout=mss.getSubscription_layout();
						
						ArrayList<HashMap<String, String>> subList = (ArrayList<HashMap<String, String>>) bundle
						.getSerializable("subList");

						// The cached list is extended in place rather than replaced, and the
						// adapter is then told to redraw. A null cached list makes addAll throw,
						// which is caught below.
						ArrayList<HashMap<String, String>> subscriptionList = (ArrayList<HashMap<String, String>>) memberCache
								.getCacheItem("moresubscriptionList");
						
						subscriptionList.addAll(subList);
						msa.notifyDataSetChanged();
						
						// The list is shown and the other layout is hidden only after the data has
						// been added.
						lv_subscription.setVisibility(View.VISIBLE);
						subscription_layout.setVisibility(View.GONE);
				}
					
					// These are separate ifs, but the keys differ, so at most one branch runs for
					// a given bundle.
					if (key.equals("password_error") && context.getClass().equals(MoreUserLoginActivity.class)) {			

						MoreUserLoginActivity mll = (MoreUserLoginActivity)context;

						ProgressDialog pDialog = mll.getProgressDialog();
						
						pDialog.cancel();
						
						Toast.makeText(mll, "密码错误，登录失败！", Toast.LENGTH_SHORT).show();
					}
					if (key.equals("user_error") && context.getClass().equals(MoreUserLoginActivity.class)) {			

						MoreUserLoginActivity mll = (MoreUserLoginActivity)context;

						ProgressDialog pDialog = mll.getProgressDialog();
						
						pDialog.cancel();
						
						Toast.makeText(mll, "用户不存在，登录失败！", Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					
					// Failures are only printed; the screen is left as it was.
					e.printStackTrace();
				}
			}
			
		};
	}
	
}
