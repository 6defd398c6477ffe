/*
 * Builds the callback that opens a quote detail screen from the single entity EnergyDapanRequest
 * sends. It unwraps the "dapanlist" bundle entry to its first ConjunctureDapanEntity. For type
 * "dapan" it opens ConjunctureDapanActivity with each field as a string extra. For "gegu" it
 * copies the fields into a ConjunctureSingleEntity passed as "tradeEntity" to
 * ConjunctureSingleActivity, unless the current price is "0.0", which only shows a
 * suspended-trading toast.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import com.melvitix.activitys.ConjunctureDapanActivity;
import com.melvitix.activitys.ConjunctureSingleActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.csii.entitys.ConjunctureDapanEntity;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;

import java.util.ArrayList;

public class EnergyDapanAction {
	
	/**
	 * Set by either type branch before use; with any other type it keeps its earlier value, null
	 * on a new instance, which is what startActivity then receives.
	 */
	private Intent intent;
	
	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {

			@Override
			public void handler(Context context, int responseStatus, Bundle messageBundle) {
				
				// 获取结果集列表
				try {
					// Failure bundles from EnergyDapanRequest carry no "dapanlist", so this
					// returns null and the get below throws, ending in the failure toast.
					ArrayList<Parcelable> container = messageBundle.getParcelableArrayList("dapanlist");
					// The outer list holds one inner list, placed there by EnergyDapanRequest;
					// only its first entity is used.
					ArrayList<ConjunctureDapanEntity> list = (ArrayList<ConjunctureDapanEntity>) container.get(0);
					ConjunctureDapanEntity entity = list.get(0);
					// A missing "type" makes getString return null and equals throw, which also
					// ends in the failure toast.
					if (messageBundle.getString("type").equals("dapan")) {
						intent = new Intent(context, ConjunctureDapanActivity.class);
						
						intent.putExtra("stock_name", entity.getStock_name());
						intent.putExtra("stock_code", entity.getStock_code());
						intent.putExtra("current_price", entity.getCurrent_price());
						intent.putExtra("zuiGaoJia", entity.getZuiGaoJia());
						intent.putExtra("zuiDiJia", entity.getZuiDiJia());
						intent.putExtra("opening_price", entity.getOpening_price());
						intent.putExtra("yesterday_price", entity.getYesterday_price());
						intent.putExtra("total_amount", entity.getTotal_amount());
						intent.putExtra("zongLiang", entity.getZongLiang());
						intent.putExtra("market_code", entity.getMarket_code());
						intent.putExtra("code_type", entity.getCode_type());
						intent.putExtra("change", entity.getChange());
						intent.putExtra("pricechange", entity.getPriceChange());
						intent.putExtra("turnover", entity.getTurnover());
						intent.putExtra("pe", entity.getPe());
						intent.putExtra("NetW", entity.getNetW());
						intent.putExtra("gdp", entity.getGdp());
						intent.putExtra("flowvalue", entity.getFlowvalue());
					} else if(messageBundle.getString("type").equals("gegu")) {
						intent = new Intent(context, ConjunctureSingleActivity.class);
						
						// Exact text match: a price that prints as "0.0" counts as suspended,
						// while "0" or "0.00" does not.
						if (entity.getCurrent_price().equals("0.0")) {
							
							Toast.makeText(context, "当前股票已停盘！", Toast.LENGTH_SHORT).show();
							// Returning here skips startActivity, so the user stays on the current
							// screen.
							return;
						} else {
							ConjunctureSingleEntity tradeEntity = new ConjunctureSingleEntity();
							tradeEntity.setStock_name(entity.getStock_name());
							tradeEntity.setStock_code(entity.getStock_code());
							tradeEntity.setCurrent_price(entity.getCurrent_price());
							tradeEntity.setZuiGaoJia(entity.getZuiGaoJia());
							tradeEntity.setZuiDiJia(entity.getZuiDiJia());
							tradeEntity.setOpening_price(entity.getOpening_price());
							tradeEntity.setYesterday_price(entity.getYesterday_price());
							tradeEntity.setTotal_amount(entity.getTotal_amount());
							tradeEntity.setZongLiang(entity.getZongLiang());
							tradeEntity.setMarket_code(entity.getMarket_code());
							tradeEntity.setCode_type(entity.getCode_type());
							tradeEntity.setChange(entity.getChange());
							tradeEntity.setPriceChange(entity.getPriceChange());
							tradeEntity.setTurnover(entity.getTurnover());
							tradeEntity.setPe(entity.getPe());
							tradeEntity.setNetW(entity.getNetW());
							tradeEntity.setGdp(entity.getGdp());
							tradeEntity.setFlowvalue(entity.getFlowvalue());

							// The single screen gets one entity extra instead of the separate
							// string extras used for "dapan".
							intent.putExtra("tradeEntity", tradeEntity);
						}
					}
					// Any failure, from unwrapping to starting the activity, is printed and the
					// user is shown a short toast.
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "获取行情失败！", Toast.LENGTH_SHORT).show();
				}
			}
		};

	}

}
