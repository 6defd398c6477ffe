/*
 * Fetches the current market snapshot for a refresh and copies the first result row into one
 * ConjunctureDapanEntity. Only a status-0 response produces a message. The entity travels
 * serialized under "dpinfo" to an inline callback that updates the activity's stock info and shows
 * a prompt naming the index. A null response, a non-zero status and any exception send nothing,
 * and exceptions are only logged.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.content.Context;
import android.os.Bundle;

import com.melvitix.activitys.ConjunctureDapanActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.csii.entitys.ConjunctureDapanEntity;
import com.jalvirex.csii.tools.MyCustResult;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 大盘刷新请求
 *
 */
public class ConjunctureDapanRefreshRequest implements CallBack.SchedulerCallBack {
	private Parameter parameter = null;
	private DataCache cache = DataCache.getInstance();
	
	// 会员缓存接口
	private MemberCache memberCache = cache.getCache();

	public ConjunctureDapanRefreshRequest(Parameter para) {
		this.parameter = para;
	}

	public void handler(MessageAction action) {
		String url = ConfigStore.getConfigValue("system", "URL_CONJUNCTURE");
		// The entity is created before the request. If the status is non-zero, no setter is called
		// and nothing is sent.
		ConjunctureDapanEntity down = new ConjunctureDapanEntity();
		try {
			HttpRequest request = new HttpRequest();
			// The url and parameter are posted as they are. A null url or parameter fails inside
			// the try and is only logged.
			byte[] buff = request.post(url, parameter);
			
			// When a response arrives with status code 0, id 1 with "dpinfo" is sent.
			if (buff != null) {
				String data = new String(buff, ConfigStore.getConfigValue(
						"system", "CHARSET"));
				MyCustResult buv = new MyCustResult(data);
				int status = buv.errorCode();
				if (status == 0) {
					// Only row 0 is read, and any further rows are ignored. Columns "0" to "17"
					// are copied as text, so a missing key becomes the string "null".
					Map<String, Object> result = buv.getResult(0);
					down.setStock_name("" + result.get("0"));
					down.setStock_code("" + result.get("1"));
					down.setCurrent_price("" + result.get("2"));
					down.setZuiGaoJia("" + result.get("3"));
					down.setZuiDiJia("" + result.get("4"));
					down.setOpening_price("" + result.get("5"));
					down.setYesterday_price("" + result.get("6"));
					down.setTotal_amount("" + result.get("7"));
					down.setZongLiang("" + result.get("8"));
					down.setMarket_code("" + result.get("9"));
					down.setCode_type("" + result.get("10"));
					down.setChange("" + result.get("11"));
					down.setPriceChange("" + result.get("12"));
					down.setTurnover("" + result.get("13"));
					down.setPe("" + result.get("14"));
					down.setNetW("" + result.get("15"));
					down.setGdp("" + result.get("16"));
					down.setFlowvalue("" + result.get("17"));
				}

				if (status != 0) {
					return;
				}

				Bundle bundle = new Bundle();
				// putSerializable requires ConjunctureDapanEntity to be Serializable. The callback
				// reads the entity back from the bundle rather than capturing the local variable.
				bundle.putSerializable("dpinfo", down);

				action.transferAction(1, bundle, new CallBack.MessageCallBack() {

					public void handler(Context context, int id, Bundle extras) {

						ConjunctureDapanEntity down = (ConjunctureDapanEntity) extras.getSerializable("dpinfo");
						// The callback casts the receiving context to ConjunctureDapanActivity
						// without checking its class first.
						ConjunctureDapanActivity aty = (ConjunctureDapanActivity) context;
						aty.initStockInfo(down);
						DialogFrame frame = new DialogFrame(context);
						// The prompt text is the index name from column "0" set between two fixed
						// phrases.
						frame.prompt("大盘" + down.getStock_name() + "数据已刷新");
					}
				});
			}
		} catch (UnsupportedEncodingException e) {
			Logger.info(ConjunctureDapanKlineCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(ConjunctureDapanKlineCustRequest.class, "获取资讯要闻信息时出现异常", e);
		}
	}

}
