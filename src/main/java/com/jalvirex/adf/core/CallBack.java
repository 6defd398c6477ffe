package com.jalvirex.adf.core;

import android.content.Context;
import android.os.Bundle;

/**
 * Callback types of the framework. The two nested interfaces are independent of CallBack: a
 * SchedulerCallBack is the background job, a MessageCallBack the step that runs on the UI thread.
 */
public interface CallBack {

	/**
	 * A plain callback, e.g. a chart view passes itself as the first argument.
	 */
	void handler(Object... objects);

	/**
	 * A job started by a TaskScheduler. It runs on a worker thread and hands results to the UI
	 * through msgAction.
	 */
	interface SchedulerCallBack {
		void handler(MessageAction msgAction);
	}

	/**
	 * The UI step of a job. It runs on the main thread with the context that owns the scheduler.
	 */
	interface MessageCallBack {
		void handler(Context context, int what, Bundle data);
	}
}
