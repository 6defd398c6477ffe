/*
 * Shows the stocks of one industry board as a pull-down list, 14 rows per page. The board code
 * comes from the "tradeEntity" extra, or, when a "stock_code" extra is present, from a fresh
 * entity built around that code. onCreate, onRefresh and onMore start the same request and differ
 * only in the page number, which is derived from "curPage_tradestock" in the member cache; the
 * code shown here sets that value only in onCreate, to 0. A handler registered with the
 * application calls notifyDataSetChanged on the adapter for every message.
 */
package com.melvitix.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.melvitix.adapters.ConjunctureSingleAdapter;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureCustRequest;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.application.MyApplication;
import com.jalvirex.csii.controllers.conjunctureFragment.ConjunctureSingleListActivityController;
import com.jalvirex.csii.controllers.conjunctureFragment.ConjuncyureSingleListActivityListviewController;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.entitys.ConjunctureTradeEntity;
import com.jalvirex.csii.pullDownView.PullDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 大行情-细分行业下的个股列表页面
 */
public class ConjunctureTradeActivity extends BasicActivity implements PullDownView.OnPullDownListener{
	
	private ConjunctureSingleListActivityController conjunctureSingleListActivityController;
	private ImageView img_return_trade_xq;
	private ConjunctureTradeEntity tradeEntity ;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	
	private PullDownView singleStockPullDownView=null;
	/**
	 * Stays null until setConjunctureSingleAdapter is called; a broadcast arriving before that
	 * makes handleMessage throw.
	 */
	private ConjunctureSingleAdapter conjunctureSingleAdapter=null;
	/**
	 * Created empty in onCreate and reachable only through getAdapterList, so that other code can
	 * fill it.
	 */
	private ArrayList<ConjunctureSingleEntity> AdapterList=null ;
	public PullDownView getSingleStockPullDownView() {
		return singleStockPullDownView;
	}


	public ConjunctureSingleAdapter getConjunctureSingleAdapter() {
		return conjunctureSingleAdapter;
	}

	public void setConjunctureSingleAdapter(
			ConjunctureSingleAdapter conjunctureSingleAdapter) {
		this.conjunctureSingleAdapter = conjunctureSingleAdapter;
	}


