/*
 * Builds the callback that puts the first page of single-stock news into the info fragment's list.
 * It merges the received entities into the cached "infoSingleList" shown by the fragment's
 * adapter, refreshes the adapter, ends the pull-down loading and hides the loading layout. The
 * "gegu" cache flag decides between appending and replacing. The key is then recorded under two
 * finish flags in the member cache.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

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
 * @ClassName: InfoSingleCustMessageAction
 * @Description: 个股资讯--消息处理
 */
public class InfoSingleCustMessageAction {
	DataCache cache = DataCache.getInstance();

	/**
	 * Shared member cache holding the displayed list and the "gegu" and finish flags read and
	 * written by this callback.
	 */
	MemberCache memberCache = cache.getCache();


	/**
	 * 消息——客户
	 * */
	public CallBack.MessageCallBack custInfo()
	{
		CallBack.MessageCallBack message = new CallBack.MessageCallBack() {
			public void handler(Context context, int classid, Bundle info)
			{
				try {
					String key = info.getString("key");
					// Only key "true" is handled; InfoSingleCustRequest sends that key on success
					// and on failure, with an empty list for failure.
					if(key.equals("true"))
					{
						if (context.getClass().equals(MainActivity.class)) {
							MainActivity mainActivity = (MainActivity)context;
							InfoFragment infoFragment = (InfoFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("infoFragment");


							if (infoFragment != null) {
								PullDownView  pdv = (PullDownView) infoFragment.infoSingleView.findViewById(R.id.lv_single);
								InfoSingleAdapter infoSingleAdapter = infoFragment.getInfoSingleAdapter();
								@SuppressWarnings("unchecked")
								ArrayList<InfoSingleEntity> list = (ArrayList<InfoSingleEntity>)memberCache.getCacheItem("infoSingleList");
								ArrayList<?> arrayList = info.getParcelableArrayList("list");
								@SuppressWarnings("unchecked")
								ArrayList<InfoSingleEntity> alist = (ArrayList<InfoSingleEntity>) arrayList.get(0);

					    		if(alist==null){
					    			Toast.makeText(context, "无查询数据", Toast.LENGTH_SHORT).show();
					    			return ;
					    		}else{
									// Appends first; the gegu check below may replace this result
									// by clearing the list and adding the page again.
									list.addAll(alist);
					    		}
								// When gegu is "true", the list is replaced instead of extended.
								// With 10 cached rows and 10 new ones, appending gives 20, but
								// this branch leaves 10 and resets the flag to "false" so later
								// pages append.
								if (memberCache.getCacheItem("gegu") != null && memberCache.getCacheItem("gegu").equals("true")) {
									list.clear();
									list.addAll(alist);
									memberCache.addCacheItem("gegu", "false");
								}
								infoSingleAdapter.notifyDataSetChanged();

								LinearLayout ll = (LinearLayout) infoFragment.infoSingleView.findViewById(R.id.single_layout);

								pdv.notifyDidLoad();
								ll.setVisibility(View.GONE);
					    		pdv.setVisibility(View.VISIBLE);
					    		// Both flags receive the key, which is always "true" on this path.
					    		memberCache.addCacheItem("infoSingleList_loadfinish", key);
					    		memberCache.addCacheItem("infoSingleList_refreshfinish", key);
							}
						}
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		return message;
	}
	
}
