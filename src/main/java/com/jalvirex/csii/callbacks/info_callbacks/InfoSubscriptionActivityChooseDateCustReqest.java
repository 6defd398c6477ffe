/*
 * Sends the date-picker request for InfoSubscriptionActivity as a scheduler callback and reports
 * the outcome through MessageAction.transferAction. It adds the single-login values to the
 * Parameter, posts it to the configured URL, decodes the body with the configured charset and
 * parses it with DefaultResults. On error code 0, ids 5 and 6 collect content and publish_date for
 * each row, id 7 also collects title, and any other id sends NO_DATA. Error code -2 goes to the
 * login-elsewhere callback as what 4. Other codes, a null body and caught exceptions each send
 * what 2.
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
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 资讯查看模块,种类是 :点击时间选择按钮后向后台发送请求
 */
public class InfoSubscriptionActivityChooseDateCustReqest implements CallBack.SchedulerCallBack {
	// 用于存放参数
	private Parameter param = null;
	// 接口URL 
	private String url = null;
	// 用于存放接口返回的输入流数组
	private byte[] buff = null;
	// 接口返回的数据
	private String data;
	
	private String errorInfo;
	
	private String errorMessage;
	
	public ArrayList<Map<String, String>> mapArrayList;
	
	/**
	 * The same Parameter is posted and then read back for product_id, so it must already carry
	 * that key.
	 */
	public InfoSubscriptionActivityChooseDateCustReqest(Parameter param){
		this.param = param;
	}
	
	@Override
	public void handler(MessageAction ma) {
		// 获取接口的URL 
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		//添加单一登陆参数
		UniqueLoginHelper.addUniqueLoginParam(param);
		// Created before the try, so that every branch, including both catch blocks, can reply
		// through its callback.
		InfoSubscriptionActivityChooseDateCustMessageAction cma = new InfoSubscriptionActivityChooseDateCustMessageAction();
		try {
			HttpRequest hq = new HttpRequest();
			// 发送请求，并返回一个数据流的数组
			buff = hq.post(url, param);
			if (buff != null) {
				// 把字节数组转换成字符
				data = new String(buff, ConfigStore.getConfigValue("system","CHARSET"));
				Logger.info(InfoSubscriptionActivityChooseDateCustReqest.class,"整版阅读请求返回：" + data);
				DefaultResults defaultResult = new DefaultResults(data);
				//获取到返回的错误码
				int errorCode = defaultResult.errorCode();
				//获取到返回的错误信息
				errorMessage = defaultResult.errorMessage();
				//创建返回给线程的map，将数据解析后放到map里面
				mapArrayList = new ArrayList<Map<String,String>>();
				//获取到了资讯对应的ID
				String product_id = param.getString("product_id");
				//解析得到的数据，然后封装成map
				if(0==errorCode){
					// The product id is read from the request parameters, not from the response,
					// and a missing id throws into the generic catch.
					if(product_id.equals(String.valueOf(5))||product_id.equals(String.valueOf(6))){
						// Reads the current row before calling next, so at least one map is added
						// even when the result has no further row.
						do {
							Map<String, String> map = new HashMap<String, String>();
							map.put("content", defaultResult.getString("content"));
							map.put("publish_date", defaultResult.getString("publish_date"));
							mapArrayList.add(map);
						}while(defaultResult.next());
						Bundle bundle = new Bundle();
						//在Bundle中加入产品id，方便接受后辨别是哪个资讯产品
						bundle.putString("product_id", param.getString("product_id"));
						// A raw outer list with the row list as its single element, which matches
						// list.get(0) on the receiving side.
						ArrayList list = new ArrayList();
						list.add(mapArrayList);
						bundle.putParcelableArrayList("list", list); 
						// what 1 carries the data; the receiver still branches on product_id from
						// the bundle.
						ma.transferAction(1, bundle, cma.custInfo());
					}else if(product_id.equals(String.valueOf(7))){
						do {
							Map<String, String> map = new HashMap<String, String>();
							map.put("content", defaultResult.getString("content"));
							map.put("publish_date", defaultResult.getString("publish_date"));
							map.put("title", defaultResult.getString("title"));
							mapArrayList.add(map);
						} while (defaultResult.next());
						Bundle bundle = new Bundle();
						// 在Bundle中加入产品id，方便接受后辨别是哪个资讯产品
						bundle.putString("product_id", param.getString("product_id"));
						ArrayList list = new ArrayList();
						list.add(mapArrayList);
						bundle.putParcelableArrayList("list", list);
						// Same wrapping as the id 5 and 6 branch; only the title key is added.
						ma.transferAction(1, bundle, cma.custInfo());
					}else{
						//无其余处理
						ma.transferAction(InfoSubscriptionActivityChooseDateCustMessageAction.NO_DATA, null, cma.custInfo());
					}
				}else if (-2 == errorCode) { 
					// 账号已在其他地方登录
					ma.transferAction(4,null,new LoginOtherPlaceAction().update());
				}else{
					// Any non-zero code other than -2 gets the same network toast as a transport
					// failure.
					ma.transferAction(2, null,cma.custInfo());
				}
			}else {
				ma.transferAction(2, null,cma.custInfo());
				Logger.info(InfoItemCustRequest.class,"接口未返回数据");
				Log.e("InfoItemCustRequest", "接口未返回数据");
			}
		} catch (UnsupportedEncodingException e) {
			// Both catches send the network toast outcome to the screen.
			Logger.info(InfoItemCustRequest.class,"将JSON字符编码转换成gbk格式时出现异常", e);
			e.printStackTrace();
			ma.transferAction(2, null, cma.custInfo());
		}catch (Exception e) {
			Logger.info(InfoItemCustRequest.class,"获取资讯要闻信息时出现异常", e);
			e.printStackTrace();
			ma.transferAction(2, null, cma.custInfo());
		}
	}
}
