package com.jalvirex.adf.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base application: loads the configuration and keeps the application scheduler. Jobs of that
 * scheduler get the resumed BasicActivity (of either kind) as context, else the application.
 */
public class CoreApplication extends Application {
	private volatile WeakReference<Activity> resumed = null;//当前显示的BasicActivity

	private final TaskScheduler scheduler = new TaskScheduler(this) {
		@Override
		public Context getContext() {
			WeakReference<Activity> ref = resumed;
			Activity activity = ref == null ? null : ref.get();
			return activity != null ? activity : CoreApplication.this;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		ConfigStore.load(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				if (isBasicActivity(activity)) {
					resumed = new WeakReference<Activity>(activity);
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				WeakReference<Activity> ref = resumed;
				if (ref != null && ref.get() == activity) {
					resumed = null;
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	private static boolean isBasicActivity(Activity activity) {
		return activity instanceof com.jalvirex.adf.activitys.BasicActivity
				|| activity instanceof com.jalvirex.adf.activitys.v4.BasicActivity;
	}

	/**
	 * The application scheduler, e.g. for services.
	 */
	public TaskScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Runs jobs on a shared thread pool. Results reach the UI through the MessageAction with this
	 * scheduler's context.
	 */
	public static class TaskScheduler {
		private static final AtomicInteger count = new AtomicInteger();
		// Cached pool: a long job (sleep, download) does not hold up the others.
		private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "adf-task-" + count.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		});

		private final Context context;

		public TaskScheduler(Context context) {
			this.context = context;
		}

		/**
		 * The context handed to the UI steps of this scheduler's jobs.
		 */
		public Context getContext() {
			return context;
		}

		/**
		 * Starts the job on a worker thread. May be called from any thread.
		 */
		public void start(final CallBack.SchedulerCallBack task) {
			final MessageAction msgAction = new MessageAction(this);
			pool.execute(new Runnable() {
				@Override
				public void run() {
					try {
						task.handler(msgAction);
					} catch (RuntimeException e) {
						// A failing job is logged; the worker and the other jobs go on.
						Logger.info(task.getClass(), "task failed", e);
					}
				}
			});
		}
	}
}
