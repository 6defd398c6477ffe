/*
 * Builds the message callback that applies the result of a pull-down refresh to the main
 * activity's info fragment. The request side puts a "key" string in the Bundle and, on success, a
 * one-element parcelable list whose only element is the new row list. The callback copies those
 * rows into the cached "infoSingleList", notifies the fragment's adapter and ends the pull-down
 * spinner. It shares the process-wide member cache, reading "infoSingleList" and writing
 * "infoSingleList_refreshfinish". Any exception in the handler is printed and swallowed.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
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
 * 行业单刊下拉刷新
 * 
 */
public class InfoSinglePullDownCustMessageAction { 
	
	//缓存
	DataCache cache = DataCache.getInstance();
	/**
	 * Taken from the DataCache singleton when the object is built; "infoSingleList" must already
	 * be cached, or the clear below throws and the catch only prints it.
	 */
	MemberCache memberCache = cache.getCache();
	
	/**
	 * Returns the callback that applies a pull-down refresh to the info fragment. Key "true"
	 * replaces the shown rows; "no_data" and "false" only end the refresh and show a hint.
	 */
	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context activity, int what, Bundle inbundle) {
				try{
					// A missing "key" gives null, so the equals call throws and the catch ends the
					// handler with nothing updated.
					String strInfo = inbundle.getString("key");					
					// The class is compared exactly, so a subclass of MainActivity never takes
					// this branch.
					if (strInfo.equals("true") &&
							activity.getClass().equals(MainActivity.class)) {
						//找到fragment成功才操作数据更新界面更新完成标记
						MainActivity mainActivity = (MainActivity)activity ;
						
						ArrayList<InfoSingleEntity> list = (ArrayList<InfoSingleEntity>) memberCache.getCacheItem("infoSingleList");
						
						// If no fragment has the tag, nothing is updated and the finish marker is
						// not written.
						InfoFragment fragment = (InfoFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("infoFragment");
						if(fragment != null){
							PullDownView pull_down_view = (PullDownView)fragment.infoSingleView.findViewById(R.id.lv_single);
						    //刷新刊页面
						    InfoSingleAdapter infoSingleAdapter = fragment.getInfoSingleAdapter();
						    ArrayList mList = inbundle.getParcelableArrayList ("list");	
							// Element 0 is the row list itself, matching the request, which wraps
							// its list in an outer one.
							ArrayList<InfoSingleEntity> alist = (ArrayList<InfoSingleEntity>) mList.get(0);						
							// Clearing and refilling keeps the same list instance in the cache
							// rather than putting a new one there.
							list.clear();
							list.addAll(0,alist);	
							infoSingleAdapter.notifyDataSetChanged();
							//刷新完成
							pull_down_view.notifyDidRefresh();	

							memberCache.addCacheItem("infoSingleList_refreshfinish", strInfo);
							memberCache.getStringCacheItem("infoSingleList_refreshfinish");
							
						}
						
					}else if(strInfo.equals("no_data") || strInfo.equals("false")){
						MainActivity mainActivity = (MainActivity)activity ;
						InfoFragment fragment = (InfoFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("infoFragment");
						if(fragment != null){
							PullDownView pull_down_view = (PullDownView)fragment.infoSingleView.findViewById(R.id.lv_single);
						    //刷新完成
							pull_down_view.notifyDidRefresh();
							Toast.makeText(mainActivity, strInfo.equals("false") ? "网络不给力！" : "提示：暂时还没有新的信息，请稍后刷新！", Toast.LENGTH_SHORT).show();
							// Empty and failed refreshes still record the marker as "true", the
							// same value a successful refresh stores.
							strInfo = "true";
							memberCache.addCacheItem("infoSingleList_refreshfinish", strInfo);
						}
					}

				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		};
	}
	
	
}
