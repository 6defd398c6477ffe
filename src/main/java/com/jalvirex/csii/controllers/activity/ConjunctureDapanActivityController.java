/*
 * Controls a market index detail screen. register attaches listeners for codes 1 to 5. The back
 * click closes the screen, and refresh builds a funcno 20000 request that is started through the
 * activity. The radio group and the view pager stay in step: checking the time or day button shows
 * that chart and moves the pager without animation, and selecting a page checks the matching
 * button. The activity, pager and four buttons must be set through their setters before events
 * arrive.
 */
package com.jalvirex.csii.controllers.activity;

import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melvitix.activitys.ConjunctureDapanActivity;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureDapanRefreshRequest;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.R;
import com.jalvirex.csii.tools.MyViewPager;

public class ConjunctureDapanActivityController extends ListenerControllerAdapter 
						implements View.OnClickListener, View.OnTouchListener,MenuItem.OnMenuItemClickListener,RadioGroup.OnCheckedChangeListener,
						ViewPager.OnPageChangeListener{
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	/** 注册控件事件 **/
	public static final int ON_CLICK = 1;
	/** 注册控件菜单选项事件 **/
	public static final int ON_MENUCLICK = 2;
	/** 注册控件触摸事件 **/
	public static final int ON_TOUCH = 3;

	/** 注册控件改变按钮选项事件 **/
	public static final int RADIOGROUP_ONCHECK = 4;

	/** 注册viewpage滑动事件 **/
	public static final int VIEWPAGE_SELECT = 5;
	
	/**
	 * Used by both click branches and by onCheckedChanged.
	 */
	private ConjunctureDapanActivity conjunctureDapanActivity;
	
	public void setConjunctureDapanActivity(
			ConjunctureDapanActivity conjunctureDapanActivity) {
		this.conjunctureDapanActivity = conjunctureDapanActivity;
	}

	/**
	 * VIEWPAGE_SELECT expects a ViewPager and the cast ones expect a MenuItem or RadioGroup; a
	 * wrong type throws ClassCastException.
	 */
	@Override
	public void register(int eventCode, View view) {
		switch (eventCode) {
		case ConjunctureDapanActivityController.ON_CLICK:
			view.setOnClickListener(this);
			break;

		case ConjunctureDapanActivityController.ON_MENUCLICK:
			((MenuItem) view).setOnMenuItemClickListener(this);
			break;

		case ConjunctureDapanActivityController.ON_TOUCH:
			view.setOnTouchListener(this);
			break;
		case ConjunctureDapanActivityController.RADIOGROUP_ONCHECK:
			((RadioGroup) view).setOnCheckedChangeListener(this);
			break;
		case ConjunctureDapanActivityController.VIEWPAGE_SELECT:
			((ViewPager) view).setOnPageChangeListener(this);
			break;
		default:
			break;
		}
	}
	/**
	 * Moved by onCheckedChanged; it must be set before a button is checked.
	 */
	private MyViewPager conjuncyureDapanViewPager;
	
	public void setConjuncyureDapanViewPager(MyViewPager conjuncyureDapanViewPager) {
		this.conjuncyureDapanViewPager = conjuncyureDapanViewPager;
	}
	/**
	 * onPageSelected calls setChecked on one of these, so the button for each page index must be
	 * set.
	 */
	private RadioButton rb_fenshi_dapan,rb_daykline_dapan,rb_weekkline_dapan,rb_monthkline_dapan;

	public void setRb_fenshi_dapan(RadioButton rb_fenshi_dapan) {
		this.rb_fenshi_dapan = rb_fenshi_dapan;
	}

	public void setRb_daykline_dapan(RadioButton rb_kline_dapan) {
		this.rb_daykline_dapan = rb_kline_dapan;
	}

	public void setRb_weekkline_dapan(RadioButton rb_kline_dapan) {
		this.rb_weekkline_dapan = rb_kline_dapan;
	}
	
	public void setRb_monthkline_dapan(RadioButton rb_kline_dapan) {
		this.rb_monthkline_dapan = rb_kline_dapan;
	}
	@Override
	public void onClick(View v) {
		// Stays null except in the refresh branch.
		Parameter parameter = null;
		switch (v.getId()) {
		case R.id.img_return_dapan_xq:
				conjunctureDapanActivity.finish();
			break;
		case R.id.but_dptitlebar_refresh:
				parameter = new Parameter();
				// Uses the "funcno" key with version "1".
				parameter.addParameter("funcno", "20000");
				parameter.addParameter("version", "1");
				// Joins market and code with a colon; for example, market "a" and code "b" give
				// "a:b".
				parameter.addParameter("stock_list", conjunctureDapanActivity.getMarke()+":"+conjunctureDapanActivity.getStockCode());
				// A fixed, colon-separated list of field numbers sent as one string.
				parameter.addParameter("field", "22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27");
				// Started through the activity's startTask instead of the controller's scheduler.
				conjunctureDapanActivity.startTask(new ConjunctureDapanRefreshRequest(parameter));
			break;
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		DataCache.getInstance().getCache().getStringCacheItem("chart");
		// Only the time and day buttons are handled; checking any other id changes neither views
		// nor pager.
		switch (checkedId) {
		case R.id.rb_fenshi_dapan:
			// Passing false to setCurrentItem switches pages without a smooth scroll. The page
			// change then fires onPageSelected, which re-checks this same button, and because
			// setChecked on an already-checked button does not notify, the loop stops there.
			conjunctureDapanActivity.getDaykLineView().displayMe(false);
			conjuncyureDapanViewPager.setCurrentItem(0,false);
			conjunctureDapanActivity.getTimeChartView().displayMe(true);
			break;
		case R.id.rb_daykline_dapan:
			conjunctureDapanActivity.getTimeChartView().displayMe(false);
			conjuncyureDapanViewPager.setCurrentItem(1,false);
			conjunctureDapanActivity.getDaykLineView().displayMe(true);
			break;
		}
	}

	/**
	 * The scroll callbacks are empty; only page selection is used.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Pages 0 and 1 check the time and day buttons and page 2 the week button; every other
		// index, including 3, checks the month button. Checking a button fires
		// onCheckedChanged, which sets the page again.
		switch (arg0) {
		case 0:
			// If this button is already checked, setChecked does not call onCheckedChanged again.
			rb_fenshi_dapan.setChecked(true);
			break;
		case 1:
			rb_daykline_dapan.setChecked(true);
			break;
		case 2:
			rb_weekkline_dapan.setChecked(true);
			break;
		// Any index other than 0, 1 or 2 falls through to the month button.
		default:
			rb_monthkline_dapan.setChecked(true);
			break;
		}
	}

}
