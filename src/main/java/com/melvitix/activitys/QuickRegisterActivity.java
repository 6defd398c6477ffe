/*
 * Quick registration screen: a valid mobile number triggers an SMS request carrying a locally
 * generated six-character password, and a 60-second countdown then locks the get-password button.
 * The generated password and the number it was sent to are kept in fields. Getters expose them,
 * together with the progress dialog and the input fields, so other code can check the typed
 * password and show progress while registering. The register, get-password and back buttons are
 * also handed to the controller through registerListener with the same code.
 */
package com.melvitix.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.callbacks.SendSmsCodeRequest;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.controllers.activity.QuickRegisterController;
import com.jalvirex.csii.tools.RandomHelper;
import com.jalvirex.csii.tools.Tools;
import com.umeng.analytics.MobclickAgent;

/**
 * 快速注册界面
 */
public class QuickRegisterActivity extends BasicActivity {

	// 注册按钮
	private Button mRegister;
	// 返回按钮
	private ImageButton mBack;
	// 标题
	private TextView mTitle;
	// 获取密码按钮
	private Button mGetPwd;
	// 注册控制器
	private QuickRegisterController mController;
	// 手机号码输入框
	private EditText mPhoneNum;
	/**
	 * Random password last sent by SMS. It is empty until a send is started, and each later send
	 * replaces it.
	 */
	private String mPassword;
	private ProgressDialog mProgressDialog;
	private Counter mCounter;
	private QuickRegisterActivity mActivity;
	private EditText mPasswordText;
	/**
	 * Trimmed number the last SMS went to. It stays empty until the first send, and it keeps that
	 * value even if the phone field is edited afterwards.
	 */
	private String mSendedSMSPhoneNum = "";

	MemberCache mCache = DataCache.getInstance().getCache();

	public QuickRegisterActivity() {
		mController = new QuickRegisterController();
		mPassword = "";
	}

	/**
	 * 
	 * 立即注册需要显示的界面
	 * 
	 */
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_register_activity);
		mActivity = this;

		// Countdown of 60 000 ms ticking every 1 000 ms. It is created here but only started after
		// an SMS request is issued.
		mCounter = new Counter(1000 * 60, 1000);
		mProgressDialog = new ProgressDialog(this);
		// Non-cancelable, so a back press cannot dismiss it. This class never shows or hides it
		// itself; it is reached through getmProgressDialog.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle("提示");
		mProgressDialog.setMessage("正在注册...");
		mRegister = (Button) findViewById(R.id.btn_register);
		mBack = (ImageButton) findViewById(R.id.ib_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mGetPwd = (Button) findViewById(R.id.btn_get_password);
		mPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		mPasswordText = (EditText) findViewById(R.id.et_password);

		mTitle.setText("注册");
		registerListener(7974913, mRegister,
				mController);
		registerListener(7974913, mGetPwd,
				mController);
		registerListener(7974913, mBack,
				mController);

		mGetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果手机号码格式正确
				if (Tools.isMobileNO(mPhoneNum.getText().toString().trim())) {
						// The button is greyed out and disabled before sending, so repeated taps
						// cannot send several SMS. Counter.onFinish restores it after 60 seconds.
						mGetPwd.setBackgroundResource(R.color.gray1);
						mGetPwd.setClickable(false);
						// The password field is enabled only once a password has been generated
						// and sent.
						mPasswordText.setEnabled(true);

						mSendedSMSPhoneNum = mPhoneNum.getText().toString()
								.trim();
						// Six random characters from RandomHelper. This overwrites any previous
						// password, so only the latest SMS matches mPassword.
						mPassword = RandomHelper.getRandomStr(6);
						// 构造短信内容
						String smsContent = getResources().getString(
								R.string.register_pwd_sms);
						// The template's literal word "password" is replaced by the generated
						// value, so the template must contain that exact token.
						smsContent = smsContent.replace("password", mPassword);

						Parameter mParamter = new Parameter();
						mParamter.addParameter("mobile", mPhoneNum.getText()
								.toString().trim());
						mParamter.addParameter("content", smsContent);
						mParamter.addParameter("from", this.getClass()
								.getName());
						SendSmsCodeRequest request = new SendSmsCodeRequest(
								mParamter);
						// The countdown starts right after the task is launched, not on confirmed
						// delivery, so a failed send still locks the button for the full minute.
						startTask(request);
						mCounter.start();
				}
				// 如果手机号码格式不正确
				else {
					Toast.makeText(QuickRegisterActivity.this,
							"您输入的手机号格式不正确，请重新输入",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name matches the class name; onPause ends the page that onResume started.
		MobclickAgent.onPageStart("QuickRegisterActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("QuickRegisterActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks that would otherwise update the button of a destroyed
		// screen.
		if (mCounter != null) {
			mCounter.cancel();
		}
		super.onDestroy();
	}

	public ProgressDialog getmProgressDialog() {
		return mProgressDialog;
	}

	public String getmPassword() {
		return mPassword;
	}

	public QuickRegisterActivity getmActivity() {
		return mActivity;
	}

	// 获取密码倒计时
	class Counter extends CountDownTimer {

		public Counter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the background, clickability and label that the click handler changed.
			mGetPwd.setBackgroundResource(R.drawable.btn_red_2_grey);
			mGetPwd.setClickable(true);
			mGetPwd.setText("免费获取密码");

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the remaining time, so 45 500 ms shows "45秒后重新获取".
			mGetPwd.setText(millisUntilFinished / 1000 + "秒后重新获取");

		}

	}

	public EditText getmPhoneNum() {
		return mPhoneNum;
	}

	public EditText getmPasswordText() {
		return mPasswordText;
	}

	public String getmSendedSMSPhoneNum() {
		return mSendedSMSPhoneNum;
	}
}
