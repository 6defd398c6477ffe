package com.jalvirex.adf.activitys;

import android.app.Activity;
import android.view.View;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;

/**
 * Base activity: starts jobs whose UI steps get this activity as context, and binds listener
 * controllers to it.
 */
public class BasicActivity extends Activity {
	private final CoreApplication.TaskScheduler scheduler = new CoreApplication.TaskScheduler(this);

	/**
	 * Runs the job on a worker thread. May be called from any thread.
	 */
	public void startTask(CallBack.SchedulerCallBack task) {
		scheduler.start(task);
	}

	/**
	 * Binds the controller to this activity, then lets it attach its listener for eventId to view.
	 */
	public void registerListener(int eventId, View view, ListenerControllerAdapter controller) {
		controller.bind(scheduler);
		controller.register(eventId, view);
	}
}
