/*
 * Lists news entries. Each row shows a product icon and a category chosen by product id 5, 6 or 7,
 * the title and the raw publish date. originalData keeps the list given to the constructor.
 * setShowWhich swaps alist between that list and a filtered copy built by filterData, so getCount
 * and getView read whichever list alist holds at the time.
 */
package com.melvitix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.InfoSingleEntity;
import com.jalvirex.csii.tools.ProductIconHelper;

import java.util.ArrayList;

/**
 * 资讯列表的适配器，可按产品类型过滤
 * 
 */
public class InfoAttentionAdapter extends BaseAdapter{
	/**
	 * These are the filter modes for setShowWhich. Each non-zero mode keeps one product_id: 1
	 * keeps "5", 2 keeps "6", 3 keeps "7". Any other non-zero value gives an empty list.
	 */
	public static final int SHOW_ALL=0;
	public static final int SHOW_EARLY_KONOW=1;
	public static final int SHOW_STATEGY=2;
		public static final int SHOW_GST=3;
	public LayoutInflater mInflater =null;
    public ArrayList<InfoSingleEntity> alist=null;
    private ArrayList<InfoSingleEntity> originalData;
    Context context;
    
    /**
     * SHOW_ALL by default, so alist starts as the unfiltered constructor list.
     */
    private int showWhich=SHOW_ALL;
	public InfoAttentionAdapter(Context context,ArrayList<InfoSingleEntity> alist){
		mInflater = LayoutInflater.from(context);
		this.alist=alist;
		this.context=context;
		// Same reference as alist, not a copy: changes the caller makes to the passed list show in
		// both. This is the list setShowWhich restores before filtering.
		this.originalData=alist;
	}
 
	//获取项数量
	@Override
	public int getCount() {
		// Counts the current, possibly filtered, alist; a null list gives 0.
		return alist==null?0:alist.size();
	}
 
	//根据位置获取项
	@Override
	public Object getItem(int position) {
		return position;
	}
 
	//根据位置获取项的id
	@Override
	public long getItemId(int position) {
		return position;
	}
	//获取项的View对象
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
    
		// Indexes the current alist, so after setShowWhich the position refers to the filtered
		// list.
		InfoSingleEntity alistInfoEntity=alist.get(position);
		
		ViewHolder holder=null;
		//判断convertView是否为空，如果为空则创建convertView，并实例化
		//如果不为空则实例化holder
		if(convertView==null){
			holder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.info_listview_item,null);
			holder.img=(ImageView) convertView.findViewById(R.id.img_all);
			holder.title=(TextView) convertView.findViewById(R.id.tv_all);
			holder.feilei=(TextView) convertView.findViewById(R.id.tv_feilei);
			holder.time=(TextView) convertView.findViewById(R.id.text_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		if(alist.size()>=1||position<alist.size()){
			// Only product ids 5, 6 and 7 set the icon and category text; other ids get no icon and
			// keep the category text of the reused view. A null product id throws.
			holder.img.setImageDrawable(null);
			if(alistInfoEntity.getProduct_id().equals(String.valueOf(5))){
				//设置类型图片
				holder.img.setImageResource(ProductIconHelper.getProductDrawableId(5));
				// 分类名称
				holder.feilei.setText("中证快报");	
			}else if(alistInfoEntity.getProduct_id().equals(String.valueOf(6))){
				holder.img.setImageResource(ProductIconHelper.getProductDrawableId(6));
				holder.feilei.setText("中证投资参考");
			}else if(alistInfoEntity.getProduct_id().equals(String.valueOf(7))){
				holder.img.setImageResource(ProductIconHelper.getProductDrawableId(7));
				holder.feilei.setText("中证前瞻");
			}
		    //资讯名称
			holder.title.setText(alistInfoEntity.getTitle());
			// 资讯的更新时间
			holder.time.setText(alistInfoEntity.getPublish_date());

		}
		//将赋值了Value的view对象返回
		return convertView;
	}
	//存放列表项控件的内部类
		class ViewHolder{
			public ImageView img;
			public TextView title;
			public TextView feilei;
			public TextView time;
		}
		/**
		 * Rebuilds alist from whatever it holds on entry, which setShowWhich has just reset to
		 * originalData. Example: ids 5, 6 and 5 with SHOW_EARLY_KONOW leave two entries. A null
		 * product id throws NullPointerException.
		 */
		private void filterData()
		{
		    ArrayList<InfoSingleEntity> filterdData=new ArrayList<InfoSingleEntity>();
		    for (InfoSingleEntity entity : alist)
		    {
		        String strProductId=entity.getProduct_id();
		        switch (showWhich)
		        {
		            case SHOW_EARLY_KONOW:
		                if (strProductId.equals("5")) 
		                {
		                    filterdData.add(entity);
		                }
		                break;
		            case SHOW_STATEGY:
		                if (strProductId.equals("6")) 
		                {
		                    filterdData.add(entity);
		                }
		                break;
		            case SHOW_GST:
		                if (strProductId.equals("7")) 
		                {
		                    filterdData.add(entity);
		                }
		                break;
		            default:
		                break;
		        }
		        
		    }
		    alist=filterdData;
		}

    public int getShowWhich()
    {
        return showWhich;
    }

    public void setShowWhich(int showWhich)
    {
        // Resetting before filtering keeps filters from stacking: switching from mode 1 to mode 2
        // filters the full list, not the "5"-only list. The new list shows only after
        // notifyDataSetChanged, which this method does not call.
        alist=originalData;
        this.showWhich = showWhich;
        if (showWhich!=SHOW_ALL)
        {
            filterData();    
        }
        
    }
}
