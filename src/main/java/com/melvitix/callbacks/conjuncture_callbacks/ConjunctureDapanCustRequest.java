/*
 * Posts the configured market-overview request on a scheduler thread, decodes the byte response
 * with the configured charset, and turns each result row into a ConjunctureDapanEntity. Every
 * outcome is handed back through messageAction.transferAction with id 1. Status 0 sends key "true"
 * plus the entity list, a non-zero status sends key "false", and an empty response or any
 * exception sends key "net". The success bundle goes to the callback from
 * ConjunctureDapanCustMessageAction, and every failure bundle goes to the callback from
 * ConjunctureCustMessageAction.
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
import com.jalvirex.csii.entitys.ConjunctureDapanEntity;
import com.jalvirex.csii.tools.MyCustResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 大盘
 *
 */
public class ConjunctureDapanCustRequest implements CallBack.SchedulerCallBack{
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
	/**
	 * Public, so other code can read the rows of the last successful call. It is replaced by a new
	 * list on each status-0 response and left as it was on every other outcome.
	 */
	public ArrayList<ConjunctureDapanEntity> conjunctureDapanList;
	private String url = null;
	
	/** 
	 * 将服务器返回的结果转换成byte[]类型，便于解析
	 */
	private byte[] buff = null;
	/**
	 * The parameter object is passed to HttpRequest.post as given, so it must already hold every
	 * field the server expects.
	 */
	public ConjunctureDapanCustRequest(Parameter param) {
		this.param = param;
	}

	/**
	 * 回调(callback)方法，调度的线程池中线程来完成回调方法的调用
	 */
	public void handler(MessageAction messageAction) {
		// 获取url值
		url = ConfigStore.getConfigValue("system", "URL_CONJUNCTURE");

		try {
			HttpRequest request = new HttpRequest();
			// 获取请求结果
			buff = request.post(url, param);
			// A null response is logged and sends id 1 with key "net", the network toast.
			if (buff != null) {
				// 表示将data数据进行解析（编译）
				data = new String(buff,
						ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("data-大盘", data);
				MyCustResult buv = new MyCustResult(data);
				int status = buv.errorCode();
				String errorMessage = buv.errorMessage();
				// Only status 0 counts as success; the error message read above is used only by
				// the else branch, for logging.
				if(status == 0){
					conjunctureDapanList = new ArrayList<ConjunctureDapanEntity>();
					if (buv != null && buv.size() > 0) {
						for (int i = 0; i < buv.size(); i++) {
							Map<String, Object> result = buv.getResult(i);
							ConjunctureDapanEntity cde = new ConjunctureDapanEntity();
							// Each row is a map keyed by column position as text, "0" to "17".
							// Concatenating with "" turns a missing key into the text "null", so a
							// row without key "14" gets a pe of "null" instead of failing.
							cde.setStock_name(result.get("0") + "");
							cde.setStock_code(result.get("1") + "");
							cde.setCurrent_price(result.get("2") + "");
							cde.setZuiGaoJia(result.get("3") + "");
							cde.setZuiDiJia(result.get("4") + "");
							cde.setOpening_price(result.get("5") + "");
							cde.setYesterday_price(result.get("6") + "");
							cde.setTotal_amount(result.get("7") + "");
							cde.setZongLiang(result.get("8") + "");
							cde.setMarket_code(result.get("9") + "");
							cde.setCode_type(result.get("10") + "");
							cde.setChange(result.get("11") + "");
							cde.setPriceChange(result.get("12") + "");
							cde.setTurnover(result.get("13") + "");
							cde.setPe(result.get("14") + "");
							cde.setNetW(result.get("15") + "");
							cde.setGdp(result.get("16") + "");
							cde.setFlowvalue(result.get("17") + "");
							conjunctureDapanList.add(cde);
						}
					}
					// A status-0 response with no rows still sends key "true", with an empty list
					// inside the wrapper.
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					// The entity list travels as the single element of an outer list, so the
					// receiver must read element 0 of "list" to reach it.
					ArrayList list = new ArrayList();
					list.add(conjunctureDapanList);
					bundle.putParcelableArrayList("list", list);
					messageAction.transferAction(1,bundle, new ConjunctureDapanCustMessageAction().custInfo());
				}else{
					Logger.info(ConjunctureDapanCustRequest.class, errorMessage);
					Bundle bundle = new Bundle();
					bundle.putString("key", "false");
					messageAction.transferAction(1,bundle, new ConjunctureCustMessageAction().custInfo());
				}
			}else{
				Logger.info(ConjunctureDapanCustRequest.class, "获取数据失败");
				notifyFailure(messageAction);
			}
		} catch (UnsupportedEncodingException e) {
			Logger.info(ConjunctureDapanCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
			notifyFailure(messageAction);
		} catch (Exception e) {
			// Any other failure, including one thrown while handing the bundle on, is logged
			// here and reported with key "net".
			Logger.info(ConjunctureDapanCustRequest.class, "获取资讯要闻信息时出现异常", e);
			notifyFailure(messageAction);
		}
	}

	/**
	 * All three failure paths share this method, so each reports id 1 and key "net" to the same
	 * callback class as the non-zero status branch.
	 */
	private void notifyFailure(MessageAction messageAction) {
		Bundle bundle = new Bundle();
		bundle.putString("key", "net");
		messageAction.transferAction(1, bundle, new ConjunctureCustMessageAction().custInfo());
	}
}
