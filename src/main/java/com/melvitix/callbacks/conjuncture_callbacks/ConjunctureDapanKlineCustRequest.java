/*
 * Posts the configured market request and builds K-line points from the rows, choosing the period
 * from the parameter's "type" string. The types "day", "week" and "month" each fill their own list
 * field. That list is sent wrapped under "list1", "list2" or "list3" with id 1, 2 or 3, always to
 * the K-line message-action callback. A non-zero status, a null type or any parse failure sends
 * key "false" with id -1 to the single-time callback instead. A null response or a charset failure
 * is only logged, and an unknown type sends nothing, so the screen gets no reply in those cases.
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
 * 大盘日K线图
 */
public class ConjunctureDapanKlineCustRequest implements CallBack.SchedulerCallBack {

	/**
	 * 图表数据链表
	 */
	private ArrayList<DateLineStock> conjunctureDapanKlineleList1;
	/**
	 * Each list field is replaced by a new list whenever its period is requested, so it holds only
	 * the latest response for that period.
	 */
	private ArrayList<DateLineStock> conjunctureDapanKlineleList2;
	private ArrayList<DateLineStock> conjunctureDapanKlineleList3;
	// 缓存
	DataCache cache = DataCache.getInstance();
	// 会员缓存接口
	MemberCache memberCache = cache.getCache();
	private int curPage;

	/**
	 * 请求类
	 */
	private Parameter param = null;
	private String data;
	private String url = null;

	/**
	 * 将服务器返回的结果转换成byte[]类型，便于解析
	 */
	private byte[] buff = null;

	public ConjunctureDapanKlineCustRequest(Parameter param) {
		this.param = param;
	}

