/*
 * Shows and updates a single progress notification for a download. notify() must be called first:
 * it stores the manager and builds a notification with a custom progress layout at 0%. notif()
 * then changes the bar and the label and posts again under the same id 0, which replaces the
 * earlier notification.
 */
package com.jalvirex.sidiinfo.v3.security;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalvirex.csii.R;

public class NotifyDownload {
	NotificationManager downloadNM;
	Context context;
	String saveUrl;
	private Notification downloadNotification;

	public Notification notify(Context context,String saveUrl) {
		this.context = context;
		
		downloadNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		downloadNotification = new Notification(R.drawable.logo, "下载中..", System.currentTimeMillis());
		downloadNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.download);
		downloadNotification.contentView.setProgressBar(R.id.pb, 100, 0, false);
		downloadNotification.contentView.setTextViewText(R.id.progress, "0%");
		Intent intent = new Intent();
		// Wraps an empty Intent so the notification has a content intent; the request code is the
		// resource id of R.string.app_name.
		PendingIntent contentIntent = PendingIntent.getActivity(context,R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		downloadNotification.contentIntent = contentIntent;
		downloadNM.notify(0, downloadNotification);
		return downloadNotification;
	}
	/**
	 * The bar is always set to progress. The label reads "100" as the finished text, 0 to 99 as a
	 * percentage such as "42%", and any negative value as the error text.
	 */
	public void notif(int progress) {
		downloadNotification.contentView.setProgressBar(R.id.pb, 100, progress, false);
		if(progress == 100){
			downloadNotification.contentView.setTextViewText(R.id.progress, "下载完毕");
		}else if(progress >= 0){
			downloadNotification.contentView.setTextViewText(R.id.progress, progress+"%");
		}else{
			downloadNotification.contentView.setTextViewText(R.id.progress, "下载异常");
		}
		
		downloadNM.notify(0, downloadNotification);
	}
}
