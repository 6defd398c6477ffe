/*
 * Each handler works on the list kept in the member cache under "infoMacroscopicList", finds the
 * fragment by the tag "infoFragment" and calls notifyDidRefresh on the lv_hg pull-down view. Every
 * handled branch records "true" under "infoMacroscopicList_refreshfinish", and does so only after
 * the fragment is found.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.melvitix.activitys.MainActivity;
import com.melvitix.adapters.InfoMacroscopicAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.InfoMacroscopicEntity;
import com.jalvirex.csii.fragments.InfoFragment;
import com.jalvirex.csii.pullDownView.PullDownView;

import java.util.ArrayList;

/**
 * Applies pull-down refresh results from InfoMacroscopicPullDownCustRequest. "true" replaces the
 * cached list; "no_data" and "false" only end the refresh with a notice.
 */
public class InfoMacroscopicPullDownCustMessageAction {

    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();

    public CallBack.MessageCallBack custInfo( ) {

        return new CallBack.MessageCallBack(){

            @Override
            public void handler(final Context context, int action, Bundle data) {
                try {
                    String key = data.getString("key");
                    // The refresh result is applied only when the context is exactly MainActivity;
                    // a null key throws on equals and is caught below.
                    if(key.equals("true") && context.getClass().equals(MainActivity.class)) {
                        MainActivity activity = (MainActivity) context;
                        ArrayList<InfoMacroscopicEntity> infoMacroscopicList = (ArrayList<InfoMacroscopicEntity>) memberCache.getCacheItem("infoMacroscopicList");
                        InfoFragment infoFragment = (InfoFragment) activity.getSupportFragmentManager().findFragmentByTag("infoFragment");
                        if(infoFragment!=null) {
                        	ArrayList<InfoMacroscopicEntity> list = (ArrayList<InfoMacroscopicEntity>) data.getParcelableArrayList("infoMacroscopicList").get(0);
	                            // Clearing before addAll(0, ...) leaves only the fresh page: with
	                            // 20 cached rows and a page of 5, the list ends with those 5. The
	                            // list object itself is kept, so other references to it see the
	                            // new rows.
	                            infoMacroscopicList.clear();
						    	infoMacroscopicList.addAll(0, list);

							    PullDownView mPullDownView = (PullDownView)infoFragment.infoHgView.findViewById(R.id.lv_hg);
							    InfoMacroscopicAdapter infoMacroscopicAdapter = infoFragment.getInfoMacroscopicAdapter();
							    infoMacroscopicAdapter.notifyDataSetChanged();
	                            mPullDownView.notifyDidRefresh();
	                            memberCache.addCacheItem("infoMacroscopicList_refreshfinish",key);
                        }
                    }else if(key.equals("no_data") || key.equals("false")){
                    	MainActivity activity = (MainActivity) context;
                        InfoFragment infoFragment = (InfoFragment) activity.getSupportFragmentManager().findFragmentByTag("infoFragment");
                        if(infoFragment!=null) {
                            PullDownView mPullDownView = (PullDownView) infoFragment.infoHgView.findViewById(R.id.lv_hg);
                            mPullDownView.notifyDidRefresh();
                            Toast.makeText(activity, key.equals("false") ? "网络不给力！" : "提示：暂时还没有新的信息，请稍后刷新！", Toast.LENGTH_SHORT).show();
                            // The literal "true" is stored because key in this branch is "no_data"
                            // or "false".
                            memberCache.addCacheItem("infoMacroscopicList_refreshfinish","true");
                        }
                    }
                }catch(Exception e){
                    // Errors such as a missing cached list or view are only printed, and the
                    // refresh flag stays as it was.
                    e.printStackTrace();
                }
            }

        };

    }

}
