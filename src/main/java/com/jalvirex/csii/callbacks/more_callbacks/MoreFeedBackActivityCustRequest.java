/*
 * Requests the feedback list, with the unique-login parameter added, and maps each response row to
 * a CommentActivityEntity. The results go through transferAction with arg 1 to
 * MoreFeedBackActivityCustMessageAction's callback. Success sends key "true" with the list. Error
 * code -2 sends arg 4 to the LoginOtherPlaceAction callback. Other codes, a null body and any
 * exception go through sendFailure as "false" with the error message.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

import android.os.Bundle;
import android.util.Log;

import com.melvitix.callbacks.LoginOtherPlaceAction;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.CommentActivityEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MoreFeedBackActivityCustRequest implements CallBack.SchedulerCallBack {
	private Parameter param = null;//存放请求参数

	private byte[] buff = null;//存放数据
	private String url = null;//url地址
	private String data;//将buff转换成String类型，为解析数据准备
	private String errorMessage;
	private String errorInfo;
	
	public ArrayList<CommentActivityEntity> commentActivityList;

	public MoreFeedBackActivityCustRequest(Parameter param) {
		this.param = param;
	}

	@Override
	public void handler(MessageAction messageAction) {
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		UniqueLoginHelper.addUniqueLoginParam(param);
		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(url,param);
			
			if(buff!=null){
				data = new String(buff,ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("反馈意见--data",data);
				DefaultResults defaultResults = new DefaultResults(data);
				int errorCode = defaultResults.errorCode();
				errorMessage = defaultResults.errorMessage();
				// A single instance serves both sends on the success path; each custInfo() call
				// returns a new callback.
				MoreFeedBackActivityCustMessageAction feedBackMessageAction = new MoreFeedBackActivityCustMessageAction();
				if(errorCode==0){
					commentActivityList = new ArrayList<CommentActivityEntity>();
					if(defaultResults.size()>0){
						do{
							CommentActivityEntity commentActivityEntity =  new CommentActivityEntity();
							commentActivityEntity.setUser_id(defaultResults.getString("user_id"));
							commentActivityEntity.setStart_date(defaultResults.getString("start_date"));
							commentActivityEntity.setSuggestion_id(defaultResults.getString("suggestion_id"));
							commentActivityEntity.setSuggestion(defaultResults.getString("suggestion"));
							commentActivityEntity.setSuggestion_date(defaultResults.getString("suggestion_date"));
							commentActivityEntity.setReply(defaultResults.getString("reply"));
							commentActivityEntity.setTotal_page(defaultResults.getString("total_page"));
							commentActivityList.add(commentActivityEntity);
						}while(defaultResults.next());						
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("key", "null");
						messageAction.transferAction(1,bundle, feedBackMessageAction.custInfo());
					}
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					ArrayList commentActivityLists = new ArrayList();
					commentActivityLists.add(commentActivityList);		
					bundle.putParcelableArrayList("list",commentActivityLists);
					// The list is wrapped as element 0 of a raw outer list, matching how the
					// receiver reads it.
					messageAction.transferAction(1,bundle, feedBackMessageAction.custInfo());
	
				}else if(-2 == errorCode){
					messageAction.transferAction(4, null, new LoginOtherPlaceAction().update());
				}else{
					sendFailure(messageAction);
				}
			}else{
				Logger.info(MoreFeedBackActivityCustRequest.class, errorMessage);
				Log.e("InfoItemCustRequest",String.valueOf(errorMessage));
				sendFailure(messageAction);
			}
		} catch (UnsupportedEncodingException e) {
			// Reached only when CHARSET names an unsupported encoding.
			Logger.info(MoreFeedBackActivityCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常",e);
			e.printStackTrace();
			sendFailure(messageAction);
		} catch (Exception e) {
			// This also catches exceptions from transferAction on the success path, which then
			// adds a "false" message.
			e.printStackTrace();
			sendFailure(messageAction);
		}
	}

	private void sendFailure(MessageAction messageAction) {
		Bundle bundle = new Bundle();
		bundle.putString("key", "false");
		// Holds the value from this response, or, for a null body or an early exception, whatever
		// an earlier call left (null on the first call); the receiver shows a fixed toast when it
		// is null.
		bundle.putString("errorMessage", errorMessage);
		messageAction.transferAction(1, bundle, new MoreFeedBackActivityCustMessageAction().custInfo());
	}
}
