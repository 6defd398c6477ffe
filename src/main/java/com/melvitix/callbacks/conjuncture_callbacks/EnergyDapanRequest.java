/*
 * Fetches one quote row and forwards it to the callback from EnergyDapanAction. The stored
 * parameters are posted to the configured quote URL, and the reply is decoded with the configured
 * charset and parsed into a MyCustResult. On error code 0, the first row's keys "0" to "17" are
 * copied as strings into a ConjunctureDapanEntity. That entity is wrapped in a list inside a
 * second list under "dapanlist", next to "key_dapan" "true" and the type given at construction. A
 * nonzero code, a null reply and any exception other than UnsupportedEncodingException send
 * "key_dapan" "false" with no list; the encoding failure is only logged.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.os.Bundle;
import android.util.Log;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.ConjunctureDapanEntity;
import com.jalvirex.csii.tools.MyCustResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 行情详情请求回调方法
 */
public class EnergyDapanRequest implements CallBack.SchedulerCallBack {
	
	/**
	 * Replaced by a new entity on each successful call; it stays set after the message is sent.
	 */
	public ConjunctureDapanEntity conjunctureDapanEntity;
	
	private int curPage;
	
	/**
	 * Forwarded unchanged in the bundle; EnergyDapanAction acts on "dapan" and "gegu" only.
	 */
	private String type;
	
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	
	/**
	 * 字符串传递json数据
	 */
	private String data;
	/**
	 * 请求参数对象
	 */
	private Parameter param = null;
	/**
	 * 拼成的请求地址
	 */
	private String url = null;
	/**
	 * 返回的字符串数组
	 */
	private byte[] buff = null;
	
	/**
	 * Both arguments are kept for the handler call that follows.
	 */
	public EnergyDapanRequest(Parameter param, String type ) {
		this.param = param;
		this.type = type;
	}
	/**
	 * 使用Android网络框架发送请求
	 */
	@Override
	public void handler(MessageAction ma) {

		// Same configuration key as the time-share and K-line requests, so all of them post to one
		// address.
		url = ConfigStore.getConfigValue("system", "URL_CONJUNCTURE");

		try {
			HttpRequest req = new HttpRequest();
			// 发送请求到服务器
			buff = req.post(url, param);
			if (null != buff) {
				// 将接收到的字符串数组封装成字符串，记录日志和调试
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("data-大盘", data);
				// 将数据放入结果集类，解析json使用
				MyCustResult custResult = new MyCustResult(data);
				// 获取返回信息和错误代码
				int errorCode = custResult.errorCode();
				String errorMessage = custResult.errorMessage();
				// 若没有errorCode代码，则为查询成功
				if (errorCode == 0) {
					conjunctureDapanEntity = new ConjunctureDapanEntity();
					
					// Only the first row is read, whatever the result size.
					Map<String, Object> map = custResult.getResult(0);
					
					// Concatenating with "" turns each value into its text, so a missing key
					// becomes the string "null" rather than throwing; for example, an absent key
					// "17" leaves flowvalue as "null".
					conjunctureDapanEntity.setStock_name(map.get("0") + ""); // 股票名称
					conjunctureDapanEntity.setStock_code(map.get("1") + "");// 代码
					conjunctureDapanEntity.setCurrent_price(map.get("2") + "");// 当前价
					conjunctureDapanEntity.setZuiGaoJia(map.get("3") + ""); // 最高价
					conjunctureDapanEntity.setZuiDiJia( map.get("4") + "");// 最低价
					conjunctureDapanEntity.setOpening_price(map.get("5") + ""); // 今开
					conjunctureDapanEntity.setYesterday_price(map.get("6") + "");// 昨收
					conjunctureDapanEntity.setTotal_amount(map.get("7") + ""); // 成交量
					conjunctureDapanEntity.setZongLiang(map.get("8") + "");// 总量
					conjunctureDapanEntity.setMarket_code(map.get("9") + "");// 市场代码
					conjunctureDapanEntity.setCode_type(map.get("10") + "");// 代码类型
					conjunctureDapanEntity.setChange(map.get("11") + ""); // 涨幅
					conjunctureDapanEntity.setPriceChange( map.get("12") + "");// 涨跌
					conjunctureDapanEntity.setTurnover(map.get("13") + ""); // 换手率
					conjunctureDapanEntity.setPe(map.get("14") + "");// 市盈率
					conjunctureDapanEntity.setNetW(map.get("15") + "");// 净资产
					conjunctureDapanEntity.setGdp(map.get("16") + "");// gdp
					conjunctureDapanEntity.setFlowvalue(map.get("17") + "");// 流通值
					
					Bundle messageBundle = new Bundle();
					messageBundle.putString("key_dapan", "true");
					messageBundle.putString("type", this.type);
					// EnergyDapanAction reads container.get(0) and casts it back to this list, so
					// this nesting must match there.
					ArrayList<ConjunctureDapanEntity> list = new ArrayList<ConjunctureDapanEntity>();
					// 外层列表以原始类型声明，以便放入Bundle
					ArrayList container = new ArrayList();
					list.add(conjunctureDapanEntity);
					container.add(list);
					messageBundle.putParcelableArrayList("dapanlist", container);
					
					ma.transferAction(1, messageBundle, new EnergyDapanAction().custInfo());

				} else {
					// The action receives no "dapanlist" here and shows its failure toast.
					Logger.info(ConjunctureDapanCustRequest.class, errorMessage);
					Bundle messageBundle = new Bundle();
					messageBundle.putString("key_dapan", "false");
					ma.transferAction(1, messageBundle, new EnergyDapanAction().custInfo());
				}
			} else {
				// Unlike the time-share and K-line requests, a null reply still sends a "false"
				// message.
				Logger.info(ConjunctureDapanCustRequest.class, "获取数据失败");
				Bundle messageBundle = new Bundle();
				messageBundle.putString("key_dapan", "false");
				ma.transferAction(1, messageBundle, new EnergyDapanAction().custInfo());
			}
		} catch (UnsupportedEncodingException e) {
			// This catch alone sends nothing, so no toast appears.
			Logger.info(ConjunctureDapanCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(ConjunctureDapanCustRequest.class, "获取资讯要闻信息时出现异常", e);
			Bundle messageBundle = new Bundle();
			messageBundle.putString("key_dapan", "false");
			ma.transferAction(1, messageBundle, new EnergyDapanAction().custInfo());
		}

	}

}
