/*
 * Refreshes the subscription list on the info screen once a subscription request has produced
 * data. custInfo returns a callback that acts only when the bundle's "key" is "true" and the
 * context is exactly MainActivity. It then finds the fragment tagged "infoFragment" and works on
 * that fragment's subscription view. The shared "subscriptionList" cache entry is filled from the
 * bundle only when it is empty, and the "prolist" cache entry decides whether the guide layer or
 * the list is shown. Any exception in the callback is printed, and the screen is left as it was.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvitix.activitys.MainActivity;
import com.melvitix.adapters.InfoSubscriptionAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.InfoSubscriptionEntity;
import com.jalvirex.csii.fragments.InfoFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义消息Action
 */
public class InfoSubscriptionCustMessageAction {
    /**
     * Both fields read the process-wide cache, through which "subscriptionList" and "prolist" are
     * shared with the request classes.
     */
    DataCache cache = DataCache.getInstance();

    MemberCache memberCache = cache.getCache();

    /**
     * 自定义信息处理逻辑
     *
     * @return 消息回调对象
     */
     public CallBack.MessageCallBack custInfo() {
        return new CallBack.MessageCallBack() {
            @SuppressWarnings("unchecked")
			@Override
            public void handler(Context context, int what, Bundle bundle) {
                try {
                    String key = bundle.getString("key");
                    // The exact class match ignores a subclass of MainActivity, which an
                    // instanceof test would accept.
                    if (key.equals("true") && context.getClass().equals(MainActivity.class)) {
                    	MainActivity activity = (MainActivity) context;
                    	ArrayList<InfoSubscriptionEntity> subscriptionList = (ArrayList<InfoSubscriptionEntity>) memberCache.getCacheItem("subscriptionList");
                    	InfoFragment infoFragment = (InfoFragment)activity.getSupportFragmentManager().findFragmentByTag("infoFragment");
                    	if(infoFragment!=null){
                    		ListView infoSubscriptionlistview = (ListView)infoFragment.infoSubscriptionView.findViewById(R.id.lv_subscription);
        					InfoSubscriptionAdapter infoSubscriptionAdapter = (InfoSubscriptionAdapter)infoSubscriptionlistview.getAdapter();
        					// The bundle's "list" holds a single element, the whole entity list,
        					// so item 0 is the page of subscriptions.
        					ArrayList<InfoSubscriptionEntity> list2 = (ArrayList<InfoSubscriptionEntity>) bundle.getParcelableArrayList("list").get(0); 
        					// Only an empty cached list is filled. When the request answered from
        					// the cache, the bundle wraps that same non-empty list, so nothing is
        					// copied twice.
        					if(subscriptionList.size()==0){
        						subscriptionList.addAll(list2);
        					}
        					HashMap<String, ArrayList<String>> daoduMap=(HashMap<String, ArrayList<String>>) memberCache.getCacheItem("prolist");
            				// With no product map there is nothing to list, so the guide layer is
            				// turned on instead.
            				if(daoduMap==null||daoduMap.isEmpty()){
            					infoFragment.toggleDaoduLayer(true);
            				}else{
            					infoSubscriptionAdapter.notifyDataSetChanged();
            					LinearLayout subscription_layout = (LinearLayout)infoFragment.infoSubscriptionView.findViewById(R.id.subscription_layout);
              					LinearLayout layout_net_refresh = (LinearLayout) infoFragment.infoSubscriptionView.findViewById(R.id.layout_net_refresh);
              					// The placeholder and network-retry layouts are hidden so that
              					// only the list is visible.
              					subscription_layout.setVisibility(View.GONE);
              					layout_net_refresh.setVisibility(View.GONE);
        						infoSubscriptionlistview.setVisibility(View.VISIBLE);
            				}   					
                   	 }
                   } 
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
	}
}
