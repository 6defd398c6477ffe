/*
 * Starts BootService when the screen is unlocked: a USER_PRESENT broadcast produces an intent with
 * the RUN action, bound to BootService and started.
 */
package com.jalvirex.csii.service_broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 锁屏解锁后启动service
 */
public class UserPresentReceiver extends BroadcastReceiver {
	private static final String ACTION = "android.intent.action.USER_PRESENT";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("清扫后启动服务", "receive broadcast");
		Intent my_intent = new Intent("android.intent.action.RUN");
		// Any other action is ignored, so the prepared intent is simply discarded.
		if (ACTION.equals(intent.getAction())) {
			my_intent.setClass(context, BootService.class);
			context.startService(my_intent);
		}
	}
}
