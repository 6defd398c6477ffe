/*
 * Builds the message callback that receives the first page from InfoMacroscopicCustRequest and
 * merges it into the list kept in the shared member cache under "infoMacroscopicList". The handler
 * finds the fragment by the tag "infoFragment" and updates that cached list. It then calls
 * notifyDataSetChanged on the fragment's adapter and notifyDidLoad on the lv_hg pull-down view.
 * Next it hides the hg_layout container in favour of the list, and finally records the key under
 * both the load-finish and refresh-finish flags.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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

public class InfoMacroscopicCustMessageAction {

    /**
     * The member cache comes from the DataCache singleton; the list and flag keys used here are
     * also read and written by the other callbacks in this package.
     */
    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();

    public CallBack.MessageCallBack custInfo( ) {

        return new CallBack.MessageCallBack(){

            @Override
            public void handler(final Context context, int action, Bundle data) {
                try {
                    String key = data.getString("key");
                    // Only a "true" key from a context whose class is exactly MainActivity is
                    // handled; a subclass or any other key does nothing. A null key throws on
                    // equals and is swallowed by the catch below.
                    if(key.equals("true") && context.getClass().equals(MainActivity.class)) {
                        MainActivity activity = (MainActivity) context;
                        // If no fragment with this tag is attached, the page is dropped and
                        // neither finish flag is set.
                        InfoFragment infoFragment = (InfoFragment) activity.getSupportFragmentManager().findFragmentByTag("infoFragment");
                        if(infoFragment!=null) {

                            ArrayList<InfoMacroscopicEntity> infoMacroscopicList = (ArrayList<InfoMacroscopicEntity>) memberCache.getCacheItem("infoMacroscopicList");
                            // The request wraps the page list as the single element of an outer
                            // list, so element 0 is the page itself.
                            ArrayList<InfoMacroscopicEntity> list = (ArrayList<InfoMacroscopicEntity>) (Object) data.getIntegerArrayList("infoMacroscopicList").get(0);

                            if(list==null) {
						    	Toast.makeText(context, "无查询数据", Toast.LENGTH_SHORT).show();
						    } else {

                                // The page is appended first; if the "hongguan" flag is "true",
                                // the list is then emptied and refilled with just this page, and
                                // the flag is reset to "false" so the next load appends again.
                                infoMacroscopicList.addAll(list);
                                //关于鸿观缓存的设置
                                if(memberCache.getCacheItem("hongguan")!=null && memberCache.getCacheItem("hongguan").equals("true")){
                                    infoMacroscopicList.clear();
                                    infoMacroscopicList.addAll(list);
                                    memberCache.addCacheItem("hongguan","false");
                                }
                                PullDownView mPullDownView = (PullDownView)infoFragment.infoHgView.findViewById(R.id.lv_hg);
                                InfoMacroscopicAdapter infoMacroscopicAdapter = infoFragment.getInfoMacroscopicAdapter();
							    infoMacroscopicAdapter.notifyDataSetChanged();
							    mPullDownView.notifyDidLoad ();
							    LinearLayout hgLayout = (LinearLayout)infoFragment.infoHgView.findViewById(R.id.hg_layout);
							    hgLayout.setVisibility(View.GONE);
							    mPullDownView.setVisibility(View.VISIBLE);
							    // Both flags receive the key, which is always "true" in this
							    // branch, marking the load and the refresh as finished.
							    memberCache.addCacheItem("infoMacroscopicList_loadfinish",key);
							    memberCache.addCacheItem("infoMacroscopicList_refreshfinish",key);
                            }
                        }
                    }
                } catch(Exception e){
                    // Any failure, such as a missing cached list or a missing view, is printed and
                    // the update is abandoned, leaving the finish flags unchanged.
                    e.printStackTrace();
                }
            }

        };

    }

}
