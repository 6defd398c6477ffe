/*
 * A base dialog that loads the my_dialog layout, with a title, three buttons and a content
 * container, and sends each button's click to a hook that subclasses can override. init() runs
 * inside every constructor and fills the protected view fields. So by the time a subclass
 * constructor body runs, it can add views to mContentGroup and relabel the buttons. The three
 * hooks do nothing unless overridden.
 */
package com.jalvirex.sidiinfo.v3.security;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.csii.R;

public abstract class MyDialog extends Dialog implements android.view.View.OnClickListener {

	protected TextView mTitle;
	protected Button mButton_f;
	protected Button mButton_s;
	protected Button mButton_t;
	protected ViewGroup mContentGroup;
	/**
	 * Kept apart from getContext() because Dialog may hand back a themed wrapper, while subclasses
	 * need the exact object passed in, for example to cast it to an activity.
	 */
	protected Context context;

	public MyDialog(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MyDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
		init();
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	/**
	 * requestWindowFeature must come before setContentView or Android throws. The findViewById
	 * lookups must come after it, or they return null.
	 */
	public void init() {
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.my_dialog);
		this.setCanceledOnTouchOutside(false);
		mButton_f = (Button) findViewById(R.id.btn_1);
		mButton_s = (Button) findViewById(R.id.btn_2);
		mButton_t = (Button) findViewById(R.id.btn_3);
		mTitle = (TextView) findViewById(R.id.title);
		mButton_f.setOnClickListener(this);
		mButton_s.setOnClickListener(this);
		mButton_t.setOnClickListener(this);
		// This is the container that subclasses fill with their body views; it is found by the id
		// "context" in my_dialog.
		mContentGroup = (ViewGroup) findViewById(R.id.context);
	}
	
	/**
	 * Returns a new TextView with wrap-content LinearLayout params that is not attached to
	 * anything; the caller must add it to a parent such as mContentGroup.
	 */
	public TextView getTextView() {
		TextView mTextView = new TextView(this.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mTextView.setLayoutParams(lp);
		return mTextView;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id, so a click from any other view is ignored.
		if (v.getId() == R.id.btn_1) {
			BtnFClicked();
		} else if (v.getId() == R.id.btn_2) {
			BtnSClicked();
		} else if (v.getId() == R.id.btn_3) {
			BtnTClicked();
		}
	}

	/**
	 * This hook and the two below are empty, so a subclass overrides only the buttons it uses.
	 */
	public void BtnFClicked() {
		
	};

	public void BtnSClicked() {
		
	};

	public void BtnTClicked() {
		
	};
}
