/*
 * Static product-introduction page: it sets the layout and title text. Its back button closes the
 * activity through a plain click listener instead of registerListener and a controller. onResume
 * and onPause report page start and end to the analytics agent under the class name.
 */
package com.melvitix.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.csii.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 类描述：产品介绍界面
 */
public class ProductIntroduceActivity extends BasicActivity {
    private ImageButton mBack;
    private TextView mTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_introduct_detail);
        mBack = (ImageButton) findViewById(R.id.ib_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("产品介绍");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish closes this screen and returns to whatever activity started it on the
                // back stack.
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProductIntroduceActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ProductIntroduceActivity");
        MobclickAgent.onPause(this);
    }
}
