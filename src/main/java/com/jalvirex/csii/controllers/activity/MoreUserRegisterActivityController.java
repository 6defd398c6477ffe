/*
 * Drives the account registration form. register attaches this object as a click, menu, touch or
 * radio-group listener according to commandId. On the register button, onClick trims six required
 * fields; if all are filled it resets their backgrounds, sends a registration request on
 * getTaskScheduler() and shows the activity's progress dialog, otherwise it marks each empty field
 * red, restores the filled ones and shows a toast. The EditText fields and the activity come from
 * the setters and must all be set before the first click. The touch, menu and radio handlers take
 * no action.
 */
package com.jalvirex.csii.controllers.activity;

import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melvitix.activitys.MoreUserRegisterActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.more_callbacks.UserRegisterActivityCustRequest;

public class MoreUserRegisterActivityController extends ListenerControllerAdapter
		implements View.OnClickListener, View.OnTouchListener,
		MenuItem.OnMenuItemClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Command ids for register; any other id is ignored.
	 */
	public static final int ON_CLICK = 1;
	public static final int ON_MENUCLICK = 2;
	public static final int ON_TOUCH = 3;
	public static final int RADIOGROUP_ONCHECK = 4;

	// 缓存信息获取的类
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	
	private EditText mOACompany;
	private EditText user_login_name_edt;// 账号
	private EditText user_login_password_edt;// 密码
	private EditText user_login_password_edt_two;// 再次输密码
	private EditText username_edt;// 姓名
	private EditText user_email_edt;// 邮箱
	private EditText user_phone_edt;// 电话

	private MoreUserRegisterActivity moreUserRegisterActivity;

	public void setMoreUserRegisterActivity(
			MoreUserRegisterActivity moreUserRegisterActivity) {
		this.moreUserRegisterActivity = moreUserRegisterActivity;
	}

	@Override
	public void register(int commandId, View view) {
		switch (commandId) {
		case ON_CLICK:
			view.setOnClickListener(this);
			break;
		case ON_MENUCLICK:
			((MenuItem) view).setOnMenuItemClickListener(this);
			break;
		case ON_TOUCH:
			view.setOnTouchListener(this);
			break;
		case RADIOGROUP_ONCHECK:
			((RadioGroup) view).setOnCheckedChangeListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_register:
			// Values are trimmed, so a field holding only spaces counts as empty.
			String user_login_name = user_login_name_edt.getText().toString().trim();
			String user_login_password = user_login_password_edt.getText().toString().trim();
			String user_login_password_two =user_login_password_edt_two.getText().toString().trim();
			String username = username_edt.getText().toString().trim();
			String user_email = user_email_edt.getText().toString().trim();
			String user_phone = user_phone_edt.getText().toString().trim();
			
			// All six trimmed values must be non-empty; the company field is not part of this
			// check and may be sent empty.
			if( !user_login_name.equals("")&& !user_login_password.equals("")
					&& !user_login_password_two.equals("")&&!username.equals("")&&
					!user_email.equals("")&&!user_phone.equals("")){
				
				// Clears any red marking left from an earlier failed attempt before sending.
				user_login_name_edt.setBackgroundResource(R.drawable.user_edittext_backg);
				user_login_password_edt.setBackgroundResource(R.drawable.user_edittext_backg);
				user_login_password_edt_two.setBackgroundResource(R.drawable.user_edittext_backg);
				username_edt.setBackgroundResource(R.drawable.user_edittext_backg);
				user_email_edt.setBackgroundResource(R.drawable.user_edittext_backg);
				user_phone_edt.setBackgroundResource(R.drawable.user_edittext_backg);
				
				Parameter param = new Parameter();
				param.addParameter("funcid", "205030");
				param.addParameter("login_id", user_login_name);
				// Both password entries are sent, as password and repassword; this method does not
				// compare them.
				param.addParameter("password", user_login_password);
				param.addParameter("repassword", user_login_password_two);
				param.addParameter("name", username);
				param.addParameter("mobile", user_phone);
				param.addParameter("email", user_email);
				// The company value is sent untrimmed.
				param.addParameter("open_company", mOACompany.getText().toString());
				Log.e("注册信息--",user_login_name+
				username+user_phone+user_email);

				UserRegisterActivityCustRequest request = new UserRegisterActivityCustRequest(
						param);
				getTaskScheduler().start(request);
				moreUserRegisterActivity.getProgressDialog().show();
				
				
			}else{
				// Each field is judged on its own, so after a failed attempt only the empty ones
				// stay red; for example, with only the email blank, user_email_edt turns red and
				// the other five get the normal background.
				if(user_login_name.equals("")){
					user_login_name_edt.setBackgroundResource(R.drawable.user_edittext_backg_red);
				}else{
					user_login_name_edt.setBackgroundResource(R.drawable.user_edittext_backg);
				}
				if(user_login_password.equals("")){
					user_login_password_edt.setBackgroundResource(R.drawable.user_edittext_backg_red);
				}else{
					user_login_password_edt.setBackgroundResource(R.drawable.user_edittext_backg);
				}
				if(user_login_password_two.equals("")){
					user_login_password_edt_two.setBackgroundResource(R.drawable.user_edittext_backg_red);
				}else{
					user_login_password_edt_two.setBackgroundResource(R.drawable.user_edittext_backg);
				}
				if(username.equals("")){
					username_edt.setBackgroundResource(R.drawable.user_edittext_backg_red);
				}else{
					username_edt.setBackgroundResource(R.drawable.user_edittext_backg);
				}
				if(user_email.equals("")){
					user_email_edt.setBackgroundResource(R.drawable.user_edittext_backg_red);
				}else{
					user_email_edt.setBackgroundResource(R.drawable.user_edittext_backg);
				}
				if(user_phone.equals("")){
					user_phone_edt.setBackgroundResource(R.drawable.user_edittext_backg_red);
				}else{
					user_phone_edt.setBackgroundResource(R.drawable.user_edittext_backg);
				}
				// Shown once per failed attempt, however many fields are empty.
				Toast.makeText(moreUserRegisterActivity , "请您输入完整的注册信息！", Toast.LENGTH_LONG).show();
			}
			break;
			case R.id.user_register_return:
				// Closes the form without sending anything.
				moreUserRegisterActivity.finish();
				break;
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning false leaves the touch event unconsumed, so the view's normal handling,
		// including click handling, still runs.
		return false;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {

		// Returning false reports the menu item click as not handled, so the menu's default
		// handling can proceed.
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only a default branch exists, so every checked id is ignored.
		switch (checkedId) {
		default:
			break;
		}

	}

	public void setmOACompany(EditText mOACompany) {
		this.mOACompany = mOACompany;
	}
	public void setUser_login_name_edt(EditText user_login_name_edt) {
		this.user_login_name_edt = user_login_name_edt;
	}

	public void setUser_login_password_edt(EditText user_login_password_edt) {
		this.user_login_password_edt = user_login_password_edt;
	}

	public void setUser_login_password_edt_two(
			EditText user_login_password_edt_two) {
		this.user_login_password_edt_two = user_login_password_edt_two;
	}

	public void setUsername_edt(EditText username_edt) {
		this.username_edt = username_edt;
	}

	public void setUser_email_edt(EditText user_email_edt) {
		this.user_email_edt = user_email_edt;
	}

	public void setUser_phone_edt(EditText user_phone_edt) {
		this.user_phone_edt = user_phone_edt;
	}

}
