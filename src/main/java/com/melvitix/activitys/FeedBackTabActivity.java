/*
 * Hosts two tabs in one screen: tab 0 runs MoreFeedbackActivity and tab 1 runs FAQActivity as
 * child activities. A radio group switches tabs by mapping each button id to a tab index. The back
 * image finishes the whole host, and the feedback tab is shown first.
 */
package com.melvitix.activitys;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.jalvirex.csii.R;

/**
 * 常用问题和意见反馈的TabHost
 */
public class FeedBackTabActivity extends TabActivity {
	private ImageView mBack;
	private RadioGroup mTabSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_tab_activity);

		mBack = (ImageView) findViewById(R.id.img_return);
		mTabSwitch = (RadioGroup) findViewById(R.id.rg_tab_switch);
		// Declared final so the anonymous radio listener below can use it.
		final TabHost tabHost = getTabHost();
		
		Intent intent = new Intent().setClass(this, MoreFeedbackActivity.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("feedback").setIndicator("意见反馈")
				.setContent(intent);
		tabHost.addTab(spec);
		intent = new Intent().setClass(this, FAQActivity.class);
		spec = tabHost.newTabSpec("usualQuestion")
				.setIndicator("常见问题").setContent(intent);
		tabHost.addTab(spec);
		
		// Index 0 is the feedback tab, because tabs are indexed in the order they were added.
		tabHost.setCurrentTab(0);
		
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing the host also ends the child activities shown in both tabs.
				FeedBackTabActivity.this.finish();
			}
		});
		
		mTabSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_feedback:
					tabHost.setCurrentTab(0);
					break;
				case R.id.rb_usual_question:
					tabHost.setCurrentTab(1);
					break;
				// Any other id leaves the current tab unchanged.
				default:
					break;
				}
			}
		});
	}
	
}
