/*
 * Handles the reply to a load-more request on the industry article list. When the key is "true"
 * and the context is exactly MainActivity, it appends item 0 of the bundle's "list" to the shared
 * "infoTradeList" cache entry. It then refreshes the adapter and ends the pull view's load-more.
 * When the key is "net", it ends the load-more and shows a network-failure toast. Both branches
 * set "infoTradeList_loadfinish" to "true"; any other key does nothing, and exceptions are
 * printed.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.melvitix.activitys.MainActivity;
import com.melvitix.adapters.InfoTradeAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.InfoTradeEntity;
import com.jalvirex.csii.fragments.InfoFragment;
import com.jalvirex.csii.pullDownView.PullDownView;

import java.util.ArrayList;

/**
 * 自定义消息Action
 */
public class InfoTradeCustMessageActionSecond {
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
                    if (key.equals("true") && context.getClass().equals(MainActivity.class)) {
                    	MainActivity activity = (MainActivity) context;
                   	    // The list is read before the fragment check but is changed only when the
                   	    // fragment exists.
                   	    ArrayList<InfoTradeEntity> list = (ArrayList<InfoTradeEntity>) memberCache.getCacheItem("infoTradeList");
                    	InfoFragment infoFragment = (InfoFragment)activity.getSupportFragmentManager().findFragmentByTag("infoFragment");
                    	Log.e("InfoTradeCustMessageActionSecond___infoFragment!=null", (infoFragment!=null)+"");
                    	if(infoFragment!=null){
                    		ArrayList<InfoTradeEntity> alist=(ArrayList<InfoTradeEntity>)bundle.getParcelableArrayList("list").get(0);
                    		// Appending keeps the earlier pages: 20 cached items plus a page of 10
                    		// give 30.
                    		list.addAll(alist);
                    		PullDownView tradePullDownView = (PullDownView)infoFragment.infoTradeView.findViewById(R.id.lv_trade);
                    		InfoTradeAdapter infoTradeAdapter = infoFragment.getInfoTradeAdapter();
                    		
                    		infoTradeAdapter.notifyDataSetChanged();
                    		// notifyDidMore closes the load-more state. The other actions use
                    		// notifyDidLoad and notifyDidRefresh for the initial load and the
                    		// refresh.
                    		tradePullDownView.notifyDidMore();
                    		memberCache.addCacheItem("infoTradeList_loadfinish", key);
                    	}
                    } else if(key.equals("net")&&context.getClass().equals(MainActivity.class)){
                    	MainActivity activity = (MainActivity) context;
                    	InfoFragment infoFragment = (InfoFragment)activity.getSupportFragmentManager().findFragmentByTag("infoFragment");
                    	PullDownView tradePullDownView = (PullDownView)infoFragment.infoTradeView.findViewById(R.id.lv_trade);
                    	tradePullDownView.notifyDidMore();
                    	// key is reset to "true" so the failure stores the same flag value as a
                    	// success and the load counts as finished.
                    	key="true";
                    	memberCache.addCacheItem("infoTradeList_loadfinish", key);

						Toast.makeText(activity, "网络不给力！", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } ;
	}
    
}
