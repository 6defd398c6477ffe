/*
 * Same request flow as the K-line request, but for time-share points: rows with keys "0" to "3"
 * become RealTimeStock objects appended to the list cached under "conjunctureZixuanTimeList". The
 * list is written back to the cache before a "true" message goes to the
 * ConjunctureZixuanTimeCustMessageAction callback, which reads the same key to draw the chart. A
 * nonzero error code, and any exception other than UnsupportedEncodingException, send "false" to
 * the ConjunctureSingleTimeCustMessageAction callback. A null reply and an encoding failure are
 * only logged.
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
import com.jalvirex.csii.chart.RealTimeStock;
import com.jalvirex.csii.tools.MyCustResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 行情条让回调方法
 * 接口名称：ConjunctureZixuanTimeCustRequest
 */
public class ConjunctureZixuanTimeCustRequest implements CallBack.SchedulerCallBack {
	
	/**
	 * 分时数据
	 */
	public ArrayList<RealTimeStock> conjunctureZixuanTimeList;
	
	private int curPage;
	
	/**
	 * Cache from the DataCache singleton; this request and the time message action both reach the
	 * list through its "conjunctureZixuanTimeList" key.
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
	public ConjunctureZixuanTimeCustRequest(Parameter param) {
		this.param = param;
	}
	/**
	 * 使用Android网络框架发送请求
	 */
	@Override
	public void handler(MessageAction ma) {

		url = ConfigStore.getConfigValue("system", "URL_CONJUNCTURE");

		try {
			HttpRequest req = new HttpRequest();
			// 发送请求到服务器
			buff = req.post(url, param);
			// A null reply is only logged and no message is sent.
			if (null != buff) {
				// 将接收到的字符串数组封装成字符串，记录日志和调试
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("自选josn数据：ConjunctureDapanTimeCustRequest", data);
				// 将数据放入结果集类，解析json使用
				MyCustResult custResult = new MyCustResult(data);
				// 获取返回信息和错误代码
				int errorCode = custResult.errorCode();
				String errorMessage = custResult.errorMessage();
				// 若没有errorCode代码，则为查询成功
				if (errorCode == 0) {
					
					/*****取得缓存中的分时列表******/
					conjunctureZixuanTimeList = (ArrayList<RealTimeStock>) memberCache.getCacheItem("conjunctureZixuanTimeList");
					
					// An empty result still writes the list back and sends "true".
					if (custResult != null && custResult.size() > 0) {
						
						// Keys "0" to "3" are column indexes. A missing key parses the text "null"
						// and throws; the generic catch below then ends the call with a "false"
						// message and no cache update.
						for (int i = 0; i < custResult.size(); i++) {
							
							Map<String, Object> map = custResult.getResult(i);
							
							// Minutes and volume go through Integer.parseInt, so a value printing
							// as "930" parses but "930.0" throws; the two prices go through
							// Float.parseFloat and accept text such as "12.48".
							RealTimeStock pojo = new RealTimeStock();
							/**
							 * key---时间轴（表格）
							 */
							pojo.setMinutes(Integer.parseInt(""+map.get("0")));
							/**
							 * key---当前价（价格）
							 */
							pojo.setCurrentPrice(Float.parseFloat(""+map.get("1")));
							/**
							 * key---均价（曲线）
							 */
							pojo.setTradeBalancePrice(Float.parseFloat(""+map.get("2")));
							/**
							 * key---实时成交量（表格）
							 */
							pojo.setTradeAmount(Integer.parseInt(""+map.get("3")));
							
							conjunctureZixuanTimeList.add(pojo);
						}
					}
					
					// Must run before transferAction so the message action reads the updated list.
					memberCache.addCacheItem("conjunctureZixuanTimeList", conjunctureZixuanTimeList);
					
					Bundle messageBundle = new Bundle();
					messageBundle.putString("key", "true");
					ma.transferAction(1, messageBundle, new ConjunctureZixuanTimeCustMessageAction().custInfo());

				} else {
					Logger.info(ConjunctureZixuanTimeCustRequest.class, errorMessage);
					Bundle messageBundle = new Bundle();
					messageBundle.putString("key", "false");
					ma.transferAction(1, messageBundle, new ConjunctureSingleTimeCustMessageAction().custInfo());
				}
			} else {
				Logger.info(ConjunctureZixuanTimeCustRequest.class, "获取数据失败");
			}
		} catch (UnsupportedEncodingException e) {
			// This path sends nothing, unlike the generic catch below.
			Logger.info(ConjunctureZixuanTimeCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			// Sends the same "false" message as a nonzero error code.
			Logger.info(ConjunctureZixuanTimeCustRequest.class, "获取资讯要闻信息时出现异常", e);
			Bundle messageBundle = new Bundle();
			messageBundle.putString("key", "false");
			ma.transferAction(1, messageBundle, new ConjunctureSingleTimeCustMessageAction().custInfo());
		}

	}

}
