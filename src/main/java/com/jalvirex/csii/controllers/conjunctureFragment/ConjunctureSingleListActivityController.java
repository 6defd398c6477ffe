package com.jalvirex.csii.controllers.conjunctureFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melvitix.activitys.ConjunctureInfoActivity;
import com.melvitix.activitys.ConjunctureSingleActivity;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureAddZixuanStockCustRequest;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.tools.MyCustResult;
import com.jalvirex.csii.tools.MyViewPager;

import java.util.Map;

/**
 * Stock detail screen (and the back button of the industry stock list): back, refresh of the
 * quote, add to the watch list, the stock's news, and the chart-type radio group that turns the
 * pager. The same design as ConjunctureDapanActivityController.
 */
public class ConjunctureSingleListActivityController extends ListenerControllerAdapter
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/** 注册控件事件 **/
	public static final int ON_CLICK = 1;

	/** 注册控件改变按钮选项事件 **/
	public static final int RADIOGROUP_ONCHECK = 4;

	/** Field ids of funcno 20000, in the column order the refresh reads. */
	private static final String FIELD = "22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27";

	MemberCache memberCache = DataCache.getInstance().getCache();

	/** Set by the stock detail screen only; the industry list uses the back button alone. */
	private ConjunctureSingleActivity conjunctureSingleActivity;
	private RadioGroup rg_stock;
	private MyViewPager conjuncyureViewPager;

	public void setConjunctureSingleActivity(ConjunctureSingleActivity conjunctureSingleActivity) {
		this.conjunctureSingleActivity = conjunctureSingleActivity;
	}

	public void setRg_stock(RadioGroup rg_stock) {
		this.rg_stock = rg_stock;
	}

	public void setConjuncyureViewPager(MyViewPager conjuncyureViewPager) {
		this.conjuncyureViewPager = conjuncyureViewPager;
	}

	@Override
	public void register(int eventCode, View view) {
		switch (eventCode) {
		case ON_CLICK:
			view.setOnClickListener(this);
			break;
		case RADIOGROUP_ONCHECK:
			((RadioGroup) view).setOnCheckedChangeListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_return_single_xq:
		case R.id.img_return_trade_xq:
			((Activity) getContext()).finish();
			break;
		case R.id.but_ggtitlebar_refresh:
			refreshQuote();
			break;
		case R.id.but_ggtitlebar_select:
			addToWatchList();
			break;
		case R.id.but_ggtitlebar_stock:
			Intent intent = new Intent(getContext(), ConjunctureInfoActivity.class);
			// Same "market:code" form as the attention list sends.
			intent.putExtra("stock_codes", conjunctureSingleActivity.getMarket() + ":"
					+ conjunctureSingleActivity.getStockCode());
			getContext().startActivity(intent);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The other chart is hidden before the page switch and the chosen one shown after; false
		// switches without animation.
		switch (checkedId) {
		case R.id.rb_gegu_fenshi:
			conjunctureSingleActivity.getDaykLineView().displayMe(false);
			conjuncyureViewPager.setCurrentItem(0, false);
			conjunctureSingleActivity.getTimeShareView().displayMe(true);
			break;
		case R.id.rb_gegu_daykline_td:
			conjunctureSingleActivity.getTimeShareView().displayMe(false);
			conjuncyureViewPager.setCurrentItem(1, false);
			conjunctureSingleActivity.getDaykLineView().displayMe(true);
			break;
		}
	}

	/**
	 * Adds the shown stock to the user's watch list, as the + of a stock row does. The entity is
	 * the one the screen was opened with.
	 */
	@SuppressWarnings("unchecked")
	private void addToWatchList() {
		Map<String, String> loginList = (Map<String, String>) memberCache.getCacheItem("loginList");
		if (loginList == null || loginList.size() == 0) { // 未登录，提示不能添加自选
			Toast.makeText(getContext(), "您尚未登陆，不能添加自选！", Toast.LENGTH_SHORT).show();
			return;
		}
		ConjunctureSingleEntity entity = (ConjunctureSingleEntity) conjunctureSingleActivity
				.getIntent().getSerializableExtra("tradeEntity");
		Parameter param = new Parameter();
		param.addParameter("funcid", "205009");
		param.addParameter("user_id", loginList.get("user_id"));
		param.addParameter("market", conjunctureSingleActivity.getMarket());
		param.addParameter("stock_code", conjunctureSingleActivity.getStockCode());
		param.addParameter("operate_type", "0");
		param.addParameter("stock_name", entity.getStock_name());
		param.addParameter("entity", entity);
		param.addParameter("from_single", "true");
		getTaskScheduler().start(new ConjunctureAddZixuanStockCustRequest(param));
	}

	/**
	 * Asks for the stock's quote again (funcno 20000) and shows it in the screen's header.
	 */
	private void refreshQuote() {
		final Parameter parameter = new Parameter();
		parameter.addParameter("funcno", "20000");
		parameter.addParameter("version", "1");
		parameter.addParameter("stock_list", conjunctureSingleActivity.getMarket() + ":"
				+ conjunctureSingleActivity.getStockCode());
		parameter.addParameter("field", FIELD);
		getTaskScheduler().start(new CallBack.SchedulerCallBack() {
			@Override
			public void handler(MessageAction action) {
				try {
					byte[] buff = new HttpRequest().post(
							ConfigStore.getConfigValue("system", "URL_CONJUNCTURE"), parameter);
					if (buff == null) {
						Logger.info(ConjunctureSingleListActivityController.class, "获取数据失败");
						return;
					}
					MyCustResult result = new MyCustResult(new String(buff,
							ConfigStore.getConfigValue("system", "CHARSET")));
					if (result.errorCode() != 0 || result.size() == 0) {
						Logger.info(ConjunctureSingleListActivityController.class, result.errorMessage());
						return;
					}
					// Row 0 only, by position keys "0" to "17" as in the field list.
					Map<String, Object> row = result.getResult(0);
					ConjunctureSingleEntity entity = new ConjunctureSingleEntity();
					entity.setStock_name("" + row.get("0"));
					entity.setStock_code("" + row.get("1"));
					entity.setCurrent_price("" + row.get("2"));
					entity.setZuiGaoJia("" + row.get("3"));
					entity.setZuiDiJia("" + row.get("4"));
					entity.setOpening_price("" + row.get("5"));
					entity.setYesterday_price("" + row.get("6"));
					entity.setTotal_amount("" + row.get("7"));
					entity.setZongLiang("" + row.get("8"));
					entity.setMarket_code("" + row.get("9"));
					entity.setCode_type("" + row.get("10"));
					entity.setChange("" + row.get("11"));
					entity.setPriceChange("" + row.get("12"));
					entity.setTurnover("" + row.get("13"));
					entity.setPe("" + row.get("14"));
					entity.setNetW("" + row.get("15"));
					entity.setGdp("" + row.get("16"));
					entity.setFlowvalue("" + row.get("17"));
					Bundle bundle = new Bundle();
					bundle.putSerializable("entity", entity);
					action.transferAction(1, bundle, new CallBack.MessageCallBack() {
						@Override
						public void handler(Context context, int what, Bundle data) {
							if (context.getClass().equals(ConjunctureSingleActivity.class)) {
								ConjunctureSingleEntity refreshed = (ConjunctureSingleEntity) data
										.getSerializable("entity");
								((ConjunctureSingleActivity) context).initStockInfo(refreshed);
								new DialogFrame(context).prompt(refreshed.getStock_name() + "数据已刷新");
							}
						}
					});
				} catch (Exception e) {
					Logger.info(ConjunctureSingleListActivityController.class, "刷新个股行情时出现异常", e);
				}
			}
		});
	}
}
