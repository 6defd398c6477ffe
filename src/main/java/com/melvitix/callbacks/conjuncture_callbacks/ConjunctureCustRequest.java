/*
 * Posts the parameters to the configured quote URL and decodes the reply with the configured
 * charset. parse turns each result row into a ConjunctureSingleEntity, and the result goes in a
 * Bundle to ConjunctureCustMessageAction callbacks through transferAction. The callback and the
 * what value depend on funcno and on whether a local from value was given. With from, only the
 * first row goes to the stock detail callback. For 21100 the page number travels under "1&2" with
 * what 2; otherwise name and type go along with what 1. The next-page and optional-stock requests
 * reuse parse.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.os.Bundle;
import android.util.Log;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.tools.MyCustResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 个股行情
 * 21000：按板块排行（行情页个股列表），21100：按行业排行（ConjunctureTradeActivity），
 * 20000且带from：搜索后查一只股票，再打开个股详情
 */
public class ConjunctureCustRequest implements CallBack.SchedulerCallBack {

	private Parameter param = null;
	private String data;
	private String url = null;
	private byte[] buff = null;

	public ConjunctureCustRequest(Parameter param) {
		this.param = param;
	}

	public void handler(MessageAction messageAction) {
		url = ConfigStore.getConfigValue("system", "URL_CONJUNCTURE");
		// from和name只在本地用，不发给服务器
		String from = param.getString("from");
		String name = param.getString("name");
		// Removing them changes the stored Parameter object itself, so if the same object is
		// posted again it no longer carries from or name.
		param.removeParameter("from");
		param.removeParameter("name");
		// funcno is read after the removals; it picks the reply path below and decides whether the
		// load flag is reset at the end.
		String funcno = param.getString("funcno");

		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);
			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("data-个股", data);
				MyCustResult buv = new MyCustResult(data);
				int status = buv.errorCode();
				if (status == 0) {
					ArrayList<ConjunctureSingleEntity> conjunctureList = parse(buv);
					// A search that returns no rows sends nothing, so no detail screen opens.
					// Returning here also skips the load-flag reset at the end of the method.
					if (from != null) {
						// 搜索页选中的股票，打开详情
						if (conjunctureList.size() > 0) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("data", conjunctureList.get(0));
							messageAction.transferAction(1, bundle, new ConjunctureCustMessageAction().toSingleStockDetailActivity());
						}
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					// The entity list is wrapped as the only element of a raw list so it can be
					// put as a parcelable array list; receivers read it back from element 0.
					ArrayList list = new ArrayList();
					list.add(conjunctureList);
					bundle.putParcelableArrayList("list", list);
					if ("21100".equals(funcno)) {
						// 行业个股列表：what须不为1，"1&2"为本次的页码
						bundle.putInt("1&2", Integer.parseInt(param.getString("curPage")));
						messageAction.transferAction(2, bundle, new ConjunctureCustMessageAction().custInfo());
					} else {
						bundle.putString("name", name);
						bundle.putString("type", param.getString("type"));
						messageAction.transferAction(1, bundle, new ConjunctureCustMessageAction().custInfo());
					}
				} else {
					Logger.info(ConjunctureCustRequest.class, buv.errorMessage());
					// Error replies, null bodies and exceptions report key false or net to the
					// screen only for the plain list request; search lookups and 21100 requests
					// send nothing when they fail.
					if (from == null && !"21100".equals(funcno)) {
						Bundle bundle = new Bundle();
						bundle.putString("key", "false");
						messageAction.transferAction(1, bundle, new ConjunctureCustMessageAction().custInfo());
					}
				}
			} else {
				Logger.info(ConjunctureCustRequest.class, "获取数据失败");
				if (from == null && !"21100".equals(funcno)) {
					Bundle bundle = new Bundle();
					bundle.putString("key", "net");
					messageAction.transferAction(1, bundle, new ConjunctureCustMessageAction().custInfo());
				}
			}
		} catch (UnsupportedEncodingException e) {
			// An unusable charset name is only logged: no message reaches the screen, unlike the
			// generic exception path below.
			Logger.info(ConjunctureCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(ConjunctureCustRequest.class, "获取个股行情时出现异常", e);
			if (from == null && !"21100".equals(funcno)) {
				Bundle bundle = new Bundle();
				bundle.putString("key", "net");
				messageAction.transferAction(1, bundle, new ConjunctureCustMessageAction().custInfo());
			}
		}
		// 行业个股的"更多"关上了加载标志（与个股列表滚到底共用），这里放开
		if ("21100".equals(funcno)) {
			DataCache.getInstance().getCache().addCacheItem("conjunctureList_loadfinish", "true");
		}
	}

	/**
	 * 按字段表22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27的顺序取"0"到"17"
	 */
	static ArrayList<ConjunctureSingleEntity> parse(MyCustResult buv) {
		ArrayList<ConjunctureSingleEntity> conjunctureList = new ArrayList<ConjunctureSingleEntity>();
		// Keys "0" to "17" of each row fill fixed fields. A missing key becomes the text "null"
		// through the string concatenation, not a null field. An empty result gives an empty list.
		for (int i = 0; i < buv.size(); i++) {
			Map<String, Object> result = buv.getResult(i);
			ConjunctureSingleEntity cse = new ConjunctureSingleEntity();
			cse.setStock_name(result.get("0") + "");
			cse.setStock_code(result.get("1") + "");
			cse.setCurrent_price(result.get("2") + "");
			cse.setZuiGaoJia(result.get("3") + "");
			cse.setZuiDiJia(result.get("4") + "");
			cse.setOpening_price(result.get("5") + "");
			cse.setYesterday_price(result.get("6") + "");
			cse.setTotal_amount(result.get("7") + "");
			cse.setZongLiang(result.get("8") + "");
			cse.setMarket_code(result.get("9") + "");
			cse.setCode_type(result.get("10") + "");
			cse.setChange(result.get("11") + "");
			cse.setPriceChange(result.get("12") + "");
			cse.setTurnover(result.get("13") + "");
			cse.setPe(result.get("14") + "");
			cse.setNetW(result.get("15") + "");
			cse.setGdp(result.get("16") + "");
			cse.setFlowvalue(result.get("17") + "");
			conjunctureList.add(cse);
		}
		return conjunctureList;
	}
}
