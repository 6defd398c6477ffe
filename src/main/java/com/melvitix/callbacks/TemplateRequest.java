/*
 * Posts the caller's Parameter to the configured URL as given and reports only whether the call
 * succeeded, through TemplateAction's callback. The body is decoded with the configured charset
 * and parsed for its error code and message. Success sends message 0 with no bundle, a non-zero
 * code sends message 1 with error_code and msg, and no response or an exception sends message 2,
 * which TemplateAction shows as a network toast.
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

import java.io.UnsupportedEncodingException;

/**
 * 
 * 类描述：模板类的Request
 * 
 */
public class TemplateRequest implements CallBack.SchedulerCallBack {
	private MemberCache mCache = DataCache.getInstance().getCache();
	private Parameter mParam;
	private String mUrl = null;
	private byte[] mBuff = null;
	private String mResult;

	/**
	 * No funcid or login fields are added in this class, so param must already hold everything the
	 * server expects.
	 */
	public TemplateRequest(Parameter param) {
		mParam = param;
	}

	@Override
	public void handler(MessageAction action) {
		mUrl = ConfigStore.getConfigValue("system",
				"URL_HTTP");
		TemplateAction mAction = new TemplateAction();
		try {
			HttpRequest request = new HttpRequest();
			mBuff = request.post(mUrl, mParam);
			if (null != mBuff) {
				mResult = new String(mBuff, ConfigStore.getConfigValue(
						"system", "CHARSET"));
				DefaultResults results = new DefaultResults(mResult);
				int nErrorCode = results.errorCode();
				String strErrorMsg = results.errorMessage();
				if (0 == nErrorCode) {
					action.transferAction(0, null,
							mAction.update());
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("error_code", String.valueOf(nErrorCode));
					bundle.putString("msg", strErrorMsg);
					action.transferAction(1, bundle,
							mAction.update());
				}
			} else {
				Logger.info(TemplateRequest.class, "获取数据失败");
				action.transferAction(2, null,
						mAction.update());
			}
		} catch (UnsupportedEncodingException e) {
			// Only logged; no message is transferred on an encoding failure.
			Logger.info(TemplateRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(TemplateRequest.class, "异常", e);
			action.transferAction(2, null, mAction.update());
		}
	}
}
