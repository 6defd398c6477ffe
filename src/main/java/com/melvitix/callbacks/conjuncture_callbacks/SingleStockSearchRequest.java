/*
 * Worker-side stock search against the server, with two modes chosen by whether "save_to_db" is
 * present. Both modes post to URL_CONJUNCTURE and map rows to StockInfoEntity. The save mode
 * replaces the local stock table when rows arrived and sends no message at all. The display mode
 * always ends with one message to showResult: "true" with the list, "false" for a server error
 * code, and "net" for a null body or any exception. showResult, which the quick search also uses,
 * updates the search screen's list, no-data hint and loading view.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvitix.activitys.SingleStockSearchActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.DbHelper.StockInfoDao;
import com.jalvirex.csii.entitys.StockInfoEntity;
import com.jalvirex.csii.tools.MyCustResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 股票搜索（20007）
 * 带save_to_db时下载全部股票，存进本地表t_stock_info；否则把结果显示在搜索界面
 */
public class SingleStockSearchRequest implements CallBack.SchedulerCallBack {

	private Parameter param = null;
	private String data;
	private String url = null;
	private byte[] buff = null;

	public SingleStockSearchRequest(Parameter param) {
		this.param = param;
	}

	public void handler(MessageAction messageAction) {
		url = ConfigStore.getConfigValue("system", "URL_CONJUNCTURE");
		// save_to_db和context只在本地用，不发给服务器
		boolean saveToDb = param.isExistKey("save_to_db");
		Context context = (Context) param.getObject("context");
		param.removeParameter("save_to_db");
		param.removeParameter("context");

		Bundle bundle = new Bundle();
		// Preset to "net" so that every path that leaves the key unset, such as a null body or
		// either catch, reports a network failure.
		bundle.putString("key", "net");
		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);
			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				// In save mode only a note is logged, not the full list.
				Log.e("data-股票搜索", saveToDb ? "下载股票列表" : data);
				MyCustResult buv = new MyCustResult(data);
				if (buv.errorCode() == 0) {
					ArrayList<StockInfoEntity> stockList = new ArrayList<StockInfoEntity>();
					for (int i = 0; i < buv.size(); i++) {
						Map<String, Object> result = buv.getResult(i);
						// "0"代码 "1"名称 "2"市场 "3"板块类型 "4"拼音简称
						StockInfoEntity stock = new StockInfoEntity();
						stock.setStockcode(result.get("0") + "");
						stock.setStockname(result.get("1") + "");
						stock.setStockmarket(result.get("2") + "");
						stock.setType(result.get("3") + "");
						stock.setAbbreviation(result.get("4") + "");
						stockList.add(stock);
					}
					if (saveToDb) {
						// 有数据才替换本地表，免得把旧表清空
						if (stockList.size() > 0) {
							StockInfoDao dao = new StockInfoDao(context);
							try {
								dao.clearTableData();
								// The inserts run in one transaction that is committed before
								// close, and the finally closes the DAO even when a step throws.
								dao.beginTrans();
								dao.insertList(stockList);
								dao.commit();
							} finally {
								dao.close();
							}
						}
						// Returns before the final message, so the save mode reports nothing to a
						// screen, even when no rows came.
						return;
					}
					bundle.putString("key", "true");
					ArrayList list = new ArrayList();
					list.add(stockList);
					bundle.putParcelableArrayList("list", list);
				} else {
					Logger.info(SingleStockSearchRequest.class, buv.errorMessage());
					// With "false" the screen only hides its loading view.
					bundle.putString("key", "false");
				}
			} else {
				Logger.info(SingleStockSearchRequest.class, "获取数据失败");
			}
		} catch (UnsupportedEncodingException e) {
			Logger.info(SingleStockSearchRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(SingleStockSearchRequest.class, "股票搜索时出现异常", e);
		}
		// This is the display mode's single exit, and it is also reached after either catch.
		if (!saveToDb) {
			messageAction.transferAction(1, bundle, showResult());
		}
	}

	/**
	 * 把"list"里的股票显示到搜索界面（快速搜索也用它）
	 */
	static CallBack.MessageCallBack showResult() {
		return new CallBack.MessageCallBack() {
			@SuppressWarnings("unchecked")
			public void handler(Context context, int what, Bundle bundle) {
				try {
					if (context.getClass().equals(SingleStockSearchActivity.class)) {
						SingleStockSearchActivity activity = (SingleStockSearchActivity) context;
						// The loading view is hidden for every key, so the spinner also stops on
						// "false" and "net".
						activity.getmLoadingView().setVisibility(View.GONE);
						String key = bundle.getString("key");
						if (key.equals("true")) {
							ArrayList<StockInfoEntity> stockList = (ArrayList<StockInfoEntity>) bundle.getParcelableArrayList("list").get(0);
							// 在原列表上替换，adapter持有同一个对象
							activity.getmData().clear();
							activity.getmData().addAll(stockList);
							activity.getmAdapter().notifyDataSetChanged();
							// The no-data hint shows only for an empty but successful result, and
							// a hint left from an earlier search is hidden again.
							activity.getmNoDataHint().setVisibility(stockList.isEmpty() ? View.VISIBLE : View.GONE);
						} else if (key.equals("net")) {
							Toast.makeText(context, "网络不给力！", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
