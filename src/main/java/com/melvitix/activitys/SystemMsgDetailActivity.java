/*
 * Shows one system message. It sends the "msg_id" intent extra to SystemMsgDetailRequest and
 * exposes the time, title and content views through getters outside the activity. The back button
 * is wired directly to finish rather than through a controller.
 */
package com.melvitix.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvitix.callbacks.SystemMsgDetailRequest;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.csii.R;
import com.umeng.analytics.MobclickAgent;

/**
 *描述:系统消息详情
 * 
 */
public class SystemMsgDetailActivity extends BasicActivity {

	// 返回
	private ImageButton mBack;
	// 标题
	private TextView mTitle;
	// 时间
	private TextView mTime;
	// 消息标题
	private TextView mMsgTitle;
	// 消息详情
	private TextView mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_msg_detail_activity);

		mBack = (ImageButton) findViewById(R.id.ib_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTime = (TextView) findViewById(R.id.tv_system_msg_time);
		mMsgTitle = (TextView) findViewById(R.id.tv_system_msg_title);
		mContent = (TextView) findViewById(R.id.tv_system_msg_content);

		mTitle.setText("系统消息详情");

		Parameter parameter = new Parameter();
		// The extra is passed on as whatever object it is, without converting it to a string.
		parameter.addParameter("msg_id", getIntent().getExtras().get("msg_id"));
		// 发送请求，获取消息内容
		startTask(new SystemMsgDetailRequest(parameter));

		// Back is handled inline and only finishes this activity.
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SystemMsgDetailActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SystemMsgDetailActivity");
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SystemMsgDetailActivity");
		MobclickAgent.onPause(this);
	}

	public TextView getmMsgTitle() {
		return mMsgTitle;
	}

	public TextView getmTime() {
		return mTime;
	}

	public TextView getmContent() {
		return mContent;
	}
}
