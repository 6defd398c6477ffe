/*
 * Builds the callback that applies feedback-list results to the screen, choosing what to do from
 * the bundle's "key" and the exact class of the context. For "true" on MoreFeedbackActivity, the
 * cached "feedBackActivityList" is emptied and refilled from the bundle, then the list view is
 * shown. "false" and "null" end the loading state with a toast. The three key checks are separate
 * if statements, so each incoming bundle is tested against all of them. Any exception is printed
 * and swallowed.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melvitix.activitys.CommentActivity;
import com.melvitix.activitys.MoreFeedbackActivity;
import com.melvitix.adapters.MoreFeedBackAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.CommentActivityEntity;

import java.util.ArrayList;

public class MoreFeedBackActivityCustMessageAction {

	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	
	public CallBack.MessageCallBack custInfo(){
		
		return new CallBack.MessageCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void handler(Context context, int arg, Bundle bundle) {

				try {
					String key = bundle.getString("key");
					// getClass().equals matches only that exact class, not subclasses; a missing
					// key makes key.equals throw, and the catch below absorbs it.
					if(key.equals("true")&&context.getClass().equals(MoreFeedbackActivity.class)){
						MoreFeedbackActivity activity = (MoreFeedbackActivity) context;
						ArrayList<CommentActivityEntity> commentActivityList = (ArrayList<CommentActivityEntity>) memberCache.getCacheItem("feedBackActivityList");
						// The cached list is changed in place rather than replaced, and the
						// adapter is only notified, not given a new list; the cache entry must
						// already hold a list.
						commentActivityList.clear();
						// Element 0 of the outer list holds the rows, as packed by
						// MoreFeedBackActivityCustRequest.
						ArrayList<CommentActivityEntity> commentActivityLists = (ArrayList<CommentActivityEntity>) ((ArrayList) bundle.getIntegerArrayList("list")).get(0);
						commentActivityList.addAll(commentActivityLists);		
					
						ListView lv_feedback = activity.getLv_feedback();
						MoreFeedBackAdapter feedBackAdapter = activity.getFeedBackActivityAdapter();
						feedBackAdapter.notifyDataSetChanged();
						LinearLayout comment_layout = (LinearLayout) activity.findViewById(R.id.layout_loading);
						lv_feedback.setVisibility(View.VISIBLE);
						comment_layout.setVisibility(View.GONE);
					}
					// "false" ends the loading with the server's message.
					if(key.equals("false")&&context.getClass().equals(MoreFeedbackActivity.class)){
						MoreFeedbackActivity activity = (MoreFeedbackActivity) context;
						activity.getLv_feedback().setVisibility(View.VISIBLE);
						activity.findViewById(R.id.layout_loading).setVisibility(View.GONE);
						String msg = bundle.getString("errorMessage");
						Toast.makeText(activity, msg == null ? "网络不给力！" : msg, Toast.LENGTH_SHORT).show();
					}
					// "null" acts only on a CommentActivity context; on MoreFeedbackActivity this
					// key does nothing.
					if(key.equals("null")&&context.getClass().equals(CommentActivity.class)){
						CommentActivity activity = (CommentActivity) context;
						LinearLayout comment_layout = (LinearLayout) activity.findViewById(R.id.layout_loading);
						ListView lv_comment = (ListView)activity.findViewById(R.id.lv_comment);
						lv_comment.setVisibility(View.VISIBLE);
						comment_layout.setVisibility(View.GONE);
						Toast.makeText(activity, "没有相关评论呢？马上评论吧！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		};
	}
}
