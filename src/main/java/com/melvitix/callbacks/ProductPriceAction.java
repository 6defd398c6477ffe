/*
 * Builds the callback that shows product prices on SubscribeProductActivity or, on failure, a
 * dialog whose only button closes that activity. For what 0 it reads the price list that
 * ProductPriceRequest cached under PRODUCT_PRICE and writes each price into the month or year
 * labels by price cycle. What 1, what 2 and an empty or missing list all show the same failure
 * message; any exception in the handler is caught and printed.
 */
package com.melvitix.callbacks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.melvitix.activitys.SubscribeProductActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.constants.ActionConstant;
import com.jalvirex.csii.entitys.ProductPriceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 获得产品的定价信息
 */
public class ProductPriceAction implements ActionConstant {

	private List<ProductPriceEntity> mProductPriceEntities;
	private MemberCache mCache = DataCache.getInstance().getCache();

	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(final Context context, int what, Bundle bundle) {
				// Case 0 writes its labels through this reference, so that branch expects the host
				// to be a SubscribeProductActivity.
				SubscribeProductActivity tempActivity = null;
				try {
					if(context instanceof SubscribeProductActivity){
						tempActivity = (SubscribeProductActivity)context;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(context);  
					builder.setTitle("提示");  
					// Not cancelable, so the dialog closes only through 确定, which also finishes a
					// SubscribeProductActivity host.
					builder.setCancelable(false);
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {  
					    public void onClick(DialogInterface dialog, int whichButton) {
					    	if(context instanceof SubscribeProductActivity){
					    		((SubscribeProductActivity)context).finish();
					    	}
					    }
					});
					switch (what) {
						case 1:
							builder.setMessage("很抱歉，该产品价格获取失败，请返回我的订阅，重新进行订阅"); 
							builder.create().show();
							break;
						case 0:
							mProductPriceEntities = (ArrayList<ProductPriceEntity>) mCache.getCacheItem("PRODUCT_PRICE");
							if(mProductPriceEntities!=null&&mProductPriceEntities.size()>=1){
								for(ProductPriceEntity entity : mProductPriceEntities){
									if('0'==entity.getPriceCycle()){
										// Cycle '0' is the month price; a price of 30.0 shows as
										// 30.0元 because StringBuilder appends the double in its
										// default form.
										tempActivity.getmMonthPrice().setText(new StringBuilder().append(entity.getPrice()).append("元").toString());
									}else if('1'==entity.getPriceCycle()){
										//是否特惠
										if(tempActivity.isTimeOrSpecial()){											//年卡默认显示
											// Runs only when isTimeOrSpecial is true: the year
											// card is preselected with pack count 1年, quantity 1
											// and a total equal to the year price.
											tempActivity.getmPackCount().setText("1年");
											tempActivity.getmSubCountByYear().setText("1");
											tempActivity.getmPriceCount().setText(new StringBuilder().append(entity.getPrice()).append("元").toString());
										}
										// Cycle '1' always fills the year price label; entities
										// with any other cycle value are skipped.
										tempActivity.getmYearPrice().setText(new StringBuilder().append(entity.getPrice()).append("元").toString());
									}
								}
							}else{
								builder.setMessage("很抱歉，该产品价格获取失败，请返回我的订阅，重新进行订阅"); 
								builder.create().show();
							}
							break;
						case 2:
							builder.setMessage("很抱歉，该产品价格获取失败，请返回我的订阅，重新进行订阅"); 
							builder.create().show();
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

}
