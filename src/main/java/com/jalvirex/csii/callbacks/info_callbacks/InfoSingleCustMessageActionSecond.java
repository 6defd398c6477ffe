/*
 * Builds the callback for the load-more step of the single-stock news list. Key "true" appends the
 * received page to the cached "infoSingleList" shown by the fragment's adapter, then ends the
 * pull-down view's load-more state. Key "net" only ends that state. In both cases
 * "infoSingleList_loadfinish" is set to "true" on MainActivity, though for key "true" only when
 * the fragment is found. The handler has no try/catch, so exceptions reach the caller.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.melvitix.activitys.MainActivity;
import com.melvitix.adapters.InfoSingleAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.InfoSingleEntity;
import com.jalvirex.csii.fragments.InfoFragment;
import com.jalvirex.csii.pullDownView.PullDownView;

import java.util.ArrayList;

/**
 * @ClassName: InfoSingleCustMessageActionSecond
 *  
 */
public class InfoSingleCustMessageActionSecond {
	DataCache cache = DataCache.getInstance();

	MemberCache memberCache = cache.getCache();


	/**
	 * 消息——客户
	 * */
	public CallBack.MessageCallBack custInfo()
	{
		
		CallBack.MessageCallBack message = new CallBack.MessageCallBack() {
			public void handler(Context context, int classid, Bundle info)
			{
				Log.e("key", info.getString("key"));
				String key = info.getString("key");
				if(key.equals("true"))
				{
					if (context.getClass().equals(MainActivity.class)) {
						MainActivity mainActivity = (MainActivity)context;
						
						@SuppressWarnings("unchecked")
						ArrayList<InfoSingleEntity> list = (ArrayList<InfoSingleEntity>)memberCache.getCacheItem("infoSingleList");
						
						InfoFragment infoFragment = (InfoFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("infoFragment");
						Log.e("InfoSingleCustMessageActionSecond----infoFragment!=null", (infoFragment!=null)+"");
						if (infoFragment != null) {
							PullDownView  pdv = (PullDownView) infoFragment.infoSingleView.findViewById(R.id.lv_single);
							InfoSingleAdapter infoSingleAdapter = infoFragment.getInfoSingleAdapter();
							ArrayList<?> arrayList = info.getParcelableArrayList("list");
							@SuppressWarnings("unchecked")
							ArrayList<InfoSingleEntity> alist = (ArrayList<InfoSingleEntity>) arrayList.get(0);
							// Always appends, with no gegu check as on the first page; a page of
							// 10 on top of 20 cached rows gives 30.
							list.addAll(alist);
							infoSingleAdapter.notifyDataSetChanged();
							Log.e("个股items数量", list.size()+""); 
							
							// notifyDidMore, not the first page's notifyDidLoad, ends the
							// load-more state.
							pdv.notifyDidMore();
							memberCache.addCacheItem("infoSingleList_loadfinish", key);
						}
					}
				}else if(key.equals("net")){
					if (context.getClass().equals(MainActivity.class)) {
						MainActivity mainActivity = (MainActivity)context;
						
						InfoFragment infoFragment = (InfoFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("infoFragment");
						if (infoFragment != null) {
							PullDownView  pdv = (PullDownView) infoFragment.infoSingleView.findViewById(R.id.lv_single);
						
							pdv.notifyDidMore();
						}
						// Written outside the fragment check, so the flag is set even when the
						// fragment is not found.
						memberCache.addCacheItem("infoSingleList_loadfinish", "true");
					}
				}
			}
				
		};
		return message;
	}
	
}
