/*
 * Posts a reset-password request (funcid 205047 plus unique-login parameters) to the configured
 * HTTP endpoint. It maps the reply onto ResetPasswordAction's callback. Code 0 passes back the
 * request's own "password" value so that callback can send it by SMS. Server code -2 goes to
 * LoginOtherPlaceAction as action 4, -20504701 becomes USER_NOT_EXIST, and any other code becomes
 * action 1 with "error_code" and "msg". A null response or a general exception becomes action 2.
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
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;

/**
 * 重置密码请求对象
 */
public class ResetPasswordRequest implements CallBack.SchedulerCallBack {

	private Parameter mParam;

	private MemberCache mCache = DataCache.getInstance().getCache();

	private String mUrl = null;
	private String mResult;
	private byte[] mBuff = null;

	public ResetPasswordRequest(Parameter params) {
		super();
		mParam = params;
	}

	@Override
	public void handler(MessageAction action) {
		mUrl = ConfigStore.getConfigValue("system", "URL_HTTP");

		// 配置重置密码Funcid向远程端请求数据
		mParam.addParameter("funcid", "205047");

		// 加入唯一登录的参数
		UniqueLoginHelper.addUniqueLoginParam(mParam);


		ResetPasswordAction resetAction = new ResetPasswordAction();
		try {
			// 向远程端请求数据
			HttpRequest http = new HttpRequest();
			this.mBuff = http.post(mUrl, mParam);

			if (mBuff != null) {
				// 获取要返回的信息的json字符串格式
				String charset = ConfigStore.getConfigValue("system", "CHARSET");
				this.mResult = new String(this.mBuff, charset);
				// 实例化通用返回类对象
				DefaultResults results = new DefaultResults(this.mResult);
				// 获取错误码
				int errorCode = results.errorCode();
				// 获取错误信息
				String errorMsg = results.errorMessage();

				if (0 == errorCode) {
					// 成功返回
					Bundle bundle = new Bundle();
					// The server reply is not read for the password; the caller must have put
					// "password" into the parameters, or the SMS step gets null.
					bundle.putString("password", mParam.getString("password"));
					action.transferAction(0, bundle, resetAction.update());
				} else if (-2 == errorCode) {
					// 唯一登陆提示
					action.transferAction(4, null, new LoginOtherPlaceAction().update());
				} else if (-20504701 == errorCode) {
					// No bundle is sent, because ResetPasswordAction only shows a toast for this
					// code.
					action.transferAction(ResetPasswordAction.USER_NOT_EXIST, null, resetAction.update());
				} else {
					// 错误信息返回
					Bundle bundle = new Bundle();
					bundle.putString("error_code", String.valueOf(errorCode));
					bundle.putString("msg", errorMsg);
					action.transferAction(1, bundle, resetAction.update());
				}

			} else {
				// 从远程端没有获取到数据
				Logger.info(ResetPasswordRequest.class, "获取数据失败");
				// A null buffer from HttpRequest.post means nothing was received.
				action.transferAction(2, null, resetAction.update());

			}
		} catch (UnsupportedEncodingException e) {
			Logger.info(ResetPasswordRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(ResetPasswordRequest.class, "异常", e);
			// Any other failure, including a bad response body that DefaultResults cannot parse,
			// is reported as a network problem.
			action.transferAction(2, null, resetAction.update());
		}
	}

}
