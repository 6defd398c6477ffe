/*
 * Sends an add or delete of a watchlist stock to the server and forwards the outcome, always as
 * message 1, to the callback from ConjunctureAddZixuanStockCustMessageAction.custInfo. stock_name
 * and entity travel in the Parameter only for local use: they are read, removed before the post,
 * and put back into the result bundle. The "operate_type" parameter decides the key: "0" gives
 * "true1" with entity, market and from_single, and anything else gives "true2". Two specific error
 * codes map to "two" and "delete_false"; other errors, a null response and exceptions are only
 * logged.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.os.Bundle;
import android.util.Log;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

/**
 * 
 * 类描述：添加自选股
 *
 */
public class ConjunctureAddZixuanStockCustRequest implements CallBack.SchedulerCallBack{

	private Parameter param = null;
	private String url = null;
	private byte[] buff = null;
	private int pageCache = 1;
	private String data;
	
	public ConjunctureAddZixuanStockCustRequest(Parameter pa) {
		this.param = pa;
	}
	
	
	@Override
	public void handler(MessageAction action) {
		this.url = ConfigStore.getConfigValue("system", "URL_HTTP");
		// Read first because the lines below remove these from param; they are added back to the
		// bundle for the callback.
		String stock_name=param.getString("stock_name");
		ConjunctureSingleEntity entity=(ConjunctureSingleEntity) param.getObject("entity");
		String from_single = param.getString("from_single");
		
		// Removing them keeps the display name and the entity object out of the posted parameters.
		param.removeParameter("stock_name");
		param.removeParameter("entity");
		// 增加唯一id
		UniqueLoginHelper.addUniqueLoginParam(param);
		
		try {
			
			HttpRequest helper = new HttpRequest();			
			buff = helper.post(url, param);

			if(null != buff) {
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				
				Log.e("添加自选股数据", data);
				DefaultResults results = new DefaultResults(data);
				int errorCode = results.errorCode(); //获取错误码
				String errorMessage = results.errorMessage(); //获取错误信息
				// operate_type must be present; if it is null, equals throws and the catch block
				// logs it with nothing transferred.
				String type = param.getString("operate_type");
				
				if(errorCode == 0) {
					Bundle bundle = new Bundle();
					if (type.equals("0")) {// 添加成功
						bundle.putString("key", "true1");
						bundle.putSerializable("entity", entity);
						bundle.putString("market",param.getString("market"));
						bundle.putString("from_single",from_single);
					} else {
						bundle.putString("key", "true2");
					}
					ConjunctureAddZixuanStockCustMessageAction action1 = new ConjunctureAddZixuanStockCustMessageAction();
					// stock_code and stock_name go into the bundle for both add and delete; the
					// MainActivity delete branch matches list entries on stock_code.
					bundle.putString("stock_code", param.getString("stock_code"));
					bundle.putString("stock_name", stock_name);
					action.transferAction(1, bundle, action1.custInfo());
				} else if(-20500906 == errorCode) {
					// This server code becomes key "two", which the callback turns into a toast
					// without touching any list.
					Bundle bundle = new Bundle();
					bundle.putString("key", "two");
					ConjunctureAddZixuanStockCustMessageAction action2 = new ConjunctureAddZixuanStockCustMessageAction();
					action.transferAction(1, bundle, action2.custInfo());
				} else if(-20500907 == errorCode) {
					Bundle bundle = new Bundle();
					// Likewise "delete_false" only produces a toast in the callback.
					bundle.putString("key", "delete_false");
					ConjunctureAddZixuanStockCustMessageAction action2 = new ConjunctureAddZixuanStockCustMessageAction();
					action.transferAction(1, bundle, action2.custInfo());
				} else {
					// Any other non-zero code is only logged; no message is transferred, so the
					// screen gets no feedback.
					Logger.info(ConjunctureAddZixuanStockCustRequest.class,
							errorMessage);
				}
			} else {
				Logger.info(ConjunctureAddZixuanStockCustRequest.class, "获取数据失败");
			}
		} catch (Exception e) {
			Logger.info(ConjunctureAddZixuanStockCustRequest.class, "资讯详情界面发送参数出现异常", e);
		}
	}

}
