package com.jalvirex.csii.controllers.activity;

import android.app.Activity;
import android.view.View;

import com.jalvirex.adf.listeners.ListenerControllerAdapter;

/**
 * Shared by the pay-success and trial-success screens: back and confirm both close the screen.
 */
public class PaySuccessController extends ListenerControllerAdapter implements View.OnClickListener {

	/** 点击事件 */
	private static final int ON_CLICK = 7974913;

	@Override
	public void register(int event, View view) {
		switch (event) {
		case ON_CLICK:
			view.setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		((Activity) getContext()).finish();
	}
}
