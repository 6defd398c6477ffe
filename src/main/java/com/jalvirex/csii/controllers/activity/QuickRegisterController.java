/*
 * Handles the quick registration screen, where the phone number is sent as login id, mobile and
 * name. getContext() must be a QuickRegisterActivity, since onClick casts it to read the form and
 * to finish it. The register button checks the password length, that the typed phone equals
 * getmSendedSMSPhoneNum() and that the password equals the typed password field, then shows a
 * progress dialog and starts a RegisterRequest; ib_back just finishes the activity.
 */
package com.jalvirex.csii.controllers.activity;

import android.view.View;
import android.widget.Toast;

import com.melvitix.activitys.QuickRegisterActivity;
import com.melvitix.callbacks.RegisterRequest;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.R;

// 快速注册栏目点击事件
public class QuickRegisterController extends ListenerControllerAdapter implements View.OnClickListener {

	@Override
	public void register(int commandId, View view) {
		switch (commandId) {
		// Only this one command id attaches the click listener; any other id is ignored.
		case 7974913:
			view.setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_register:
			QuickRegisterActivity activity=(QuickRegisterActivity)getContext();
			String myPassword=activity.getmPassword();
			String myPhoneNum=activity.getmPhoneNum().getText().toString().trim();
			// Checks run in order and only the first failure is reported: a 5-character password
			// gets the invalid toast, 6 to 16 characters pass on to the phone check, and 17 fails
			// again.
			if(myPassword.length()>=6&&myPassword.length()<=16){
				if(myPhoneNum.equals(activity.getmSendedSMSPhoneNum())){
					if(myPassword.equals(activity.getmPasswordText().getText().toString())){	
						((QuickRegisterActivity)getContext()).getmProgressDialog().setMessage("正在为您注册...");
						((QuickRegisterActivity)getContext()).getmProgressDialog().show();
						Parameter parameter = new Parameter();
						parameter.addParameter("login_id",myPhoneNum);
						parameter.addParameter("mobile", myPhoneNum);
						parameter.addParameter("password", myPassword);
						parameter.addParameter("repassword", myPassword);
						parameter.addParameter("name", myPhoneNum);				
						RegisterRequest register_request=new RegisterRequest(parameter);
						getTaskScheduler().start(register_request);
					}else{
						Toast.makeText(getContext(), "您输入的密码不正确，请重新输入", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getContext(), "您已经修改了手机号，请重新获取密码", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(getContext(), "您输入的密码不合法，请重新输入", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ib_back:
			((QuickRegisterActivity)getContext()).finish();
			break;
		}
	}
}
