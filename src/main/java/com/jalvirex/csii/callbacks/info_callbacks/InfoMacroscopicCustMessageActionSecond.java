/*
 * Builds the message callback that receives a further page from InfoMacroscopicCustRequestSecond.
 * For key "true" it appends the page to the cached "infoMacroscopicList", refreshes the adapter
 * and calls notifyDidMore on the pull-down view. For key "net" it only calls notifyDidMore and
 * shows a toast. Both branches set the load-finish flag in the member cache to "true", but the
 * "true" branch does so only once the fragment is found.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

public class InfoMacroscopicCustMessageActionSecond {

    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();

    public CallBack.MessageCallBack custInfo( ) {

        return new CallBack.MessageCallBack(){

            @Override
            public void handler(final Context context, int action, Bundle data) {
                Log.e("key", data.getString("key"));
                // The key is "true" for a loaded page and "net" for any failure reported by
                // InfoMacroscopicCustRequestSecond; other values are ignored.
                String key = data.getString("key");

                // The context must be exactly a MainActivity; otherwise neither branch runs and
                // nothing is updated.
                if(key.equals("true") && context.getClass().equals(MainActivity.class)) {
                    MainActivity activity = (MainActivity) context;
                    // The cached list is read before the fragment lookup and is appended to, not
                    // replaced, so each further page extends the rows already held.
                    ArrayList<InfoMacroscopicEntity> infoMacroscopicList = (ArrayList<InfoMacroscopicEntity>) memberCache.getCacheItem("infoMacroscopicList");
                    Log.e("宏观items数量", infoMacroscopicList.size()+"");
                    InfoFragment infoFragment = (InfoFragment) activity.getSupportFragmentManager().findFragmentByTag("infoFragment");
                    Log.e("InfoMacroscopicCustMessageActionSecond--infoFragemt!=null",(infoFragment!=null)+"");
                    if (infoFragment != null) {

                        // The page arrives as element 0 of a one-element list under "list", the
                        // bundle key the second request uses.
                        ArrayList<InfoMacroscopicEntity> list = (ArrayList<InfoMacroscopicEntity>) data.getParcelableArrayList("list").get(0);
                        infoMacroscopicList.addAll(list);
                        PullDownView mPullDownView =(PullDownView) infoFragment.infoHgView.findViewById(R.id.lv_hg);
                        InfoMacroscopicAdapter infoMacroscopicAdapter = infoFragment.getInfoMacroscopicAdapter();
                        infoMacroscopicAdapter.notifyDataSetChanged();
                        // notifyDidMore is the pull-down view call for this further-page path, as
                        // notifyDidLoad is for the first page and notifyDidRefresh for a refresh.
                        mPullDownView.notifyDidMore ();
                        memberCache.addCacheItem("infoMacroscopicList_loadfinish",key);
                    }


                }else if(key.equals("net") && context.getClass().equals(MainActivity.class)){
                    MainActivity activity = (MainActivity) context;

                    InfoFragment infoFragment = (InfoFragment) activity.getSupportFragmentManager().findFragmentByTag("infoFragment");

                    if (infoFragment != null) {
                        PullDownView mPullDownView =(PullDownView) infoFragment.infoHgView.findViewById(R.id.lv_hg);

                        mPullDownView.notifyDidMore ();
                    }

                    // Set to "true" outside the fragment check, so this failure path marks the
                    // load finished even when no fragment is found.
                    memberCache.addCacheItem("infoMacroscopicList_loadfinish","true");

                    Toast.makeText(activity, "网络不给力！", Toast.LENGTH_SHORT).show();
                }
            }

        };

    }

}
