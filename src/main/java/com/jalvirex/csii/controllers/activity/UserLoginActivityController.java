/*
 * Controls the login screen. register attaches click, menu-item, touch or radio-group listeners
 * according to an event code. onClick opens the reset-password or quick-register screen, or
 * finishes the login activity set through setMoreUserLoginActivity. On login it reads the trimmed
 * name and password and checks the cached "loginList" to decide whether a login request (funcid
 * 205005) is allowed, then shows the progress dialog when it sends one. Each login press also
 * starts a thread that dismisses that dialog after ten seconds. The touch, menu and radio handlers
 * do nothing.
 */
package com.jalvirex.csii.controllers.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melvitix.activitys.MoreUserLoginActivity;
import com.melvitix.activitys.QuickRegisterActivity;
import com.melvitix.activitys.ResetPasswordActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.more_callbacks.UserLoginActivityCustRequest;

import java.util.HashMap;

public class UserLoginActivityController extends ListenerControllerAdapter implements View.OnClickListener, View.OnTouchListener,
		MenuItem.OnMenuItemClickListener,android.widget.RadioGroup.OnCheckedChangeListener {
	private EditText et_comment;

	/** 点击事件 */
	public static final int ON_CLICK = 1;

	/** 菜单点击事件 */
	public static final int ON_MENUCLICK = 2;

	/** 触屏事件 */
	public static final int ON_TOUCH = 3;
	
	public static final int RADIOGROUP_ONCHECK = 4;

	private MoreUserLoginActivity moreUserLoginActivity;


	// 设置登录界面
	public void setMoreUserLoginActivity(MoreUserLoginActivity moreUserLoginActivity) {
		this.moreUserLoginActivity = moreUserLoginActivity;
	}

	@Override
	public void register(int event, View view) {
		switch (event) {
		// 点击事件
			case ON_CLICK:
				view.setOnClickListener(this);
				break;
			case ON_MENUCLICK:
				// The view is cast to MenuItem, so ON_MENUCLICK only works for an object that is
				// both a View and a MenuItem.
				MenuItem mi = (MenuItem)view;
				mi.setOnMenuItemClickListener(this);
				break;
			case ON_TOUCH:
				view.setOnTouchListener(this);
				break;
				
			case RADIOGROUP_ONCHECK:
				RadioGroup rg = (RadioGroup) view;
				rg.setOnCheckedChangeListener(this);
				break;
		}
	}
	
	DataCache cache = DataCache.getInstance();  
	MemberCache memberCache = cache.getCache();
	private HashMap<String, String> loginList;

	@Override
	public void onClick(View v) {
		
		// Re-read on every click; null means no user is logged in.
		loginList =  (HashMap<String, String>)memberCache.getCacheItem("loginList");
		
		switch (v.getId()) {
		case R.id.user_return:
			moreUserLoginActivity.finish();
			break;

		//忘记密码
		case R.id.btn_forget_pwd:

			getContext().startActivity(new Intent(getContext(), ResetPasswordActivity.class));

			break;
		//登录
		case R.id.login_button:
			//获取用户登录信息			
			//这里要进行到客户登录的请求
			
			String user_name = moreUserLoginActivity.getUser_name_edt().getText().toString().trim();
			String user_password = moreUserLoginActivity.getUser_password_edt().getText().toString().trim();
			
			
			// 先判断是否已登录
			
			if (loginList == null) {// 未登录
				
				//若账号密码均非空
				if(Utilities.isNotEmptyAsString(user_name) && Utilities.isNotEmptyAsString(user_password)){
					
					Parameter parameter = new Parameter();
					parameter.addParameter("funcid", "205005");
					parameter.addParameter("login_id", user_name);
					parameter.addParameter("password", user_password);
					//启动任务
					getTaskScheduler().start(new UserLoginActivityCustRequest(parameter));
					
					// 启动进度条
					moreUserLoginActivity.getProgressDialog().show();
					
				}else{
					//若用户名为空
					if (user_name.equals("")) {
						Toast.makeText(moreUserLoginActivity, "用户名不能为空！", Toast.LENGTH_SHORT).show();
					}else{
					//密码为空
							if (user_password.equals("")) {
								Toast.makeText(moreUserLoginActivity, "密码不能为空！", Toast.LENGTH_SHORT).show();
							}
					}
				}
			}else{//已登录
				//若输入用户名为原来的登录用户，提示已登录，不能重复登录
				String user_name_ = Utilities.isEmptyAsString(user_name) ? "" : user_name;
				if(loginList.get("login_id").equals(user_name_)){
					Toast.makeText(moreUserLoginActivity, "用户已登陆,不能重复登录！", Toast.LENGTH_SHORT).show();
				}else{
					
						// A different name is sent as typed; this branch does not apply the
						// non-empty checks of the logged-out branch.
						Parameter parameter = new Parameter();
						parameter.addParameter("funcid", "205005");
						parameter.addParameter("login_id", user_name);
						parameter.addParameter("password", user_password);
						//启动任务
						getTaskScheduler().start(new UserLoginActivityCustRequest(parameter));
						
						// 启动进度条
						moreUserLoginActivity.getProgressDialog().show();
				}
			}
			
			
			
			// 加入定时关闭进度条的选择
			   //开启一个子线程
	           new Thread(){
	             public void run() {
	                try {
	                    // Waits 10 × 1000 ms, i.e. ten seconds, whether or not the login has
	                    // already answered.
	                    sleep(10*1000);
	                     // 这里关闭进度条
	                    moreUserLoginActivity.runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                            moreUserLoginActivity.getProgressDialog().dismiss();
	                        }
	                    });
	                }catch (Exception e) {
	                    e.printStackTrace();
	                }
             }
        
            }.start();

			
			break;
		//注册
		case R.id.btn_register:
			getContext().startActivity(new Intent(getContext(), QuickRegisterActivity.class));
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch event unconsumed, so the view's normal handling still
		// runs.
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Returns false, so the menu click is not consumed here.
		return false;
	}

}
