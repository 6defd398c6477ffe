/*
 * Shows one market index as a two-page pager, with an intraday time chart and a daily K-line
 * chart, plus a header of quote figures taken from the launching intent. onCreate stores fresh
 * empty lists for both data sets in the shared member cache and inflates both charts hidden. It
 * then starts a time request (funcno 20001) and a K-line request (funcno 20002, 100 day bars) with
 * the intent's stock and market codes. A ConjunctureDapanActivityController is wired to the radio
 * group and the title-bar views. initStockInfo formats each quote string and colours it red for up
 * and green for down.
 */
package com.melvitix.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvitix.adapters.MyPagerAdapter;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureDapanKlineCustRequest;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureDapanTimeCustRequest;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.chart.DateLineStock;
import com.jalvirex.csii.chart.KChartView;
import com.jalvirex.csii.chart.RealTimeStock;
import com.jalvirex.csii.chart.TimeChartView;
import com.jalvirex.csii.controllers.activity.ConjunctureDapanActivityController;
import com.jalvirex.csii.entitys.ConjunctureDapanEntity;
import com.jalvirex.csii.tools.MyViewPager;
import com.jalvirex.csii.tools.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：查看大盘
 */
public class ConjunctureDapanActivity extends BasicActivity{
	
	private TextView but_dptitlebar_refresh, but_dptitlebar_select;
	
	private FrameLayout maskLayer;
	/**
	 * Pager pages in order: index 0 is the time chart and index 1 is the day K-line chart.
	 */
	public List<View> conjuncyureListViews; // Tab页面列表
	public FrameLayout getMaskLayer() {
		return maskLayer;
	}

	private MyViewPager conjuncyureDapanViewPager;
	private ConjunctureDapanActivityController conjunctureDapanActivityController;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	private RadioGroup rg_dapan_xq;
	private RadioButton rb_fenshi_dapan, rb_daykline_dapan, rb_weekkline_dapan,
			rb_monthkline_dapan;
	private ImageView img_return_dapan_xq;

	private View loadingView; //加载数据时图标

	private LayoutInflater lInflater;
	private TimeChartView timeShareView;
	private KChartView daykLineView;
	public TimeChartView getTimeChartView() {
		return timeShareView;
	}

	public KChartView getDaykLineView() {
		return daykLineView;
	}

	/**
	 * These empty lists are put into the member cache in onCreate under the keys that the two data
	 * sets are stored under.
	 */
	private List<RealTimeStock> conjunctureDapanTimeList =new ArrayList<RealTimeStock>();
	private List<DateLineStock> conjunctureDapanKlineleList =new ArrayList<DateLineStock>();//日线
	
	/**
	 * Empty until onCreate copies the intent extras, and the request parameters are read through
	 * the getters after that copy.
	 */
	private String stockCode="";//股票代码
	private String marke="";//上证或深证
 public String getMarke() {
		return marke;
	}

	public String getStockCode() {
		return stockCode;
	}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.conjuncture_dapan_activity);
		// Each creation stores this instance's fresh lists under the same keys, so the cache holds
		// the lists of the latest screen.
		memberCache.addCacheItem("conjunctureDapanTimeList", conjunctureDapanTimeList);//分时的数据
		memberCache.addCacheItem("conjunctureDapanKlineleList", conjunctureDapanKlineleList);//日k线的数据
		img_return_dapan_xq=(ImageView)findViewById(R.id.img_return_dapan_xq);
		rg_dapan_xq=(RadioGroup)findViewById(R.id.rg_stock);
		rb_fenshi_dapan=(RadioButton)findViewById(R.id.rb_fenshi_dapan);
		rb_daykline_dapan=(RadioButton)findViewById(R.id.rb_daykline_dapan);
		but_dptitlebar_refresh=(TextView)findViewById(R.id.but_dptitlebar_refresh);
		but_dptitlebar_select=(TextView)findViewById(R.id.but_dptitlebar_select);
	Intent intent=this.getIntent();
	String stock_code=intent.getStringExtra("stock_code");
	String market_code=intent.getStringExtra("market_code");
	// The codes are copied before the requests are built, because getStockCode and getMarke supply
	// their parameters.
	stockCode=stock_code;
	marke=market_code;
	conjuncyureDapanViewPager = (MyViewPager) findViewById(R.id.conjuncyure_dapan_viewpager);
//	*******************以下是滑动图表切换布局**************************
	
	lInflater = LayoutInflater.from(this);
// 	分时视图
	timeShareView = (TimeChartView) lInflater.inflate(R.layout.tschartview,
			null);
