/*
 * Shows the comments of one article. The comment list lives in the shared member cache under
 * "commentActivityList" and is bound to a ListView through an adapter. A request with function id
 * 205014, the intent's article id and comment type 0 fetches the comments. Submit and return
 * clicks go to a CommentActivityController that is given the input field and this activity.
 * onDestroy empties the cached list in place.
 */
package com.melvitix.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvitix.adapters.CommentActivityAdapter;
import com.jalvirex.csii.R;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.callbacks.info_callbacks.CommentActivityCustRequest;
import com.jalvirex.csii.controllers.activity.CommentActivityController;
import com.jalvirex.csii.entitys.CommentActivityEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CommentActivity extends BasicActivity {
	private ImageView img_return;// 返回
	private EditText et_comment; // 评论信息
	private ListView lv_comment;// 评论的列表
	private CommentActivityAdapter commentActivityAdapter;// 布局适配器
	private CommentActivityController commentActivityController;
	private Button mSubmit;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	private ArrayList<CommentActivityEntity> commentActivityList = new ArrayList<CommentActivityEntity>();

	/**
	 * Exposes the adapter that is bound to the cached list.
	 */
	public CommentActivityAdapter getCommentActivityAdapter() {
		return commentActivityAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_activity);
		// This instance's list is stored only when no list is cached yet. Later instances reuse
		// the first stored object, which is why onDestroy clears it instead of replacing it.
		if (memberCache.getCacheItem("commentActivityList") == null) {
			memberCache.addCacheItem("commentActivityList", commentActivityList);
		}
		// alist can be a different object from the commentActivityList field, and the adapter
		// binds alist, the cached one.
		ArrayList<CommentActivityEntity> alist = (ArrayList<CommentActivityEntity>) memberCache.getCacheItem("commentActivityList");
		Intent intent = this.getIntent();
		final String article_id = intent.getStringExtra("article_id");
		
		et_comment = (EditText) findViewById(com.jalvirex.csii.R.id.et_comment);
		lv_comment = (ListView) findViewById(com.jalvirex.csii.R.id.lv_comment);
		img_return = (ImageView) findViewById(com.jalvirex.csii.R.id.img_return);
		mSubmit = (Button) findViewById(com.jalvirex.csii.R.id.btn_submit);
		commentActivityAdapter = new CommentActivityAdapter(this, alist);
		// 将适配器绑定到列表中
		lv_comment.setAdapter(commentActivityAdapter);
		// The controller gets the input field and this activity before the listeners are
		// registered, so any click already finds them set.
		commentActivityController = new CommentActivityController();
		commentActivityController.setEt_comment(et_comment);
		commentActivityController.setCommentActivity(this);
		registerListener(1, mSubmit,
				commentActivityController);
		registerListener(1, img_return,
				commentActivityController);
		//获取评论列表
		Parameter parameter = new Parameter();
		parameter.addParameter("funcid", "205014");
		parameter.addParameter("other_id", article_id);
		parameter.addParameter("comment_type", "0");
		CommentActivityCustRequest request = new CommentActivityCustRequest(
				parameter);
		startTask(request);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommentActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommentActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ArrayList<CommentActivityEntity> list = (ArrayList<CommentActivityEntity>) memberCache
				.getCacheItem("commentActivityList");
		// Clearing in place also empties the adapter's backing list, because both refer to the
		// same cached object.
		list.clear();
	}

}
