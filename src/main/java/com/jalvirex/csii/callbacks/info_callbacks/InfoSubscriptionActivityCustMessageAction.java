/*
 * Builds the callback that shows a single article on InfoSubscriptionActivity. It takes the first
 * map from the wrapped list in the bundle, sets the date label to the day part of publish_date and
 * the text view to the content rendered as HTML. It then shows the scroll view and hides the list
 * view and the bottom layout.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvitix.activitys.InfoSubscriptionActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 资讯查看类回调函数
 */
public class InfoSubscriptionActivityCustMessageAction {
	
	@SuppressWarnings("unchecked")
	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			
			@Override
			@SuppressWarnings("unchecked")
			public void handler(Context context, int what,
					Bundle bundle) {
				
				try {
					// 取出存放map集合的list
					ArrayList list = bundle.getParcelableArrayList("list");
					// Element 0 of the outer list is the row list built by
					// InfoSubscriptionActivityCustReqest.
					ArrayList<Map<String,String>> mapArrayList = (ArrayList<Map<String,String>>) list.get(0);
					if(context.getClass().equals(InfoSubscriptionActivity.class)){
						InfoSubscriptionActivity infoSubscriptionActivity = (InfoSubscriptionActivity) context;
						//获取InfoSubscriptionActivity中的控件
						TextView contentTv = (TextView)infoSubscriptionActivity.findViewById(R.id.text);
						ScrollView scrollView = (ScrollView)infoSubscriptionActivity.findViewById(R.id.yuedu_scorrview);
						LinearLayout bottomLayout = (LinearLayout)infoSubscriptionActivity.findViewById(R.id.yuedu_layout);
						TextView dateTextView = infoSubscriptionActivity.getTv_date();
						// Date and content each have their own try, so a failure in one still lets
						// the other and the visibility switch run.
						try{
							String date = mapArrayList.get(0).get("publish_date");	
							// An empty or missing date leaves the label unchanged.
							if(!Utilities.isEmptyAsString(date)){
								dateTextView.setText(Utilities.formatDateTime(date, "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd"));
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						// 把接受到的内容显示
						try{
							contentTv.setText(Html.fromHtml(mapArrayList.get(0).get("content")));
						}catch(Exception e){
							e.printStackTrace();
						}
						// This view switch is the reverse of the one in
						// InfoSubscriptionActivityGSTCustMessageAction, and it runs whether or not
						// the text updates worked.
						scrollView.setVisibility(View.VISIBLE);
						infoSubscriptionActivity.getLv_gst().setVisibility(View.GONE);
						bottomLayout.setVisibility(View.GONE);							

						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
