/*
 * Posts the comment query to URL_HTTP, parses the reply into CommentActivityEntity objects and
 * reports the outcome to CommentActivityCustMessageAction through transferAction with code 1. The
 * bundle's "key" carries the outcome: "true" with the parsed list, "null" when the reply's
 * "results" field is JSON null, and "false" for any other error code, a null reply or any
 * exception. Error code -2 instead goes to LoginOtherPlaceAction with code 4, and no key is sent.
 * commentActivityList is rebuilt on each success and is public.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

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

import org.json.JSONObject;

public class CommentActivityCustRequest implements CallBack.SchedulerCallBack {
	/**
	 * handler adds the unique-login parameter to this object before each post.
	 */
	private Parameter param = null;// 定义一个Parameter型的成员变量
	// 传入的参数
	public ArrayList<CommentActivityEntity> commentActivityList;
	private String data = null;
	private String url = null;// 请求地址
	private byte[] buff = null;// 存放服务器返回的字节
	/**
	 * Holds the server's message, or a local text when no bytes came back. Only the local text is
	 * logged.
	 */
	private String errorMessage;
	private String errorInfo;
	//构造函数
	public CommentActivityCustRequest(Parameter param){
		this.param = param;	
	}
	@Override
	public void handler(MessageAction messageAction) {
		url = ConfigStore.getConfigValue("system", "URL_HTTP");		
		UniqueLoginHelper.addUniqueLoginParam(param);
		try {
			HttpRequest request = new HttpRequest();					
			buff = request.post(url, param);
			
			if(buff != null){
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("CommentActivityCustRequest--data", data);						
				DefaultResults results = new DefaultResults(data);			
				int error_code = results.errorCode();
				errorMessage = results.errorMessage();
					// 解析list对象	
					
				JSONObject jsonObject = new JSONObject(data);	
				if (error_code == 0) {	
					commentActivityList = new ArrayList<CommentActivityEntity>();
					Log.e("1111111111111", "111111111111");
					
					// get throws if "results" is absent, which also ends as "false".
					// JSONObject.NULL prints as "null", so a null field takes the empty branch.
					if (!jsonObject.get("results").toString().equals("null")) {
					    // Because this is a do-while, the current row is read before next() is
					    // ever called, so a non-null results field always gives at least one
					    // entity. With three rows the steps are read, next true, read, next true,
					    // read, next false, giving 3 entities.
					    do{
					    	
			    		CommentActivityEntity commentActivityEntity = new CommentActivityEntity();
			    		commentActivityEntity.setUser_id(results.getString("user_id"));
			    		commentActivityEntity.setComment_id(results.getString("comment_id"));
			    		commentActivityEntity.setContent(results.getString("content"));
			    		commentActivityEntity.setCreate_date(results.getString("create_date"));
			    		commentActivityEntity.setName(results.getString("name"));
			    		commentActivityEntity.setOppose_num(results.getString("oppose_num"));
			    		commentActivityEntity.setSupport_num(results.getString("support_num"));
			    	
			    		commentActivityList.add(commentActivityEntity);
					    } while(results.next());
					    Bundle bundle = new Bundle();
					    bundle.putString("key", "true");
					    // The list is wrapped in a raw one-element ArrayList so it fits
					    // putParcelableArrayList, and the message action unwraps it with get(0).
					    ArrayList al = new ArrayList();
					    al.add(commentActivityList);
					    bundle.putParcelableArrayList("list", al);
					    messageAction.transferAction(1, bundle, new CommentActivityCustMessageAction().custInfo());
					    
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("key", "null");
						messageAction.transferAction(1, bundle, new CommentActivityCustMessageAction().custInfo());				 					
					}
				} else if (-2 == error_code) {
					messageAction.transferAction(4, null,new LoginOtherPlaceAction().update());		
				} else {
					// Every non-zero code other than -2 is reported as a failure.
					sendFalse(messageAction);
				}
			} else {
				errorMessage = "请求评论时服务器未返回数据";
				Logger.info(CommentActivityCustRequest.class, errorMessage);
				Log.e("InfoItemCustRequest", errorMessage);		
				sendFalse(messageAction);
			}
		} catch (UnsupportedEncodingException exception) {				
			Logger.info(CommentActivityCustRequest.class,"将JSON字符编码转换成gbk格式时出现异常", exception);
			exception.printStackTrace();
			sendFalse(messageAction);
		}catch (Exception exception) {
			Logger.info(CommentActivityCustRequest.class,"获取资讯要闻信息时出现异常",exception);
			exception.printStackTrace();
			sendFalse(messageAction);
		}
	}

	/**
	 * This is the shared failure path. The message action shows its network toast for key "false".
	 */
	private void sendFalse(MessageAction messageAction) {
		Bundle bundle = new Bundle();
		bundle.putString("key", "false");
		messageAction.transferAction(1, bundle, new CommentActivityCustMessageAction().custInfo());
	}
}
