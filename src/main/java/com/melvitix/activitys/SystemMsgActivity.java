/*
 * Shows the system message list. onCreate sets the title, starts SystemMsgRequest to load the
 * data, and registers the back button and the list with SystemMsgController. It then clears the
 * "have_new_sys_msg" flag in the "UPDATE_HISTORY" preferences, so opening the screen marks new
 * messages as seen. Getters expose the list and the no-message hint outside the activity.
 */
package com.melvitix.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.callbacks.SystemMsgRequest;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.csii.R;
import com.jalvirex.csii.controllers.activity.SystemMsgController;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述:系统消息
 * 
 */
public class SystemMsgActivity extends BasicActivity {

	// 页面返回
	private ImageButton mBack;
	// 页面标题
	private TextView mTitle;
	// 消息列表
	private ListView mMsgs;
	// 无消息提示
	private TextView mNoMsgHint;
	// 页面操作控制器
	private SystemMsgController mController = new SystemMsgController();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_msg_activity);

		mBack = (ImageButton) findViewById(R.id.ib_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mMsgs = (ListView) findViewById(R.id.lv_system_msg);
		mNoMsgHint = (TextView) findViewById(R.id.tv_no_system_msg);

		// 设置标题
		mTitle.setText("系统消息");

		// 获取数据
		startTask(new SystemMsgRequest());

		registerListener(7974913, mBack, mController);
		// The list registers under a different code from the back button, with the same
		// controller.
		registerListener(7974916, mMsgs, mController);

		// 清除新系统消息标记
		SharedPreferences preferences = getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("have_new_sys_msg", false);
		// commit writes synchronously on the main thread; the flag is cleared whether or not the
		// message request succeeds.
		editor.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking, paired with the matching page end in onPause.
		MobclickAgent.onPageStart("SystemMsgActivity");
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SystemMsgActivity");
		MobclickAgent.onPause(this);
	}
	public TextView getmNoMsgHint() {
		return mNoMsgHint;
	}

	public ListView getmMsgs() {
		return mMsgs;
	}
}
