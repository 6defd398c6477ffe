/*
 * Performs the registration check on the scheduler. handler adds the unique-login fields and
 * funcid 205031 to the caller's Parameter, posts it to URL_HTTP and decodes the reply with
 * CHARSET. It then hands CheckLoginIdAction a result code. A zero error code sends 0 with the
 * response's state in the bundle, and -2 sends 4 to LoginOtherPlaceAction. Other codes send 1 with
 * error_code and msg, and a null body or any other exception sends 2.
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
 * 检查账号是否已注册的网络请求
 * 
 * 
 */
public class CheckLoginIdRequest implements CallBack.SchedulerCallBack {
	private String mUrl = null;
	private Parameter mParam;
	/** 请求返回的数据 */
	private byte[] mBuff = null;
	private String mResult;
	private MemberCache mCache = DataCache.getInstance().getCache();

	public CheckLoginIdRequest(Parameter mParam) {
		this.mParam = mParam;
	}

	@Override
	public void handler(MessageAction action) {
		mUrl = ConfigStore.getConfigValue("system", "URL_HTTP");
		UniqueLoginHelper.addUniqueLoginParam(mParam);
		mParam.addParameter("funcid", "205031");
		CheckLoginIdAction actionType = new CheckLoginIdAction();

		try {
			HttpRequest request = new HttpRequest();

			mBuff = request.post(mUrl, mParam);
			if (mBuff != null) {
				// The reply bytes are decoded with whatever encoding the system CHARSET setting
				// names.
				mResult = new String(mBuff, ConfigStore.getConfigValue("system", "CHARSET"));
				DefaultResults resultsCheckLoginId = new DefaultResults(mResult);
				int resultCode = resultsCheckLoginId.errorCode();// 返回码
				String message = resultsCheckLoginId.errorMessage();// 提示信息
				if (resultCode == 0) {
					Bundle bundle = new Bundle();
					// state is copied as a string; CheckLoginIdAction treats "0" as already
					// registered and any other value as free to recommend.
					bundle.putString("state", resultsCheckLoginId.getString("state"));// 将注册状态放在BUNDLE里
					action.transferAction(0, bundle, actionType.update());// 将注册状态传到Action类中
				} else if (-2 == resultCode) {
					action.transferAction(4, null, new LoginOtherPlaceAction().update());
				} else {
					Bundle bundle = new Bundle();// 将错误码和提示信息放在BUNDLE里
					bundle.putString("error_code", String.valueOf(resultCode));
					bundle.putString("msg", message);
					action.transferAction(1, bundle, actionType.update());
				}
			} else {
				Logger.info(CheckLoginIdRequest.class, "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
				// 获取数据失败
				action.transferAction(2, null, actionType.update());
			}

		} catch (UnsupportedEncodingException e) {
			// On a charset failure only a log entry is written; no transferAction follows, so
			// CheckLoginIdAction never runs and its progress-dialog dismissal does not happen.
			Logger.info(CheckLoginIdRequest.class, "\u5c06JSON\u5b57\u7b26\u7f16\u7801\u8f6c\u6362\u6210gbk\u683c\u5f0f\u65f6\u51fa\u73b0\u5f02\u5e38", e);
		} catch (Exception e) {
			Logger.info(CheckLoginIdRequest.class, "\u5f02\u5e38", e);
			action.transferAction(2, null, actionType.update());
		}
	}
	
}