	public ArrayList<ConjunctureSingleEntity> getAdapterList() {
		return AdapterList;
	}
	
	

   
    //广播
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	conjunctureSingleAdapter.notifyDataSetChanged();

        }
    };
	

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conjuncture_trade_activity);
		
		singleStockPullDownView=(PullDownView) findViewById(R.id.lv_hq_single);
		singleStockPullDownView.setOnPullDownListener(this);
		singleStockPullDownView.enableAutoFetchMore(false, 1);
		// Resets the page counter, so a pull-down right after opening takes the page-1 branch of
		// onRefresh.
		memberCache.addCacheItem("curPage_tradestock", 0);//当前页数
		
		AdapterList=new ArrayList<ConjunctureSingleEntity>();
		
		img_return_trade_xq = (ImageView)findViewById(R.id.img_return_trade_xq);
		Intent intent=getIntent();
		tradeEntity = (ConjunctureTradeEntity) intent.getSerializableExtra("tradeEntity");
		// A "stock_code" extra replaces any tradeEntity extra completely. If neither extra is
		// present, tradeEntity stays null and the bk_code line below throws.
		if(intent.getStringExtra("stock_code")!=null){
			tradeEntity = new ConjunctureTradeEntity();
			tradeEntity.setIndustry_code(intent.getStringExtra("stock_code"));
		}
		
		
        //创建
        Parameter param =new Parameter();
        
        // The first load always asks for page 1 with 14 rows, a fixed sort and order, and the
        // board code.
        param.addParameter("funcno", "21100");
        param.addParameter("version", "1");
        param.addParameter("sort", "1");
        param.addParameter("order", "0");
        param.addParameter("rowOfPage", "14");
        param.addParameter("curPage", "1");
        param.addParameter("bk_code", tradeEntity.getIndustry_code()); 
        param.addParameter("field", "22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27");
        startTask(new ConjunctureCustRequest(param)); 
       

        
       
        // Unlike on the detail screen, this controller is not given the activity, radio group or
        // pager; here it only handles the back image.
        conjunctureSingleListActivityController = new ConjunctureSingleListActivityController();
        
        ConjuncyureSingleListActivityListviewController conjuncyureSingleListActivityListviewController = new ConjuncyureSingleListActivityListviewController( );
        registerListener(1, img_return_trade_xq, conjunctureSingleListActivityController);
        
        // A separate list-view controller handles events from the pull-down view's inner list.
        registerListener( 5, singleStockPullDownView.getListView(), conjuncyureSingleListActivityListviewController);
        MyApplication.getInstance().registerForComment2(mHandler, 0, null);
	}
	
	

	@Override
	protected void onDestroy() {
		 MyApplication.getInstance().unregisterForComment2(mHandler);
		super.onDestroy();
	}
	
	protected void onResume() {
    	super.onResume();
    	//友盟统计
    	MobclickAgent.onPageStart("ConjunctureTradeActivity");
        MobclickAgent.onResume(this);

    }
    
    protected void onPause() {
    	super.onPause();
    	//友盟统计
    	MobclickAgent.onPageEnd("ConjunctureTradeActivity");
        MobclickAgent.onPause(this);

    }
    

	@Override
	public void onRefresh() {
		// Pulling down steps back one page instead of reloading the current one. A counter of 0 or
		// 1 requests page 1; otherwise curPage-1 is requested, so a counter of 3 asks for page
		// "2".
		int curPage=memberCache.getIntegerCacheItem("curPage_tradestock");
		Log.e("下拉刷新当前第几页------", Integer.toString(curPage));
		if(curPage==0||curPage==1){
			Log.e("下拉刷新01------", curPage+"  ye");
			Parameter param =new Parameter();
	        
	        param.addParameter("funcno", "21100");
	        param.addParameter("version", "1");
	        param.addParameter("sort", "1");
	        param.addParameter("order", "0");
	        param.addParameter("rowOfPage", "14");
	        param.addParameter("curPage", "1");
	        param.addParameter("bk_code", tradeEntity.getIndustry_code()); 
	        param.addParameter("field", "22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27");
	        startTask(new ConjunctureCustRequest(param)); 
		}else{
			Log.e("下拉刷新>2------", curPage+"  ye");
			Parameter param =new Parameter();
	        
	        param.addParameter("funcno", "21100");
	        param.addParameter("version", "1");
	        param.addParameter("sort", "1");
	        param.addParameter("order", "0");
	        param.addParameter("rowOfPage", "14");
	        param.addParameter("curPage", Integer.toString(curPage-1));
	        param.addParameter("bk_code", tradeEntity.getIndustry_code()); 
	        param.addParameter("field", "22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27");
	        startTask(new ConjunctureCustRequest(param)); 
		}
	}

	@Override
	public void onMore() {
		// Requests the page after the cached counter, so 0 asks for "1" and 2 asks for "3".
		int curPage=memberCache.getIntegerCacheItem("curPage_tradestock");
		//加载下一页
		memberCache.getStringCacheItem("conjunctureList_loadfinish");
		// Marks list loading as unfinished before the next-page request starts; the value read on
		// the line above is discarded.
		memberCache.addCacheItem("conjunctureList_loadfinish", "false");
        Parameter param =new Parameter();
        
        param.addParameter("funcno", "21100");
        param.addParameter("version", "1");
        param.addParameter("sort", "1");
        param.addParameter("order", "0");
        param.addParameter("rowOfPage", "14");
        param.addParameter("curPage", Integer.toString(curPage+1));
        param.addParameter("bk_code", tradeEntity.getIndustry_code()); 
        param.addParameter("field", "22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27");
        startTask(new ConjunctureCustRequest(param)); 
	}

	
	
}
