/*
 * Drives the subscription screen, choosing between a month pack, a year pack and a trial pack.
 * mCurrentPackId holds the selected pack and starts as the year pack. The checkbox handler
 * switches packs, zeroes the other pack's count and swaps which +/- buttons are clickable. The +/-
 * buttons edit the count text and recompute the displayed total through calculatePackCount.
 * Confirm first runs check, which may move the month pack to the year pack. It then either builds
 * an order with getOrder, caches it and starts an OrderRequest, or starts an
 * ApplyTrialVersionRequest. Counts and prices live only in the activity's TextViews and are parsed
 * from their text each time.
 */
package com.jalvirex.csii.controllers.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.melvitix.activitys.SubscribeProductActivity;
import com.melvitix.callbacks.ApplyTrialVersionRequest;
import com.melvitix.callbacks.OrderRequest;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.OrderEntity;

import java.util.Date;
import java.util.Map;

public class SubscribeProductController extends ListenerControllerAdapter implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Shared cache: "loginList" is read for the user id and "ORDER" is written before an order
	 * request starts.
	 */
	MemberCache mCache = DataCache.getInstance().getCache();

	/** 点击事件 */
	private static final int ON_CLICK = 7974913;

	/** 选中状态变化事件  */
	private static final int ON_FOCUS_CHANGE = 7974914;
	
	private SubscribeProductActivity mActivity;

	/**
	 * One of R.id.cb_by_month, R.id.cb_by_year or R.id.cb_trial_version. calculatePackCount, check
	 * and getOrder all branch on it.
	 */
	private int mCurrentPackId = R.id.cb_by_year;
	
	@Override
	public void register(int event, View view){
		switch (event) {

			case ON_CLICK:
				view.setOnClickListener(this);
				break;

			case ON_FOCUS_CHANGE:
				// A view registered with ON_FOCUS_CHANGE must be a CompoundButton, or the cast
				// fails.
				CompoundButton compoundButton = (CompoundButton)view;
				compoundButton.setOnCheckedChangeListener(this);
				break;

		}
	}

	@Override
	public void onClick(View v){
		// Refreshed from the context on every click, so getContext() must be a
		// SubscribeProductActivity.
		mActivity = (SubscribeProductActivity)getContext();
		String strCount;
		OrderEntity order;
		switch (v.getId()) {
			case R.id.ib_back:
				if (mActivity != null) {
					mActivity.finish();
				}
				break;
			case R.id.ib_increase_by_month:
				String monthStr = mActivity.getmSubCountByMonth().getText().toString();
				// The count text is parsed with Integer.valueOf, so non-numeric text throws
				// NumberFormatException. Example: "2" becomes "3".
				Logger.info(SubscribeProductController.class,"按月订阅+1"+String.valueOf(Integer.valueOf(monthStr) + 1));
				mActivity.getmSubCountByMonth().setText(String.valueOf(Integer.valueOf(monthStr) + 1));
				// The total is recomputed from the current pack's row. Raising the inactive row's
				// count does not change the total.
				calculatePackCount(mActivity);
				break;
			case R.id.ib_increase_by_year:
				String yearStr = mActivity.getmSubCountByYear().getText().toString();
				mActivity.getmSubCountByYear().setText(String.valueOf(Integer.valueOf(yearStr) + 1));
				Logger.info(SubscribeProductController.class,"按年订阅+1"+String.valueOf(Integer.valueOf(yearStr)+1));
				calculatePackCount(mActivity);
				break;
			case R.id.ib_decrease_by_month:
				strCount = mActivity.getmSubCountByMonth().getText().toString();
				// Compares the text, not the number, so only the exact string "0" stops the
				// decrement. The total is recomputed in both cases.
				if (!strCount.equals("0")) {
					mActivity.getmSubCountByMonth().setText(String.valueOf(Integer.valueOf(strCount)-1));
				} else {
					Toast.makeText(getContext(), "订阅数量不能小于0", Toast.LENGTH_SHORT).show();
				}
				calculatePackCount(mActivity);
				break;
			case R.id.ib_decrease_by_year:
				strCount = mActivity.getmSubCountByYear().getText().toString();
				if (!strCount.equals("0")) {
					mActivity.getmSubCountByYear().setText(String.valueOf(Integer.valueOf(strCount)-1));
				} else {
					Toast.makeText(getContext(), "订阅数量不能小于0", Toast.LENGTH_SHORT).show();
				}
				calculatePackCount(mActivity);
				break;
			case R.id.btn_confirm_and_pay:
				// check may switch mCurrentPackId from month to year before getOrder reads it.
				if (!check(mActivity)) {
					Toast.makeText(mActivity, "您的套餐数量为0，不能进行订阅", Toast.LENGTH_SHORT).show();
				} else {
					if (mCurrentPackId != R.id.cb_trial_version) {
						order = getOrder(mActivity);
						// A zero unit price is taken to mean the price labels were never filled
						// in, so no order is sent.
						if (0 == order.getPrice()) {
							Toast.makeText(mActivity, "因为网络问题，没有获取到价格信息，请重新进入订阅界面进行订阅", Toast.LENGTH_LONG).show();
						} else {
							// The order is stored in the shared cache under "ORDER" before the
							// request starts.
							mCache.addCacheItem("ORDER", order);
							Parameter parameter = new Parameter();
							// The order cycle is a char, '1' for year and '0' for month, sent as a
							// one-character string.
							parameter.addParameter("order_cycle", String.valueOf(order.getOrderCycle()));
							parameter.addParameter("order_date", order.getOrderDate());
							parameter.addParameter("order_num", String.valueOf(order.getOrderNum()));
							// The unit price is sent, not the displayed total; the count travels
							// separately as order_num.
							parameter.addParameter("price", String.valueOf(order.getPrice()));
							parameter.addParameter("product_id", String.valueOf(order.getProductId()));
							parameter.addParameter("user_id", String.valueOf(order.getUserId()));
							
							OrderRequest request = new OrderRequest(parameter);
							((SubscribeProductActivity)getContext()).startTask(request);
							((SubscribeProductActivity)getContext()).showProgress("正在生成订单...");
						}
					} else {
						// The trial path reads user_id straight from the cached login map, so it
						// expects "loginList" to be present.
						Map<String, String>loginMap =  (Map<String, String>)mCache.getCacheItem("loginList");
						Parameter parameter = new Parameter();
						parameter.addParameter("product_id", String.valueOf(mActivity.getmProductId()));
						parameter.addParameter("user_id", loginMap.get("user_id"));
						
						ApplyTrialVersionRequest request = new ApplyTrialVersionRequest(parameter);
						mActivity.startTask(request);
					}
				}
				break;
		}
	}
	
	
	/**
	 * Runs before ordering and can change the pack. A time or special product switches the month
	 * pack to the year pack; the trial pack stays. The switch persists, so getOrder
	 * and later totals use the year values. Unknown packs pass.
	 */
	private boolean check(SubscribeProductActivity activity) {
		boolean b = false;
		
		if (activity.isTimeOrSpecial() && mCurrentPackId == R.id.cb_by_month) {
			mCurrentPackId = R.id.cb_by_year;
		}
		
		// A count of "0" in the selected row fails the check. The trial pack and any unrecognised
		// pack id pass.
		switch (mCurrentPackId) {
			case R.id.cb_by_month:
				if (!activity.getmSubCountByMonth().getText().toString().equals("0")) {
					b = true;
				}
				break;
			case R.id.cb_trial_version:
				b = true;
				break;
			case R.id.cb_by_year:
				if (!activity.getmSubCountByYear().getText().toString().equals("0")) {
					b = true;
				}
				break;
			default:
				b = true;
				break;
		}
		
		return b;
	}

	/**
	 * isChecked is not read, so a box reaching this handler selects its pack whether it was
	 * checked or unchecked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mActivity = (SubscribeProductActivity)getContext();
		switch (buttonView.getId()) {
			case R.id.cb_by_month:
				mCurrentPackId = R.id.cb_by_month;
				mActivity.getmSubByMonth().setButtonDrawable(R.drawable.checkbox_red);
				mActivity.getmSubByYear().setButtonDrawable(R.drawable.checkbox_gray);
				mActivity.getmTrialVersion().setButtonDrawable(R.drawable.checkbox_gray);
				// Zeroes the year count and resets both totals, so the display starts from nothing
				// for the month pack.
				mActivity.getmSubCountByYear().setText("0");
				mActivity.getmYearDecrease().setClickable(false);
				mActivity.getmYearIncrease().setClickable(false);
				mActivity.getmMonthDecrease().setClickable(true);
				mActivity.getmMonthIncrease().setClickable(true);
				mActivity.getmPackCount().setText("0个月");
				mActivity.getmPriceCount().setText("0.00元");
				mActivity.getmYearIncrease().setBackgroundResource(R.drawable.btn_increase_gray);
				mActivity.getmYearDecrease().setBackgroundResource(R.drawable.btn_decrease_gray);
				mActivity.getmMonthIncrease().setBackgroundResource(R.drawable.btn_increase_red);
				mActivity.getmMonthDecrease().setBackgroundResource(R.drawable.btn_decrease_red);
				break;
			case R.id.cb_by_year:
				mCurrentPackId = R.id.cb_by_year;
				mActivity.getmSubByYear().setButtonDrawable(R.drawable.checkbox_red);
				mActivity.getmSubByMonth().setButtonDrawable(R.drawable.checkbox_gray);
				mActivity.getmTrialVersion().setButtonDrawable(R.drawable.checkbox_gray);
				// Zeroes the month count; the year count is kept but the totals show zero until
				// the next +/- press.
				mActivity.getmSubCountByMonth().setText("0");
				mActivity.getmYearDecrease().setClickable(true);
				mActivity.getmYearIncrease().setClickable(true);
				mActivity.getmYearDecrease().setEnabled(true);
				mActivity.getmYearIncrease().setEnabled(true);
				mActivity.getmMonthDecrease().setClickable(false);
				mActivity.getmMonthIncrease().setClickable(false);
				mActivity.getmPackCount().setText("0年");
				mActivity.getmPriceCount().setText("0.00元");
				mActivity.getmMonthIncrease().setBackgroundResource(R.drawable.btn_increase_gray);
				mActivity.getmMonthDecrease().setBackgroundResource(R.drawable.btn_decrease_gray);
				mActivity.getmYearIncrease().setBackgroundResource(R.drawable.btn_increase_red);
				mActivity.getmYearDecrease().setBackgroundResource(R.drawable.btn_decrease_red);
				break;
			case R.id.cb_trial_version:
				mCurrentPackId = R.id.cb_trial_version;
				mActivity.getmTrialVersion().setButtonDrawable(R.drawable.checkbox_red);
				mActivity.getmSubByYear().setButtonDrawable(R.drawable.checkbox_gray);
				mActivity.getmSubByMonth().setButtonDrawable(R.drawable.checkbox_gray);
				// The trial pack has no counts, so both rows are zeroed and all four +/- buttons
				// are made unclickable.
				mActivity.getmSubCountByMonth().setText("0");
				mActivity.getmSubCountByYear().setText("0");
				mActivity.getmYearDecrease().setClickable(false);
				mActivity.getmYearIncrease().setClickable(false);
				mActivity.getmMonthDecrease().setClickable(false);
				mActivity.getmMonthIncrease().setClickable(false);
				mActivity.getmPackCount().setText("试用版");
				mActivity.getmPriceCount().setText("0.00元");
				mActivity.getmMonthIncrease().setBackgroundResource(R.drawable.btn_increase_gray);
				mActivity.getmMonthDecrease().setBackgroundResource(R.drawable.btn_decrease_gray);
				mActivity.getmYearIncrease().setBackgroundResource(R.drawable.btn_increase_gray);
				mActivity.getmYearDecrease().setBackgroundResource(R.drawable.btn_decrease_gray);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Removes "元" from the current pack's unit-price label, multiplies it by the count and appends
	 * "元". Example: count "3" and price "12.5元" give "37.5元". Because the double is concatenated
	 * directly, 3 × 10 shows "30.0元". The trial and unknown packs leave the display unchanged.
	 */
	private void calculatePackCount(SubscribeProductActivity activity) {
		String strCount, strPrice;
		switch (mCurrentPackId) {
			case R.id.cb_by_month:
				strCount = activity.getmSubCountByMonth().getText().toString();
				strPrice = activity.getmMonthPrice().getText().toString();
				if (strPrice.contains("元")) {
					strPrice = strPrice.replace("元", "");
				}
				activity.getmPackCount().setText(strCount+"个月");
				activity.getmPriceCount().setText(Double.valueOf(strCount)*Double.valueOf(strPrice) + "元");
				break;
			case R.id.cb_by_year:
				strCount = activity.getmSubCountByYear().getText().toString();
				strPrice = activity.getmYearPrice().getText().toString();
				if (strPrice.contains("元")) {
					strPrice = strPrice.replace("元", "");
				}
				activity.getmPackCount().setText(strCount+"年");
				activity.getmPriceCount().setText(Double.valueOf(strCount)*Double.valueOf(strPrice) + "元");
				break;
			default:
				break;
		}
	}
	
	/**
	 * Builds the order from the cached user id (parsed as an integer), the activity's product id,
	 * the current time and the selected pack's unit price and count. Only the year and month packs
	 * set a cycle, price and count.
	 */
	private OrderEntity getOrder(SubscribeProductActivity activity) {
		Map<String, String>loginMap =  (Map<String, String>)mCache.getCacheItem("loginList");
		OrderEntity order = new OrderEntity();
		order.setUserId(Integer.valueOf(loginMap.get("user_id")));
		order.setProductId(activity.getmProductId());
		String currentTimeStr = Utilities.parseDateTimeToString(new Date(), true);
		order.setOrderDate(currentTimeStr);
		if (R.id.cb_by_year == mCurrentPackId) {
			order.setOrderCycle('1');
			String strPrice;
			strPrice = activity.getmYearPrice().getText().toString();
			if (strPrice.contains("元")) {
				strPrice = strPrice.replace("元", "");
			}
			order.setPrice(Double.valueOf(strPrice));
			
			order.setOrderNum(Integer.valueOf(activity.getmSubCountByYear().getText().toString()));
		} else if (R.id.cb_by_month == mCurrentPackId) {
			order.setOrderCycle('0');
			String strPrice = activity.getmMonthPrice().getText().toString();
			if (strPrice.contains("元")) {
				strPrice = strPrice.replace("元", "");
			}
			order.setPrice(Double.valueOf(strPrice));
			
			order.setOrderNum(Integer.valueOf(activity.getmSubCountByMonth().getText().toString()));
		}
		
		return order;
	}

}
