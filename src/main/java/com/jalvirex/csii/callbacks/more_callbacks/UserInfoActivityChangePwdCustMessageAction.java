/*
 * Builds the UI callback that reports the result of a password change on MoreUserInfoActivity,
 * chosen by the bundle's "key" string. On "true" it writes the trimmed new password into the
 * cached "loginList" map and into the "login" properties through a PropertiesDao transaction. It
 * then clears the three password fields, shows a toast, hides the change panel and re-enables the
 * change button. The other keys each show only a toast. Any exception is printed and ends the
 * handling.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melvitix.activitys.MoreUserInfoActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.DbHelper.PropertiesDao;

import java.util.Map;

/**
 * 修改密码
 */
public class UserInfoActivityChangePwdCustMessageAction {
	
	// 从缓存中获取数值
	DataCache cache = DataCache.getInstance();
	/**
	 * The cache is taken once, when the action is constructed, and is shared with whatever code
	 * stored "loginList".
	 */
	MemberCache memberCache = cache.getCache();
	
	public CallBack.MessageCallBack custInfo() {

		return new CallBack.MessageCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void handler(Context context, int what, Bundle bundle) {
				
				try {
					
					String key = bundle.getString("key");
					
					if (key.equals("true")&& context.getClass().equals(MoreUserInfoActivity.class)){
					
						MoreUserInfoActivity mf=(MoreUserInfoActivity)context;
						EditText et_old_pwd=mf.getEt_old_pwd();
						EditText et_new_pwd=mf.getEt_new_pwd();
						EditText et_confirm_pwd=mf.getEt_confirm_pwd();
						
						// A null cached map makes put throw, so nothing is saved and the fields
						// are not cleared.
						Map<String, String> loginMap = (Map<String, String>) memberCache
								.getCacheItem("loginList");

						// The new password must be read before the fields are cleared below, or an
						// empty string would be stored in both the cache and the database.
						loginMap.put("password", et_new_pwd.getText().toString().trim());
						// 数据库中的登录密码也要更新，否则下次启动自动登录失败
						PropertiesDao dao = new PropertiesDao(mf);
						// The calls run in the order begin, write, commit; if insertOrUpdate
						// throws, commit is skipped and the toast and clearing steps after it do
						// not run.
						dao.beginTrans();
						dao.insertOrUpdate("password", loginMap.get("password"), "login", true);
						dao.commit();
						
						et_old_pwd.setText("");
						et_new_pwd.setText("");
						et_confirm_pwd.setText("");
						
						Toast.makeText(mf, "密码修改成功！", Toast.LENGTH_SHORT).show();
						
						// The panel is hidden and the button re-enabled only on success, so after
						// a failure the panel stays open for another try.
						mf.getLayer_modPass().setVisibility(View.GONE);
						mf.getBut_modfiypwd().setEnabled(true);
					}
					
					
					if (key.equals("not_login") && context.getClass().equals(MoreUserInfoActivity.class)) {			

						MoreUserInfoActivity mf = (MoreUserInfoActivity)context;
						
						Toast.makeText(mf, "用户未登录！", Toast.LENGTH_SHORT).show();
							
					}
					
					if (key.equals("user_error") && context.getClass().equals(MoreUserInfoActivity.class)) {			

						MoreUserInfoActivity mf = (MoreUserInfoActivity)context;
						
						Toast.makeText(mf, "用户不存在！", Toast.LENGTH_SHORT).show();
							
					}
					
					// From this key on, the branches cast without checking the context class; a
					// context of another type throws ClassCastException, which the catch prints.
					if (key.equals("old_pwd_error")) {			

						MoreUserInfoActivity mf = (MoreUserInfoActivity)context;
						
						Toast.makeText(mf, "提示：原密码输入错误！", Toast.LENGTH_SHORT).show();
							
					}
					
					if (key.equals("two_pwd_error")) {			

						MoreUserInfoActivity mf = (MoreUserInfoActivity)context;
						
						Toast.makeText(mf, "提示：新密码与确认密码输入不一致！", Toast.LENGTH_SHORT).show();
							
					}
					
					if (key.equals("net")) {			

						MoreUserInfoActivity mf = (MoreUserInfoActivity)context;
						
						Toast.makeText(mf, "网络不给力，密码修改失败！", Toast.LENGTH_SHORT).show();
							
					}
					
					if (key.equals("false")) {			

						MoreUserInfoActivity mf = (MoreUserInfoActivity)context;
						
						Toast.makeText(mf, "密码修改失败！", Toast.LENGTH_SHORT).show();
							
					}
					
					
				} catch (Exception e) {
				
					// Exceptions are only printed, so the user sees no toast for them.
					e.printStackTrace();
				}
			}
			
		};
	}
	
}
