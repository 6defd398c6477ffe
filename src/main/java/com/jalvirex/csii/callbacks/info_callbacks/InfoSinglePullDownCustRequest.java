/*
 * Runs one pull-down refresh request and hands its outcome to the callback built by
 * InfoSinglePullDownCustMessageAction. handler posts the caller's parameters to the configured
 * URL, decodes the reply with the configured charset and reads its rows through DefaultResults.
 * Rows become key "true" with the list, an empty result becomes "no_data", and a null body, an
 * unknown error code or any exception becomes "false" through sendError. Error code -2 instead
 * sends a message to the callback from LoginOtherPlaceAction. The fields data, errorMessage, buff
 * and infoSingleEntityList are overwritten on each call.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.os.Bundle;
import android.util.Log;

import com.melvitix.callbacks.LoginOtherPlaceAction;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.InfoSingleEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 刊轮播下拉获取请求
 * 
 */
public class InfoSinglePullDownCustRequest implements CallBack.SchedulerCallBack {
	
	String data;
	private String errorMessage;
	public ArrayList<InfoSingleEntity> infoSingleEntityList;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	String urlpath = null;
	private Parameter param = null;
	private byte[] buff = null;
	private int pageCache ;
	
	/**
	 * The same Parameter object is later passed to UniqueLoginHelper and then posted.
	 */
	public InfoSinglePullDownCustRequest(Parameter param){
		this.param = param;
	}

	/**
	 * Key "false" makes the message callback end the refresh, show its network toast and write the
	 * finish marker.
	 */
	private void sendError(MessageAction messageAction){
		Bundle bundle = new Bundle();
		bundle.putString("key", "false");
		messageAction.transferAction(1, bundle, new InfoSinglePullDownCustMessageAction().custInfo());
	}

	@Override
	public void handler(final MessageAction messageAction) {
		// The URL is read from the "system" config section on every call, not when the object is
		// built.
		urlpath = ConfigStore.getConfigValue("system","URL_HTTP");
		UniqueLoginHelper.addUniqueLoginParam(param);
			
			try{
				HttpRequest http = new HttpRequest();
				buff = http.post(urlpath, param  );
				if(buff != null){
					data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));	
					Log.e("行业第二次数据", data);
					DefaultResults results = new DefaultResults(data);
							
					// Only code 0 reads rows; -2 and all other codes take the branches below.
					int errorNo = results.errorCode();
					errorMessage = results.errorMessage();
					if (errorNo == 0) {
							
						infoSingleEntityList = new ArrayList<InfoSingleEntity>();
												
						if(results != null && results.size() > 0){
							// The current row is read before next() is called, so the first row is
							// taken where the cursor already stands; the loop ends once next()
							// returns false.
							do{
								InfoSingleEntity infoSingleEntity = new InfoSingleEntity();
								infoSingleEntity.setTitle(results.getString("title"));
								infoSingleEntity.setCategory(results.getString("category"));
								infoSingleEntity.setArticle_id(results.getString("article_id"));
								infoSingleEntity.setCur_page(results.getString("cur_page"));
								infoSingleEntity.setTotal_page(results.getString("total_page"));
								infoSingleEntity.setStock_codes(results.getString("stock_codes"));
								infoSingleEntity.setPublish_date(results.getString("publish_date"));
								infoSingleEntity.setProduct_id(results.getString("product_id"));
								infoSingleEntity.setDirection(results.getString("direction"));
								infoSingleEntity.setKeyword(results.getString("keyword"));
								infoSingleEntity.setIndex_ids(results.getString("index_ids"));
									
								infoSingleEntityList.add(infoSingleEntity);
								
							}while(results.next());
							
							Bundle bundle = new Bundle();
							bundle.putString("key", "true");
							// The row list travels as the single element of an outer list under
							// "list"; the message side reads element 0.
							ArrayList mlist = new ArrayList();
							mlist.add(infoSingleEntityList);
							bundle.putParcelableArrayList("list", mlist);
							messageAction.transferAction(1, bundle, new InfoSinglePullDownCustMessageAction().custInfo()); 	
							
						}else if(results.size() == 0){
							Bundle bundle = new Bundle();
							bundle.putString("key", "no_data");
							messageAction.transferAction(1, bundle, new InfoSinglePullDownCustMessageAction().custInfo()); 	
						}
								
					}else if (-2 == errorNo) {
				       // Returns at once, so no refresh message goes out for this case.
				       messageAction.transferAction(4, null ,new LoginOtherPlaceAction().update());
						return;
					}else{
						sendError(messageAction);
					}
				}else{
					sendError(messageAction);
					Logger.info(InfoSingleCustRequestSecond.class, errorMessage);
				}
				
			}catch(UnsupportedEncodingException e){
				// Both catch blocks send "false", so an encoding or parse failure looks the same
				// to the UI as a failed request.
				sendError(messageAction);
				
			}catch(Exception e){
				sendError(messageAction);
				
			}
		
	}	
}
