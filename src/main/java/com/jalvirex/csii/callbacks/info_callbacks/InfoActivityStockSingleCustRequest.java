/*
 * Scheduler callback that posts its Parameter to the URL_CONJUNCTURE address, parses each result
 * row into a ConjunctureSingleEntity and hands the list to InfoActivityStockCustMessageAction's
 * callback with stock_type "single" under task id 1. Unlike the dapan request in the same package,
 * it adds no unique-login parameter and has no -2 branch: every nonzero error code is logged and
 * sent as key "false" to ConjunctureCustMessageAction's callback. A null reply and any exception
 * are only logged.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.os.Bundle;

import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureCustMessageAction;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.tools.MyCustResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class InfoActivityStockSingleCustRequest implements
		CallBack.SchedulerCallBack {
	private int curPage_singstock;

	private String data;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	/**
	 * A new list replaces this one on each reply whose error code is 0.
	 */
	public ArrayList<ConjunctureSingleEntity> conjuntureList;

	private Parameter param = null;
	private String url = null;
	private byte[] buff = null;

	public InfoActivityStockSingleCustRequest(Parameter param) {
		this.param = param;
	}

	public void handler(MessageAction messageAction) {
		// 此地址访问相关行情数据
		url = ConfigStore.getConfigValue("system",
				"URL_CONJUNCTURE");
		try {
			HttpRequest req = new HttpRequest();
			buff = req.post(url, param);
			if (buff != null) {
				// The reply is decoded with the charset named by the system CHARSET setting.
				data = new String(buff, ConfigStore.getConfigValue(
						"system", "CHARSET"));


				// 解析json
				MyCustResult myCustResult = new MyCustResult(data);
				int errorCode = myCustResult.errorCode();
				String errorMessage = myCustResult.errorMessage();
				if (errorCode == 0) {
					conjuntureList =new ArrayList<ConjunctureSingleEntity>();
					if (myCustResult != null && myCustResult.size() > 0) {
					// Rows are read by index from 0 to size()-1; each row is a map keyed by the
					// column numbers "0" to "17".
					for (int i = 0; i < myCustResult.size(); i++) {
						   Map<String, Object> bm = myCustResult.getResult(i);
								ConjunctureSingleEntity conjunctureSingleEntity = new ConjunctureSingleEntity();
								// Appending "" turns each column value into its string form, so
								// column "0" becomes the stock name as text.
								conjunctureSingleEntity.
								setStock_name(bm.get("0") + "");
								conjunctureSingleEntity.
								setStock_code(bm.get("1") + "");
								conjunctureSingleEntity.
								setCurrent_price(bm.get("2") + "");
								conjunctureSingleEntity.setZuiGaoJia(bm
										.get("3") + "");
								conjunctureSingleEntity.setZuiDiJia(bm
										.get("4") + "");
								// Like the other columns, a missing "5" is stored as the text "null".
								conjunctureSingleEntity.setOpening_price(bm
										.get("5") + "");
								conjunctureSingleEntity.setYesterday_price(bm
										.get("6") + "");
								conjunctureSingleEntity.setTotal_amount(bm
										.get("7") + "");
								conjunctureSingleEntity.setZongLiang(bm
										.get("8") + "");
								conjunctureSingleEntity.setMarket_code(bm
										.get("9") + "");
								conjunctureSingleEntity.setCode_type(bm
										.get("10") + "");
								conjunctureSingleEntity.setChange(bm.get("11")
										+ "");
								conjunctureSingleEntity.setPriceChange(bm
										.get("12") + "");
								conjunctureSingleEntity.setTurnover(bm
										.get("13") + "");
								conjunctureSingleEntity.setPe(bm
										.get("14") + "");
								conjunctureSingleEntity.setNetW(bm
										.get("15") + "");
								conjunctureSingleEntity.setGdp(bm
										.get("16") + "");
								conjunctureSingleEntity.setFlowvalue(bm
										.get("17") + "");
								// Entities are added in row order, so the list's order matches the
								// reply's.
								conjuntureList.add(conjunctureSingleEntity);

					}
					
					}

					// key "true" goes out even for an empty list, which makes the receiver hide
					// the stock section.
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					bundle.putString("stock_type","single");
					ArrayList alist = new ArrayList();
					// Wrapped as element 0 of an outer list so it fits putParcelableArrayList; the
					// receiver unwraps it.
					alist.add(conjuntureList);
					bundle.putParcelableArrayList("list", alist);
					messageAction.transferAction(
							1,
							bundle,
							new InfoActivityStockCustMessageAction()
									.custInfo());

				} else {
					Logger.info(
							InfoActivityStockSingleCustRequest.class,
							errorMessage);
					Bundle bundle = new Bundle();
					bundle.putString("key", "false");
					// Any nonzero error code, including -2, takes this path.
					messageAction.transferAction(1, bundle,
							new ConjunctureCustMessageAction().custInfo());
				}
			} else {
				// With a null reply no callback is sent, so the UI keeps its previous state.
				Logger.info(InfoActivityStockSingleCustRequest.class, "获取数据失败");
			}
		} catch (UnsupportedEncodingException e) {
			// Reached when the configured charset name cannot be used to decode the reply.
			Logger.info(InfoActivityStockSingleCustRequest.class,
					"将JSON字符编码转换成gbk格式时出现异常", e);

		} catch (Exception e) {
			Logger.info(InfoActivityStockSingleCustRequest.class,
					"获取资讯要闻信息时出现异常", e);
		}
	}

}
