/*
 * Shows the user guide as a swipeable ViewPager of three drawable pages supplied to
 * UserGuideAdapter, with Umeng page tracking in onResume and onPause.
 */
package com.melvitix.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.melvitix.adapters.UserGuideAdapter;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.csii.R;
import com.umeng.analytics.MobclickAgent;

/**
 *描述:用户指南
 * 
 */
public class UserGuideActivity extends BasicActivity {

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_guide_activity);

		mViewPager = (ViewPager) findViewById(R.id.vp_user_guide);

		// Array order is page order, so this guide shows three pages in the listed order.
		UserGuideAdapter adapter = new UserGuideAdapter(this, new int[] {
				R.drawable.user_guide1, R.drawable.user_guide2, R.drawable.user_guide4 });
		mViewPager.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking, paired with the page end in onPause.
		MobclickAgent.onPageStart("UserGuideActivity");
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserGuideActivity");
		MobclickAgent.onPause(this);
	}
}
