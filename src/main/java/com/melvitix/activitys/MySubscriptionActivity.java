/*
 * Shows the products cached under "PRODUCT_CONFIG" in a MySubscriptionListAdapter. Back-button and
 * list events go to a MySubscriptionController under types 7974913 and 7974916. On every onStart,
 * the adapter gets the current "MY_SUBSCRIPTION_LIST" from the cache and the list is redrawn, so
 * returning to the screen shows subscriptions changed elsewhere.
 */
package com.melvitix.activitys;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.adapters.MySubscriptionListAdapter;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.controllers.activity.MySubscriptionController;
import com.jalvirex.csii.entitys.InformationProductEntity;
import com.jalvirex.csii.entitys.MySubscriptionEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MySubscriptionActivity extends BasicActivity {
    private List<InformationProductEntity> mProductList;
    private MySubscriptionListAdapter mAdapter;
    private ListView mMySubscriptionList;
    private ImageButton mBack;
    private MySubscriptionController mController;
    private TextView mTitle;
    private MySubscriptionActivity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_subscription_activity);
        mController= new MySubscriptionController();
        // mActivity is simply this activity, handed out through getmActivity.
        mActivity = this;
        mMySubscriptionList = (ListView) findViewById(R.id.lv_my_subscription);
        mBack = (ImageButton) findViewById(R.id.ib_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("我的订阅");
        mProductList = (List<InformationProductEntity>) DataCache.getInstance().getCache().getCacheItem("PRODUCT_CONFIG");
        mAdapter = new MySubscriptionListAdapter(this,mProductList);
        mMySubscriptionList.setAdapter(mAdapter);
        registerListener(7974913,mBack,mController);
        registerListener(7974916,mMySubscriptionList,mController);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MySubscriptionActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MySubscriptionActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart always follows onCreate, so mAdapter exists here. The cached subscription list
        // may be null if it was never loaded.
        mAdapter.setmMySubscriptionList((List<MySubscriptionEntity>) DataCache.getInstance().getCache().getCacheItem("MY_SUBSCRIPTION_LIST"));
        notifyDataChanged();
    }
    /**
     * Public so callers can redraw the list. It fetches the adapter back from the ListView and
     * casts it, so it relies on the MySubscriptionListAdapter set in onCreate.
     */
    public void notifyDataChanged(){
        if(mMySubscriptionList != null){
            ((MySubscriptionListAdapter)mMySubscriptionList.getAdapter()).notifyDataSetChanged();
        }
    }

    public MySubscriptionActivity getmActivity() {
        return mActivity;
    }
    public MySubscriptionListAdapter getmAdapter(){
        return mAdapter;
    }
}
