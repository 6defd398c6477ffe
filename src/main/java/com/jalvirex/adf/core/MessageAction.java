package com.jalvirex.adf.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Handed to a running job. transferAction passes a result to the UI thread. Made only by the
 * framework.
 */
public class MessageAction {
	private CoreApplication.TaskScheduler scheduler;

	MessageAction(CoreApplication.TaskScheduler scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * Runs cb.handler(context, what, data) on the main thread, in the order of the calls. It does
	 * not wait for the delivery, so it may be called from any thread, several times per job.
	 */
	public void transferAction(final int what, final Bundle data, final CallBack.MessageCallBack cb) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The context is taken at delivery, so the application scheduler hands back the
				// activity shown at that moment.
				cb.handler(scheduler.getContext(), what, data);
			}
		});
	}
}
