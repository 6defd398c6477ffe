/*
 * Shows one stock's quote header and a two-page chart pager for time-share and daily K-line views.
 * onCreate reads the name, code, current and previous prices and market from the launching Intent,
 * derives the change and percent change, and inflates both chart pages into the pager. It then
 * starts two requests for the same stock code and market. Both result lists go into the member
 * cache under fixed names before the requests start. A controller given this activity and the
 * pager handles the tab group and the back image, and onResume and onPause pair the Umeng page
 * start and end calls.
 */
package com.melvitix.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvitix.adapters.MyPagerAdapter;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureZixuanKlineCustRequest;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureZixuanTimeCustRequest;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.chart.DateLineStock;
import com.jalvirex.csii.chart.RealTimeStock;
import com.jalvirex.csii.controllers.activity.ConjunctureZixuanActivityController;
import com.jalvirex.csii.tools.MyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ConjunctureZixuanActivity extends BasicActivity{

	private MyViewPager conjuncyureZixuanViewPager;
	private TextView stock_name_xq;
	private TextView stock_code_xq;
	private TextView current_price_xq;
	private ImageView img_direction_xq;
	private TextView zhangdie_xq;
	private TextView zhangfu_xq;
	private ImageView img_return_zixuan_xq;
	private RadioGroup rg_stock;
	private ImageView img_jia;
	private RadioGroup rg_zixuan_xq;
	private LayoutInflater lInflater;
	public View timeShareView;
	public View kLineView; 
	public View quoteView;
	public View fiveView;
	public View detailView;
	public View tradeView;
	public View moneyView;
	/**
	 * Page list handed to MyPagerAdapter; its order sets the page index, 0 for time-share and 1
	 * for K-line.
	 */
	public List<View> conjuncyureListViews;
	public List<View> conjuncyureInfoListViews;
	private ConjunctureZixuanActivityController conjunctureZixuanActivityController;
	/**
	 * Keyed object store from DataCache.getInstance(); lists placed in it here can be looked up by
	 * name by other code that gets the same instance.
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	
	

	/**
	 * Result holders for the two chart requests, registered in memberCache at startup so they can
	 * be reached by key.
	 */
	private List<RealTimeStock> conjunctureZixuanTimeList= new ArrayList<RealTimeStock>();
    private List<DateLineStock> conjunctureZixuanKlineleList= new ArrayList<DateLineStock>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conjuncture_zixuan_activity);

		// Registered before either request is started, so both lists are already in the cache
		// under these keys when the requests run.
		memberCache.addCacheItem("conjunctureZixuanTimeList", conjunctureZixuanTimeList);
		memberCache.addCacheItem("conjunctureZixuanKlineleList", conjunctureZixuanKlineleList);
	    stock_name_xq=(TextView) findViewById(R.id.stock_name_xq);
	    stock_code_xq=(TextView) findViewById(R.id.stock_code_xq);
	    current_price_xq=(TextView) findViewById(R.id.current_price_xq);
	    img_direction_xq=(ImageView) findViewById(R.id.img_direction_xq);
	    zhangdie_xq=(TextView) findViewById(R.id.zhangdie_xq);
	    zhangfu_xq=(TextView) findViewById(R.id.zhangfu_xq);
	    img_return_zixuan_xq=(ImageView) findViewById(R.id.img_return_zixuan_xq);
	    rg_stock=(RadioGroup) findViewById(R.id.rg_stock);
	    img_jia=(ImageView) findViewById(R.id.img_jia);
	    rg_zixuan_xq=(RadioGroup) findViewById(R.id.rg_zixuan_xq);
	    // The stock name, code, both prices and the market code all come from the launching
	    // Intent; both prices must be present and parse as doubles, or Double.parseDouble throws
	    // and onCreate fails.
	    Intent intent = getIntent();
	    stock_name_xq.setText(intent.getStringExtra("stock_name"));
	    String stock_code = intent.getStringExtra("stock_code");
	    String current_price = intent.getStringExtra("current_price");
	    stock_code_xq.setText(stock_code);
	    current_price_xq.setText(current_price);
	    String yesterday_price = intent.getStringExtra("yesterday_price");
	    String market_code = intent.getStringExtra("market_code");
	    double currentprice=Double.parseDouble(current_price);
	    double yesterdayprice=Double.parseDouble(yesterday_price);
	    // Change is the current price minus the previous close, and percent is that change over
	    // the previous close times 100; e.g. 10.50 against 10.00 gives 0.50 and 5.0, shown as
	    // "0.50" and "5.00%", while 9.80 gives -0.20 and "-2.00%". A previous price of zero makes
	    // the percent infinite or NaN.
	    double updown=currentprice-yesterdayprice;
	    double zhangfu=updown/yesterdayprice*100;
	    
	    // The "0.00" pattern keeps exactly two decimals and a leading zero, so 0.5 shows as 0.50.
	    DecimalFormat df = new DecimalFormat("0.00");  
	    zhangdie_xq.setText(df.format(updown));
	    zhangfu_xq.setText(df.format(zhangfu) + "%");
	    
	    
	       conjuncyureZixuanViewPager=(MyViewPager) findViewById(R.id.conjuncyure_zixuan_viewpager);
	       
	       
	       //初始化分时、K线视图
    		lInflater=LayoutInflater.from(this);
    		// Inflated with a null parent, so both pages are detached views until the pager
    		// adapter attaches them.
    		timeShareView=lInflater.inflate(R.layout.tschartview, null);
    		kLineView=lInflater.inflate(R.layout.kchartview, null);
    		conjuncyureListViews= new ArrayList<View>();
    	    conjuncyureListViews.add(timeShareView);
    		conjuncyureListViews.add(kLineView);
    		
    		 conjuncyureZixuanViewPager.setAdapter(new MyPagerAdapter(conjuncyureListViews));
    		// Page 0 is the time-share view, so that chart shows first.
    		conjuncyureZixuanViewPager.setCurrentItem(0);
    		
    		// Time-share request with funcno "20001" and version 1, identified by the stock code
    		// and market taken from the Intent.
    		Parameter param1 = new Parameter();
    		param1.addParameter("funcno", "20001");
    		param1.addParameter("version", "1");
    		param1.addParameter("stock_code", stock_code);
    		param1.addParameter("market",market_code);

    		
    		startTask(new ConjunctureZixuanTimeCustRequest(param1));
    		
    		// K-line request for the same stock and market as the time-share one, plus count "100"
    		// and type "day" for daily bars.
    		Parameter parameter= new Parameter();
    		parameter.addParameter("funcno", "20002");
    		parameter.addParameter("version", "1");
    		parameter.addParameter("stock_code", stock_code);
    		parameter.addParameter("market", market_code);
    		parameter.addParameter("count", "100");
    		parameter.addParameter("type", "day");

    		
    		startTask(new ConjunctureZixuanKlineCustRequest(parameter));

    		
    		
    		// The controller must be given this activity and the pager before its listeners are
    		// registered below, so these setters run first.
    		conjunctureZixuanActivityController = new ConjunctureZixuanActivityController();
    		conjunctureZixuanActivityController.setConjunctureZixuanActivity(this);
    		conjunctureZixuanActivityController.setConjuncyureZixuanViewPager(conjuncyureZixuanViewPager);
    		// 4: checked-change listener, 1: click listener
    		registerListener(4, rg_zixuan_xq, conjunctureZixuanActivityController);
    		registerListener(1, img_return_zixuan_xq, conjunctureZixuanActivityController);
	    
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start and Umeng resume here match the page end and pause in onPause, bracketing
		// the time the screen is in front.
		MobclickAgent.onPageStart("ConjunctureZixuanActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ConjunctureZixuanActivity");
		MobclickAgent.onPause(this);
	}

	

}
