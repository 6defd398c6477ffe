/*
 * Returns a callback that reads "key" from the bundle and, for each of the four keys it knows,
 * cancels the registration screen's progress dialog and shows a toast. The success key "0" also
 * starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP. Any other key does nothing.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melvitix.activitys.MainActivity;
import com.melvitix.activitys.MoreUserRegisterActivity;
import com.jalvirex.adf.core.CallBack;

/**
 * Builds the UI callback for registration. "key" holds the error code from
 * UserRegisterActivityCustRequest as a decimal string, or "false" with the text to show in "msg".
 */
public class UserRegisterActivityCustMessageAction {
		
	public CallBack.MessageCallBack custInfo(){
		return new  CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int what, Bundle bundle) {
				// A null bundle or a missing "key" throws here; the catch prints the stack trace
				// and the message is dropped.
				try{
					String key = bundle.getString("key");
					if(key.equals("0")){
						MoreUserRegisterActivity thisActivity=(MoreUserRegisterActivity)context;	
		            	thisActivity.getProgressDialog().cancel();
		            	Toast.makeText(thisActivity, "注册成功!",
								Toast.LENGTH_LONG).show();
		            	context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
					// The four checks are separate ifs, but the keys differ, so at most one runs.
					if(key.equals("-20503001")){
						// Exact class match: a subclass of MoreUserRegisterActivity as context
						// skips the toast.
						if(context.getClass().equals(MoreUserRegisterActivity.class)){
							MoreUserRegisterActivity thisActivity=(MoreUserRegisterActivity)context;
			            	thisActivity.getProgressDialog().cancel();
			            	Toast.makeText(thisActivity, "登录名已存在，请重新输入!",
									Toast.LENGTH_LONG).show();
						}
		            	
					}
					if(key.equals("-20503002")){
						if(context.getClass().equals(MoreUserRegisterActivity.class)){
							MoreUserRegisterActivity thisActivity=(MoreUserRegisterActivity)context;
			            	thisActivity.getProgressDialog().cancel();
			            	Toast.makeText(thisActivity, "两次输入的密码不相同，请重新输入！",
									Toast.LENGTH_LONG).show();
						}
		            	

					}
					if(key.equals("false")){
						if(context.getClass().equals(MoreUserRegisterActivity.class)){
							MoreUserRegisterActivity thisActivity=(MoreUserRegisterActivity)context;
			            	thisActivity.getProgressDialog().cancel();
			            	// The text comes from the request's failed method: the server's
			            	// message or the network retry text.
			            	Toast.makeText(thisActivity, bundle.getString("msg"),
									Toast.LENGTH_LONG).show();
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
	}

}
