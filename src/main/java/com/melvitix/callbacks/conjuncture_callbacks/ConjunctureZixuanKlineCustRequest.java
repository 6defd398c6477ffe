/*
 * Posts the stored request parameters to the configured quote URL, decodes the reply with the
 * configured charset and parses it into a MyCustResult. On error code 0, each result row becomes a
 * DateLineStock appended to the list cached under "conjunctureZixuanKlineleList", and a "true"
 * message goes to the callback from ConjunctureZixuanKlineCustMessageAction. A nonzero code logs
 * the server message and sends "false" to the ConjunctureSingleTimeCustMessageAction callback. A
 * null reply or any exception is only logged, so no callback runs.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.os.Bundle;
import android.util.Log;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.chart.DateLineStock;
import com.jalvirex.csii.tools.MyCustResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 行情条让回调方法
 * 接口名称：ConjunctureZixuanKlineCustRequest
 */
public class ConjunctureZixuanKlineCustRequest implements CallBack.SchedulerCallBack {
	
	/**
	 * K线数据
	 */
	public ArrayList<DateLineStock> conjunctureZixuanKlineleList;
	
	private int curPage;
	
	/**
	 * Shared member cache from the DataCache singleton, taken when the object is built; handler
	 * reads the K-line list from it.
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	
	/**
	 * 字符串传递json数据
	 */
	private String data;
	/**
	 * 请求参数对象
	 */
	private Parameter param = null;
	/**
	 * 拼成的请求地址
	 */
	private String url = null;
	/**
	 * 返回的字符串数组
	 */
	private byte[] buff = null;
	
	/**
	 * The parameters are kept and posted unchanged on each handler call.
	 */
	public ConjunctureZixuanKlineCustRequest(Parameter param) {
		this.param = param;
	}
	/**
	 * 使用Android网络框架发送请求
	 */
	@Override
	public void handler(MessageAction ma) {

		// Read on every call, so a changed configuration takes effect on the next request.
		url = ConfigStore.getConfigValue("system", "URL_CONJUNCTURE");

		try {
			HttpRequest req = new HttpRequest();
			// 发送请求到服务器
			buff = req.post(url, param);
			// A null reply is only logged and no message is sent.
			if (null != buff) {
				// 将接收到的字符串数组封装成字符串，记录日志和调试
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("Kline--data", data);
				// 将数据放入结果集类，解析json使用
				MyCustResult custResult = new MyCustResult(data);
				Log.e("myCustResult.size()", custResult.size()+"");
				// 获取返回信息和错误代码
				int errorCode = custResult.errorCode();
				String errorMessage = custResult.errorMessage();
				// 若没有errorCode代码，则为查询成功
				if (errorCode == 0) {
					
					/*****取得缓存中的K线列表******/
					conjunctureZixuanKlineleList = (ArrayList<DateLineStock>) memberCache.getCacheItem("conjunctureZixuanKlineleList");
					
					if (custResult != null && custResult.size() > 0) {
						
						// Keys "0" to "6" are column indexes, and the first six go through
						// Integer.parseInt. A value that prints as "1250" parses, but one that
						// prints as "12.5" throws NumberFormatException; only key "6" accepts a
						// decimal.
						for (int i = 0; i < custResult.size(); i++) {
							
							Map<String, Object> map = custResult.getResult(i);
							
							DateLineStock pojo = new DateLineStock();
							/**
							 * key---日期（表格）
							 */
							pojo.setRiqi(Integer.parseInt(""+map.get("0")));
							/**
							 * key---开盘价
							 */
							pojo.setKaiPanJia(Integer.parseInt(""+map.get("1")));
							/**
							 * key---最高价
							 */
							pojo.setZuiGaoJia(Integer.parseInt(""+map.get("2")));
							/**
							 * key---收盘价
							 */
							pojo.setShouPanJia(Integer.parseInt(""+map.get("3")));
							/**
							 * key---最低价
							 */
							pojo.setZuiDiJia(Integer.parseInt(""+map.get("4")));
							/**
							 * key---成交量
							 */
							pojo.setChengJiaoLiang(Integer.parseInt(""+map.get("5")));
							/**
							 * key---成交额
							 */
							pojo.setChengJiaoE(Float.parseFloat(""+map.get("6")));
							
							// Rows are added to the list object returned by the cache; if nothing
							// is cached under that key, the null list throws here and the generic
							// catch only logs it.
							conjunctureZixuanKlineleList.add(pojo);
						}
					}
					
					Bundle messageBundle = new Bundle();
					messageBundle.putString("key", "true");
					// Even an empty result reaches this point and sends "true" with action code 1.
					ma.transferAction(1, messageBundle, new ConjunctureZixuanKlineCustMessageAction().custInfo());

				} else {
					Logger.info(ConjunctureZixuanKlineCustRequest.class, errorMessage);
					Bundle messageBundle = new Bundle();
					messageBundle.putString("key", "false");
					ma.transferAction(1, messageBundle, new ConjunctureSingleTimeCustMessageAction().custInfo());
				}
			} else {
				Logger.info(ConjunctureZixuanKlineCustRequest.class, "获取数据失败");
			}
		} catch (UnsupportedEncodingException e) {
			// Both catch blocks only log, so the caller receives no message on failure.
			Logger.info(ConjunctureZixuanKlineCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(ConjunctureZixuanKlineCustRequest.class, "获取资讯要闻信息时出现异常", e);
		}

	}

}
