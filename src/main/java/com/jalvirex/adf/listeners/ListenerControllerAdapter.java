package com.jalvirex.adf.listeners;

import android.content.Context;
import android.view.View;

import com.jalvirex.adf.core.CoreApplication;

/**
 * Base of the listener controllers. BasicActivity.registerListener binds a controller to its
 * activity and then calls register.
 */
public abstract class ListenerControllerAdapter {
	private volatile CoreApplication.TaskScheduler scheduler = null;

	/**
	 * Attaches the controller's listener for eventId to view. Unknown codes are ignored.
	 */
	public abstract void register(int eventId, View view);

	/**
	 * Called by BasicActivity.registerListener.
	 */
	public void bind(CoreApplication.TaskScheduler scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * @return the activity this controller was registered on, or null before that
	 */
	public Context getContext() {
		CoreApplication.TaskScheduler s = scheduler;
		return s == null ? null : s.getContext();
	}

	/**
	 * @return the scheduler of the activity this controller was registered on
	 */
	public CoreApplication.TaskScheduler getTaskScheduler() {
		return scheduler;
	}
}
