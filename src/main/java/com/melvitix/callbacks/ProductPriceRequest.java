/*
 * Fetches a product's price list and caches it for ProductPriceAction. handler adds funcid 205044
 * and the unique-login fields to the caller's Parameter, posts it to the configured URL and parses
 * the charset-decoded reply as DefaultResults. Code 0 with rows turns every row into a
 * ProductPriceEntity, stores the list under PRODUCT_PRICE and sends what 0. Code -2 sends what 4
 * to LoginOtherPlaceAction, any other code sends what 1 with error_code and msg, and a null reply
 * or an exception sends what 2.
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
import com.jalvirex.csii.entitys.ProductPriceEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * @description 获取产品的定价
 */
public class ProductPriceRequest implements CallBack.SchedulerCallBack {
	
	MemberCache mCache = DataCache.getInstance().getCache();
	// 后台连接地址
	private String url = null;
	// 后台得到的数据
	private byte[] buff = null;
	// 要想后台发送的数据
	private Parameter param;
	// 得到的字符串类型的数据
	private String data;

	/**
	 * Stores the caller's Parameter itself, so the fields handler adds land on the caller's
	 * object.
	 */
	public ProductPriceRequest(final Parameter commonParam) {
		param = commonParam;
	}

	@Override
	public void handler(MessageAction transfer) {
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		param.addParameter("funcid", "205044");
		UniqueLoginHelper.addUniqueLoginParam(param);
		ProductPriceAction productPriceAction = new ProductPriceAction();
		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);
			// 得到的数据不为空
			if (null != buff) {
				data = new String(buff, ConfigStore.getConfigValue("system",
						"CHARSET"));
				DefaultResults result = new DefaultResults(data);
				int errorCode = result.errorCode();
				String errorMsg = result.errorMessage();
				if(0 == errorCode){
					// Code 0 with no rows sends no message, and the cached list is left as it was.
					if(result.size() > 0){
						List<ProductPriceEntity> mProductPriceEntities = new ArrayList<ProductPriceEntity>();
						// The do-while reads the row the result is already on before calling next,
						// so the first row is not skipped; size() > 0 guarantees that row exists.
						// With two rows of cycles '0' and '1', the list holds two entities in
						// reply order.
						do{
							ProductPriceEntity entity = new ProductPriceEntity();
							entity.setPrice(result.getDouble("price"));
							// Only the first character of price_cycle is kept; ProductPriceAction
							// matches it against '0' and '1'.
							entity.setPriceCycle(result.getString("price_cycle").charAt(0));
							entity.setProductId(result.getInteger("product_id"));
							entity.setProductName(result.getString("product_name"));
							mProductPriceEntities.add(entity);
						}while(result.next());
						// Stored as an ArrayList, which matches the cast ProductPriceAction
						// applies when it reads this entry back.
						mCache.addCacheItem("PRODUCT_PRICE", mProductPriceEntities);
						transfer.transferAction(0, null,productPriceAction.update());
					}
				}else if(-2 == errorCode){ // 异地登录
					transfer.transferAction(4, null,new LoginOtherPlaceAction().update());
				}else{
					Bundle error = new Bundle();
					error.putString("error_code", String.valueOf(errorCode));
					error.putString("msg", errorMsg);
					transfer.transferAction(1, error,productPriceAction.update());
				}
			} else {
				 Logger.info(ProductPriceRequest.class, "获取数据失败");
				transfer.transferAction(2, null,productPriceAction.update());
			}
		} catch (UnsupportedEncodingException e) {
			// A charset failure is only logged; no message reaches the action.
			Logger.info(ProductPriceRequest.class,"将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(ProductPriceRequest.class, "获取资讯要闻信息时出现异常", e);
			transfer.transferAction(2, null,productPriceAction.update());
		}
	}
}
