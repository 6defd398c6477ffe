/*
 * Sends a profile edit on the scheduler. handler adds the unique-login fields and funcid 205032 to
 * the caller's Parameter, posts it to URL_HTTP and decodes the reply with CHARSET. On a zero error
 * code it copies the submitted email into the cached loginList map, so later readers of the cache
 * see the new value, and then sends result 0 to EditUserProfileAction. -2 goes to
 * LoginOtherPlaceAction as 4, other codes send 1 with error_code and msg, and a null body or any
 * other exception sends 2.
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
import java.util.Map;

/**
 * 修改用户资料
 * 
 * 
 */
public class EditUserProfileRequest implements CallBack.SchedulerCallBack {
	private String mUrl = null;
	private Parameter mParam;
	/** 请求返回的数据 */
	private byte[] mBuff = null;
	private String mResult;
	private MemberCache mCache = DataCache.getInstance().getCache();

	public EditUserProfileRequest(Parameter mParam) {
		this.mParam = mParam;
	}

	@Override
	public void handler(MessageAction action) {
		mUrl = ConfigStore.getConfigValue("system", "URL_HTTP");
		EditUserProfileAction actionType = new EditUserProfileAction();
		UniqueLoginHelper.addUniqueLoginParam(mParam);
		mParam.addParameter("funcid", "205032");
		UniqueLoginHelper.addUniqueLoginParam(mParam);
		try {
			HttpRequest request = new HttpRequest();
			
			mBuff=request.post(mUrl, mParam);
			if (mBuff != null) {
				mResult = new String(mBuff, ConfigStore.getConfigValue(
						"system", "CHARSET"));
				DefaultResults resultsEditUserProfile = new DefaultResults(
						mResult);
				int resultCode = resultsEditUserProfile.errorCode();// 返回码
                String message = resultsEditUserProfile.errorMessage();// 提示信息
                if (resultCode == 0) {
                    // 更改mCache中的email
                    Map<String, String> loginMap = (Map<String, String>) mCache.getCacheItem("loginList");
                    // The email is read back from the same Parameter that was just posted, so the
                    // cache holds exactly the value sent.
                    loginMap.put("email", mParam.getString("email"));
                    action.transferAction(0, null,
                            actionType.update());
                } else if (-2 == resultCode) {
                    action.transferAction(4, null,
                            new LoginOtherPlaceAction().update());
                } else {
                    Bundle bundle = new Bundle();// 将错误码和提示信息放在BUNDLE里
                    bundle.putString("error_code", String
                            .valueOf(resultCode));
                    bundle.putString("msg", message);
                    action.transferAction(1, bundle, actionType
                            .update());
                }
			}else {
				Logger.info(EditUserProfileRequest.class, "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
				// 获取数据失败
				action.transferAction(2, null, actionType.update());
			}

		} catch (UnsupportedEncodingException e) {
			// A charset failure is only logged and sends no result, so EditUserProfileAction shows
			// nothing.
			Logger.info(EditUserProfileRequest.class, "\u5c06JSON\u5b57\u7b26\u7f16\u7801\u8f6c\u6362\u6210gbk\u683c\u5f0f\u65f6\u51fa\u73b0\u5f02\u5e38", e);
		} catch (Exception  e) {
			Logger.info(EditUserProfileRequest.class, "\u5f02\u5e38", e);
			action.transferAction(2, null, actionType.update());
		}
	}

}
