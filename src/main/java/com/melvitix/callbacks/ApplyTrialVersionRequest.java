/*
 * Runs the trial-application call on the scheduler. handler adds funcid 205045 and the
 * unique-login fields to the caller's Parameter, posts it to the configured URL_HTTP and decodes
 * the reply with the configured CHARSET. It then maps the DefaultResults error code to a result
 * for ApplyTrialVersionAction. Code 0 stays 0, -20504505 becomes HAVE_APPLYED, and -2 goes to
 * LoginOtherPlaceAction as 4. Other codes become 1 with error_code and msg, and a null body or any
 * other exception becomes 2.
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
 * 申请试用版的网络请求
 * 
 * 
 */
public class ApplyTrialVersionRequest implements CallBack.SchedulerCallBack {
	private MemberCache mCache = DataCache.getInstance().getCache();
	private String url = null;
	private byte[] buff = null;
	private String data;
	private Parameter param;

	public ApplyTrialVersionRequest(Parameter param) {
		this.param = param;
	}

	@Override
	public void handler(MessageAction action) {
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		// The Parameter given to the constructor is changed in place here, not copied.
		param.addParameter("funcid", "205045");
		UniqueLoginHelper.addUniqueLoginParam(param);

		// One action instance supplies the callback for every outcome except the -2 login case;
		// update() builds a new callback on each call.
		ApplyTrialVersionAction actionType = new ApplyTrialVersionAction();

		try {
			HttpRequest request = new HttpRequest();

			buff = request.post(url, param);
			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system",
						"CHARSET"));
				Logger.info(ApplyTrialVersionRequest.class, "\u8bd5\u7528\u7248\u7533\u8bf7\u8fd4\u56de\uff1a"
						+ data);

				DefaultResults result = new DefaultResults(data);
				int errorCode = result.errorCode();
				String errorMessage = result.errorMessage();
				if (errorCode == 0) {
					action.transferAction(0, null, actionType.update());
				} else if (-2 == errorCode) {
					action.transferAction(4, null,
							new LoginOtherPlaceAction().update());
				} else if (-20504505 == errorCode) {
					// The -20504505 code is tested before the generic else, so an already-used
					// trial shows the dialog instead of the error toast.
					action.transferAction(ApplyTrialVersionAction.HAVE_APPLYED, null,
							actionType.update());
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("error_code", String.valueOf(errorCode));
					bundle.putString("msg", errorMessage);
					action.transferAction(1, bundle, actionType.update());
				}

			} else {
				Logger.info(ApplyTrialVersionRequest.class, "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
				// 获取数据失败
				action.transferAction(2, null, actionType.update());
			}
		} catch (UnsupportedEncodingException e) {
			// A charset failure is only logged; no transferAction follows, so no callback runs for
			// this request.
			Logger.info(ApplyTrialVersionRequest.class, "\u5c06JSON\u5b57\u7b26\u7f16\u7801\u8f6c\u6362\u6210gbk\u683c\u5f0f\u65f6\u51fa\u73b0\u5f02\u5e38",
					e);
		} catch (Exception e) {
			Logger.info(ApplyTrialVersionRequest.class, "\u5f02\u5e38", e);
			action.transferAction(2, null, actionType.update());
		}
	}

}
