/*
 * Lists frequently asked questions loaded by one request sent at creation. onCreate binds a
 * FAQAdapter over the mFAQData list to the ListView. sendDataRequest then asks for the first page
 * of up to 50 entries, covering a fixed start time up to now. The public getters expose the list
 * view, loading view, adapter and data list so other code can fill and refresh them.
 */
package com.melvitix.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melvitix.adapters.FAQAdapter;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.more_callbacks.FAQRequest;
import com.jalvirex.csii.entitys.CommentActivityEntity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FAQActivity extends BasicActivity {
	private ListView mFAQList;
	private FAQAdapter mListAdapter;
	private View mLoadingView;
	/**
	 * Starts empty; the adapter is built over this same list instance in onCreate.
	 */
	private ArrayList<CommentActivityEntity> mFAQData = new ArrayList<CommentActivityEntity>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usual_question_activity);

		mFAQList = (ListView) findViewById(R.id.lv_usual_questions);
		mLoadingView = findViewById(R.id.layout_loading);
		mListAdapter = new FAQAdapter(this, mFAQData);
		mFAQList.setAdapter(mListAdapter);
		
		sendDataRequest();
	}
	
	private void sendDataRequest() {
		// Formats the current time in the device's default time zone, giving the end of the query
		// range in the same pattern as the fixed start date.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strTime = dateFormat.format(new Date());
		
		Parameter parameter = new Parameter();
		parameter.addParameter("funcid", "205027");
		parameter.addParameter("start_date", "2013-01-01 15:00:00");
		parameter.addParameter("end_date", strTime);
		// Only page 1 with at most 50 rows is requested; no later page is asked for here.
		parameter.addParameter("cur_page", "1");
		parameter.addParameter("row_num", "50");
		this.startTask(new FAQRequest(parameter));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FAQActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FAQActivity");
		MobclickAgent.onPause(this);
	}

	public ListView getmFAQList() {
		return mFAQList;
	}

	public View getmLoadingView() {
		return mLoadingView;
	}

	public FAQAdapter getmListAdapter() {
		return mListAdapter;
	}

	public ArrayList<CommentActivityEntity> getmFAQData() {
		return mFAQData;
	}

	/**
	 * Only replaces this field; the adapter keeps the list it was given in onCreate, because
	 * nothing here hands it the new one.
	 */
	public void setmFAQData(ArrayList<CommentActivityEntity> mFAQData) {
		this.mFAQData = mFAQData;
	}
	
}
