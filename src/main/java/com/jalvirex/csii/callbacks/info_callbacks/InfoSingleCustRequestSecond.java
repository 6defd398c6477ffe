/*
 * Requests the next page of single-stock news and reports to InfoSingleCustMessageActionSecond
 * through transferAction with id 1. A code-0 reply is copied row by row into InfoSingleEntity
 * objects and sent with key "true". Every other outcome (any non-zero code, a null reply or an
 * exception) ends in a bundle with key "net", which only ends the load-more state. Unlike the
 * first-page request, it neither waits nor calls UniqueLoginHelper.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.os.Bundle;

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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * @ClassName: InfoSingleCustRequestSecond
 * @Description: 请求 个股资讯--加载更多
 *  
 */
public class InfoSingleCustRequestSecond implements CallBack.SchedulerCallBack {

	String data;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	private Parameter param = null;
	private byte[] buff = null;
	private String errorMessage;
	/**
	 * Holds the last parsed page; it is empty, not null, when a code-0 reply has no rows.
	 */
	public ArrayList<InfoSingleEntity> infoSingleEntityList;

	private int pageCache;
    String urlpath = null;

	/**
	 * @Description: 构造函数，参数赋给私有变量；
	 * */
	public InfoSingleCustRequestSecond (Parameter p){
		this.param = p;
	}

	/**
	 * @see com.jalvirex.adf.core.CallBack.SchedulerCallBack#handler(com.jalvirex.adf.core.MessageAction)
	 */
	public void handler(MessageAction msgAction) {
        urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
		try {
			HttpRequest httpreq = new HttpRequest();
			// param is posted as given; nothing is added to it here.
			buff = httpreq.post(urlpath, param);
			// The response is parsed only when bytes came back; otherwise the last errorMessage is
			// logged and the failure is reported as "net".
			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				DefaultResults result = new DefaultResults(data);
				int errorcode = result.errorCode();
				errorMessage = result.errorMessage();
				if (0 == errorcode) {
					// Created before the row check, so a page with no rows still sends an empty
					// list, which appends nothing.
					infoSingleEntityList = new ArrayList<InfoSingleEntity>();
					// Rows are read only when the response holds at least one.
					if (result.size() > 0) {
					do {
						InfoSingleEntity infoSingleEntity = new InfoSingleEntity();
						infoSingleEntity.setTitle(result.getString("title"));
						infoSingleEntity.setCategory(result.getString("category"));
						infoSingleEntity.setArticle_id(result.getString("article_id"));
						infoSingleEntity.setCur_page(result.getString("cur_page"));
						infoSingleEntity.setTotal_page(result.getString("total_page"));
						infoSingleEntity.setStock_codes(result.getString("stock_codes"));
						infoSingleEntity.setPublish_date(result.getString("publish_date"));
						infoSingleEntity.setProduct_id(result.getString("product_id"));
						infoSingleEntity.setDirection(result.getString("direction"));
						infoSingleEntity.setKeyword(result.getString("keyword"));
						infoSingleEntity.setIndex_ids(result.getString("index_ids"));

						infoSingleEntityList.add(infoSingleEntity);
					} while(result.next());
					}

					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					ArrayList list = new ArrayList();
					list.add(infoSingleEntityList);
					bundle.putParcelableArrayList("list", list);
					// The callback appends this page to the cached list and calls notifyDidMore.
					msgAction.transferAction(1, bundle, new InfoSingleCustMessageActionSecond().custInfo());
				}else if(errorcode == -110 || errorcode == -111 || errorcode == -119 || errorcode == -3013){
	            	Bundle bundle = new Bundle();
	            	bundle.putString("key", "net");
	        		msgAction.transferAction(1, bundle, new InfoSingleCustMessageActionSecond().custInfo());
	            }else {
	            	sendNet(msgAction);
	            }
			}else {
				Logger.info(InfoSingleCustRequestSecond.class, errorMessage);
				sendNet(msgAction);
			}
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name ends the same way as a network failure.
			sendNet(msgAction);
		} catch (Exception e) {
			sendNet(msgAction);
		}
	}

	/**
	 * Builds the "net" bundle with no list, since the callback reads the list only for key "true".
	 */
	private void sendNet(MessageAction msgAction) {
		Bundle bundle = new Bundle();
		bundle.putString("key", "net");
		msgAction.transferAction(1, bundle, new InfoSingleCustMessageActionSecond().custInfo());
	}
}
