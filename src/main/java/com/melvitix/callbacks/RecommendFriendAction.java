/*
 * Builds the callback that reports the result of a friend recommendation. It first dismisses
 * RecommendFriendActivity's progress dialog. Then what 0 shows a confirmation whose button clears
 * the phone field, what 1 shows a toast chosen by error code, and what 2 shows a network toast.
 */
package com.melvitix.callbacks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.melvitix.activitys.RecommendFriendActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.csii.constants.ActionConstant;

/**
 * 发送推荐好友
 */
public class RecommendFriendAction implements ActionConstant {

	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(final Context context, final int what, final Bundle bundle) {
				try {
					if (context instanceof RecommendFriendActivity) {
						((RecommendFriendActivity)context).getmProgressDialog().dismiss();
					}
					switch (what) {
					case 0:
						AlertDialog.Builder builder = new AlertDialog.Builder(context);  
						builder.setTitle("提示");  
						builder.setMessage("您的推荐好友请求已经成功受理"); 
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
						{  
						    public void onClick(DialogInterface dialog, int whichButton) 
						    {
						    	// The button handler casts the context to RecommendFriendActivity,
						    	// so it expects that host.
						    	dialog.dismiss();
						    	((RecommendFriendActivity)context).getmPhoneNum().setText("");
						    }
						});
						builder.create().show();
						break;
					case 1:
						// The request stores error_code as a String, so it is compared as the text
						// -20504905, the already-recommended case, which gets a centered toast;
						// other codes show the raw code and message.
						if ("-20504905".equals(bundle.get("error_code"))) {
							Toast toast = Toast.makeText(context, "该好友已经被其他用户推荐，请您重新选择其他好友", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							Toast.makeText(context, "调用接口异常：错误代码（" + bundle.get("error_code") + "），异常信息（" + bundle.get("msg") + "）", Toast.LENGTH_LONG).show();
						}
						break;
					case 2:
						Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
