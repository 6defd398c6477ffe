/*
 * Sends a friend recommendation to the backend and reports the outcome to RecommendFriendAction.
 * handler adds the unique-login fields, funcid 205049 and the current time as recommend_date to
 * the caller's Parameter. It then posts to the configured URL and parses the charset-decoded
 * reply. Code 0 sends what 0, any other code including -2 sends what 1 with error_code and msg,
 * and a null reply or an exception sends what 2.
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
import java.util.Date;

/**
 * 发送推荐好友请求
 */
public class RecommendFriendRequest implements CallBack.SchedulerCallBack {
	
	private MemberCache mCache = DataCache.getInstance().getCache();
	// 后台连接地址
	private String mUrl = null;
	// 后台得到的数据
	private byte[] mBuff = null;
	// 要想后台发送的数据
	private Parameter mParam;
	// 得到的字符串类型的数据
	private String mResult;

	public RecommendFriendRequest(final Parameter commonParam) {
		mParam = commonParam;
	}

	@Override
	public void handler(MessageAction transfer) {
		mUrl = ConfigStore.getConfigValue("system", "URL_HTTP");
		UniqueLoginHelper.addUniqueLoginParam(mParam);
		mParam.addParameter("funcid", "205049");
		// The date is taken when handler runs, so each call stamps its own send time.
		Date date = new Date();
		mParam.addParameter("recommend_date", Utilities.parseDateTimeToString(date, true));
		RecommendFriendAction recommendFriendAction = new RecommendFriendAction();
		try {
			HttpRequest request = new HttpRequest();
			mBuff = request.post(mUrl, mParam);
			// 得到的数据不为空
			if (null != mBuff) {
				mResult = new String(mBuff, ConfigStore.getConfigValue("system",
						"CHARSET"));
				DefaultResults result = new DefaultResults(mResult);
				int errorCode = result.errorCode();
				String errorMsg = result.errorMessage();
				// Only the error code is checked; the reply body is not read on success, and -2
				// has no separate branch here.
				if(0 == errorCode){
					transfer.transferAction(0, null, recommendFriendAction.update());
				}else{
					Bundle error = new Bundle();
					error.putString("error_code", String.valueOf(errorCode));
					error.putString("msg", errorMsg);
					transfer.transferAction(1, error, recommendFriendAction.update());
				}
			} else {
				 Logger.info(RecommendFriendRequest.class, "获取数据失败");
				transfer.transferAction(2, null, recommendFriendAction.update());
			}
		} catch (UnsupportedEncodingException e) {
			// A charset failure is only logged; no message reaches the action.
			Logger.info(RecommendFriendRequest.class,"将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(RecommendFriendRequest.class, "异常", e); 
			transfer.transferAction(2, null,recommendFriendAction.update());
		}
	}
}
