/*
 * Places an order through the backend and records the result in the shared member cache. handler
 * takes the caller's Parameter, adds funcid 205039 and the unique-login fields, posts it to the
 * configured HTTP URL, decodes the reply with the configured charset and parses it into
 * DefaultResults. On error code 0 with rows, it copies order_id and state into the OrderEntity
 * cached under ORDER and sends what 0 to OrderAction's callback. Code -2 goes to
 * LoginOtherPlaceAction as what 4, code -20504203 goes as what 1 with error_code and msg, and a
 * null reply or an exception goes as what 2.
 */
package com.melvitix.callbacks;

import android.os.Bundle;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.OrderEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;

/**
 * 下单
 */
public class OrderRequest implements CallBack.SchedulerCallBack {

	/**
	 * Shared cache; the ORDER entry read in handler must already hold an OrderEntity before a
	 * successful reply arrives.
	 */
	MemberCache mCache = DataCache.getInstance().getCache(); // 创建缓存对象
	private String url = null; // 后台连接地址
	private byte[] buff = null; // 后台得到的数据
	private Parameter param; // 要想后台发送的数据
	private String data; // 得到的字符串类型的数据

	/**
	 * Keeps the caller's Parameter itself, so the funcid and login fields added in handler land on
	 * the caller's object.
	 */
	public OrderRequest(Parameter paramter) {
		param = paramter;
	}

	@Override
	public void handler(MessageAction transfer) {
		url = ConfigStore.getConfigValue("system", "URL_HTTP"); // 获取地址
		param.addParameter("funcid", "205039");
		UniqueLoginHelper.addUniqueLoginParam(param);
		OrderAction orderAction = new OrderAction();
		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);
			// 得到的数据不为空
			if (null != buff) {
				data = new String(buff, ConfigStore.getConfigValue("system",
						"CHARSET"));
				Logger.info(OrderRequest.class, "下单请求结果："+ data);
				DefaultResults result = new DefaultResults(data);
				int errorCode = result.errorCode();
				String errorMsg = result.errorMessage();
				if (0 == errorCode) {
					if (result.size() > 0) {
						// Only the first row is read; the state string's first character becomes
						// the entity state, so an empty state throws and is reported as what 2.
						OrderEntity orderInfo = (OrderEntity) mCache
								.getCacheItem("ORDER");
						orderInfo.setOrderId(result.getInteger("order_id"));
						orderInfo.setState(result.getString("state").charAt(0));
						mCache.addCacheItem("ORDER", orderInfo);
						transfer.transferAction(0, null, orderAction.update());
					}
				} else if (-2 == errorCode) { // 异地登录
					transfer.transferAction(4, null, new LoginOtherPlaceAction().update());
				}else if(-20504203 == errorCode){
					Bundle params = new Bundle();
					params.putString("error_code", String.valueOf(errorCode));
					params.putString("msg", errorMsg);
					transfer.transferAction(1,params, orderAction.update());
					
				}
			} else {
				Logger.info(OrderRequest.class, "获取数据失败");
				transfer.transferAction(2, null, orderAction.update());
			}
		} catch (UnsupportedEncodingException e) {
			// A charset failure is only logged; no callback runs for it.
			Logger.info(OrderRequest.class,
					"将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(OrderRequest.class,
					"获取资讯要闻信息时出现异常", e);
			transfer.transferAction(2, null, orderAction.update());
		}
	}
}
