/*
 * Posts an SMS-send request (funcid 205042, unique-login parameters and whatever the caller
 * supplied, such as "mobile" and "content") to the configured HTTP endpoint. The reply is mapped
 * onto SendSmsCodeAction's callback. Any "from" entry is removed before posting and returned in
 * the success bundle, which lets the shared callback tell its callers apart. Code 0 is success, -2
 * goes to LoginOtherPlaceAction as action 4, and any other server code becomes action 1 with
 * "error_code" and "msg". A null response or a general exception becomes action 2.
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
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;

public class SendSmsCodeRequest implements CallBack.SchedulerCallBack {

	private Parameter param;

	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	private String url = null;
	private String data;
	private byte[] buff = null;

	public SendSmsCodeRequest(Parameter params) {
		super();
		param = params;
	}

	@Override
	public void handler(MessageAction action) {
		url = ConfigStore.getConfigValue("system", "URL_HTTP");

		// 配置发送短信Funcid向远程端请求数据
		param.addParameter("funcid", "205042");

		// 加入唯一登录的参数
		UniqueLoginHelper.addUniqueLoginParam(param);

		// Defaults to an empty string, so a caller that sets no "from" leads to a null success
		// bundle below.
		String from = "";
		// 如果传递进来的参数中，还有from这个key
		if (param.isExistKey("from")) {
			from = param.getString("from");
			param.removeParameter("from");
		}

		SendSmsCodeAction sendSmsCodeAction = new SendSmsCodeAction();
		try {
			// 向远程端请求数据
			HttpRequest http = new HttpRequest();
			// A null result means no data and is reported as code 2.
			buff = http.post(url, param);

			if (buff != null) {
				// 获取要返回的信息的json字符串格式
				String charset = ConfigStore.getConfigValue("system", "CHARSET");
				data = new String(buff, charset);
				// Logs the full decoded response, including anything the server echoes back.
				Logger.info(SendSmsCodeRequest.class, "发送短信请求结果：" + data);
				// 实例化通用返回类对象
				DefaultResults results = new DefaultResults(data);
				// 获取错误码
				int errorCode = results.errorCode();
				// 获取错误信息
				String errorMsg = results.errorMessage();

				if (0 == errorCode) {
					// With no origin marker a null bundle is sent; SendSmsCodeAction then only
					// handles this correctly for QuickRegisterActivity, whose branch does not read
					// params.
					if (Utilities.isEmptyAsString(from)) {
						// 成功返回
						action.transferAction(0, null, sendSmsCodeAction.update());
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("from", from);
						// 成功返回
						action.transferAction(0, bundle, sendSmsCodeAction.update());
					}
				} else if (-2 == errorCode) {
					// 唯一登陆提示
					action.transferAction(4, null, new LoginOtherPlaceAction().update());
				} else if (-20504203 == errorCode) {
					// This server code gets the same action 1 bundle as the general error branch.
					Bundle bundle = new Bundle();
					bundle.putString("error_code", String.valueOf(errorCode));
					bundle.putString("msg", errorMsg);
					action.transferAction(1, bundle, sendSmsCodeAction.update());
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("error_code", String.valueOf(errorCode));
					bundle.putString("msg", errorMsg);
					action.transferAction(1, bundle, sendSmsCodeAction.update());
				}
			} else {
				// 从远程端没有获取到数据
				Logger.info(SendSmsCodeRequest.class, "获取数据失败");
				action.transferAction(2, null, sendSmsCodeAction.update());
			}
		} catch (UnsupportedEncodingException e) {
			Logger.info(SendSmsCodeRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(SendSmsCodeRequest.class, "出现异常", e);
			// Covers failures from HttpRequest.post and from DefaultResults parsing; both look to
			// the UI like a network error.
			action.transferAction(2, null, sendSmsCodeAction.update());
		}
	}

}
