/*
 * Shows the signed-in member's name, email and mobile number, read from the "loginList" map in the
 * shared member cache, with the email field visible but locked. Clicks on the return image, the
 * password label, the change-password button and the edit-profile button all go to one
 * UserInfoActivityController. That controller is handed this activity and can reach its views
 * through the public getters. The activity never toggles or reads the password-change panel or its
 * three fields itself; it only hands them out. The getters return null until onCreate has found
 * the views.
 */
package com.melvitix.activitys;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.controllers.moreFragment.UserInfoActivityController;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MoreUserInfoActivity extends BasicActivity {
	private ImageView user_info_return;
	private TextView user_name;
	private EditText mEmail;
	private TextView user_phone;
	private TextView lab_info_pass;
	private RelativeLayout layer_modPass = null;
	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_confirm_pwd;
	private Button but_modfiypwd;
	private Button mEditProfile;
	private HashMap<String,String> loginList;
	/**
	 * Both cache references are taken when the activity object is constructed, before onCreate
	 * runs, and are shared by every method here.
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_user_info_activity);
		user_info_return = (ImageView) findViewById(R.id.user_info_return);
		user_name = (TextView) findViewById(R.id.user_info_name);
		mEmail = (EditText) findViewById(R.id.user_email);
		user_phone = (TextView) findViewById(R.id.user_info_phone);
		lab_info_pass = (TextView) findViewById(R.id.lab_info_pass);
		layer_modPass = (RelativeLayout) findViewById(R.id.layer_modPass);
		but_modfiypwd = (Button) findViewById(R.id.but_modfiypwd);
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		mEditProfile = (Button) findViewById(R.id.btn_edit_profile);
		// Precondition: a login map must be cached. MoreUserLoginActivity stores null under
		// "loginList", and a null here makes the setText calls below throw.
		loginList = (HashMap<String, String>) memberCache.getCacheItem("loginList");
		getIntent().getStringExtra("user_id");
		user_name.setText(loginList.get("name"));
		mEmail.setText(loginList.get("email"));
		user_phone.setText(loginList.get("mobile"));
		// Disabling plus making it unclickable keeps the email shown but stops any input. The
		// field is still reachable through getmEmail.
		mEmail.setEnabled(false);
		mEmail.setClickable(false);
		// The controller gets its back-reference before any listener is registered, so the first
		// click already finds the activity set.
		userInfoActivityController = new UserInfoActivityController();
		userInfoActivityController.setMoreUserInfoActivity(this);
		// All four views use listener type 1 and share the same controller instance.
		registerListener(1, user_info_return,userInfoActivityController);
		registerListener(1, lab_info_pass,userInfoActivityController);
		registerListener(1, but_modfiypwd,userInfoActivityController);
		registerListener(1, mEditProfile, userInfoActivityController);
	}

	private UserInfoActivityController userInfoActivityController;

	@Override
	protected void onResume() {
		super.onResume();
		// The page start here pairs with the page end in onPause under the same name, so the
		// analytics count time spent on this screen.
		MobclickAgent.onPageStart("MoreUserInfoActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MoreUserInfoActivity");
		MobclickAgent.onPause(this);
	}

	public RelativeLayout getLayer_modPass() {
		return layer_modPass;
	}

	public TextView getLab_info_pass() {
		return lab_info_pass;
	}

	public EditText getEt_old_pwd() {
		return et_old_pwd;
	}

	public EditText getEt_new_pwd() {
		return et_new_pwd;
	}

	public EditText getEt_confirm_pwd() {
		return et_confirm_pwd;
	}

	public Button getBut_modfiypwd() {
		return but_modfiypwd;
	}

	public Button getmEditProfile() {
		return mEditProfile;
	}

	public EditText getmEmail() {
		return mEmail;
	}
}
