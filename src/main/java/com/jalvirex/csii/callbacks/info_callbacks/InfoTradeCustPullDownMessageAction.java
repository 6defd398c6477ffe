/*
 * Handles the reply to a pull-down refresh of the industry article list. When the key is "true"
 * and the context is exactly MainActivity, it replaces the contents of the shared "infoTradeList"
 * cache entry with item 0 of the bundle's "list". It then refreshes the adapter and ends the pull
 * view's refresh. For the keys "no_data" and "false", it ends the refresh and shows a toast chosen
 * by the key. Both paths set "infoTradeList_refreshfinish" to "true"; other keys do nothing, and
 * exceptions are printed.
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

public class InfoTradeCustPullDownMessageAction {
	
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
                   	    ArrayList<InfoTradeEntity> list = (ArrayList<InfoTradeEntity>) memberCache.getCacheItem("infoTradeList");
                    	InfoFragment infoFragment = (InfoFragment)activity.getSupportFragmentManager().findFragmentByTag("infoFragment");
                    	Log.e("InfoTradeCustMessageActionSecond___infoFragment!=null", (infoFragment!=null)+"");
                    	if(infoFragment!=null){
                    		ArrayList<InfoTradeEntity> alist=(ArrayList<InfoTradeEntity>)bundle.getParcelableArrayList("list").get(0);
                    		// A refresh discards the older pages instead of merging: 30 cached
                    		// items and a page of 10 leave 10.
                    		list.clear();// 先清空所有的数据
                    		list.addAll(0, alist);// 从首部加入数据
                    		PullDownView tradePullDownView = (PullDownView)infoFragment.infoTradeView.findViewById(R.id.lv_trade);
                    		InfoTradeAdapter infoTradeAdapter = infoFragment.getInfoTradeAdapter();
                    		infoTradeAdapter.notifyDataSetChanged();
                    		tradePullDownView.notifyDidRefresh();
                    		memberCache.addCacheItem("infoTradeList_refreshfinish", key);
                    	}
                    }else if(key.equals("no_data") || key.equals("false")){
                    	MainActivity activity = (MainActivity) context;
                    	InfoFragment infoFragment = (InfoFragment)activity.getSupportFragmentManager().findFragmentByTag("infoFragment");
                    	if(infoFragment!=null){
                    		PullDownView tradePullDownView = (PullDownView)infoFragment.infoTradeView.findViewById(R.id.lv_trade);
                    		tradePullDownView.notifyDidRefresh(); 
                    		// "false" shows the network-failure message, and "no_data" shows the
                    		// message that there is no new information yet.
                    		Toast.makeText(activity, key.equals("false") ? "网络不给力！" : "提示：暂时还没有新的信息，请稍后刷新！", Toast.LENGTH_SHORT).show();
                    		// key becomes "true" so the refresh flag matches the success value and
                    		// the refresh counts as finished.
                    		key="true";
                    		memberCache.addCacheItem("infoTradeList_refreshfinish", key);
                    	}
					}
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
	}
}
