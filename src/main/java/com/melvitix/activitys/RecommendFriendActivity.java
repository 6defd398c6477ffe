/*
 * Friend recommendation screen: the typed number is checked by InputCheckerHelper.checkMobile and,
 * if valid, sent as login_id in a CheckLoginIdRequest task while a progress dialog is shown.
 * Counter then greys and locks the recommend button for 60 seconds, shows the seconds left and
 * restores the button at the end. Only the back button goes through the controller; the recommend
 * listener is set directly here. Getters expose the field, the button and the dialog.
 */
package com.melvitix.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.callbacks.CheckLoginIdRequest;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.csii.R;
import com.jalvirex.csii.controllers.activity.RecommendFriendController;
import com.jalvirex.csii.tools.InputCheckerHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 推荐好友界面
 * 
 */
public class RecommendFriendActivity extends BasicActivity {

	private ImageButton mBack;
	private TextView mTitle;
	private RecommendFriendController mController;
	private EditText mPhoneNum;
	private Button mRecommend;
	private ProgressDialog mProgressDialog;
	private Counter mCounter;

	public RecommendFriendActivity() {
		mController = new RecommendFriendController();
	
	}

	/**
	 * 推荐好友界面
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_friend);
		mBack = (ImageButton) findViewById(R.id.ib_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mPhoneNum = (EditText) findViewById(R.id.et_friend_phone_num);
		mRecommend = (Button) findViewById(R.id.btn_recommend);

		mTitle.setText("推荐好友");
		mCounter = new Counter(60 * 1000, 1000);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("处理中...");
		mProgressDialog.setTitle("提示");
		mProgressDialog.setCancelable(false);

		registerListener(7974913, mBack, mController);

		mRecommend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is not trimmed, so leading or trailing spaces are part of what
				// checkMobile sees.
				String phoneNum = getmPhoneNum().getText().toString();
				if (InputCheckerHelper.checkMobile(phoneNum)) {
					Parameter mParameter = new Parameter();
					mParameter.addParameter("login_id", phoneNum);
					CheckLoginIdRequest request = new CheckLoginIdRequest(
							mParameter);
					startTask(request);
					// The dialog is non-cancelable and this class never hides it; it stays
					// reachable through getmProgressDialog.
					getmProgressDialog().show();

					getmRecommend().setBackgroundResource(R.color.gray1);
					getmRecommend().setClickable(false);
					// The button locks as soon as the request starts, whatever the request's
					// result turns out to be.
					mCounter.start();
				} else {
					Toast toast = Toast.makeText(RecommendFriendActivity.this,
							"手机号格式错误，请重新输入", Toast.LENGTH_SHORT);
					// Centering puts the error in the middle of the screen instead of the default
					// toast position.
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RecommendFriendActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RecommendFriendActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from changing the recommend button after the screen is destroyed.
		if (mCounter != null) {
			mCounter.cancel();
		}
		super.onDestroy();
	}

	// 推荐按钮倒计时
	class Counter extends CountDownTimer {

		public Counter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Undoes the grey background and lock set in the click handler, and resets the label
			// that onTick overwrote.
			mRecommend.setBackgroundResource(R.drawable.btn_red_2_grey);
			mRecommend.setClickable(true);
			mRecommend.setText("推荐");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Seconds left are floored, so 30 900 ms shows 30.
			mRecommend.setText(millisUntilFinished / 1000 + "秒后重新获取");

		}
	}

	public EditText getmPhoneNum() {
		return mPhoneNum;
	}

	public Button getmRecommend() {
		return mRecommend;
	}

	public ProgressDialog getmProgressDialog() {
		return mProgressDialog;
	}
}
