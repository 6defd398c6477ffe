/*
 * Runs the bottom (next-page) request for the positive energy list on the scheduler. It posts the
 * caller's Parameter to the configured URL_HTTP address, turns each response row into an
 * EnergyEntity, and hands the list in a Bundle to ma with the callback from
 * EnergyPositiveBottomCustMessageAction. A -2 error code routes to the logged-in-elsewhere action
 * instead. A null body or an exception sends an empty page through the same callback, so the
 * receiver still removes its footer and sets its loading flag. Any other nonzero error code sends
 * nothing.
 */
package com.jalvirex.csii.callbacks.Energy_callbacks;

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
import com.jalvirex.csii.entitys.EnergyEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 底部加载数据的URL请求
 *
 */
public class EnergyPositiveBottomCustRequest implements CallBack.SchedulerCallBack {
	/** 缓存对象 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	/** URL地址 */
	String urlpath = null;

	private String str1;
	/** 相关参数 */
	private Parameter param = null;

	/** 返回字节 */
	private byte[] buff = null;
	
	/**
	 * Holds the page from the latest successful call. The same object is put into the outgoing
	 * wrapper list.
	 */
	public ArrayList<EnergyEntity> energyList;
	
	private int pageCache;
	
	String data ;
    
	private String str2;

	/**
	 * 底部加载数据请求初始化
	 * 
	 * @param param
	 */
	public EnergyPositiveBottomCustRequest(Parameter param) {
		this.param = param;
	}
	
	/**
	 * 处理底部加载数据请求
	 * 
	 * @param ma
	 */
	@Override
	public void handler(MessageAction ma) {
		// The URL is reread from the "system" config section on each call. The login parameter is
		// then added to the caller's own Parameter before posting.
		urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
		// 添加防止重复登录参数
		UniqueLoginHelper.addUniqueLoginParam(param);
		// Every failure is logged and delivered to the caller as an empty page.
		try {
			/** 使用通用http工具类HttpRequest 发送请求 */
			HttpRequest hr = new HttpRequest();
			// A null response is delivered as an empty page too.
			buff = hr.post(urlpath, param);
			//返回数据
			if (buff != null) {
				String charSet = ConfigStore.getConfigValue("system", "CHARSET");
			    // The response is decoded with the configured CHARSET. An unknown charset ends in
			    // the catch below.
			    data = new String(buff, charSet);
			    Log.e("EnergyPositiveBottomCustRequest--data",data.toString());
				DefaultResults defaultResults = new DefaultResults(data);
				int errorNo = defaultResults.errorCode();
				String errorMessage=defaultResults.errorMessage();
				//数据返回没有异常
				if (0 == errorNo) {
					// Reached only for error code 0. No rows leave the list empty, which the
					// receiver handles like an empty page.
					energyList = new ArrayList<EnergyEntity>();
					// size() > 0 ensures a current row before the first read. Each pass reads the
					// row, then next() advances until it returns false. The code field fills both
					// code and stock_code.
					if (defaultResults != null && defaultResults.size() > 0) {
						do {
							EnergyEntity energy = new EnergyEntity();
							energy.setProduct_id(defaultResults.getString("product_id"));
							energy.setArticle_id(defaultResults.getString("article_id"));//文章id
							energy.setTitle(defaultResults.getString("title"));
							energy.setCur_page(defaultResults.getString("cur_page"));
							energy.setArticle_id(defaultResults.getString("article_id"));
							energy.setCode(defaultResults.getString("code"));
							energy.setTotal_page(defaultResults.getString("total_page"));
							energy.setProduct_name(defaultResults.getString("product_name"));
							energy.setPublish_date(defaultResults.getString("publish_date"));
							energy.setUppcent(defaultResults.getString("uppcent"));
							energy.setEnergy_type(defaultResults.getString("energy_type"));
							energy.setStock_name(defaultResults.getString("name"));
							energy.setStock_code(defaultResults.getString("code"));
							energyList.add(energy);
						} while (defaultResults.next());
					}
					
					// Unlike the first-page requests, this bundle holds only key and list, and the
					// bottom callback reads nothing else.
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					ArrayList temp = new ArrayList();
					temp.add(energyList);
					bundle.putParcelableArrayList("list", temp);
					EnergyPositiveBottomCustMessageAction custMsgAction = new EnergyPositiveBottomCustMessageAction();
					CallBack.MessageCallBack callback = custMsgAction.custInfo();
					ma.transferAction(1, bundle, callback);
				} else if (-2 == errorNo) {
					//如果被其他地方登录
					ma.transferAction(4, null, new LoginOtherPlaceAction().update());
				} 
			} else {
				deliverEmptyPage(ma);
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("EnergyPositiveBottomCustRequest", "decode failed", e);
			deliverEmptyPage(ma);
		} catch (Exception e) {// 其它异常
			Log.e("EnergyPositiveBottomCustRequest", "request failed", e);
			deliverEmptyPage(ma);
		}
	}

	/**
	 * Builds the same bundle shape as a successful load, with an empty entity list inside the
	 * one-element wrapper, so the callback's get(0) still finds a list.
	 */
	private void deliverEmptyPage(MessageAction ma) {
		Bundle bundle = new Bundle();
		bundle.putString("key", "true");
		ArrayList temp = new ArrayList();
		temp.add(new ArrayList<EnergyEntity>());
		bundle.putParcelableArrayList("list", temp);
		ma.transferAction(1, bundle, new EnergyPositiveBottomCustMessageAction().custInfo());
	}

}
