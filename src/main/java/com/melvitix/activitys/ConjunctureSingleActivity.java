/*
 * Shows the detail screen for one stock, which arrives as the "tradeEntity" intent extra. onCreate
 * puts an intraday chart and a daily K-line chart into a two-page pager and starts one request for
 * each chart, using the entity's stock code and market. It also wires the radio group and
 * title-bar views to a single controller and fills the quote panel through initStockInfo. A
 * handler is registered with the application in onCreate and unregistered in onDestroy; it re-runs
 * refreshData, which hides the add-to-watchlist button when the cached watchlist already holds
 * this stock. Getters give the charts, code, market and that button to the controllers that
 * receive this activity.
 */
package com.melvitix.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvitix.adapters.MyPagerAdapter;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureSingleKlineCustRequest;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureSingleTimeCustRequest;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.R;
import com.jalvirex.csii.application.MyApplication;
import com.jalvirex.csii.chart.DateLineStock;
import com.jalvirex.csii.chart.KChartView;
import com.jalvirex.csii.chart.RealTimeStock;
import com.jalvirex.csii.chart.TimeChartView;
import com.jalvirex.csii.controllers.conjunctureFragment.ConjunctureSingleListActivityController;
import com.jalvirex.csii.controllers.conjunctureFragment.ConjuncyureSingleListActivityListviewController;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.tools.MyViewPager;
import com.jalvirex.csii.tools.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 大行情-个股详情页面
 */
 public class ConjunctureSingleActivity extends BasicActivity {

    /**
     * Handed to the list controller together with the pager, and also registered as an event
     * source on that same controller.
     */
    private RadioGroup rg_stock;
    /**
     * Pager pages in index order: 0 is the intraday chart and 1 is the K-line chart.
     */
    private List<View> conjuncyureListViews;
    private List<View> conjuncyureInfoListViews;
    private TimeChartView timeShareView ;//分时图
    private KChartView daykLineView ;//日K线图 
    private MyViewPager conjuncyureViewPager;
    private ConjuncyureSingleListActivityListviewController     conjuncyureSingleListActivityListviewController;
    private ConjunctureSingleListActivityController             conjunctureSingleListActivityController;
    private LayoutInflater 		                                lInflater;
    private TextView but_ggtitlebar_refresh,but_ggtitlebar_select,but_ggtitlebar_stock;
    /**
     * The stock shown on this screen, read from the intent in onCreate; refreshData and
     * initStockInfo both expect it to be non-null.
     */
    ConjunctureSingleEntity 	entity ;
    private ImageView img_return_single_xq,img_direction_xq,img_jia ;
    private ImageView                                           img_attention_xq;
    private FrameLayout                                         maskLayer;
    
    DataCache cache = DataCache.getInstance();
    /**
     * Shared member cache; refreshData reads the "zixuanStockList" watchlist from it.
     */
    MemberCache memberCache = cache.getCache();
    private List<RealTimeStock> conjunctureSingleList =new ArrayList<RealTimeStock>(); 
    private List<DateLineStock> conjunctureKlineleList =new ArrayList<DateLineStock>(); 
    /**
     * Both are empty until onCreate copies them from the entity, so the getters return "" before
     * then.
     */
    private String stockCode="";
	private String market="";

    
    public KChartView getDaykLineView() {
		return daykLineView;
	}

	public TimeChartView getTimeShareView() {
		return timeShareView;
	}

	public String getMarket() {
		return market;
	}
	public String getStockCode() {
		return stockCode;
	}

	/**
	 * Controllers reach the select button through this getter; refreshData may already have made
	 * it invisible.
	 */
	public TextView getBut_ggtitlebar_select() {
		return but_ggtitlebar_select;
	}

	//已在自选列表中时隐藏自选按钮
    private void refreshData(){
    	ArrayList<Map<String,String>> zixuanStockList =(ArrayList<Map<String,String>>)memberCache.getCacheItem("zixuanStockList");
    	for (int i = 0; i < zixuanStockList.size(); i++) {
    		Map<String,String> temp=zixuanStockList.get(i);
    		if(temp.get("stock_code").equals(entity.getStock_code())&&temp.get("market").equals(entity.getMarket_code())){
    			but_ggtitlebar_select.setVisibility(View.INVISIBLE);
    			break;
    		}
		}
	}   
    
    //广播
    private Handler mHandler = new Handler() {
        // Every message, whatever its what or contents, triggers a watchlist re-check. The handler
        // is created with the activity, so it runs on the main thread and may touch views.
        public void handleMessage(Message msg) {
            refreshData();
        }
    };
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    	// The layout must be set before any findViewById call below.
    	setContentView(R.layout.conjuncture_single_activity);
    	
    	but_ggtitlebar_refresh=(TextView) findViewById(R.id.but_ggtitlebar_refresh);
    	but_ggtitlebar_select=(TextView) findViewById(R.id.but_ggtitlebar_select);
    	but_ggtitlebar_stock=(TextView) findViewById(R.id.but_ggtitlebar_stock);
    	rg_stock = (RadioGroup) findViewById(R.id.rg_gegu_xq);
        img_return_single_xq = (ImageView)findViewById(R.id.img_return_single_xq);
           
        // If the extra is missing, entity is null and the next line throws.
        entity = (ConjunctureSingleEntity) this.getIntent().getSerializableExtra("tradeEntity");
        stockCode = entity.getStock_code();
     	market = entity.getMarket_code();

        conjuncyureViewPager = (MyViewPager)findViewById(R.id.conjuncyure_viewpager);
        
        
        lInflater = LayoutInflater.from(this);
        

        // The charts are inflated with no parent, so they stay detached until the pager adapter
        // adds them; the casts require each layout's root to be the chart class.
        timeShareView = (TimeChartView) lInflater.inflate(R.layout.tschartview, null);
 		daykLineView = (KChartView) lInflater.inflate(R.layout.kchartview, null);
 		
 		conjuncyureListViews = new ArrayList<View>();
        //隐藏内视图
 		timeShareView.setVisibility(View.INVISIBLE);
    	daykLineView.setVisibility(View.INVISIBLE);
 		// The order of these two adds fixes the page indices that setCurrentItem(0) and the
 		// controller rely on.
 		conjuncyureListViews.add(timeShareView);
 		conjuncyureListViews.add(daykLineView);
 		conjuncyureViewPager.setAdapter(new MyPagerAdapter(conjuncyureListViews));
        
        // 设置默认选中第0个图表 
 		conjuncyureViewPager.setCurrentItem(0);
        
        
		// Sets the no-intercept flag on the pager and its ancestors. The framework clears this
		// flag at the start of each new touch gesture, so this single call lasts only until the
		// first touch down.
		conjuncyureViewPager.requestDisallowInterceptTouchEvent(true);

		conjuncyureViewPager.clearAnimation();
		//分时
		Parameter param = new Parameter();
       
        // The intraday request carries the code, the market and the whole entity. The two requests
        // start one after the other, and nothing orders their responses.
        param.addParameter("funcno", "20001");
        param.addParameter("version", "1");
        param.addParameter("stock_code", getStockCode());
        param.addParameter("market", getMarket());
        param.addParameter("entity", entity);
        startTask(new ConjunctureSingleTimeCustRequest(param));
       
        //K线
		Parameter parameter = new Parameter();
       
		parameter.addParameter("funcno", "20002");
		parameter.addParameter("version", "1");
		parameter.addParameter("stock_code", getStockCode());
		parameter.addParameter("market", getMarket());
        // The K-line request differs from the intraday one by count and type, and it does not
        // carry the entity.
        parameter.addParameter("count", "100");
        parameter.addParameter("type", "day");
        startTask(new ConjunctureSingleKlineCustRequest(parameter));
        
        
      
        // This controller gets a reference to the activity but is not registered on any view in
        // this screen.
        conjuncyureSingleListActivityListviewController = new ConjuncyureSingleListActivityListviewController( );
        conjuncyureSingleListActivityListviewController.setConjunctureSingleActivity(this);
       
        // The controller holds the activity, radio group and pager, so its handlers can switch
        // pages and call the getters above.
        conjunctureSingleListActivityController = new ConjunctureSingleListActivityController();
        conjunctureSingleListActivityController.setConjunctureSingleActivity( this );
        conjunctureSingleListActivityController.setRg_stock(rg_stock);
        conjunctureSingleListActivityController.setConjuncyureViewPager(conjuncyureViewPager);
       
        // One controller instance handles all five sources; the first argument is 4 for the radio
        // group and 1 for each image or text view.
        registerListener(4, rg_stock, conjunctureSingleListActivityController);
        registerListener(1, img_return_single_xq, conjunctureSingleListActivityController);
        registerListener(1, but_ggtitlebar_refresh, conjunctureSingleListActivityController);
       
        registerListener(1, but_ggtitlebar_select, conjunctureSingleListActivityController);
       
        registerListener(1, but_ggtitlebar_stock, conjunctureSingleListActivityController);
        
        // Fills the quote panel from the intent entity straight away, before either chart response
        // arrives.
        initStockInfo(entity);
        
        
        //注册广播
        MyApplication.getInstance().registerForComment2(mHandler, 0, null);
        // Runs once now so the button state is right before any broadcast; it needs entity and
        // but_ggtitlebar_select, which are already set.
        refreshData();
    }
    
    
    @Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, so the handler gets no more refreshes once the
		// screen is gone.
		MyApplication.getInstance().unregisterForComment2(mHandler);
		super.onDestroy();
	}
    
    
    
    /**
     * The page name passed to onPageStart matches the one passed to onPageEnd in onPause, so
     * analytics count each visible stretch as one page view.
     */
    protected void onResume() {
    	super.onResume();
    	//友盟统计
    	MobclickAgent.onPageStart("ConjunctureSingleActivity");
        MobclickAgent.onResume(this);

    }
    
    protected void onPause() {
    	super.onPause();
    	//友盟统计
    	MobclickAgent.onPageEnd("ConjunctureSingleActivity");
        MobclickAgent.onPause(this);

    }
    
    
	/**
	 * Fills the quote labels from the entity's string fields. Most labels keep their layout text
	 * when the field is empty, but low price, amount, total value, flow value and net value show a
	 * zero value or "--". Only a positive change counts as rising. For example, change 0 gives no
	 * plus sign and green text, while 0.5 gives "+" and red. The parse calls for change and low
	 * price are outside any try block, so non-numeric text there propagates out of the method.
	 */
	public void initStockInfo(ConjunctureSingleEntity singleEntity){
		TextView txt_title_xq = (TextView)findViewById(R.id.txt_title_xq);
	    TextView tv_stockchart_openprice=(TextView)findViewById(R.id.tv_stockchart_ggopenprice);
	    TextView tv_stockchart_currentprice=(TextView)findViewById(R.id.tv_stockchart_ggcurrentprice);
	    TextView tv_stockchart_zhangfu=(TextView)findViewById(R.id.tv_stockchart_ggzhangfu);
	    TextView tv_stockchart_maxprice=(TextView)findViewById(R.id.tv_stockchart_ggmaxprice);
	    TextView tv_stockchart_ggtotal=(TextView)findViewById(R.id.tv_stockchart_ggtotal);
	    TextView tv_stockchart_minprice=(TextView)findViewById(R.id.tv_stockchart_ggminprice);
	    TextView tv_stockchart_ggturnover=(TextView)findViewById(R.id.tv_stockchart_ggturnover);
	    TextView tv_stockchart_amount=(TextView)findViewById(R.id.tv_stockchart_ggamount);
	    TextView tv_stockchart_totalvalue=(TextView)findViewById(R.id.tv_stockchart_totalvalue);
	    TextView tv_stockchart_nw=(TextView)findViewById(R.id.tv_stockchart_nw);
	    TextView tv_stockchart_flowvalue=(TextView)findViewById(R.id.tv_stockchart_flowvalue);
	    TextView tv_stockchart_pe=(TextView)findViewById(R.id.tv_stockchart_pe);
	    
	    txt_title_xq.setText(singleEntity.getStock_name());
	    // 显示 实时价格
	    tv_stockchart_currentprice.setText(Tools.formatNumber(singleEntity.getCurrent_price()));
	    // These defaults make an empty change produce dChange 0, which means no plus sign and
	    // green colouring.
	    String change = "0";
	    String priceChange = "0";
	    if(!Utilities.isEmptyAsString(singleEntity.getChange())){
	        change = Tools.formatNumber(singleEntity.getChange());
	    }
	    if(!Utilities.isEmptyAsString(singleEntity.getPriceChange())){
	        priceChange = Tools.formatPrecent(singleEntity.getPriceChange());
	    }
	    double dChange = Double.parseDouble(change);
	    // Only a strictly positive change adds "+" to both the amount and the percentage; zero and
	    // negative values are shown as formatted.
	    if(dChange > 0){
	        change = "+" + change;
	        priceChange = "+" + priceChange;
	    }
	    tv_stockchart_zhangfu.setText("  " + change + "    " + priceChange);
	    
	    if(!Utilities.isEmptyAsString(singleEntity.getZuiGaoJia())) {
	    	//最高价
		    tv_stockchart_maxprice.setText(Tools.formatNumber(singleEntity.getZuiGaoJia()));
	    }
	    
	    // 开盘价
	    tv_stockchart_openprice.setTextColor(Color.rgb(255, 0, 0));
	    if(!Utilities.isEmptyAsString(singleEntity.getOpening_price())) {
		    tv_stockchart_openprice.setText(Tools.formatNumber(singleEntity.getOpening_price()));
	    }

	    try {
	    	 //总手--以万为单位
		    if(!Utilities.isEmptyAsString(singleEntity.getZongLiang())) {
		    	// Scales the volume to units of ten thousand. For example, "2500000" becomes
		    	// 250.0, which is then formatted and followed by 万手.
		    	double liang = Double.parseDouble(singleEntity.getZongLiang())/10000;
			    tv_stockchart_ggtotal.setText(Tools.formatNumber(String.valueOf(liang))+"万手");
		    }
		} catch (Exception e) {
			e.printStackTrace();
		} 
	    
	    
	    

	    //最低价
    	double di = 0;
    	// Both default to 0. With an empty open price, any positive low is not below 0 and is
    	// shown red; with both fields empty, 0<0 is false, so it shows a formatted 0 in red.
    	double open = 0;
    	if(!Utilities.isEmptyAsString(singleEntity.getZuiDiJia())) {
	    	di = Double.parseDouble(singleEntity.getZuiDiJia());
	    }
	    try {
	    	if(!Utilities.isEmptyAsString(singleEntity.getOpening_price())) {
	    		open = Double.parseDouble(singleEntity.getOpening_price());
	    	}
		    if(di<open){
		    	tv_stockchart_minprice.setTextColor(Color.rgb(0x1b, 0x8f, 0x0e));
		    }else{
		    	tv_stockchart_minprice.setTextColor(Color.rgb(255, 0, 0));
		    }
		    tv_stockchart_minprice.setText(Tools.formatNumber(String.valueOf(di)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	   
	    
	    if(!Utilities.isEmptyAsString(singleEntity.getTurnover())) {
	    	//换手
	    	tv_stockchart_ggturnover.setText(Tools.formatPrecent(singleEntity.getTurnover()));
	    }
	    
	    try {
	    	 //总金额--亿为单位
	    	double value = 0;
	    	if(!Utilities.isEmptyAsString(singleEntity.getTotal_amount())) {
	    		// Scales to units of a hundred million. For example, "350000000" becomes 3.5 and
	    		// shows as a formatted 3.5 followed by 亿; an empty field shows a formatted 0.
	    		value = Double.parseDouble(singleEntity.getTotal_amount())/100000000;
	    	}
		    tv_stockchart_amount.setText(Tools.formatNumber(String.valueOf(value))+"亿");
		} catch (Exception e) {
			e.printStackTrace();
		} 
	    
	    // The change and high-price colours follow dChange, so a zero change is green.
	    if(dChange>0){
		    tv_stockchart_zhangfu.setTextColor(Color.rgb(255, 0, 0));
		    tv_stockchart_maxprice.setTextColor(Color.rgb(255, 0, 0));
	    }else{
	    	tv_stockchart_zhangfu.setTextColor(Color.rgb(0x1b, 0x8f, 0x0e));
	    	tv_stockchart_maxprice.setTextColor(Color.rgb(0x1b, 0x8f, 0x0e));
	    }
	    
	    
	    
	    try {
	    	 //总市值
	    	double totalval = 0;
	    	if(!Utilities.isEmptyAsString(singleEntity.getGdp())) {
	    		totalval = Double.parseDouble(Utilities.isEmptyAsString(singleEntity.getGdp())?"0.0":singleEntity.getGdp());
	    	}
	    	// A zero, negative or empty value shows "--". Otherwise the raw double text is shown
	    	// unscaled, and String.valueOf gives exponent form for large values, such as 1.2E10.
	    	if(totalval<=0){
	    		tv_stockchart_totalvalue.setText("--");
	    	}else{
			    tv_stockchart_totalvalue.setText(String.valueOf(totalval));
	    	}
		   
	    	
		    //流通市值
	    	double flowvalue = 0;
	    	if(!Utilities.isEmptyAsString(singleEntity.getFlowvalue())) {
	    		// Unlike total value, flow value is divided by a hundred million before it is
	    		// formatted.
	    		flowvalue = Double.parseDouble(singleEntity.getFlowvalue())/100000000;
	    	}
		    tv_stockchart_flowvalue.setText(Tools.formatNumber(String.valueOf(flowvalue)));
		    
		    // PE sits in the same try block as flow value, so a flow-value parse failure leaves PE
		    // unset.
		    tv_stockchart_pe.setText(Tools.formatNumber(singleEntity.getPe()));
		    
		} catch (Exception e) {
			e.printStackTrace();
		} 
	    
	    
	    try {
	    	//净值
	    	double nw = 0;
	    	if(!Utilities.isEmptyAsString(singleEntity.getNetW())) {
	    		nw = Double.parseDouble(Utilities.isEmptyAsString(singleEntity.getNetW())?"0":singleEntity.getNetW());
	    	}
	    	// As with total value, a zero, negative or empty net value shows "--", and a positive
	    	// one shows the raw double text.
	    	if(nw<=0){
	    		tv_stockchart_nw.setText("--");
	    	}else{
	    		tv_stockchart_nw.setText(String.valueOf(nw));
	    	}
		    
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
    
}
