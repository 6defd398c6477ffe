/*
 * Fetches the first page of system messages from a fixed start time up to now and sends the list
 * to SystemMsgAction's callback. It builds its own Parameter on every handler call, posts it to
 * the configured URL and decodes the body with the configured charset. Message 0 carries an
 * ArrayList of maps (msg_id, numbered title, create_date) under "data". Message 1 carries a server
 * error code and message, 2 means no response or an exception, and 4 routes to
 * LoginOtherPlaceAction's callback.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SystemMsgRequest implements CallBack.SchedulerCallBack{
	
	private Parameter mParam;
	private String mResult;
	private MemberCache mCache = DataCache.getInstance().getCache();
	private String mUrl = null;
	private byte[] mBuff = null;

	@Override
	public void handler(MessageAction action) {
		
		mUrl = ConfigStore.getConfigValue("system", "URL_HTTP");
		
		// A fresh Parameter on each call, so repeated handler calls do not stack up parameters
		// from earlier runs.
		mParam = new Parameter();
		mParam.addParameter("funcid", "205025");
		mParam.addParameter("start_date","2013-10-10 10:10:10");
		// 取当前时间
		String endDate = Utilities.parseDateTimeToString(new Date(), true);
		mParam.addParameter("end_date",endDate);
		// Only page 1 with at most 50 rows is requested; rows beyond that are not fetched.
		mParam.addParameter("cur_page","1");
		mParam.addParameter("row_num", "50");
		UniqueLoginHelper.addUniqueLoginParam(mParam);
		
		SystemMsgAction mAction = new SystemMsgAction();
		
		try {
			HttpRequest request = new HttpRequest();
			mBuff = request.post(mUrl,mParam);
			if(null != mBuff){
				mResult = new String(mBuff,ConfigStore.getConfigValue("system","CHARSET"));
				DefaultResults results = new DefaultResults(mResult);
				int nErrorCode = results.errorCode();
				String strErrorMsg = results.errorMessage();
				if(0 == nErrorCode){
					ArrayList<HashMap<String, String>> MsgList = new ArrayList<HashMap<String,String>>();
					HashMap<String, String> msgMap;
					int i = 0;
					// The size check keeps the do-while from reading a row when the result set is
					// empty; in that case an empty list is still sent with message 0.
					if(results.size() > 0){
						do {
							msgMap = new HashMap<String, String>();
							msgMap.put("msg_id", results.getString("msg_id"));
							// ++i numbers titles from 1 in result order, e.g. three rows titled A,
							// B and C become "1. A", "2. B" and "3. C".
							msgMap.put("title", ++i+". "+results.getString("title"));
							msgMap.put("create_date", results.getString("create_date"));
							MsgList.add(msgMap);
						} while (results.next());						
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", MsgList);
					action.transferAction(0, bundle, mAction.update());				
				}else if(-2 == nErrorCode){
					// 跳转到异地登录画面
					LoginOtherPlaceAction loAction = new LoginOtherPlaceAction();
					// Error code -2 sends message 4 with no bundle to the other-place login
					// callback instead of SystemMsgAction.
					action.transferAction(4, null, loAction.update());
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("error_code", String.valueOf(nErrorCode));
					bundle.putString("msg", strErrorMsg);
					action.transferAction(1, bundle,
							mAction.update());
				}
			}else{
				Logger.info(SystemMsgRequest.class, "获取数据失败");
				action.transferAction(2, null,
						mAction.update());
			}
		} catch (UnsupportedEncodingException e) {
			// Only logged; no message is transferred when the charset conversion fails.
			Logger.info(SystemMsgRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(SystemMsgRequest.class, "异常", e);
			action.transferAction(2, null,
					mAction.update());
		}
		
	}

}
