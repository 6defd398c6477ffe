/*
 * Keeps the running Application as a static singleton, replaces the default uncaught-exception
 * handler with one that relaunches LaunchActivity and exits, and holds two observer lists that
 * other code registers handlers on and triggers through the matching notify method. The second
 * notify also refreshes the last stock adapter handed to saveAdapter.
 */
package com.jalvirex.csii.application;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.melvitix.activitys.LaunchActivity;
import com.melvitix.adapters.InfoActivityStockAdapter;
import com.google.registrants.AsyncResult;
import com.google.registrants.Registrant;
import com.google.registrants.RegistrantList;
import com.jalvirex.adf.core.CoreApplication;

public class MyApplication extends CoreApplication implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "MyApplication";
	public static MyApplication sMe;
	public static String publicKey;
	public static String validCode;
	protected RegistrantList mCommentRegistrant = new RegistrantList();
	protected RegistrantList mCommentRegistrant2 = new RegistrantList();
	private InfoActivityStockAdapter mAdapter;
	public static MyApplication getInstance() {
		return sMe;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		sMe = this;
		Thread.setDefaultUncaughtExceptionHandler(this); 
	}

	
	@Override
	public void uncaughtException(Thread arg0, Throwable arg1) {
	    Log.e(TAG, "Uncaught exception in thread " + arg0.getName(), arg1);
	    // Starts LaunchActivity again, then ends the process with status -1.
	    Intent intentToPreview = new Intent(this,LaunchActivity.class);
	    // NEW_TASK is needed because the activity is started from the Application context rather
	    // than from an Activity.
	    intentToPreview.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intentToPreview);
	    System.exit(-1);
	}
	
	


	public void registerForComment(Handler h, int what, Object obj) {
		Registrant r = new Registrant(h, what, obj);
		mCommentRegistrant.add(r);
	}

	public void unregisterForComment(Handler h) {
		mCommentRegistrant.remove(h);
	}

	public void notifyCommentRegistrant() {
		Log.i("haha"," MyApplication.getInstance().notifyCommentRegistrant2();");
		// The notification carries only a new bare Object, so it signals that an event happened
		// without passing data.
		mCommentRegistrant.notifyRegistrants(new AsyncResult(null, new Object(), null));
	}
	
		public void registerForComment2(Handler h, int what, Object obj) {
			Registrant r = new Registrant(h, what, obj);
			mCommentRegistrant2.add(r);
		}

		public void unregisterForComment2(Handler h) {
			mCommentRegistrant2.remove(h);
		}

		public void notifyCommentRegistrant2() {
			Log.i("haha"," MyApplication.getInstance().notifyCommentRegistrant2();");
			mCommentRegistrant2.notifyRegistrants(new AsyncResult(null, new Object(), null));
			if(mAdapter!=null){
				mAdapter.notifyDataSetChanged();
			}
			
		}
	
	/**
	 * Only one adapter is kept; a later call replaces it, and passing null turns off the refresh
	 * in notifyCommentRegistrant2.
	 */
	public void saveAdapter(InfoActivityStockAdapter adapter){
		mAdapter = adapter;
	}
}