	/**
	 * 回调(callback)方法，调度的线程池中线程来完成回调方法的调用
	 */
	public void handler(MessageAction messageAction) {
		// 获取url值
		url = ConfigStore.getConfigValue("system", "URL_CONJUNCTURE");
		Log.e("url", url);
		Log.e("tyep", param.getString("type"));

		try {
			HttpRequest request = new HttpRequest();
			// 获取请求结果
			buff = request.post(url, param);
			if (buff != null) {
				// 表示将data数据进行解析（编译）
				data = new String(buff,
						ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("Kline--data", data);
				MyCustResult buv = new MyCustResult(data);
				Log.e("myCustResult.size()", buv.size()+"");
				int status = buv.errorCode();
				String errorMessage = buv.errorMessage();
				if (status == 0) {
					// The type string decides both the bundle key and the message id. A null type
					// makes equals throw NullPointerException, which the general catch turns into
					// the id -1 failure.
					if (param.getString("type").equals("day")) {

						conjunctureDapanKlineleList1 = new ArrayList<DateLineStock>();
						if (buv != null && buv.size() > 0) {
							for (int i = 0; i < buv.size(); i++) {
								Map<String, Object> result = buv.getResult(i);
								DateLineStock dls = new DateLineStock();
								// Keys "0" to "4" are parsed as int, "5" as long and "6" as float.
								// A missing key becomes the text "null", and a decimal value such
								// as "3012.5" also fails parseInt. Either case throws
								// NumberFormatException, which the general catch logs before
								// sending a failure bundle.
								dls.setRiqi(Integer.parseInt(result.get("0")
										+ ""));
								dls.setKaiPanJia(Integer.parseInt(result.get("1")
										+ ""));
								dls.setZuiGaoJia(Integer.parseInt(result.get("2")
										+ ""));
								dls.setShouPanJia(Integer.parseInt(result
										.get("3") + ""));
								dls.setZuiDiJia(Integer.parseInt(result.get("4")
										+ ""));
								dls.setChengJiaoLiang(Long.parseLong(result.get("5")
										+ ""));
								dls.setChengJiaoE(Float.parseFloat(result.get("6") + ""));
								
								conjunctureDapanKlineleList1.add(dls);
							}
						}
						// A status-0 response with no rows still sends key "true" with an empty
						// list, so the chart callback receives an empty chart list.
						Bundle bundle = new Bundle();
						bundle.putString("key", "true");
						// Wrapping the list as element 0 matches the callback, which reads element
						// 0 of the bundle list.
						ArrayList list = new ArrayList();
						list.add(conjunctureDapanKlineleList1);
						bundle.putParcelableArrayList("list1", list);
						messageAction.transferAction(1, bundle,
								new ConjunctureDapanKlineCustMessageAction()
										.custInfo());
					} else {
						// Week rows use the same columns and parsing rules as day rows; this
						// branch differs only in its list field, bundle key "list2" and id 2.
						if (param.getString("type").equals("week")) {
							conjunctureDapanKlineleList2 = new ArrayList<DateLineStock>();
							for (int i = 0; i < buv.size(); i++) {
								Map<String, Object> result = buv.getResult(i);
								DateLineStock dls = new DateLineStock();
								dls.setRiqi(Integer.parseInt(result.get("0")
										+ ""));
								dls.setKaiPanJia(Integer.parseInt(result.get("1")
										+ ""));
								dls.setZuiGaoJia(Integer.parseInt(result.get("2")
										+ ""));
								dls.setShouPanJia(Integer.parseInt(result
										.get("3") + ""));
								dls.setZuiDiJia(Integer.parseInt(result.get("4")
										+ ""));
								dls.setChengJiaoLiang(Long.parseLong(result.get("5")
										+ ""));
								dls.setChengJiaoE(Float.parseFloat(result.get("6") + ""));
								
								conjunctureDapanKlineleList2.add(dls);
							}
							Bundle bundle = new Bundle();
							bundle.putString("key", "true");
							ArrayList list = new ArrayList();
							list.add(conjunctureDapanKlineleList2);
							bundle.putParcelableArrayList("list2", list);
							messageAction.transferAction(2, bundle,
									new ConjunctureDapanKlineCustMessageAction()
											.custInfo());
						}else{
							// Month rows repeat the same parsing with key "list3" and id 3. Any
							// type other than the three handled falls past this check and no
							// message is sent.
							if (param.getString("type").equals("month")) {
								conjunctureDapanKlineleList3 = new ArrayList<DateLineStock>();
								for (int i = 0; i < buv.size(); i++) {
									Map<String, Object> result = buv.getResult(i);
									DateLineStock dls = new DateLineStock();
									dls.setRiqi(Integer.parseInt(result.get("0")
											+ ""));
									dls.setKaiPanJia(Integer.parseInt(result.get("1")
											+ ""));
									dls.setZuiGaoJia(Integer.parseInt(result.get("2")
											+ ""));
									dls.setShouPanJia(Integer.parseInt(result
											.get("3") + ""));
									dls.setZuiDiJia(Integer.parseInt(result.get("4")
											+ ""));
									dls.setChengJiaoLiang(Long.parseLong(result.get("5")
											+ ""));
									dls.setChengJiaoE(Float.parseFloat(result.get("6") + ""));
									
									conjunctureDapanKlineleList3.add(dls);
								}
								Bundle bundle = new Bundle();
								bundle.putString("key", "true");
								ArrayList list = new ArrayList();
								list.add(conjunctureDapanKlineleList3);
								bundle.putParcelableArrayList("list3", list);
								messageAction.transferAction(3, bundle,
										new ConjunctureDapanKlineCustMessageAction()
												.custInfo());
							}
						}
					}
				}else{
					Logger.info(ConjunctureDapanKlineCustRequest.class, errorMessage);
					Bundle bundle = new Bundle();
					bundle.putString("key", "false");
					// A non-zero status goes to a different callback class than success, and its
					// id of -1 differs from the period ids 1 to 3.
					messageAction.transferAction(-1, bundle,new ConjunctureSingleTimeCustMessageAction().custInfo());
				}
			} else {
				// Unlike the other failures, a null response sends no bundle, so nothing is
				// reported to the UI.
				Logger.info(ConjunctureDapanKlineCustRequest.class, "获取数据失败");
			}
		} catch (UnsupportedEncodingException e) {
			// A charset failure is also only logged, with no bundle sent.
			Logger.info(ConjunctureDapanKlineCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(ConjunctureDapanKlineCustRequest.class, "获取资讯要闻信息时出现异常", e);
			Bundle bundle = new Bundle();
			bundle.putString("key", "false");
			messageAction.transferAction(-1, bundle,new ConjunctureSingleTimeCustMessageAction().custInfo());
		}
	}
}
