/*
 * Payment-success screen: it shows the total fee of the order cached under "ORDER". It then starts
 * a MySubscriptionRequest whose "from" parameter is this class's full name. The back and confirm
 * buttons share listener type 7974913 and one PaySuccessController.
 */
package com.melvitix.activitys;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvitix.callbacks.MySubscriptionRequest;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.controllers.activity.PaySuccessController;
import com.jalvirex.csii.entitys.OrderEntity;
import com.umeng.analytics.MobclickAgent;

/**
 * 类描述：支付成功的界面
 */
public class PaySuccessActivity extends BasicActivity {
    private TextView mTitle;
    private ImageButton mBack;
    private TextView mTotalFee;
    private Button mConfirm;
    MemberCache mCache = DataCache.getInstance().getCache();
    /**
     * Created with the activity object, before onCreate, so it exists when listeners are
     * registered.
     */
    private PaySuccessController mController = new PaySuccessController();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_success_activity);
        // Must run first; registerListener and setText below use the views it finds.
        finViews();
        registerListener(7974913,mBack,mController);
        registerListener(7974913,mConfirm,mController);
        mTitle.setText("支付成功");
        // Precondition: an order must be cached under "ORDER", or the next line throws on a null
        // order.
        OrderEntity order = (OrderEntity) mCache.getCacheItem("ORDER");
        // The total is the order count times the unit price, for example 3 orders at 20 each give
        // 60. String.valueOf prints it with no currency formatting.
        mTotalFee.setText(String.valueOf(order.getOrderNum()*order.getPrice()));
        Parameter parameter = new Parameter();
        parameter.addParameter("from",getClass().getName());
        startTask(new MySubscriptionRequest(parameter));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PaySuccessActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PaySuccessActivity");
        MobclickAgent.onPause(this);
    }
    private void finViews(){
        mConfirm = (Button) findViewById(R.id.btn_confirm);
        mTotalFee = (TextView) findViewById(R.id.tv_total_fee);
        mBack = (ImageButton) findViewById(R.id.ib_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
    }
}
