/*
 * Builds the registration form with two password fields plus user name, email, nickname, company
 * and phone fields. Each field and the activity itself are handed to a
 * MoreUserRegisterActivityController through setters. Clicks on register and return go to that
 * controller. A cancelable spinner ProgressDialog with a registering message is built and exposed
 * through getProgressDialog; nothing in this class shows it.
 */
package com.melvitix.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.csii.R;
import com.jalvirex.csii.controllers.activity.MoreUserRegisterActivityController;
import com.umeng.analytics.MobclickAgent;

public class MoreUserRegisterActivity extends BasicActivity {
	private EditText mNickName;
	private EditText mUserName;
	private EditText mPhoneNum;
	private EditText mEmail;
	private EditText mOACompany;
	private Button mRegister;
	private EditText user_login_password_edt;
	private EditText user_login_password_edt_two;
	private ImageView user_register_return;
	private MoreUserRegisterActivityController mController;
    private ProgressDialog progressDialog;

    /**
     * Returns null until onCreate has built the dialog.
     */
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_user_register);
		user_login_password_edt = (EditText) findViewById(R.id.user_login_password_edt);
		user_login_password_edt_two = (EditText) findViewById(R.id.user_login_password_edt_two);
		mRegister = (Button) findViewById(R.id.btn_register);
		user_register_return = (ImageView) findViewById(R.id.user_register_return);
		mUserName = (EditText) findViewById(R.id.user_login_name_edt);
		mEmail = (EditText) findViewById(R.id.et_email);
		mNickName = (EditText) findViewById(R.id.et_nick_name);
		mOACompany = (EditText) findViewById(R.id.et_oa_company);
		mPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        progressDialog.setTitle("提示");// 设置标题
        progressDialog.setMessage("注册中...");
        progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        progressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
		mController = new MoreUserRegisterActivityController();
		// The setters must run after findViewById; called earlier, they would hand the controller
		// null views. Note the mapping: the nickname field goes to setUsername_edt, and the
		// user-name field goes to setUser_login_name_edt.
		mController.setUser_login_password_edt(user_login_password_edt);
		mController.setUser_login_password_edt_two(user_login_password_edt_two);
		mController.setMoreUserRegisterActivity(this);
		mController.setUser_email_edt(mEmail);
		mController.setUser_login_name_edt(mUserName);
		mController.setUser_phone_edt(mPhoneNum);
		mController.setUsername_edt(mNickName);
		mController.setmOACompany(mOACompany);
		// Listeners are registered only after every setter has run, so no click can reach a
		// controller that lacks any of its fields.
		registerListener(1, mRegister, mController);
		registerListener(1, user_register_return, mController);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MoreUserRegisterActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MoreUserRegisterActivity");
		MobclickAgent.onPause(this);
	}
}
