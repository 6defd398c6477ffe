/*
 * Fetches the payment partner settings from the backend and stores them in the PartnerConfig
 * singleton. handler builds a fresh Parameter with funcid 205043 and the unique-login fields,
 * posts it to the configured URL and parses the charset-decoded reply as DefaultResults. Code 0
 * with rows copies the plugin name, partner, both RSA keys and seller into the singleton without
 * sending any message. Code -2 sends what 4 to LoginOtherPlaceAction, any other code sends what 1
 * with error_code and msg, and a null reply or an exception sends what 2 to PartnerConfigAction.
 */
package com.melvitix.callbacks;

import android.os.Bundle;

import com.melvitix.alipay.PartnerConfig;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;

/**
 * 获取partner即用户账号和accountid
 */
public class PartnerConfigRequest implements CallBack.SchedulerCallBack {

	private String url = null; // 后台连接地址
	private byte[] buff = null; // 后台得到的数据
	private Parameter param; // 要想后台发送的数据
	private String data; // 得到的字符串类型的数据

	@Override
	public void handler(MessageAction transfer) {
		url = ConfigStore.getConfigValue("system", "URL_HTTP"); // 获取地址
		// Built afresh on each call, so the request carries only funcid and the unique-login
		// fields.
		param = new Parameter();
		param.addParameter("funcid", "205043");
		UniqueLoginHelper.addUniqueLoginParam(param);
		PartnerConfigAction partnerConfigAction = new PartnerConfigAction();
		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);
			// 得到的数据不为空
			if (null != buff) {
				data = new String(buff, ConfigStore.getConfigValue("system",
						"CHARSET"));
				DefaultResults result = new DefaultResults(data);
				int errorCode = result.errorCode();
				String errorMsg = result.errorMessage();
				if (0 == errorCode) {
					if (result.size() > 0) {
						// Only the first row is read; success sends no callback, so nothing on
						// screen changes here.
						PartnerConfig partnerInfo = PartnerConfig.getInstance();
						partnerInfo.setAlipayPluginName(result.getString("alipay_plugin_name"));
						partnerInfo.setPartner(result.getString("partner"));
						partnerInfo.setRsaAlipayPublic(result.getString("rsa_alipay_public"));
						partnerInfo.setRsaPrivate(result.getString("rsa_private"));
						partnerInfo.setSeller(result.getString("seller"));
					}
				} else if (-2 == errorCode) { // 异地登录
					transfer.transferAction(4, null,
							new LoginOtherPlaceAction().update());
				} else {
					Bundle error = new Bundle();
					error.putString("error_code", String.valueOf(errorCode));
					error.putString("msg", errorMsg);
					transfer.transferAction(1, error,
							partnerConfigAction.update());
				}
			} else {
				Logger.info(PartnerConfigRequest.class, "获取数据失败");
				transfer.transferAction(2, null,
						partnerConfigAction.update());
			}
		} catch (UnsupportedEncodingException e) {
			// A charset failure is only logged and sends no message.
			Logger.info(PartnerConfigRequest.class,
					"将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(PartnerConfigRequest.class,
					"获取资讯要闻信息时出现异常", e);
			transfer.transferAction(2, null,
					partnerConfigAction.update());
		}
	}
}
