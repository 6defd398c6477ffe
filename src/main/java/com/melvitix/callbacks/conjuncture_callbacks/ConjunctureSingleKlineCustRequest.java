/*
 * Posts the parameters to the quote URL and turns each reply row into a DateLineStock. The rows go
 * under "list1", with key true and what 1, to the ConjunctureSingleTimeCustMessageAction callback.
 * An error code sends key false with what -1 to the same callback. A null body or an exception is
 * only logged and sends nothing. Unlike the Dapan time request, nothing is written to the cache:
 * the rows reach the screen only through the bundle.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.os.Bundle;
import android.util.Log;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.chart.DateLineStock;
import com.jalvirex.csii.tools.MyCustResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 个股日K线图（20002），数据放在bundle的"list1"里交给ConjunctureSingleTimeCustMessageAction
 */
public class ConjunctureSingleKlineCustRequest implements CallBack.SchedulerCallBack {

	/**
	 * 图表数据链表
	 */
	private ArrayList<DateLineStock> conjunctureKlineleList;

	private Parameter param = null;
	private String data;
	private String url = null;
	private byte[] buff = null;

	public ConjunctureSingleKlineCustRequest(Parameter param) {
		this.param = param;
	}

	public void handler(MessageAction messageAction) {
		url = ConfigStore.getConfigValue("system", "URL_CONJUNCTURE");

		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);
			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("个股Kline--data", data);
				MyCustResult buv = new MyCustResult(data);
				int status = buv.errorCode();
				String errorMessage = buv.errorMessage();
				if (status == 0) {
					// Each successful reply builds a new list, so repeated requests never add to
					// an earlier list object.
					conjunctureKlineleList = new ArrayList<DateLineStock>();
					for (int i = 0; i < buv.size(); i++) {
						Map<String, Object> result = buv.getResult(i);
						DateLineStock dls = new DateLineStock();
						// 日期、开盘、最高、收盘、最低（价格为分）、成交量、成交额
						dls.setRiqi(Integer.parseInt(result.get("0") + ""));
						dls.setKaiPanJia(Integer.parseInt(result.get("1") + ""));
						dls.setZuiGaoJia(Integer.parseInt(result.get("2") + ""));
						dls.setShouPanJia(Integer.parseInt(result.get("3") + ""));
						dls.setZuiDiJia(Integer.parseInt(result.get("4") + ""));
						dls.setChengJiaoLiang(Long.parseLong(result.get("5") + ""));
						dls.setChengJiaoE(Float.parseFloat(result.get("6") + ""));
						conjunctureKlineleList.add(dls);
					}
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					ArrayList list = new ArrayList();
					list.add(conjunctureKlineleList);
					// The rows go under "list1" rather than the "list" key that the other requests
					// in this package use.
					bundle.putParcelableArrayList("list1", list);
					messageAction.transferAction(1, bundle, new ConjunctureSingleTimeCustMessageAction().custInfo());
				} else {
					Logger.info(ConjunctureSingleKlineCustRequest.class, errorMessage);
					Bundle bundle = new Bundle();
					bundle.putString("key", "false");
					messageAction.transferAction(-1, bundle, new ConjunctureSingleTimeCustMessageAction().custInfo());
				}
			} else {
				Logger.info(ConjunctureSingleKlineCustRequest.class, "获取数据失败");
			}
		} catch (UnsupportedEncodingException e) {
			Logger.info(ConjunctureSingleKlineCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(ConjunctureSingleKlineCustRequest.class, "获取个股K线数据时出现异常", e);
		}
	}
}
