/*
 * Worker-side job that answers a stock search from the local stock table instead of the server. It
 * reuses SingleStockSearchRequest.showResult, so the search screen handles the result like a
 * network reply. The result goes out as key "true" with the list wrapped as one element, and an
 * exception is only logged.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.csii.DbHelper.StockInfoDao;
import com.jalvirex.csii.entitys.StockInfoEntity;

import java.util.ArrayList;

/**
 * 股票快速搜索：按代码、名称或拼音简称查本地表t_stock_info，不访问服务器
 */
public class SingleStockQuickSearchRequest implements CallBack.SchedulerCallBack {

	private Parameter param = null;

	public SingleStockQuickSearchRequest(Parameter param) {
		this.param = param;
	}

	public void handler(MessageAction messageAction) {
		String key = param.getString("key");
		// The caller passes the Context in the parameters, and the DAO needs it to open the
		// database.
		Context context = (Context) param.getObject("context");
		try {
			StockInfoDao dao = new StockInfoDao(context);
			ArrayList<StockInfoEntity> stockList;
			try {
				stockList = dao.queryStockByCode(key);
			} finally {
				// Closed in finally so that a failing query still releases the database.
				dao.close();
			}
			Bundle bundle = new Bundle();
			bundle.putString("key", "true");
			ArrayList list = new ArrayList();
			list.add(stockList);
			bundle.putParcelableArrayList("list", list);
			messageAction.transferAction(1, bundle, SingleStockSearchRequest.showResult());
		} catch (Exception e) {
			Logger.info(SingleStockQuickSearchRequest.class, "查询本地股票表时出现异常", e);
		}
	}
}
