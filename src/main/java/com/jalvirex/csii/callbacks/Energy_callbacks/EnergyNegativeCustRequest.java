/*
 * Runs the negative-impact request on the scheduler. It posts the caller's Parameter to the
 * configured URL_HTTP address, parses the response with DefaultResults and turns each row into an
 * EnergyEntity. The entity codes are then split into two '|'-joined strings, and everything is
 * packed into a Bundle that is handed to ma together with the callback from
 * EnergyNegativeCustMessageAction. An error code of -2 routes to the logged-in-elsewhere action
 * instead. Other error codes, a null body and exceptions deliver nothing.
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
 * 获取负影响数据的URL请求
 *
 */
public class EnergyNegativeCustRequest implements CallBack.SchedulerCallBack {
	/** 缓存对象 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	/** URL地址 */
	String urlpath = null;

	/**
	 * str1 and str2 keep their last values across calls on the same instance, so a call that finds
	 * no matching codes leaves the previous string in place.
	 */
	private String str1;
	/** 相关参数 */
	private Parameter param = null;

	/** 返回字节 */
	private byte[] buff = null;
	
	/**
	 * Rebuilt on each successful response, and the same object is then put into the outgoing
	 * wrapper list.
	 */
	public ArrayList<EnergyEntity> energyList;
	
	private int pageCache;
	
	String data ;
    
	private String str2;

	/**
	 * 获取负影响数据请求初始化
	 * 
	 * @param param
	 */
	public EnergyNegativeCustRequest(Parameter param) {
		this.param = param;
	}
	
	/**
	 * 处理获取负影响数据请求
	 * 
	 * @param ma
	 */
	@Override
	public void handler(MessageAction ma) {
		// The address, and further down the charset, are read from the "system" config section on
		// every call.
		urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
		// 添加防止重复登录参数
		UniqueLoginHelper.addUniqueLoginParam(param);
		try {
			/** 使用通用http工具类HttpRequest 发送请求 */
			HttpRequest hr = new HttpRequest();
			// The login parameter was added to the caller's own Parameter object, so it is part of
			// what gets posted here.
			buff = hr.post(urlpath, param);
			//返回数据
			if (buff != null) {
				String charSet = ConfigStore.getConfigValue("system", "CHARSET");
			    // An unknown CHARSET throws UnsupportedEncodingException, which is caught
			    // and logged, so no callback fires.
			    data = new String(buff, charSet);
				Log.e("EnergyNegativeCustRequest--data",data.toString());
				DefaultResults defaultResults = new DefaultResults(data);
				int errorNo = defaultResults.errorCode();
				String errorMessage=defaultResults.errorMessage();
				//数据返回没有异常
				if (0 == errorNo) {
					// Only error code 0 reaches this branch. The list starts empty and stays empty
					// when the result has no rows.
					energyList = new ArrayList<EnergyEntity>();
					// size() > 0 guarantees a current row before the first read. The do/while
					// reads that row, then advances with next() until it returns false. The code
					// field fills both code and stock_code.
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
							energy.setStock_code(defaultResults.getString("code"));
							energy.setStock_name(defaultResults.getString("name"));
							energyList.add(energy);
						} while (defaultResults.next());
					}

                    // Codes are split by letter. A code containing "S" goes to the first list;
                    // otherwise a code containing "B" goes to the second; any other code is
                    // dropped. For codes S1, B2, S3 and X4 the lists are [S1, S3] and [B2]. A null
                    // code throws here.
                    ArrayList<String> shanghaiList = new ArrayList<String>();
                    ArrayList<String> shenzhenList = new ArrayList<String>();
 
                    for (int i = 0; i < energyList.size(); i++) {
						EnergyEntity et = energyList.get(i);
						if (et.getCode().indexOf("S")!=-1)
						{
							Log.e("indexOf(\"S\")!=-1",et.getCode());
							shanghaiList.add(et.getCode());
						}
						else if (et.getCode().indexOf("B")!=-1)
						{
							Log.e("indexOf(\"B\")!=-1",et.getCode());
							shenzhenList.add(et.getCode());
						}

					}
                    
                    StringBuffer buffer_str1 = new StringBuffer();
                    StringBuffer buffer_str2 = new StringBuffer();
                    
                    // Both branches give the same result as joining with "|". For example, [S1,
                    // S3] becomes "S1|S3" and [S1] becomes "S1", while an empty list leaves str1
                    // untouched.
                    if (shanghaiList.size()>1)
                       {
                          for (int i = 0; i < shanghaiList.size(); i++) {
					         if (i==shanghaiList.size()-1)
				                {
					              buffer_str1.append(shanghaiList.get(i));
				                }
				            else{
					              buffer_str1.append(shanghaiList.get(i)+"|");
				                }
			                   }
                          str1 = buffer_str1.toString();
                       }
                    else {
                    	if (shanghaiList.size()==1) {
                    		buffer_str1.append(shanghaiList.get(0));
                    		str1 = buffer_str1.toString();
                    	}
				}
                     
                // The same join builds str2 from the second list.
                if (shenzhenList.size()>1)
                   {
                      for (int i = 0; i < shenzhenList.size(); i++) {
				         if (i==shenzhenList.size()-1)
			                {   
				              buffer_str2.append(shenzhenList.get(i));
			                }
			            else{
				              buffer_str2.append(shenzhenList.get(i)+"|");
			                }
		                   }
                          str2 = buffer_str2.toString();
                   }
                   else {
					if (shenzhenList.size()==1) {
						buffer_str2.append(shenzhenList.get(0));
						str2 = buffer_str2.toString();
					}
				}
                                      
					// The bundle carries key "true", the request's date_term, both joined strings
					// and the entity list. The negative message action reads key, str1, list and
					// date_term from it.
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					Log.e("----------",param.getString("date_term"));
					bundle.putString("date_term", param.getString("date_term"));
					bundle.putString("str1", str1);
					bundle.putString("str2", str2);
					// A raw one-element list wraps energyList so it can go under "list", and the
					// receiver unwraps it with get(0).
					ArrayList temp = new ArrayList();
					temp.add(energyList);
					bundle.putParcelableArrayList("list", temp);
					EnergyNegativeCustMessageAction custMsgAction = new EnergyNegativeCustMessageAction();
					CallBack.MessageCallBack callback = custMsgAction.custInfo();
					// Action code 1 pairs the data bundle with the UI callback. Code 4 below is
					// used with no bundle for the logged-in-elsewhere case.
					ma.transferAction(1, bundle, callback);
				} else if (-2 == errorNo) {
					//如果被其他地方登录
					ma.transferAction(4, null, new LoginOtherPlaceAction().update());
				} 
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("EnergyNegativeCustRequest", "unsupported charset", e);
		} catch (Exception e) {// 其它异常
			// Any other failure, including a null code during the split, is only logged, so the
			// screen gets no callback for this call.
			Log.e("EnergyNegativeCustRequest", "request failed", e);
		}
	}

}
