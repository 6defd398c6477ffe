/*
 * Lists the user's feedback with its replies and sends new feedback. The list lives in the shared
 * member cache under "feedBackActivityList" and is created only if absent, so it outlasts this
 * screen, and the callbacks fill the same object the adapter shows. onCreate asks for the list
 * with funcid 205029. A submit checks that the trimmed text is not empty, keeps it on the
 * EditText's tag and sends it with funcid 205028. The getters give the callbacks the list view and
 * the adapter.
 */
package com.melvitix.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.melvitix.adapters.MoreFeedBackAdapter;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.more_callbacks.MoreFeedBackActivityCustRequest;
import com.jalvirex.csii.callbacks.more_callbacks.MoreFeedBackSendCustRequest;
import com.jalvirex.csii.entitys.CommentActivityEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 意见反馈（FeedBackTabActivity 的第一个标签）：列出用户的反馈和回复，并提交新的反馈。
 * user_id is added to both requests by UniqueLoginHelper.
 */
public class MoreFeedbackActivity extends BasicActivity {
	private ListView lv_feedback;
	private EditText et_comment;
	private Button btn_submit_advice;
	private MoreFeedBackAdapter feedBackActivityAdapter;

	/**
	 * Initialised with the instance, so the cache is ready when onCreate runs.
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_activity);

		lv_feedback = (ListView) findViewById(R.id.lv_comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_submit_advice = (Button) findViewById(R.id.btn_submit_advice);

		// The callbacks clear and refill this cached list in place, so the adapter holds it.
		if (memberCache.getCacheItem("feedBackActivityList") == null) {
			// Created only when absent, so rows from an earlier visit stay until a callback
			// refills the list. The cast below relies on this key holding only an ArrayList of
			// CommentActivityEntity.
			memberCache.addCacheItem("feedBackActivityList", new ArrayList<CommentActivityEntity>());
		}
		feedBackActivityAdapter = new MoreFeedBackAdapter(this,
				(ArrayList<CommentActivityEntity>) memberCache.getCacheItem("feedBackActivityList"));
		lv_feedback.setAdapter(feedBackActivityAdapter);

		btn_submit_advice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so input made only of spaces counts as empty and is rejected.
				String suggestion = et_comment.getText().toString().trim();
				if (suggestion.length() == 0) {
					Toast.makeText(MoreFeedbackActivity.this, "意见反馈内容不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				// MoreFeedBackSendCustMessageAction adds the sent text, read from the tag, to the list
				et_comment.setTag(suggestion);
				// A new Parameter for each submit, so no value carries over from the previous one.
				Parameter param = new Parameter();
				param.addParameter("funcid", "205028");
				param.addParameter("suggestion", suggestion);
				startTask(new MoreFeedBackSendCustRequest(param));
			}
		});

		// 反馈列表
		Parameter param = new Parameter();
		// cur_page 1 and row_num 50 ask for the first 50 entries. No other page is requested on
		// this screen.
		param.addParameter("funcid", "205029");
		param.addParameter("cur_page", "1");
		param.addParameter("row_num", "50");
		startTask(new MoreFeedBackActivityCustRequest(param));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause so the time spent on this page is counted.
		MobclickAgent.onPageStart("MoreFeedbackActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MoreFeedbackActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Used from outside this class to reach the list and its adapter once data arrives.
	 */
	public ListView getLv_feedback() {
		return lv_feedback;
	}

	public MoreFeedBackAdapter getFeedBackActivityAdapter() {
		return feedBackActivityAdapter;
	}
}
