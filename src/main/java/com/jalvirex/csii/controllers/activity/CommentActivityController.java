/*
 * Connects a comment screen's views to this controller and submits comments. register attaches the
 * controller as a listener according to an event code. onClick either closes the screen or, on
 * submit, hides the keyboard and checks that the text is non-empty and that the member cache holds
 * a login map. It then builds a 205013 request and starts it on the task scheduler.
 * setCommentActivity and setEt_comment must be called before any click, because both branches use
 * those fields. The menu, touch and radio handlers do nothing.
 */
package com.jalvirex.csii.controllers.activity;

import android.content.Context;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melvitix.activitys.CommentActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.info_callbacks.InfoItemCommentCustRequest;

import java.util.HashMap;

public class CommentActivityController extends ListenerControllerAdapter
		implements View.OnClickListener, View.OnTouchListener,MenuItem.OnMenuItemClickListener,RadioGroup.OnCheckedChangeListener {
	/**
	 * A shared singleton cache; its member cache is read again on every click.
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	/** 注册控件事件 **/
	public static final int ON_CLICK = 1;
	/** 注册控件菜单选项事件 **/
	public static final int ON_MENUCLICK = 2;
	/** 注册控件触摸事件 **/
	public static final int ON_TOUCH = 3;

	/** 注册控件改变按钮选项事件 **/
	public static final int RADIOGROUP_ONCHECK = 4;
	
	/**
	 * Dereferenced by both click branches, so it must be set through setCommentActivity before
	 * events arrive.
	 */
	private CommentActivity commentActivity;
	
	public void setEt_comment(EditText et_comment) {
		this.et_comment = et_comment;
	}

	private EditText et_comment;
	
	public void setCommentActivity(CommentActivity commentActivity) {
		this.commentActivity = commentActivity;
	}

	/**
	 * With ON_MENUCLICK or RADIOGROUP_ONCHECK, the passed object must implement MenuItem or be a
	 * RadioGroup, or the cast throws ClassCastException; unknown codes are ignored.
	 */
	@Override
	public void register(int eventCode, View view) {
		switch (eventCode) {
			case CommentActivityController.ON_CLICK:
				view.setOnClickListener(this);
				break;
			
			case CommentActivityController.ON_MENUCLICK:
				((MenuItem) view).setOnMenuItemClickListener(this);
				break;
				
			case CommentActivityController.ON_TOUCH:
				view.setOnTouchListener(this);
				break;
			case CommentActivityController.RADIOGROUP_ONCHECK:
	            ((RadioGroup)view).setOnCheckedChangeListener(this);
	            break;
			default:
				break;
		}
	}
	/**
	 * Refilled from the member cache key "loginList" at the start of every click.
	 */
	private HashMap<String, String> loginList;
	@Override
	public void onClick(View v) {
		// Read on each click, so a login made after the screen opened is counted on the next
		// submit.
		loginList = (HashMap<String,String>)memberCache.getCacheItem("loginList");
		switch (v.getId()) {
		case R.id.img_return: 
			commentActivity.finish();
			break;
		case R.id.btn_submit:
			//隐藏输入键盘
			InputMethodManager imm = (InputMethodManager) commentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    // Hides the keyboard using the edit field's window token; flag 0 requests no special
		    // hide behaviour.
		    imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
		    //获取评论的内容
		    String content = et_comment.getText().toString().trim();
		    // The text is trimmed first, so input of only spaces, such as "   ", becomes "" and
		    // gets the empty-content toast.
		    if("".equals(content)){
		    	Toast.makeText(this.getContext(),"评论内容不能为空，请您填写需要评论的内容！", Toast.LENGTH_SHORT).show();
		    }else{
		    	// A missing map and an empty map both count as not logged in.
		    	if(null == loginList || loginList.size() == 0){
		    		Toast.makeText(this.getContext(),"您还未登录，不能评论，请在更多中登录！", Toast.LENGTH_SHORT).show();
		    	}else{
		    		// getStringExtra gives null when the intent has no "article_id" extra.
		    		String article_id = commentActivity.getIntent().getStringExtra("article_id");
		    		Parameter parameter = new Parameter();
		    		
		    		/**
		    		 * 功能号
		    		 */
		    		parameter.addParameter("funcid", "205013");
		    		
		    		/**
		    		 * 评论对象的id
		    		 */
		    		parameter.addParameter("other_id",article_id);
		    		
		    		/**
		    		 * 评论人的id
		    		 */
		    		parameter.addParameter("user_id", loginList.get("user_id"));
		    		
		    		
		    		// The comment type is always sent as "0".
		    		parameter.addParameter("comment_type", "0");
		    		
		    		parameter.addParameter("content", content);
		    		// The request runs through the adapter's task scheduler, and its result is
		    		// handled by the request class.
		    		this.getTaskScheduler().start(new InfoItemCommentCustRequest(parameter));
		    	}
		    }
		    break;
		}
	}

	/**
	 * Returning false leaves the event unconsumed, so default handling still runs.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * The switch has no cases, so a check change has no effect.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		
		}
	}

}
