/*
 * Posts a news query to URL_HTTP, turns each result row into an InfoSingleEntity and delivers the
 * list to ConjunctureInfoActivityCustMessageAction through transferAction with code 1 under key
 * "true". Error code -20500001 takes the same path as 0, so it also delivers a list built from
 * whatever rows the reply reports, possibly none. Error code -2 hands control to
 * LoginOtherPlaceAction with code 4. Other codes, a null reply and every exception end with no
 * message and no log.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.os.Bundle;
import android.util.Log;

import com.melvitix.callbacks.LoginOtherPlaceAction;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureInfoActivityCustMessageAction;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.InfoSingleEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ConjunctureInfoActivityCustRequest implements CallBack.SchedulerCallBack {

	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	
	
	/**
	 * The unique-login parameter is added to this object before posting.
	 */
	private Parameter param = null;
	private byte[] buff = null;
	
	String data;
	String urlpath = null;
	
	//封装信息实体类的对象
    public ArrayList<InfoSingleEntity> infoSingleEntityList;

	private int pageCache;

	private String errorMessage;


	public ConjunctureInfoActivityCustRequest(Parameter param){
		this.param = param;
	}

	@Override
	public void handler(MessageAction ma) {
		
		urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
		UniqueLoginHelper.addUniqueLoginParam(param);
		
		try {
			HttpRequest request = new HttpRequest();					
			buff = request.post(urlpath, param);
			// A null reply ends handler without notifying the UI.
			if(buff != null){
				
			//JSON字符转换成标准字符
			data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
			
			Log.e("行情大盘或个股相关资讯", data);
	
			DefaultResults results = new DefaultResults(data);
			int error_code = results.errorCode();

			errorMessage = results.errorMessage();

			// 解析list对象
			
			// -20500001: no news for these stocks, answered as an empty list
			if (error_code == 0 || -20500001 == error_code) {
				
				// A fresh list replaces the public field on every successful reply.
				infoSingleEntityList = new ArrayList<InfoSingleEntity>();
				
				// One entity for each row; next() moves to the following row.
				for (int i = 0; i < results.size(); i++, results.next()) {
					// 分析数据的结构
					InfoSingleEntity infoSingleEntity = new InfoSingleEntity();
					// The loop reads row i and then calls next(), so with size 2 it reads row 0,
					// advances, reads row 1, advances and stops at i = 2. With size 0 the list
					// stays empty and is still sent.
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
				}
				
				    Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					
					// The list is wrapped as element 0 of a raw ArrayList so
					// putParcelableArrayList accepts it.
					ArrayList al = new ArrayList();
					al.add(infoSingleEntityList);
					bundle.putParcelableArrayList("list", al);
					
					ma.transferAction(1, bundle, new ConjunctureInfoActivityCustMessageAction().custInfo());	
				
			} else if (-2 == error_code) {
				// Error code -2 sends no bundle, only the LoginOtherPlaceAction update.
				ma.transferAction(4, null, new LoginOtherPlaceAction().update());
			}			
		}
	}catch (UnsupportedEncodingException e) {
		
	} catch (Exception e) {
		
	}
	}
}
