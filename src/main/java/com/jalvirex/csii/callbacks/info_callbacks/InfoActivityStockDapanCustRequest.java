/*
 * Scheduler callback that posts the constructor's Parameter, after the unique-login helper has
 * added to it, to the URL_CONJUNCTURE address and turns each result row into a
 * ConjunctureDapanEntity. On error code 0 the list goes to InfoActivityStockCustMessageAction's
 * callback with stock_type "dapan" under task id 1. Error code -2 goes to LoginOtherPlaceAction's
 * callback with task id 4. Any other code logs the server message and sends key "false" to
 * ConjunctureCustMessageAction's callback. A null reply and any exception are only logged.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.os.Bundle;
import android.util.Log;

import com.melvitix.callbacks.LoginOtherPlaceAction;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureCustMessageAction;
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
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/*
 * 相关股票：大盘
 */
public class InfoActivityStockDapanCustRequest  implements
		CallBack.SchedulerCallBack {
	private int curPage_singstock;

	private String data;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	/**
	 * A new list replaces this one on each reply whose error code is 0.
	 */
	public ArrayList<ConjunctureDapanEntity> conjunctureDapanList;

	private Parameter param = null;
	private String url = null;
	private byte[] buff = null;

	public InfoActivityStockDapanCustRequest(Parameter param) {
		this.param = param;
	}

	public void handler(MessageAction messageAction) {
		// 此地址访问相关行情数据
		url = ConfigStore.getConfigValue("system",
				"URL_CONJUNCTURE");
		// 唯一登陆

     	UniqueLoginHelper.addUniqueLoginParam(param);
		try {
			HttpRequest req = new HttpRequest();
			//通过POST方式获取数据
			buff = req.post(url, param);
			if (buff != null) {
				// The CHARSET setting names the encoding used to decode the reply; an unknown name
				// lands in the UnsupportedEncodingException handler.
				data = new String(buff, ConfigStore.getConfigValue(
						"system", "CHARSET"));
				
				Log.e("资讯详情，相关股票，SH000001数据",data);
                Log.e("d","---资讯详情，相关股票，SH000001数据data"+data);

				// 解析json
				MyCustResult myCustResult = new MyCustResult(data);
				int errorCode = myCustResult.errorCode();
				String errorMessage = myCustResult.errorMessage();
				if (errorCode == 0) {
					conjunctureDapanList =new ArrayList<ConjunctureDapanEntity>();
					if (myCustResult != null && myCustResult.size() > 0) {


					for (int i = 0; i < myCustResult.size(); i++) {
				        // Each row is a map keyed by column numbers as strings "0" to "17";
				        // appending "" turns each value into its string form, so an absent key
				        // gives "null", not an empty string.
				        Map<String, Object> bm = myCustResult.getResult(i);
								
								ConjunctureDapanEntity conjunctureDapanEntity = new ConjunctureDapanEntity();
								conjunctureDapanEntity.
								setStock_name(bm.get("0") + "");
								conjunctureDapanEntity.
								setStock_code(bm.get("1") + "");
								conjunctureDapanEntity.
								setCurrent_price(bm.get("2") + "");
								conjunctureDapanEntity.setZuiGaoJia(bm
										.get("3") + "");
								conjunctureDapanEntity.setZuiDiJia(bm
										.get("4") + "");
								// Column "5" is converted the same way, so a missing value
								// becomes the text "null" as well.
								conjunctureDapanEntity.setOpening_price(bm
										.get("5") + "");
								conjunctureDapanEntity.setYesterday_price(bm
										.get("6") + "");
								conjunctureDapanEntity.setTotal_amount(bm
										.get("7") + "");
								conjunctureDapanEntity.setZongLiang(bm
										.get("8") + "");
								conjunctureDapanEntity.setMarket_code(bm
										.get("9") + "");
								conjunctureDapanEntity.setCode_type(bm
										.get("10") + "");
								conjunctureDapanEntity.setChange(bm.get("11")
										+ "");
								conjunctureDapanEntity.setPriceChange(bm
										.get("12") + "");
								conjunctureDapanEntity.setTurnover(bm
										.get("13") + "");
								conjunctureDapanEntity.setPe(bm
										.get("14") + "");
								conjunctureDapanEntity.setNetW(bm
										.get("15") + "");
								conjunctureDapanEntity.setGdp(bm
										.get("16") + "");
								conjunctureDapanEntity.setFlowvalue(bm
										.get("17") + "");
							
								// Entities are added in row order, so the list's order matches the
								// reply's.
								conjunctureDapanList.add(conjunctureDapanEntity);
							}
					
					}

					// key "true" is sent even when no rows came back, and the receiver then hides
					// the stock section because the list is empty.
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					bundle.putString("stock_type","dapan");
					ArrayList alist = new ArrayList();
					// The entity list is wrapped as the single element of an outer list for
					// putParcelableArrayList; the receiver unwraps element 0.
					alist.add(conjunctureDapanList);
					bundle.putParcelableArrayList("list", alist);
					messageAction.transferAction(
							1,
							bundle,
							new InfoActivityStockCustMessageAction()
									.custInfo());

				} else if (-2 == errorCode) {
					messageAction.transferAction(4, null,
							new LoginOtherPlaceAction().update());
				} else {
					// Log entries here and below are tagged with
					// InfoActivityStockSingleCustRequest's class.
					Logger.info(
							InfoActivityStockSingleCustRequest.class,
							errorMessage);
					Bundle bundle = new Bundle();
					bundle.putString("key", "false");
					// A failing code sends key "false" to ConjunctureCustMessageAction's callback,
					// not to the stock callback that handles success.
					messageAction.transferAction(1, bundle,
							new ConjunctureCustMessageAction().custInfo());
				}
			} else {
				// A null reply sends nothing to the UI, so the section keeps whatever it showed
				// before.
				Logger.info(InfoActivityStockSingleCustRequest.class, "获取数据失败");
			}
		} catch (UnsupportedEncodingException e) {
			// Reached when the configured charset name is not supported while decoding the reply.
			Logger.info(InfoActivityStockSingleCustRequest.class,
					"将JSON字符编码转换成gbk格式时出现异常", e);

		} catch (Exception e) {
			Logger.info(InfoActivityStockSingleCustRequest.class,
					"获取资讯要闻信息时出现异常", e);
		}
	}

}