//	日线视图
	daykLineView = (KChartView) lInflater.inflate(R.layout.kchartview, null);
	
	// Both charts start INVISIBLE and this class never changes that, so whatever shows them must
	// call setVisibility.
	daykLineView.setVisibility(View.INVISIBLE);//对象K线隐藏
	timeShareView.setVisibility(View.INVISIBLE);//对象分时隐藏

	conjuncyureListViews = new ArrayList<View>();

	// The add order fixes the page indexes, and setCurrentItem(0) below opens on the time chart.
	conjuncyureListViews.add(timeShareView);
	conjuncyureListViews.add(daykLineView);

	conjuncyureDapanViewPager.setAdapter(new MyPagerAdapter(conjuncyureListViews));
	conjuncyureDapanViewPager.setCurrentItem(0); // viewPager 控件的初始化默认为0
	// Asks the pager's parents not to intercept touch events, so horizontal swipes reach the
	// pager.
	conjuncyureDapanViewPager.requestDisallowInterceptTouchEvent(true);
	conjuncyureDapanViewPager.clearAnimation();
	
//	******************上面是滑动图表切换布局，以下是获取大盘的数据****************************************

	Parameter param=new Parameter();
	param.addParameter("funcno", "20001");
	param.addParameter("version", "1");
	param.addParameter("stock_code",getStockCode());
	param.addParameter("market",getMarke());
	ConjunctureDapanTimeCustRequest timeRequest=new ConjunctureDapanTimeCustRequest(param);
	startTask(timeRequest);
		
	//获取k线图数据
	
	Parameter parameter=new Parameter();
	parameter.addParameter("funcno", "20002");
	parameter.addParameter("version", "1");
	parameter.addParameter("stock_code",getStockCode());
	parameter.addParameter("market",getMarke());
	// Requests 100 bars of type "day" for the daily K-line.
	parameter.addParameter("count", "100");
	parameter.addParameter("type", "day");
	
	ConjunctureDapanKlineCustRequest klineRequest=new ConjunctureDapanKlineCustRequest(parameter);
	startTask(klineRequest);
	
//	开始绑定事件
	conjunctureDapanActivityController=new ConjunctureDapanActivityController();
	conjunctureDapanActivityController.setConjuncyureDapanViewPager(conjuncyureDapanViewPager);
	conjunctureDapanActivityController.setRb_fenshi_dapan(rb_fenshi_dapan);
	conjunctureDapanActivityController.setRb_daykline_dapan(rb_daykline_dapan);
	// The week and month buttons are never looked up in onCreate, so these two setters receive
	// null.
	conjunctureDapanActivityController.setRb_weekkline_dapan(rb_weekkline_dapan);
	conjunctureDapanActivityController.setRb_monthkline_dapan(rb_monthkline_dapan);
	// Every setter runs before registerListener, so the controller is fully set up before any
	// event can reach it.
	conjunctureDapanActivityController.setConjunctureDapanActivity(this);
	registerListener(4,rg_dapan_xq,conjunctureDapanActivityController);
	registerListener(1,img_return_dapan_xq,conjunctureDapanActivityController);
	registerListener(1, but_dptitlebar_refresh, conjunctureDapanActivityController);
	registerListener(1, but_dptitlebar_select, conjunctureDapanActivityController);
	
	// The header entity is filled only from string extras, and any extra the intent lacks is
	// passed on as null.
	ConjunctureDapanEntity item=new ConjunctureDapanEntity();
	item.setStock_name(intent.getStringExtra("stock_name"));
	item.setStock_code(intent.getStringExtra("stock_code"));
	item.setCurrent_price(intent.getStringExtra("current_price"));
	item.setZuiGaoJia(intent.getStringExtra("zuiGaoJia"));
	item.setZuiDiJia(intent.getStringExtra("zuiDiJia"));
	item.setOpening_price(intent.getStringExtra("opening_price"));
	item.setYesterday_price(intent.getStringExtra("yesterday_price"));
	item.setTotal_amount(intent.getStringExtra("total_amount"));
	item.setZongLiang(intent.getStringExtra("zongLiang"));
	item.setMarket_code(intent.getStringExtra("market_code"));
	item.setChange(intent.getStringExtra("change"));
	item.setPriceChange(intent.getStringExtra("pricechange"));
	item.setTurnover(intent.getStringExtra("turnover"));
	item.setPe(intent.getStringExtra("pe"));
	item.setNetW(intent.getStringExtra("NetW"));
	item.setGdp(intent.getStringExtra("gdp"));
	item.setFlowvalue(intent.getStringExtra("flowvalue"));
	initStockInfo(item);

}

