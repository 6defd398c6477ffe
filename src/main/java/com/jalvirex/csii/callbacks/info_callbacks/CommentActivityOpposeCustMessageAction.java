/*
 * Builds the UI callback for the result of an oppose request. With key "true" it finds the cached
 * comment whose id equals the bundle's "comment_id", adds one to its oppose count, refreshes the
 * activity's adapter and shows a success toast. With key "two" it only shows a toast that the
 * comment was already opposed. Both branches act only when the context's class is exactly
 * CommentActivity, and any other key does nothing.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.melvitix.activitys.CommentActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.entitys.CommentActivityEntity;

import java.util.ArrayList;

public class CommentActivityOpposeCustMessageAction {
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int arg1, Bundle bundle) {
					try {
						String key = bundle.getString("key");
						if (key.equals("true")
								&& context.getClass().equals(CommentActivity.class)) {
							CommentActivity commentActivity = (CommentActivity)context;
							String comment_id = bundle.getString("comment_id");
							ArrayList<CommentActivityEntity> commentActivityList = (ArrayList)memberCache.getCacheItem("commentActivityList");
							// The linear scan stops at the first id match. When no id matches,
							// nothing changes, but the adapter is still refreshed and the toast
							// still shown.
							for (int i = 0; i < commentActivityList.size(); i++) {
								
								if(commentActivityList.get(i).getComment_id().equals(comment_id)){
									// Counts are stored as strings, so "4" becomes "5". A null or
									// non-numeric count throws NumberFormatException, which skips
									// both the refresh and the toast.
									int oppose_num = Integer.parseInt(commentActivityList.get(i).getOppose_num())+1;
									commentActivityList.get(i).setOppose_num(String.valueOf(oppose_num));
									break;
								}
							}
							commentActivity.getCommentActivityAdapter().notifyDataSetChanged();
							Toast.makeText(commentActivity, "反对成功！", Toast.LENGTH_SHORT).show();	
						}
						if (key.equals("two")
								&& context.getClass().equals(CommentActivity.class)) {
							CommentActivity commentActivity = (CommentActivity)context;
							Toast.makeText(commentActivity, "您已反对，不能重复反对！", Toast.LENGTH_SHORT).show();	
				
						}
					

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
			}
		};
	}
}
