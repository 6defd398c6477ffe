/*
 * Fills in stock names and codes on the energy entities already held in the shared member cache
 * under "positiveEnergyList", using the reply from the URL_CONJUNCTURE endpoint. handler adds the
 * unique-login parameter, posts, decodes the bytes with the configured charset and, on error code
 * 0, checks every result row against every cached entity. Error code -2 hands control to
 * LoginOtherPlaceAction. Other codes, a null reply and exceptions send nothing back, so the only
 * effect is the edits to the cached list.
 */
package com.jalvirex.csii.callbacks.Energy_callbacks;

import android.util.Log;

import com.melvitix.callbacks.LoginOtherPlaceAction;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.EnergyEntity;
import com.jalvirex.csii.tools.MyCustResult;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

//积极资金异动的股票名称后台请求
public class EnergyStockNameCustRequest implements CallBack.SchedulerCallBack {

	DataCache cache = DataCache.getInstance();
	/**
	 * The member cache is where handler finds the entity list that it edits in place.
	 */
	MemberCache memberCache = cache.getCache();
	
	String urlpath = null;
	String data;
	private Parameter param = null;
	private byte[] buff = null;

	public ArrayList<EnergyEntity> energyList;

	private int pageCache;

	private String str1;

	private String  str2;


	/**
	 * The same Parameter object is kept, and handler adds the login parameter to it before
	 * posting.
	 */
	public EnergyStockNameCustRequest(Parameter param){
		this.param = param;
	}

	@Override
	public void handler(MessageAction ma) {
		urlpath = ConfigStore.getConfigValue("system", "URL_CONJUNCTURE");
		UniqueLoginHelper.addUniqueLoginParam(param);
		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(urlpath, param);
			// A null reply is dropped with no log and no message.
			if(buff != null){
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));			
				Log.e("EnergyStockNameCustRequest--data", data.toString());
				MyCustResult results = new MyCustResult(data);
				int error_code = results.errorCode();
				results.errorMessage();	
				if(error_code == 0){	
					// The cached list itself is edited, so anything that reads
					// "positiveEnergyList" later sees the new names. If the item is absent, the
					// loop throws and the catch below logs it.
					energyList =(ArrayList)memberCache.getCacheItem("positiveEnergyList");
					for (int i = 0; i < results.size(); i++) {
						Map<String, Object> singleResult = results.getResult(i);
						for(int j=0;j<energyList.size();j++){
							// This is a substring match: a cached code "SH600000" contains a row's
							// field "1" value "600000", so that entity gets field "0" as its name
							// and "600000" as its code. The loop has no break, so every entity
							// that matches is updated.
							if(energyList.get(j).getCode().indexOf(singleResult.get("1").toString())!=-1){
								energyList.get(j).setStock_name(singleResult.get("0").toString());
								energyList.get(j).setStock_code(singleResult.get("1").toString());
							}
						}
					}
				}else if(-2 == error_code){
					// Error code -2 passes a LoginOtherPlaceAction update to transferAction with
					// code 4, and no entity is touched.
					ma.transferAction(4, null, new LoginOtherPlaceAction().update());
				}
			}
		}catch (UnsupportedEncodingException e) {
			Log.e("EnergyStockNameCustRequest", "decoding failed", e);
		} catch (Exception e) {
			Log.e("EnergyStockNameCustRequest", "stock name request failed", e);
		}
	}
}
