/*
 * Binds InfoSingleEntity items to info_listview_item rows. Product id 5, 6 or 7 picks an icon from
 * ProductIconHelper and a fixed category label. The title is shown next to the time text built
 * from the publish date.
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
import com.jalvirex.csii.tools.TimeTool;

import java.util.List;

/**
 * 资讯列表的适配器
 * 
 */
public class InfoSingleAdapter extends BaseAdapter{

	public LayoutInflater mInflater =null;
    /**
     * getCount and getView read this list directly; the adapter keeps no copy of its own.
     */
    public List<InfoSingleEntity> alist=null;
    Context context;
	public InfoSingleAdapter(Context context,List<InfoSingleEntity> alist){
		mInflater = LayoutInflater.from(context);
		this.alist=alist;
		this.context=context;
	}
	//获取项数量
	@Override
	public int getCount() {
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
		// Reached only for positions below getCount, so a null alist (count 0) is never indexed
		// here. A null product id throws at the comparisons below.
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
			// Clears the icon of a recycled row so that an id outside 5, 6 and 7 shows none. The
			// category text is not cleared, and the row keeps its previous label.
			holder.img.setImageDrawable(null);
			// 分类名称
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
			// This shows the publish date after TimeTool.dateFormatTool, while
			// InfoAttentionAdapter shows the raw value.
			holder.time.setText(TimeTool.dateFormatTool(alistInfoEntity.getPublish_date()));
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
}
