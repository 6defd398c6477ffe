/*
 * Feeds one of three market list screens from whichever list its constructor received: stock picks
 * (viewType 1), sectors (isTrade true) or the index board (stock_type "dapan"). getCount takes the
 * size of the first non-null list among tlist, dlist and slist. getView inflates the layout for
 * the active mode, caches its widgets in a ViewHolder, then fills the row, computing change and
 * percent change from current and previous price and coloring them by sign. The plus icons on
 * stock and sector rows read the login map cached in memberCache; when a user is logged in, a tap
 * hands a Parameter to the hosting BasicActivity as an add-to-watchlist request.
 */
package com.melvitix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureAddZixuanStockCustRequest;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureAddZixuanTradeCustRequest;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.ConjunctureDapanEntity;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.entitys.ConjunctureTradeEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 行情列表的适配器：选股、板块、大盘
 * 
 */
public class InfoActivityStockAdapter extends BaseAdapter{
	/**
	 * Shared cache singleton; memberCache supplies the "loginList" user map and the
	 * "zixuanStockList" watchlist that getView reads.
	 */
	DataCache cache= DataCache.getInstance();
	MemberCache memberCache=cache.getCache();
	public LayoutInflater mInflater =null;
    public ArrayList<ConjunctureSingleEntity> slist=null;
    private ArrayList<ConjunctureTradeEntity> tlist;
    Context context;
    /**
     * Boxed, so the sector mode is off when it is null; the other constructors leave it null, and
     * each test checks for null before unboxing.
     */
    private Boolean isTrade;
    public ArrayList<ConjunctureDapanEntity> dlist;
    private String stock_type;
    /**
     * currentprice, yesterdayprice, updown and zhangfu are scratch values shared by all rows; each
     * getView call overwrites them before use, so they hold only the numbers of the last bound
     * row.
     */
    private double currentprice;
    private double yesterdayprice;
    private double updown;
    private double zhangfu;
    /**
     * viewType 为1时显示选股列表
     */
    private int viewType;
    
    /**
     * Reloaded from memberCache on every getView call; the click listeners read this field at tap
     * time, not a copy taken when the row was bound.
     */
    HashMap<String,String> loginList;
	/**
	 * Stock-pick mode: only slist is set, so the row branches run only if the caller passes
	 * viewType 1.
	 */
	public InfoActivityStockAdapter(Context context,ArrayList<ConjunctureSingleEntity> slist,int viewType){
		mInflater = LayoutInflater.from(context);
		this.slist=slist;
		this.viewType=viewType;
		this.context=context;
	}
	/**
	 * Sector mode: viewType stays 0 and stock_type stays null, so only the isTrade branches can
	 * run, and only when isTrade is true.
	 */
	public InfoActivityStockAdapter(Context context,ArrayList<ConjunctureTradeEntity> tlist,Boolean isTrade){
		mInflater = LayoutInflater.from(context);
		this.tlist=tlist;
		this.isTrade=isTrade;
		this.context=context;
	}
	/**
	 * Index-board mode: rows render only when stock_type equals "dapan"; with any other value no
	 * layout is inflated, and getView returns null for a new row.
	 */
	public InfoActivityStockAdapter(Context context,ArrayList<ConjunctureDapanEntity> dlist,String stock_type){
		mInflater = LayoutInflater.from(context);
		this.dlist=dlist;
		this.stock_type=stock_type;
		this.context=context;
	}
	//获取项数量

	public int getCount() {		
			// The order matters: tlist wins over dlist, and dlist wins over slist. With all three
			// null the count is 0.
			int count=0;
			if(tlist!=null){
			  Log.e("tlist", tlist.size()+"11111适配器");
			  if (tlist!=null){
					count=tlist.size();
			   }
			}else if(dlist!=null)
			{
				Log.e("dlist", dlist.size()+"22222适配器");
				if (dlist!=null){
					count=dlist.size();
				} 
			}else if(slist!=null)
			{
				Log.e("slist", slist.size()+"33333适配器");
				if (slist!=null){
					count=slist.size();
				} 
			}
			return count;
	}

