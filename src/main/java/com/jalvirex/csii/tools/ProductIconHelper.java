/*
 * Chooses a product's drawable. It returns the VIP icon when the IS_USE_VIP_ICON system config is
 * not "0" and the cached subscriptions hold an entry for the product with type '1'; otherwise it
 * returns the normal icon. Both icon maps give products 6 and 7 their own drawables and every
 * other id the early icon.
 */
package com.jalvirex.csii.tools;

import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.MySubscriptionEntity;

import java.util.ArrayList;

/**
 * 产品图标
 *
 */
public class ProductIconHelper {

	/**
	 *  VIP产品获取VIP图标
	 * @param productId ---产品编号（局部差异化--不同产品图标不同）
	 * @return ---图标资源id
	 */
	public final static int getProductDrawableId(int productId) {
		int drawableId;
		String isUsevipIcon = ConfigStore.getConfigValue(
				"system", "IS_USE_VIP_ICON");
		// Any value other than "0", including null, enables the VIP lookup.
		if (!"0".equals(isUsevipIcon)) {
			MemberCache cache = DataCache.getInstance().getCache();
			@SuppressWarnings("unchecked")
			ArrayList<MySubscriptionEntity> list = (ArrayList<MySubscriptionEntity>) cache
					.getCacheItem(CacheTool.MY_SUBSCRITPTION_LIST);
			// A missing subscription list falls through to the normal icon. A subscription's end
			// date is not checked, so an expired type '1' entry still selects the VIP icon.
			if (list != null) {
				for (MySubscriptionEntity entity : list) {
					if (entity.getProductId() == productId
							&& entity.getType() == '1') {
						Logger.info(ProductIconHelper.class, "VIP产品图标");
						drawableId = getVIPIconId(productId);
						return drawableId;
					}
				}
			}
		}
		drawableId = getNormalIconId(productId);
		return drawableId;
	}

	
	/** 获取一般 版 产品图标id*/
	private static int getNormalIconId(int productId) {
		int drawableId;
		drawableId = R.drawable.ic_early;
		switch (productId) {
		case 6:
			drawableId = R.drawable.ic_strategy;
			break;
		case 7:
			drawableId = R.drawable.ic_time;
			break;
		}
		return drawableId;
	}

	private static int getVIPIconId(int productId) {
		int drawableId;
		drawableId = R.drawable.ic_early_vip;
		switch (productId) {
		case 6:
			drawableId = R.drawable.ic_strategy_vip;
			break;
		case 7:
			drawableId = R.drawable.ic_time_vip;
			break;
		}
		return drawableId;
	}

}
