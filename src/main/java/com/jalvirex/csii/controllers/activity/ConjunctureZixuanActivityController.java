/*
 * Controls a watchlist detail screen. register attaches listeners for codes 1 to 5, and a click on
 * the back image closes the activity. Checking the time button moves the pager to page 0, the
 * K-line button to page 1, and any other id back to page 0. Page selection does nothing, so
 * swiping pages leaves the radio buttons as they were. The activity and pager must be set through
 * their setters before events arrive.
 */
package com.jalvirex.csii.controllers.activity;

import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.melvitix.activitys.ConjunctureZixuanActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.R;
import com.jalvirex.csii.tools.MyViewPager;

public class ConjunctureZixuanActivityController extends ListenerControllerAdapter 
						implements View.OnClickListener, View.OnTouchListener,MenuItem.OnMenuItemClickListener,RadioGroup.OnCheckedChangeListener,
						ViewPager.OnPageChangeListener{
	/**
	 * A shared singleton cache.
	 */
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
	 * Dereferenced on the back click, so it must be set first.
	 */
	private ConjunctureZixuanActivity conjunctureZixuanActivity;

	public void setImg_return_zixuan_xq(ImageView img_return_zixuan_xq) {
		this.img_return_zixuan_xq = img_return_zixuan_xq;
	}

	public void setConjunctureZixuanActivity(
			ConjunctureZixuanActivity conjunctureZixuanActivity) {
		this.conjunctureZixuanActivity = conjunctureZixuanActivity;
	}

	/**
	 * Attaches listeners the same way as the other controllers, casting for menu, radio and pager
	 * codes.
	 */
	@Override
	public void register(int eventCode, View view) {
		switch (eventCode) {
		case ConjunctureZixuanActivityController.ON_CLICK:
			view.setOnClickListener(this);
			break;

		case ConjunctureZixuanActivityController.ON_MENUCLICK:
			((MenuItem) view).setOnMenuItemClickListener(this);
			break;

		case ConjunctureZixuanActivityController.ON_TOUCH:
			view.setOnTouchListener(this);
			break;
		case ConjunctureZixuanActivityController.RADIOGROUP_ONCHECK:
			((RadioGroup) view).setOnCheckedChangeListener(this);
			break;
		case ConjunctureZixuanActivityController.VIEWPAGE_SELECT:
			((ViewPager) view).setOnPageChangeListener(this);
			break;
		default:
			break;
		}
	}
	/**
	 * Moved on every check change, so it must be set before a button is checked.
	 */
	private MyViewPager conjuncyureZixuanViewPager;
	
	private ImageView img_return_zixuan_xq;

	public void setConjuncyureZixuanViewPager(
			MyViewPager conjuncyureZixuanViewPager) {
		this.conjuncyureZixuanViewPager = conjuncyureZixuanViewPager;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_return_zixuan_xq:
			conjunctureZixuanActivity.finish();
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

	/**
	 * Plain setCurrentItem uses the pager's default smooth scroll, unlike the index controller,
	 * which passes false.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_fenshi_zixuan:
			conjuncyureZixuanViewPager.setCurrentItem(0);
			break;
		case R.id.rb_kline_zixuan:
			conjuncyureZixuanViewPager.setCurrentItem(1);
			break;
		// Any other id, such as -1 when the group is cleared, goes to page 0.
		default:
			conjuncyureZixuanViewPager.setCurrentItem(0);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * The switch has no cases, so page changes never update the buttons.
	 */
	@Override
	public void onPageSelected(int arg0) {
		switch (arg0) {
		}
	}

}