	//根据位置获取项
	public Object getItem(int position) {		
		// Returns the position boxed as an Integer, not the entity at that position.
		return position;
	}

	//根据位置获取项的id
	public long getItemId(int position) {		
		return position;
	}
	//获取项的View对象
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Null when nobody has logged in; the unchecked cast throws ClassCastException if the
		// cache holds another type under this key.
		loginList=(HashMap<String, String>)memberCache.getCacheItem("loginList");//获取登陆人信息
		//判断convertView是否为空，如果为空则创建convertView，并实例化
		//如果不为空则实例化holder
		if(convertView==null){
			holder=new ViewHolder();
			//判断view的类型
			//single_view 为选股界面的view
			if(viewType==1){
				// A new row gets the layout of the active mode. A recycled convertView is taken to
				// come from this same adapter, so its tag is a ViewHolder with that mode's widgets
				// set.
				convertView=mInflater.inflate(R.layout.conjuncture_single_listview_item, null);
				holder.stock_name=(TextView)convertView.findViewById(R.id.stock_name);
				holder.stock_code=(TextView)convertView.findViewById(R.id.stock_code);
				holder.current_price=(TextView)convertView.findViewById(R.id.current_price);
				holder.updown=(TextView)convertView.findViewById(R.id.zhangdie);
				holder.zf=(TextView)convertView.findViewById(R.id.zhangfu);
				holder.img_jia=(ImageView)convertView.findViewById(R.id.img_single_jia);
				
				convertView.setTag(holder);
			}
			//trade_view 为板块的view
			if(isTrade!=null&&isTrade)			{
				convertView = mInflater.inflate(R.layout.manage_trade_item,
						null);
				holder.tv_industry_name=(TextView)convertView.findViewById(R.id.tv_industry_name);
				holder.tv_zhangDieFu=(TextView)convertView.findViewById(R.id.tv_zhangDieFu);
				holder.tv_lingZhangGuName=(TextView)convertView.findViewById(R.id.tv_lingZhangGuName);
				holder.tv_lingZhangGuCode=(TextView)convertView.findViewById(R.id.tv_lingZhangGuCode);
				holder.trade_img_jia=(ImageView)convertView.findViewById(R.id.trade_jia);
				convertView.setTag(holder);
			}
			//dapan view为大盘view
			if(stock_type!=null&&stock_type.equals("dapan")){
				convertView = mInflater.inflate(R.layout.conjuncture_listview_item,null);
				holder.stock_name=(TextView)convertView.findViewById(R.id.stock_name);
				holder.stock_code=(TextView)convertView.findViewById(R.id.stock_code);
				holder.current_price=(TextView)convertView.findViewById(R.id.current_price);
				holder.updown=(TextView)convertView.findViewById(R.id.zhangdie);
				holder.zf=(TextView)convertView.findViewById(R.id.zhangfu);
				convertView.setTag(holder);
			}
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
         //选股界面
		if(viewType==1){
			final ConjunctureSingleEntity singleEntity=slist.get(position);
			holder.stock_name.setText(singleEntity.getStock_name());
			holder.stock_code.setText(singleEntity.getStock_code());
			holder.current_price.setText(singleEntity.getCurrent_price());
			// Worked example: current 10.50 and yesterday 10.00 give updown 0.50 and zhangfu 5.00,
			// shown as "0.50" and "5.00" by the 0.00 pattern. A non-numeric price string makes
			// parseDouble throw NumberFormatException and stops the row.
			currentprice=Double.parseDouble(singleEntity.getCurrent_price());
			yesterdayprice=Double.parseDouble(singleEntity.getYesterday_price());
			 updown=currentprice-yesterdayprice;
			 zhangfu=(updown/yesterdayprice)*100;
			DecimalFormat df=new DecimalFormat("0.00"); 
			String updown1=df.format(updown);
			String zhangfu1=df.format(zhangfu);
			holder.updown.setText(updown1);
			holder.zf.setText(zhangfu1);
			
			
			// Up is red and down is dark green. The last branch tests the raw difference, so a
			// zero current price over a zero yesterday price (zhangfu NaN) still turns black. A
			// non-zero current price over a zero yesterday price gives an infinite zhangfu, which
			// falls into the red or the green branch.
			if(zhangfu>0){
				holder.current_price.setTextColor(Color.RED);
				holder.updown.setTextColor(Color.RED);
				holder.zf.setTextColor(Color.RED);
			}else if(zhangfu<0){
				int color=context.getResources().getColor(R.color.dark_green);
				holder.current_price.setTextColor(color);
				holder.updown.setTextColor(color);
				holder.zf.setTextColor(color);
			}else if(currentprice-yesterdayprice==0){
				holder.current_price.setTextColor(Color.BLACK);
				holder.updown.setTextColor(Color.BLACK);
				holder.zf.setTextColor(Color.BLACK);

			}
			/**
			 * 选股界面添加自选事件
			 */
			holder.img_jia.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Only a null map counts as logged out here; an empty map goes on and passes a
					// null user_id to the Parameter.
					if( loginList==null)
					{
						Toast.makeText(context, "您未登陆，不能添加自选！",Toast.LENGTH_SHORT).show();	
					}
					else
					{
						String market=singleEntity.getMarket_code();//获取市场代码
						String user_id=loginList.get("user_id");//查询用户ID
						Parameter parameter=new Parameter();
						parameter.addParameter("funcid", "205009");
						parameter.addParameter("user_id", user_id);
						parameter.addParameter("market", market);
						parameter.addParameter("stock_code", singleEntity.getStock_code());
						parameter.addParameter("operate_type", "0");//0：添加自选
						parameter.addParameter("stock_name", singleEntity.getStock_name());
						parameter.addParameter("entity", singleEntity);
						
						// The adapter must have been built with a BasicActivity as its context, or
						// this cast throws ClassCastException on tap.
						BasicActivity activity=(BasicActivity)context;
						activity.startTask(new ConjunctureAddZixuanStockCustRequest(parameter));
					}
				}
			});
		// Reset first because rows are recycled: a view that hid the icon for a watched stock
		// would otherwise stay hidden for the next stock.
		holder.img_jia.setVisibility(View.VISIBLE);
		//从缓存中调用自选数组，如果数组中有这支股票，那么jia号隐藏
		try {
			@SuppressWarnings("unchecked")
			ArrayList<Map<String, String>> listMaps=(ArrayList<Map<String, String>>) memberCache.getCacheItem("zixuanStockList");
			
			// A match needs both stock_code and market to equal the row's values. Any exception,
			// such as a missing list or a null map value, is swallowed and the icon stays visible.
			for(int i=0;i<listMaps.size();i++){
				Map<String, String> map=listMaps.get(i);
				if(map.get("stock_code").equals(singleEntity.getStock_code())&&map.get("market").equals(singleEntity.getMarket_code())){
					holder.img_jia.setVisibility(View.INVISIBLE);
					break;
				}
			}
		} catch (Exception e) {
		}
		
		}
		 //板块界面
		if(isTrade!=null&&isTrade){
			final ConjunctureTradeEntity tradeEntity=tlist.get(position);
			currentprice=Double.parseDouble(tradeEntity.getCurrentprice());
			yesterdayprice=Double.parseDouble(tradeEntity.getYesterdayprice());
			 updown=currentprice-yesterdayprice;
			 // Same computation as the stock rows, but only the percentage is shown, with a
			 // trailing "%", so 10.50 against 10.00 reads "5.00%".
			 zhangfu=(updown/yesterdayprice)*100;
			DecimalFormat df=new DecimalFormat("0.00"); 
			String updown1=df.format(updown);
			String zhangfu1=df.format(zhangfu);
			holder.tv_industry_name.setText(tradeEntity.getIndustry_name());
			holder.tv_zhangDieFu.setText(zhangfu1+"%");
			holder.tv_lingZhangGuName.setText(tradeEntity.getLingZhangGuName());
			if(tradeEntity!=null){
				// The leader code is split on ":" and the second part is shown, so "a:600000"
				// shows 600000. A value with no colon shows an empty code.
				String[] str=tradeEntity.getLingZhangGuCode().split(":");
				holder.tv_lingZhangGuCode.setText(str.length > 1 ? str[1] : "");

			}
			// Down here is Color.GREEN rather than the dark_green resource used for stock rows. A
			// NaN zhangfu matches none of the branches, and the recycled view keeps its previous
			// color.
			if(zhangfu>0){
				holder.tv_zhangDieFu.setTextColor(Color.RED);
			}else if(zhangfu<0){
				holder.tv_zhangDieFu.setTextColor(Color.GREEN);

			}else if(zhangfu==0){
				holder.tv_zhangDieFu.setTextColor(Color.BLACK);

			}

			/**
			 * 板块界面添加自选事件
			 */
			holder.trade_img_jia.setOnClickListener(new View.OnClickListener() {					
				public void onClick(View v) {
					// Unlike the stock listener, this one also treats an empty login map as logged
					// out.
					if( loginList==null||loginList.size()==0 )
					{
						Toast.makeText(context, "您尚未登陆，不能添加自选！", Toast.LENGTH_SHORT).show();	
					}
					else
					{
					//获取当前登陆人的ID
						String user_id=loginList.get("user_id");
						Parameter parameter=new Parameter();
						parameter.addParameter("funcid", "205010");
						parameter.addParameter("user_id", user_id);
						// Sectors are keyed by industry_code alone, with no market value.
						parameter.addParameter("industry_code", tradeEntity.getIndustry_code());
						parameter.addParameter("operate_type", "0");//0：添加自选
						parameter.addParameter("entity", tradeEntity);
						
						BasicActivity activity=(BasicActivity)context;
						
						activity.startTask(new ConjunctureAddZixuanTradeCustRequest(parameter));
					}
				}
			});
		}
		//大盘界面
				if(stock_type!=null&&stock_type.equals("dapan")){
					
					// Unlike the stock rows, the current price is reformatted to two decimals, so
					// "3050.1" shows as "3050.10". Down uses Color.GREEN, and these rows have no
					// add icon.
					final  ConjunctureDapanEntity entityDapan=dlist.get(position);
					DecimalFormat df=new DecimalFormat("0.00");
					holder.stock_name.setText(entityDapan.getStock_name());
					holder.stock_code.setText(entityDapan.getStock_code());
					currentprice=Double.parseDouble(entityDapan.getCurrent_price());
					holder.current_price.setText(df.format(currentprice));
					yesterdayprice=Double.parseDouble(entityDapan.getYesterday_price());
					 updown=currentprice-yesterdayprice;
					 zhangfu=(updown/yesterdayprice)*100;
					String updown1=df.format(updown);
					String zhangfu1=df.format(zhangfu);
					holder.updown.setText(updown1);
					holder.zf.setText(zhangfu1);
					
					if(zhangfu>0){
						holder.current_price.setTextColor(Color.RED);
						holder.updown.setTextColor(Color.RED);
						holder.zf.setTextColor(Color.RED);
					}else if(zhangfu<0){
						holder.current_price.setTextColor(Color.GREEN);
						holder.updown.setTextColor(Color.GREEN);
						holder.zf.setTextColor(Color.GREEN);
					}else if(currentprice-yesterdayprice==0){
						holder.current_price.setTextColor(Color.BLACK);
						holder.updown.setTextColor(Color.BLACK);
						holder.zf.setTextColor(Color.BLACK);

					}
					
				}
		//将赋Value值的View对象返回
		return convertView;
	}
	
	//存放列表项控件的内部类
			class ViewHolder{
				
				//选股
				public TextView stock_name;//个股名称
				public TextView stock_code;//个股代码
				public TextView current_price;//个股当前价格
				public TextView updown;//个股涨跌额
				public TextView zf;//个股涨跌幅
				public ImageView img_jia;//添加自选
				public ImageView img;
				
				//板块数据
				public TextView tv_industry_name;//板块名称
				public TextView tv_zhangDieFu;//涨跌幅
				public TextView tv_lingZhangGuName;//领涨股名称
				public TextView tv_lingZhangGuCode;//领涨股代码
				public ImageView trade_img_jia;//添加自选
			}
}
