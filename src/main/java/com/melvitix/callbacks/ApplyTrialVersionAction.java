/*
 * Builds the UI callback that reacts to the result code of the trial-application request. Code 0
 * opens ApplySuccessActivity with the product id. Code 1 shows a long toast built from the
 * bundle's error_code and msg, and code 2 shows a fixed long toast. HAVE_APPLYED shows a dialog
 * that cannot be cancelled and has one button that dismisses it. ApplyTrialVersionRequest chooses
 * the code and passes this callback to MessageAction.transferAction, so the codes handled here
 * must match the ones it sends.
 */
package com.melvitix.callbacks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melvitix.activitys.ApplySuccessActivity;
import com.melvitix.activitys.SubscribeProductActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.csii.constants.ActionConstant;

/**
 * 申请试用版的界面跳转
 * 
 */
public class ApplyTrialVersionAction implements ActionConstant {
	/** 表示已经调用过<免费试用>功能 */
	public static final int HAVE_APPLYED = 1000;

	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int result, Bundle bundle) {
				try {
					SubscribeProductActivity mSubscribeProductActivity = null;
					if (context instanceof SubscribeProductActivity) {
						mSubscribeProductActivity = (SubscribeProductActivity) context;
					}

					switch (result) {
					case 0:
						Intent intent = new Intent(context,
								ApplySuccessActivity.class);
						// Only a SubscribeProductActivity supplies the product id, so for any
						// other context case 0 builds the intent but starts nothing.
						if (mSubscribeProductActivity != null) {
							intent.putExtra("product_id", mSubscribeProductActivity.getmProductId());
							mSubscribeProductActivity.startActivity(intent);
						}
						break;
					case 1:
						// Case 1 reads error_code and msg from the bundle; a null bundle throws
						// here and the catch below only prints the stack trace.
						Toast.makeText(
								context,
								"\u8c03\u7528\u63a5\u53e3\u5f02\u5e38\uff1a\u9519\u8bef\u4ee3\u7801\uff08" + bundle.get("error_code")
										+ "\uff09\uff0c\u5f02\u5e38\u4fe1\u606f\uff08" + bundle.get("msg") + "\uff09",
								Toast.LENGTH_LONG).show();
						break;
					case 2:
						Toast.makeText(context, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5\uff01",
								Toast.LENGTH_LONG).show();
						break;
					case HAVE_APPLYED:
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								context);
						dialog.setTitle("\u63d0\u793a");
						// With setCancelable(false) the back key cannot close the dialog; only the
						// negative button's dismiss() does.
						dialog.setCancelable(false);
						dialog.setNegativeButton("\u786e\u5b9a",
								new AlertDialog.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						dialog.setMessage("\u5bf9\u4e0d\u8d77\uff0c\u60a8\u5df2\u7ecf\u8bd5\u7528\u8fc7\u8be5\u4ea7\u54c1\uff0c\u4e0d\u80fd\u518d\u6b21\u8bd5\u7528\uff01\u8bf7\u60a8\u9009\u62e9\u4ed8\u8d39\u7248\u8fdb\u884c\u8ba2\u9605");
						dialog.create().show();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
