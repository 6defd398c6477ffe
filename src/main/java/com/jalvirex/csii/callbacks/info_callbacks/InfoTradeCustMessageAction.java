/*
 * Shows a page of industry articles that InfoTradeCustRequest fetched. The callback acts only when
 * the key is "true" and the context is exactly MainActivity. It takes the entity list from item 0
 * of the bundle's "list" and merges it into the shared "infoTradeList" cache entry. After a merge
 * it refreshes the adapter, ends the pull view's load, and swaps the trade_layout placeholder for
 * the list. It then sets both "infoTradeList_loadfinish" and "infoTradeList_refreshfinish" to
 * "true". Exceptions are printed and ignored.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
public class InfoTradeCustMessageAction {
    DataCache cache = DataCache.getInstance();

    MemberCache memberCache = cache.getCache();
    /**
     * 自定义信息处理逻辑
     *
     * @return 消息回调对象
     */
     public CallBack.MessageCallBack custInfo() {
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int what, Bundle bundle) {
                try {
                    String key = bundle.getString("key");
                    if (key.equals("true") && context.getClass().equals(MainActivity.class)) {
                    	MainActivity activity = (MainActivity) context;
                    	InfoFragment infoFragment = (InfoFragment)activity.getSupportFragmentManager().findFragmentByTag("infoFragment");
                    	Log.e("InfoTradeCustMessageAction___infoFragment!=null", (infoFragment!=null)+"");
                    	if(infoFragment!=null){
                    		PullDownView tradePullDownView = (PullDownView)infoFragment.infoTradeView.findViewById(R.id.lv_trade);
            				InfoTradeAdapter infoTradeAdapter = infoFragment.getInfoTradeAdapter();
            				 // This list is changed in place and never replaced, so every action
            				 // that reads "infoTradeList" sees the merge.
            				 ArrayList<InfoTradeEntity> infoTradeList= (ArrayList<InfoTradeEntity>) memberCache.getCacheItem("infoTradeList");           				
                         	 ArrayList<InfoTradeEntity> alist=(ArrayList<InfoTradeEntity>)(Object)bundle.getIntegerArrayList("list").get(0);
                         	 // A null page shows a no-data toast and leaves the view and both
                         	 // finish flags untouched.
                         	 if(alist==null){
                         		 Toast.makeText(context, "无查询数据", Toast.LENGTH_SHORT).show();		
                         	 }else{
                         		// Pages are normally appended. When the "hangye" cache flag is
                         		// "true", the list is cleared and refilled with this page alone,
                         		// and the flag is reset to "false" so later pages append again.
                         		// Example: 10 cached items and a page of 10 give 20, or give 10
                         		// when the flag is set.
                         		infoTradeList.addAll(alist);
                         		if(memberCache.getCacheItem("hangye")!=null&&memberCache.getCacheItem("hangye").equals("true")){
                         			infoTradeList.clear();
                         			infoTradeList.addAll(alist);
                         			memberCache.addCacheItem("hangye", "false");
                         		}
            				    // notifyDidLoad ends the pull view's initial load, and the
            				    // placeholder is hidden before the list is shown.
            				    infoTradeAdapter.notifyDataSetChanged();
                        	    LinearLayout trade_layout = (LinearLayout)infoFragment.infoTradeView.findViewById(R.id.trade_layout);
                        	    tradePullDownView.notifyDidLoad();
                        	    trade_layout.setVisibility(View.GONE);
                        		tradePullDownView.setVisibility(View.VISIBLE);
                        		// key is "true" here, so both flags record that loading and
                        		// refreshing have finished.
                        		memberCache.addCacheItem("infoTradeList_loadfinish", key);
                        		memberCache.addCacheItem("infoTradeList_refreshfinish",key);
                         	 }
                    	}
                    } 
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } ;
	}
}
