/*
 * Shows the confirmation screen after an apply request. It reads the product id from the launching
 * intent, looks up the views, and routes back and confirm clicks to one PaySuccessController under
 * the same listener code. It then starts a subscription request tagged with this class name and
 * fills the hint text from the cached product list. The end-date view and the product id are
 * exposed through getters for code that holds this activity.
 */
package com.melvitix.activitys;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvitix.callbacks.MySubscriptionRequest;
import com.jalvirex.csii.R;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.controllers.activity.PaySuccessController;
import com.jalvirex.csii.entitys.InformationProductEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 类说明：申请成功
 */

public class ApplySuccessActivity extends BasicActivity {
	MemberCache mCache;
	private TextView mEndDate; // 终止日期
	private Button mConfirm;// 确定
	private PaySuccessController mController;
	private int mProductId;// 申请信息的id
	private ImageButton mBack;
	private TextView mTitle;
	private TextView mSuccessHint; // 申请成功信息


	public ApplySuccessActivity() {
		mCache = DataCache.getInstance().getCache();
		mController = new PaySuccessController();
		// -1 is also the default used when the intent has no "product_id" extra, so a launch
		// without the extra keeps -1 as its id.
		mProductId = -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_trial_version_success_activity);
		mProductId = getIntent().getIntExtra("product_id", -1);//获取传过来的id
		// Views must be found before the title is set and listeners are registered, since both use
		// these fields.
		finViews();
		mTitle.setText("申请成功");
		registerListener(7974913, this.mBack, this.mController);
		registerListener(7974913, this.mConfirm, this.mController);
		//获取终止日期
		Parameter parameter = new Parameter();// 声明一个参数实体类
		parameter.addParameter("from", this.getClass().getName());// 添加from参数
		MySubscriptionRequest request = new MySubscriptionRequest(parameter);
		startTask(request);
		// 设置申请成功的提示
		String hint = getResources().getString(com.jalvirex.csii.R.string.apply_trial_version_success_hint);
		// The cached "PRODUCT_CONFIG" item must exist before this screen opens, because iterating
		// a null list throws NullPointerException.
		List<InformationProductEntity> productInfos = (List<InformationProductEntity>)mCache.getCacheItem("PRODUCT_CONFIG");
		for (InformationProductEntity entity : productInfos) {
			if (entity.getProductId() == mProductId) {
				// Every "product_name" placeholder in the string resource is replaced with the
				// matching product's name, and only the first match is used because of the break.
				// If no product matches, the hint view keeps its layout text.
				hint = hint.replace("product_name", entity.getProductName());
				mSuccessHint.setText(hint);
				break;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ApplySuccessActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ApplySuccessActivity");
		MobclickAgent.onPause(this);
	}

	private void finViews() {
		//完成
		this.mConfirm = ((Button)findViewById(com.jalvirex.csii.R.id.btn_confirm)); 
		this.mBack = ((ImageButton) findViewById(com.jalvirex.csii.R.id.ib_back));
		this.mTitle = ((TextView) findViewById(com.jalvirex.csii.R.id.tv_title));
		this.mEndDate = ((TextView) findViewById(com.jalvirex.csii.R.id.tv_end_date)); // 终止日期
		this.mSuccessHint = ((TextView) findViewById(com.jalvirex.csii.R.id.tv_success_hint)); // 申请成功信息
	}

	public TextView getmEndDate() {
		return mEndDate;
	}

	public int getmProductId() {
		return mProductId;
	}
	

	
}
