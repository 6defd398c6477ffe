/*
 * Posts a status-bar notification for a new article in product 5, 6 or 7. The caller's map
 * supplies publish_date, title, introduction and article_id. The product id chooses the target
 * activity, its extras and the title text. It also serves as both the PendingIntent request code
 * and the notification id, so a new notice for a product replaces that product's previous one.
 */
package com.jalvirex.csii.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melvitix.activitys.InfoActivity;
import com.melvitix.activitys.InfoSubscriptionActivity;
import com.jalvirex.csii.R;

import java.util.Map;

/**
 * 通知栏中心
 * 
 *
 */
public class NotificationHelper {
	/**
	 * 通知栏提示，根据产品编号发送新文章通知
	 */
	public static void notificationHelper(Context context, Map<String, String> map, int product_id, String mainactivity_isExist) {
		// map.toString() throws when map is null, so callers must always pass a map.
		FileLogger.log("notificationHelper: map: " + map.toString());
		Log.i("", "notificationHelper: map: " + map.toString() + "    product_id: " + product_id);
		String publish_date = map.get("publish_date");
		String title = map.get("title");
		// This is the default text when there is no introduction; otherwise Tools.splitTitle
		// supplies the parts shown below. A one-element result adds nothing for the second part.
		String[] abstract_introduction = new String[] {"最新消息！", ""};

		if(map.get("introduction")!=null)
			abstract_introduction = Tools.splitTitle(map.get("introduction"));
		
		//意图
		Intent intent = null;
		// Product 7 opens InfoActivity without a date, while 5 and 6 open InfoSubscriptionActivity
		// with publish_date. Any other id leaves intent null.
		if(product_id == 7){
			intent = new Intent(context, InfoActivity.class);
			intent.putExtra("product_name", "中证前瞻");
			intent.putExtra("product_id", String.valueOf(7));
		}else if(product_id == 5){
			intent = new Intent(context, InfoSubscriptionActivity.class);
			intent.putExtra("product_id", String.valueOf(5));
			intent.putExtra("product_name", "中证快报");
			intent.putExtra("date", publish_date);
		}else if(product_id == 6){
			intent = new Intent(context, InfoSubscriptionActivity.class);
			intent.putExtra("product_id", String.valueOf(6));
			intent.putExtra("product_name", "中证投资参考");
			intent.putExtra("date", publish_date);
		}
		// Exceptions here are only printed, so with a null intent execution continues and the
		// putExtra call after the try throws NullPointerException.
		try {
			intent.putExtra("article_id", map.get("article_id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("mainactivity_isExist", mainactivity_isExist);
		intent.putExtra("from", "from_notification");
		//意图延时
		PendingIntent pendingIntent = PendingIntent.getActivity(context, product_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The bare Notification carries the icon, time, default sound and vibration, and
		// auto-cancel. recoverBuilder then rebuilds it with title, text and the pending intent,
		// and the built object replaces this one.
		Notification notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.logo;// 设置图标
		notification.when = System.currentTimeMillis();// 设置时间
		notification.defaults=Notification.DEFAULT_ALL;//默认提示类型
		notification.flags=Notification.FLAG_AUTO_CANCEL;

		//通知消息
		if(product_id == 5){
			// Products 5 and 6 show both introduction parts, while 7 shows the article title.
			notification.tickerText = "中证快报: " + abstract_introduction[0]+(abstract_introduction.length < 2 ? "" : abstract_introduction[1]);
			notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("中证快报").setContentText(abstract_introduction[0]+(abstract_introduction.length < 2 ? "" : abstract_introduction[1])).setContentIntent(pendingIntent).build();
		}else if(product_id == 6){
			notification.tickerText = "中证投资参考: " + abstract_introduction[0]+(abstract_introduction.length < 2 ? "" : abstract_introduction[1]);
			notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("中证投资参考").setContentText(abstract_introduction[0]+(abstract_introduction.length < 2 ? "" : abstract_introduction[1])).setContentIntent(pendingIntent).build();
		}else if(product_id == 7){
			notification.tickerText = "中证前瞻: " + title;
			notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("中证前瞻").setContentText(title).setContentIntent(pendingIntent).build();
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(product_id, notification);
	}
	
	
	
	
}
