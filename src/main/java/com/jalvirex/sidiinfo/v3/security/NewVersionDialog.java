/*
 * An upgrade prompt built on MyDialog. sidiInit adds a 16sp text view to the content area, labels
 * and shows the second and third buttons, and swallows the back key while the dialog is showing.
 * setContentText fills in the HTML release notes and the download URL; for type "1" it also
 * disables the second button so the prompt can't just be dismissed. The third button closes the
 * dialog and starts NewVersionUpdate.downloadApk.
 */
package com.jalvirex.sidiinfo.v3.security;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.csii.R;

public class NewVersionDialog extends MyDialog {
	
	private TextView mTextView;
	private String apkUrl;
	
	public NewVersionDialog(Context context) {
		super(context);
		// Safe to touch the views here because super's constructor has already run init().
		sidiInit();
	}

	public NewVersionDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		sidiInit();
	}

	public NewVersionDialog(Context context, int theme)  {
		super(context, theme);
		sidiInit();
	}
	
	private void sidiInit () {
		mTextView = this.getTextView();
		mTextView.setTextSize(16);
		mContentGroup.addView(mTextView);
		
		mButton_s.setText("下次提醒");
		mButton_t.setText("后台升级");
		
		mButton_s.setVisibility(View.VISIBLE);
		mButton_t.setVisibility(View.VISIBLE);
		
		mTitle.setText("升级提醒");
		
		// Together with setCanceledOnTouchOutside(false) in init, consuming the back key leaves
		// the buttons as the only way to close the dialog.
		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Call this before show(). A null text leaves the body empty, while apkUrl is stored even when
	 * null.
	 */
	public void setContentText(String text,String apkUrl,String type) {
		if (text != null) {
			mTextView.setText(Html.fromHtml(text.trim()));
		}
		this.apkUrl = apkUrl;
		
		// Only "1" disables the second button; any other value, including null, leaves it active.
		if ("1".equals(type)) {
			mButton_s.setClickable(false);
			mButton_s.setEnabled(false);
			mButton_s.setBackgroundColor(this.getContext().getResources().getColor(R.color.gray1));
		}
	}
	
	@Override
	public void BtnFClicked() {
		
	}

	@Override
	public void BtnTClicked() {
		//后台升级
		Toast.makeText(this.getContext(), "后台升级中...", Toast.LENGTH_SHORT).show();
		this.dismiss();
		if (apkUrl != null) {
			// context is the object given to the constructor, so this cast needs the dialog to
			// have been built with a BasicActivity.
			NewVersionUpdate.downloadApk((BasicActivity)context, apkUrl);
		}
	}

	@Override
	public void BtnSClicked() {
		this.dismiss();
	}
}