@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ConjunctureDapanActivity");
		MobclickAgent.onResume(this);//统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ConjunctureDapanActivity");
		MobclickAgent.onPause(this);
	}

/**
 * 显示大盘信息(上证，深证)
 * 
 * @param item
 *            大盘数据
 */
public void initStockInfo(ConjunctureDapanEntity item) {
//	先找到每个title上的文本框
	TextView txt_title_xq=(TextView)findViewById(R.id.txt_title_xq);
	txt_title_xq.setText(item.getStock_name());
	
	TextView tv_stockchart_currentprice = (TextView) findViewById(R.id.tv_stockchart_currentprice);

	try {
		// A formatting failure is caught here and leaves the view with its layout text.
		String price = Tools.formatNumber(item.getCurrent_price());
			tv_stockchart_currentprice.setText(price);
	} catch (Exception e) {
		e.printStackTrace();
	}

	TextView tv_stockchart_zhangfu = (TextView) findViewById(R.id.tv_stockchart_zhangfu);

	// dChange lives outside the try so the amount section can reuse it for colouring. It stays 0
	// when parsing fails, which selects the green branch later.
	double dChange = 0;
	try {
		String change = Tools.formatNumber(item.getChange());
		String priceChange = Tools.formatPrecent(item.getPriceChange());

		dChange = Double.parseDouble(change);
		// Example: change "1.23" parses to 1.23, so both numbers get a "+" prefix. A value of 0 or
		// below is shown without a sign.
		if (dChange > 0) {
			change = "+" + change;
			priceChange = "+" + priceChange;
		}
		tv_stockchart_zhangfu.setText("  " + change + "    "
				+ priceChange);
	} catch (NumberFormatException e) {
		e.printStackTrace();
	}
	
	TextView tv_stockchart_maxprice = (TextView) findViewById(R.id.tv_stockchart_maxprice);
	try {
	String zuigaojia = Tools.formatNumber(item.getZuiGaoJia());
	
		tv_stockchart_maxprice.setText(zuigaojia);
	} catch (Exception e) {
		e.printStackTrace();
	}

	TextView tv_stockchart_openprice = (TextView) findViewById(R.id.tv_stockchart_openprice);
	// The open price is always red, whatever its value.
	tv_stockchart_openprice.setTextColor(Color.rgb(255, 0, 0));
	try {
		String open = Tools.formatNumber(item.getOpening_price());
		tv_stockchart_openprice.setText(open);
	} catch (Exception e) {
		e.printStackTrace();
	}

	TextView tv_stockchart_minprice = (TextView) findViewById(R.id.tv_stockchart_minprice);
	try {
		double di=Double.parseDouble(item.getZuiDiJia());
		double open=Double.parseDouble(item.getOpening_price());
		// Example: low 3000 with open 3010 gives green. A low equal to or above the open gives
		// red, and the shown text is the parsed double reformatted.
		if(di<open){
			tv_stockchart_minprice.setTextColor(Color.rgb(27, 143, 14));//跌
		}else{
			tv_stockchart_minprice.setTextColor(Color.rgb(255, 0, 0));//涨
		}
		tv_stockchart_minprice.setText(Tools.formatNumber(di + ""));
	} catch (NumberFormatException e) {
		e.printStackTrace();
	}

	TextView tv_stockchart_amount = (TextView) findViewById(R.id.tv_stockchart_amount);
	try {
		// Dividing by 100000000 expresses the total in units of 亿. Example: 250000000 becomes 2.5,
		// which is formatted and then suffixed with "亿".
		double value = Double.parseDouble(item.getTotal_amount()) / 100000000;//换成亿元
		tv_stockchart_amount.setText(Tools.formatNumber(value+"")+"亿");
		// The change and max-price colours are set inside this try, so a total amount that fails
		// to parse leaves those two views with their layout colours.
		if (dChange > 0) {
			//涨
			tv_stockchart_zhangfu.setTextColor(Color.rgb(255, 0, 0));
			tv_stockchart_maxprice.setTextColor(Color.rgb(255, 0, 0));
		} else {
			//跌
			tv_stockchart_zhangfu.setTextColor(Color.rgb(27, 143, 14));
			tv_stockchart_maxprice.setTextColor(Color.rgb(27, 143, 14));
		}
	} catch (NumberFormatException e) {
		e.printStackTrace();
	}
	
}

}
