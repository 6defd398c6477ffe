/*
 * Runs the first-page positive-impact request on the scheduler. It takes the Context out of the
 * caller's Parameter, adds the login parameter, posts the rest to the configured URL_HTTP address
 * and maps each response row to an EnergyEntity. On error code 0, the list and the request's
 * date_term go in a Bundle to ma with the callback from EnergyPositiveCustMessageAction. On -2,
 * the logged-in-elsewhere action is sent. A null body or an exception is only logged through
 * Logger, and other error codes send nothing.
 */
package com.jalvirex.csii.callbacks.Energy_callbacks;

import android.content.Context;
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
import com.jalvirex.csii.entitys.EnergyEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 获取正影响数据的URL请求
 *
 */
public class EnergyPositiveCustRequest implements CallBack.SchedulerCallBack {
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
	
	public ArrayList<EnergyEntity> energyList;
	
	private int pageCache;
	
	/**
	 * errorMessage is a field, so it keeps the message of the last parsed response on this
	 * instance.
	 */
	String data,errorMessage ;
    
	private String str2;

	/**
	 * 获取正影响数据请求初始化
	 * 
	 * @param param
	 */
	public EnergyPositiveCustRequest(Parameter param) {
		this.param = param;
	}
	
	/**
	 * 处理获取正影响数据请求
	 * 
	 * @param ma
	 */
	@Override
	public void handler(MessageAction ma) {
		urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
        // The Context travels inside the Parameter under "context" and is removed before posting,
        // so it is not sent with the request parameters.
        Context context =  (Context) param.getObject("context");
        param.removeParameter("context");
		// 添加防止重复登录参数
		UniqueLoginHelper.addUniqueLoginParam(param);
		try {
			/** 使用通用http工具类HttpRequest 发送请求 */
			HttpRequest hr = new HttpRequest();
			buff = hr.post(urlpath, param);
			//返回数据
			if (buff != null) {
				String charSet = ConfigStore.getConfigValue("system", "CHARSET");
			    data = new String(buff, charSet);
				 Log.e("EnergyPositiveCustRequest--data",data.toString());
				DefaultResults defaultResults = new DefaultResults(data);
				int errorNo = defaultResults.errorCode();
				// Stored in the field. When a later call gets a null body, the else branch logs
				// this earlier message, or null if no response has been parsed yet.
				errorMessage=defaultResults.errorMessage();
				//数据返回没有异常
				if (0 == errorNo) {
					ArrayList<String> nameList=(ArrayList<String>) memberCache.getCacheItem("conjunctureTradeNameList");
					energyList = new ArrayList<EnergyEntity>();
					// size() > 0 ensures a current row for the first read. The do/while reads it,
					// then advances with next() until it returns false. code fills both code and
					// stock_code.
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
				
       				Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					Log.e("++++++++",param.getString("date_term"));
					// date_term is copied from the request so the callback can store it as
					// tag_deadline.
					bundle.putString("date_term", param.getString("date_term"));
					// energyList is wrapped in a one-element raw list, and the callback unwraps it
					// with get(0).
					ArrayList temp = new ArrayList();
					temp.add(energyList);
					bundle.putParcelableArrayList("list", temp);
					EnergyPositiveCustMessageAction custMsgAction = new EnergyPositiveCustMessageAction();
					CallBack.MessageCallBack callback = custMsgAction.custInfo();
					ma.transferAction(1, bundle, callback);
				} else if (-2 == errorNo) {
					//如果被其他地方登录
					ma.transferAction(4, null, new LoginOtherPlaceAction().update());
				} 
			}else{
				//返回参数是空的返回错误信息
				Logger.info(EnergyPositiveCustRequest.class, errorMessage);
			}
		} catch (UnsupportedEncodingException e) {
			// This exception comes from decoding with the configured CHARSET. Like the other
			// exceptions, it is only logged and no callback is sent.
			Logger.info(EnergyPositiveCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {// 其它异常
			Logger.info(EnergyPositiveCustRequest.class, "获取资讯要闻信息时出现异常", e);
		}
	}

}
