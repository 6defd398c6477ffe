/*
 * Sends the add-or-remove request for one industry entry over HTTP and forwards the outcome to
 * ConjunctureAddZixuanTradeCustMessageAction on message code 1. Parameters arrive in a Parameter
 * object. The entity is taken out before posting and travels only through the result bundle.
 * Success, error code -20501005 and all other outcomes are routed differently.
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
import com.jalvirex.csii.entitys.ConjunctureTradeEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

public class ConjunctureAddZixuanTradeCustRequest implements CallBack.SchedulerCallBack {
	private Parameter param=null;
	private String url=null;
	private byte[] buff=null;
	private String data;
	@SuppressWarnings("unused")
	private int pageCache = 1;

	/**
	 * param must carry operate_type ("0" for an add) and industry_code; an entity is expected for
	 * adds.
	 */
	public ConjunctureAddZixuanTradeCustRequest(Parameter param) {
		this.param = param;
	}

	@Override
	public void handler(MessageAction messageAction) {
		// 获取配置文件请求地址
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		String operate_type=param.getString("operate_type");
		String industry_code=param.getString("industry_code");
		ConjunctureTradeEntity entity=(ConjunctureTradeEntity)param.getObject("entity");
		// The entity is removed before the post so it is not sent with the parameters; it is kept
		// locally for the success bundle.
		param.removeParameter("entity");
		UniqueLoginHelper.addUniqueLoginParam(param);
		try {
			HttpRequest httpReq = new HttpRequest();
			buff = httpReq.post(url, param);
			if (buff != null) {
				// Response bytes are decoded with the charset named in the system config.
				data = new String(buff, ConfigStore.getConfigValue("system",
						"CHARSET"));
				Log.e("添加自选行业数据", data);
				DefaultResults result = new DefaultResults(data);

				int errorNo = result.errorCode();
				String errorInfo = result.errorMessage();

				if (errorNo == 0) {
					Bundle bundle=new Bundle();
					bundle.putString("key", "true");
					// true1 mirrors operate_type: "0" marks an add and carries the entity, and the
					// message action treats any other value as a delete.
					if(operate_type.equals("0")){
						bundle.putString("true1", "0");
						bundle.putSerializable("entity", entity);
					}else{
						bundle.putString("true1", "1");
					}
					bundle.putString("industry_code", industry_code);
					messageAction.transferAction(1, bundle, new ConjunctureAddZixuanTradeCustMessageAction().custInfo());
				}else if(-20501005 == errorNo){
					Bundle bundle=new Bundle();
					bundle.putString("key", "two");
					messageAction.transferAction(1, bundle, new ConjunctureAddZixuanTradeCustMessageAction().custInfo());
				}else {
					Logger.info(ConjunctureAddZixuanStockCustRequest.class, errorInfo);
				}
			}else{
				Logger.info(ConjunctureAddZixuanStockCustRequest.class, "获取数据失败");
			}
		} catch (Exception e) {
			Logger.info(ConjunctureAddZixuanStockCustRequest.class,
					"资讯详情界面发送参数出现异常", e);
		}
	
	}

}
