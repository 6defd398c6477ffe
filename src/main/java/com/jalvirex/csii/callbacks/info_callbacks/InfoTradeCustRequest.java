/*
 * Fetches the first page of industry articles from the configured HTTP endpoint and passes it to
 * InfoTradeCustMessageAction. handler posts the parameter object, parses the reply with
 * DefaultResults, and builds one entity per row by copying each field by name. Error code 0 sends
 * the entities under key "true" with code 1, and code -2 goes to LoginOtherPlaceAction with code
 * 4. Any other code sends nothing. sendFailure handles a null reply and every exception.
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
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.InfoTradeEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 自定义网络请求对象
 */
public class InfoTradeCustRequest implements CallBack.SchedulerCallBack {

	/**
	 * Per-call state for handler; infoTradeEntityList is public and is replaced by a new list on
	 * each successful reply.
	 */
	private String urlpath;
	private byte[] buff;
	private String data;
	private int pageCache;
	private String errorMessage;
	public ArrayList<InfoTradeEntity> infoTradeEntityList;
	DataCache cache = DataCache.getInstance();

	MemberCache memberCache = cache.getCache();
	
	private Parameter param = null;

	/**
	 * The same parameter object is posted on every call to handler.
	 */
	public InfoTradeCustRequest(Parameter param) {
		this.param = param;
	}

	@Override
	public void handler(final MessageAction messageAction) { 
		// 信息channel的URL
		urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
		UniqueLoginHelper.addUniqueLoginParam(this.param);
    	// No reply or an exception sends an empty page, which ends the loading like an empty result.
    	try {
				HttpRequest request = new HttpRequest();
				buff = request.post(urlpath,param);
				// The "pageCache_trade" value is read only for the log line below and does not
				// affect the request.
				int tradePage=memberCache.getIntegerCacheItem("pageCache_trade");
				Log.e("trade+++page", tradePage+"");
				if(buff!=null){
					data = new String(buff,ConfigStore.getConfigValue("system", "CHARSET"));
					Log.e("行业第一次数据",data);
					DefaultResults defaultResults = new DefaultResults(data);
					int errorCode = defaultResults.errorCode();
					errorMessage = defaultResults.errorMessage();
					if (errorCode == 0) {
						infoTradeEntityList = new ArrayList<InfoTradeEntity>(); 
						// The loop reads the current row before next() is called, and a size of 0
						// skips it, so an empty list still reaches the message action.
						if (defaultResults != null && defaultResults.size() > 0) {
							do {
								InfoTradeEntity infoTradeEntity = new InfoTradeEntity();
								infoTradeEntity.setTitle(defaultResults.getString("title"));
								infoTradeEntity.setCategory(defaultResults.getString("category"));
								infoTradeEntity.setArticle_id(defaultResults.getString("article_id"));
								infoTradeEntity.setCur_page(defaultResults.getString("cur_page"));
								infoTradeEntity.setTotal_page(defaultResults.getString("total_page"));
								infoTradeEntity.setStock_codes(defaultResults.getString("stock_codes"));
							    // The entity's time is taken from the "publish_date" field.
							    infoTradeEntity.setTime(defaultResults.getString("publish_date"));
							    infoTradeEntity.setProduct_id(defaultResults.getString("product_id"));
							    infoTradeEntity.setDirection(defaultResults.getString("direction"));
							    infoTradeEntity.setKeyword(defaultResults.getString("keyword"));
							    infoTradeEntity.setIndex_ids(defaultResults.getString("index_ids"));
							    infoTradeEntityList.add(infoTradeEntity);
							} while (defaultResults.next());
						}
						Bundle bundle = new Bundle();
						// 定义key标志是正常打开信息资讯页面
						bundle.putString("key", "true");
						// The message action reads item 0 of "list", so the entity list is wrapped
						// as one element.
						ArrayList list = new ArrayList();
						list.add(infoTradeEntityList);
						bundle.putParcelableArrayList("list", list);
						messageAction.transferAction(1, bundle,new InfoTradeCustMessageAction().custInfo());
					}else if(-2 == errorCode){//异地登录
		            	messageAction.transferAction(4,null, new LoginOtherPlaceAction().update());
		            }
				}else{
					sendFailure(messageAction);
				}
			}catch (UnsupportedEncodingException e) {
				sendFailure(messageAction);
			}catch (Exception e) {
				sendFailure(messageAction);
			}
    	 
	}

	/**
	 * Sends the same message as a success, but with an empty page. InfoTradeCustMessageAction then
	 * appends nothing, refreshes the view and sets both finish flags to "true". If the "hangye"
	 * flag is "true", the cached list is cleared.
	 */
	private void sendFailure(MessageAction messageAction) {
		Bundle bundle = new Bundle();
		bundle.putString("key", "true");
		ArrayList list = new ArrayList();
		list.add(new ArrayList<InfoTradeEntity>());
		bundle.putParcelableArrayList("list", list);
		messageAction.transferAction(1, bundle, new InfoTradeCustMessageAction().custInfo());
	}
}
