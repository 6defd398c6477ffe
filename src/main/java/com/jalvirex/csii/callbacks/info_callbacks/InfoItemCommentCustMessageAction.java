/*
 * Builds the UI callback for a new-comment reply. On key "true" in CommentActivity it puts the
 * returned comments at the front of the cached "commentActivityList", refreshes the lv_comment
 * adapter and shows a success toast. Any other key or context does nothing, and exceptions are
 * printed and swallowed.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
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

public class InfoItemCommentCustMessageAction {
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int type, Bundle bundle) {
				try {
					String key = bundle.getString("key");
					if (key.equals("true")
							&& context.getClass().equals(CommentActivity.class)) {
						CommentActivity commentActivity = (CommentActivity) context;
						@SuppressWarnings("unchecked")
						ArrayList<CommentActivityEntity> commentActivityList = (ArrayList<CommentActivityEntity>) memberCache
								.getCacheItem("commentActivityList");// 获得缓存的所有评论
						@SuppressWarnings("unchecked")
						ArrayList<CommentActivityEntity> list = (ArrayList<CommentActivityEntity>) (Object) bundle
								.getIntegerArrayList("list").get(0);// 获得添加评论返回的对象
						// Inserting at index 0 puts the returned rows first and keeps the rest in
						// order; for example, cached [a, b] plus returned [c] gives [c, a, b].
						commentActivityList.addAll(0, list);// 把缓存的数据和返回的数据合并
						ListView lv_comment = (ListView) commentActivity
								.findViewById(R.id.lv_comment);// 获得listview
						CommentActivityAdapter commentActivityAdapter = (CommentActivityAdapter) lv_comment
								.getAdapter();// 获得listview的适配器
						commentActivityAdapter.notifyDataSetChanged();// 通知listview修改状态
						Toast.makeText(commentActivity.getBaseContext(),
								"评论成功！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
