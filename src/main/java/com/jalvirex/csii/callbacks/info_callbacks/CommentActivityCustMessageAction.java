/*
 * Builds the UI callback that CommentActivityCustRequest sends together with its result bundle,
 * and uses the bundle's "key" string to decide what CommentActivity shows. The list view is shown
 * and comment_layout hidden before any key is checked. Key "true" appends the delivered comments
 * to the cached "commentActivityList" and refreshes the list adapter, "null" shows a no-comments
 * toast and "false" shows a network toast. Any exception is printed and otherwise ignored.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melvitix.activitys.CommentActivity;
import com.melvitix.adapters.CommentActivityAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.CommentActivityEntity;

import java.util.ArrayList;

public class CommentActivityCustMessageAction {
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int arg1, Bundle bundle) {
					try {
						String key = bundle.getString("key");
						// The cast happens before any class check, so a context that is not a
						// CommentActivity throws here, and the catch below absorbs it.
						CommentActivity commentActivity = (CommentActivity)context;
						ListView lv_comment = (ListView) commentActivity.findViewById(R.id.lv_comment);
						  LinearLayout comment_layout = (LinearLayout) commentActivity.findViewById(R.id.comment_layout);
						 // The visibility switch runs for every key, including "null" and "false".
						 lv_comment.setVisibility(View.VISIBLE);
						 comment_layout.setVisibility(View.GONE);
						if (key.equals("true")&& context.getClass().equals(CommentActivity.class)) {
							// The new comments are appended to the cached list, not handed to the
							// adapter. The adapter is only told to refresh, so they appear only if
							// it displays this same list.
							ArrayList<CommentActivityEntity> commentActivityList = (ArrayList)memberCache.getCacheItem("commentActivityList");
							// "list" holds a one-element list whose only element is the comment
							// list packed by the request, and get(0) unwraps it.
							ArrayList<CommentActivityEntity> al  = (ArrayList) ((ArrayList) bundle.getIntegerArrayList("list")).get(0);
							commentActivityList.addAll(al);
							CommentActivityAdapter  commentActivityAdapter = (CommentActivityAdapter)lv_comment.getAdapter();
							commentActivityAdapter.notifyDataSetChanged();
						}
						if (key.equals("null") && context.getClass().equals(CommentActivity.class)) {
							Toast.makeText(commentActivity, "没有相关评论呢？马上评论吧！", Toast.LENGTH_SHORT).show();
						}
						// Unlike the other two branches, this one has no class check, but the cast
						// above has already required a CommentActivity.
						if (key.equals("false")) {
							Toast.makeText(commentActivity, "网络不给力！", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		};
	}
}
