/*
 * Handles the clicks on the user-info screen: closing it, switching the email field between view
 * and edit mode, showing or hiding the password panel, and validating and submitting password
 * changes. register attaches this object as click, menu or touch listener according to a type
 * code. onClick reads the login map from the shared member cache, reads and writes widgets through
 * the MoreUserInfoActivity set by setMoreUserInfoActivity, and hands requests either to that
 * activity's startTask or to getTaskScheduler().start. The activity must be set before any click
 * arrives, because every branch except the default calls it.
 */
package com.jalvirex.csii.controllers.moreFragment;

import android.graphics.Color;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melvitix.activitys.MoreUserInfoActivity;
import com.melvitix.callbacks.EditUserProfileRequest;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.more_callbacks.UserInfoActivityChangePwdCustRequest;
import com.jalvirex.csii.tools.InputCheckerHelper;

import java.util.HashMap;

public class UserInfoActivityController extends ListenerControllerAdapter implements
		View.OnClickListener, View.OnTouchListener, MenuItem.OnMenuItemClickListener {

	/**
	 * The member cache is fetched once, when the controller is built; each click then reads the
	 * "loginList" entry from it.
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	
	/**
	 * register acts only on ON_CLICK, ON_MENUCLICK and ON_TOUCH; it ignores the other three codes.
	 */
	public static final int ON_CLICK = 1;
	public static final int ON_MENUCLICK = 2;
	public static final int ON_TOUCH = 3;
	public static final int RADIOGROUP_ONCHECK = 4;
	public static final int VIEWPAGE_SELECT = 5;
	public static final int ONPULLDOWN_LISTENER = 6;
	/**
	 * Refreshed at the start of every onClick, so it holds whatever the cache held at the time of
	 * the last click.
	 */
	private HashMap<String, String> loginList;
	private MoreUserInfoActivity moreUserInfoActivity; // 此Activity本身

	/**
	 * Must be called before the first click, or the return, edit and password branches fail with a
	 * NullPointerException.
	 */
	public void setMoreUserInfoActivity(
			MoreUserInfoActivity moreUserInfoActivity) {
		this.moreUserInfoActivity = moreUserInfoActivity;
	}

	public UserInfoActivityController() {
		super();
	}

	/**
	 * Any other type code does nothing, so the view stays without a listener from this controller.
	 */
	@Override
	public void register(int type, View view) {
		switch (type) {
		case ON_CLICK:
			view.setOnClickListener(this);
			break;
		// The caller must pass an object that implements MenuItem here, or the cast throws
		// ClassCastException.
		case ON_MENUCLICK:
			((MenuItem) view).setOnMenuItemClickListener(this);
			break;
		case ON_TOUCH:
			view.setOnTouchListener(this);
			break;
		}

	}

	// 处理单击事件

	public void onClick(View v) {
		// If the cache has no "loginList" entry this is null, and the two branches that call
		// loginList.get would throw.
		loginList = (HashMap<String, String>) memberCache.getCacheItem("loginList");
		Parameter parameter=null;
		switch (v.getId()) {
		
		// Closes the screen with no further checks.
		case R.id.user_info_return:
			moreUserInfoActivity.finish();
			break;

		case R.id.btn_edit_profile:

			String edit_profile = moreUserInfoActivity.getmEditProfile()
					.getText().toString();
			// The button's own label holds the mode: "编辑" means the email field is locked and this
			// click unlocks it, and any other label means this click locks it again and saves.
			if ("编辑".equals(edit_profile)) {
				moreUserInfoActivity.getmEditProfile().setText("完成");
				moreUserInfoActivity.getmEmail().setEnabled(true);
				moreUserInfoActivity.getmEmail().setClickable(true);
				moreUserInfoActivity.getmEmail().setFocusableInTouchMode(true);
			} else {
				// The field is locked before validation, so a rejected address also leaves it
				// read-only and the label back at "编辑".
				moreUserInfoActivity.getmEditProfile().setText("编辑");
				moreUserInfoActivity.getmEmail().setEnabled(false);
				moreUserInfoActivity.getmEmail().setFocusable(false);
				String strEmail=moreUserInfoActivity.getmEmail().getText().toString();
				// On a rejected address only a toast appears and no request starts. On an accepted
				// one, the user id and the address go to the activity's startTask.
				if(!InputCheckerHelper.checkEmail(strEmail, 50)){
					Toast.makeText(getContext(), "您输入的邮箱地址格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
				}else{
					parameter=new Parameter();
					parameter.addParameter("user_id", loginList.get("user_id"));
					parameter.addParameter("email", strEmail);
					moreUserInfoActivity.startTask(new EditUserProfileRequest(parameter));
				}
				
			}
			break;

		case R.id.lab_info_pass:
			View layer = moreUserInfoActivity.getLayer_modPass();
			// The panel toggles between GONE and VISIBLE, and the label turns black when open and
			// gray when closed. Any state other than GONE, such as INVISIBLE, counts as open.
			if (layer.getVisibility() == View.GONE) {
				layer.setVisibility(View.VISIBLE);
				moreUserInfoActivity.getLab_info_pass().setTextColor(
						Color.BLACK);
			} else {
				moreUserInfoActivity.getLab_info_pass().setTextColor(
						Color.GRAY);
				layer.setVisibility(View.GONE);
				// Closing the panel empties all three password fields, so reopening it never shows
				// earlier input.
				moreUserInfoActivity.getEt_old_pwd().setText("");
				moreUserInfoActivity.getEt_new_pwd().setText("");
				moreUserInfoActivity.getEt_confirm_pwd().setText("");
			}
			break;
		case R.id.but_modfiypwd:
			EditText et_old_pwd = moreUserInfoActivity.getEt_old_pwd();
			EditText et_new_pwd = moreUserInfoActivity.getEt_new_pwd();
			EditText et_confirm_pwd = moreUserInfoActivity.getEt_confirm_pwd();
			// Values are trimmed first, so input of only spaces counts as empty. Trimmed values
			// are also what is sent.
			String old_pwd = et_old_pwd.getText().toString().trim();
			String new_pwd = et_new_pwd.getText().toString().trim();
			String confirm_pwd = et_confirm_pwd.getText().toString().trim();
			// A missing field stops the branch with a toast before the match check. For example,
			// old "a", new "", confirm "" stops here.
			if (old_pwd.equals("") || new_pwd.equals("")
					|| confirm_pwd.equals("")) {
				Toast.makeText(getContext(), "提示: 修改信息不完整！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Comparison is exact and case-sensitive after trimming, so "Abc" and "abc" are
			// rejected as different.
			if (!new_pwd.equals(confirm_pwd)) {
				Toast.makeText(getContext(), "提示：新密码与确认密码输入不一致！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Both the new password and its confirmation are sent, along with the old one, the
			// user id and the fixed funcid.
			parameter = new Parameter();
			parameter.addParameter("funcid", "205036");
			parameter.addParameter("old_password", old_pwd);
			parameter.addParameter("user_id", loginList.get("user_id"));
			parameter.addParameter("password", new_pwd);
			parameter.addParameter("repassword", confirm_pwd);
			// Unlike the email request, this one goes through the controller's own task scheduler
			// and not through the activity.
			getTaskScheduler().start(
					new UserInfoActivityChangePwdCustRequest(parameter));
			break;
		default:
			break;
		}
	}

	// 处理菜单项单击事件

	public boolean onMenuItemClick(MenuItem item) {
		// Returning false leaves the menu event unconsumed, so normal menu handling goes on.
		return false;
	}

	// 处理按钮的触摸事件

	public boolean onTouch(View v, MotionEvent event) {
		// Returning false does not consume the touch, so the view's own touch and click handling
		// still run.
		return false;
	}

}
