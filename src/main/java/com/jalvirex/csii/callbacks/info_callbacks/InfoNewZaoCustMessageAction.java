/*
 * Builds the message callback that the early-news request hands to transferAction. When the
 * callback receives a non-empty entity list on MainActivity, it posts a status-bar notification
 * for the first article. It reads the bundle's "key" string and the entity list stored as element
 * 0 of the "list" entry. Tapping the notification opens InfoActivity with that article's ids, and
 * any exception inside the handler is printed and swallowed.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvitix.activitys.InfoActivity;
import com.melvitix.activitys.MainActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.InfoSingleEntity;

import java.util.ArrayList;

/**
 * @ClassName: InfoNewZaoCustMessageAction
 * @Description: 首页--中证快报--早知道--消息处理
 * 
 */
public class InfoNewZaoCustMessageAction {
	DataCache cache = DataCache.getInstance();

	MemberCache memberCache = cache.getCache();


	/**
	 * 消息——客户
	 * */
	public CallBack.MessageCallBack custInfo()
	{
		
		CallBack.MessageCallBack message = new CallBack.MessageCallBack() {
			public void handler(Context context, int classid, Bundle info)
			{
				try {
					String key = info.getString("key");
					if(key.equals("true"))
					{
						// Compares the exact runtime class, so a subclass of MainActivity does not
						// match and no notification is shown.
						if (context.getClass().equals(MainActivity.class)) {
							MainActivity mainActivity = (MainActivity)context;
							ArrayList<?> list = info.getParcelableArrayList("list");
							@SuppressWarnings("unchecked")
							ArrayList<InfoSingleEntity> zaoList = (ArrayList<InfoSingleEntity>) list.get(0);
							if(zaoList.size()==0){
								return;
							}else{
								Intent intent = new Intent(mainActivity, InfoActivity.class);
								intent.putExtra("article_id", zaoList.get(0).getArticle_id());
								intent.putExtra("product_id", zaoList.get(0).getProduct_id());
								// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending
								// intent and replaces its extras, so a tap delivers the ids of the
								// newest article only.
								PendingIntent pendingIntent = PendingIntent.getActivity(mainActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
								String title = zaoList.get(0).getTitle();
								Notification notification = new Notification();
								notification.icon = R.drawable.logo;
								notification.tickerText = "中证快报:" + title;
								notification.when = System.currentTimeMillis();
								notification.defaults = Notification.DEFAULT_VIBRATE;
								notification.flags = Notification.FLAG_AUTO_CANCEL;
								// recoverBuilder starts from the notification fields set above
								// (icon, ticker, time, vibrate, auto-cancel), then adds the title,
								// text and tap intent before rebuilding.
								notification = Notification.Builder.recoverBuilder(mainActivity, notification).setContentTitle("中证快报").setContentText("[头条]" + title).setContentIntent(pendingIntent).build();
								NotificationManager manager = (NotificationManager)mainActivity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
								// The fixed id 2 makes each new notice replace the previous one
								// from this callback instead of stacking.
								manager.notify(2, notification);
								// Empties the list object taken from the bundle once its first
								// entry has been used.
								zaoList.clear();
							}
						}
					}else {
						if(key.equals("null")){
							if (context.getClass().equals(MainActivity.class)) {
								@SuppressWarnings("unused")
								MainActivity mainActivity = (MainActivity)context;
							}
						}
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		return message;
	}
	
}
