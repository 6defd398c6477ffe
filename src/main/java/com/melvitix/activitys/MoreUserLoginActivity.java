/*
 * Builds the login screen and routes clicks on return, login, register and forgot-password to one
 * UserLoginActivityController, which receives this activity and can read its fields through the
 * getters. A spinner ProgressDialog is prepared but never shown in this class; it is only exposed
 * through getProgressDialog. After wiring the views, onCreate clears the cached login state, and
 * only after every clear does it start an InfoSplashActivityCustRequest task. Because this runs in
 * onCreate, each new instance of the screen repeats the clearing. Nothing in this class assigns
 * user_check_edt.
 */
package com.melvitix.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.DbHelper.PropertiesDao;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSplashActivityCustRequest;
import com.jalvirex.csii.controllers.activity.UserLoginActivityController;
import com.jalvirex.csii.controllers.moreFragment.MoreFragmentController;
import com.jalvirex.csii.entitys.MySubscriptionEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 类描述 : 用户登录界面
 */
public class MoreUserLoginActivity extends BasicActivity {
	private Button ligin_btn;
	private EditText user_name_edt;
	private EditText user_password_edt;
	private EditText user_check_edt;
	private ImageView img_return;
	private Button mRegister;
	private Button mForgetPwd;
	private ProgressDialog progressDialog;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_user_login_activity);
		img_return = (ImageView) findViewById(R.id.user_return);
		user_name_edt = (EditText) findViewById(R.id.user_name_edt);
		user_password_edt = (EditText) findViewById(R.id.user_password_edt);
		ligin_btn = (Button) findViewById(R.id.login_button);
		mRegister = (Button) findViewById(R.id.btn_register);
		mForgetPwd = (Button) findViewById(R.id.btn_forget_pwd);
		// The dialog keeps a reference to this activity, so it must not outlive the screen.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		progressDialog.setTitle("提示");// 设置标题
		progressDialog.setMessage("登录中...");
		progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
		// Back can dismiss the dialog, but a touch outside it cannot.
		progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
		progressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
		userLoginActivityController = new UserLoginActivityController();
		userLoginActivityController.setMoreUserLoginActivity(this);
		registerListener(1, img_return, userLoginActivityController);
		registerListener(1, ligin_btn, userLoginActivityController);
		registerListener(1, mRegister, userLoginActivityController);
		registerListener(1, mForgetPwd, userLoginActivityController);
		// Opening this screen signs the user out. Stored "login" properties, the subscription,
		// optional, feedback and attention lists, the login map and the unique key are all cleared.
		try {
			// If creating the DAO or deleting throws, the exception is printed and swallowed, so
			// the cache clearing below still runs. In that case close is skipped.
			PropertiesDao dao = new PropertiesDao(this);
			dao.deleteByCategory("login");
			dao.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list is emptied in place instead of being replaced, so any holder of that same list
		// object sees it empty. MySubscriptionActivity re-reads this cache item in onStart. A null
		// result means no list was ever cached.
		List<MySubscriptionEntity> subscriptionEntities = (List<MySubscriptionEntity>)memberCache.getCacheItem("MY_SUBSCRIPTION_LIST");
		if(subscriptionEntities != null){
			subscriptionEntities.clear();
		}
		MoreFragmentController.clearUserLists(memberCache);
		// Null is stored rather than the item being removed. MsgNoticeActivity.initSetting treats
		// a null "loginList" as signed out.
		memberCache.addCacheItem("loginList",null);
		memberCache.addCacheItem("unique_key", "");
		// The task is started last, once every cached login item above is cleared.
		InfoSplashActivityCustRequest callBack = new InfoSplashActivityCustRequest(33);
		startTask(callBack);
	}
	private UserLoginActivityController userLoginActivityController;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MoreUserLoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MoreUserLoginActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Logged at error level with tag "login" whenever the activity is destroyed.
		Log.e("login","finsh");
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}
	public ImageView getImg_return() {
		return img_return;
	}

	public EditText getUser_name_edt() {
		return user_name_edt;
	}

	public EditText getUser_password_edt() {
		return user_password_edt;
	}

	public EditText getUser_check_edt() {
		return user_check_edt;
	}

	public Button getLigin_btn() {
		return ligin_btn;
	}
}
