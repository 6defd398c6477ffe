/*
 * Shows report entries as list rows with a product icon, a category tag, a padded title and a
 * formatted time. getView reuses rows through a ViewHolder. Each part is filled in its own try
 * block, so an exception in one part is printed and the remaining parts are still set.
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
import com.jalvirex.csii.entitys.InfoActivityOtherPeopleEntity;
import com.jalvirex.csii.tools.ProductIconHelper;
import com.jalvirex.csii.tools.TimeTool;

import java.util.ArrayList;

public class InfoActivityOtherPeopleAdapter extends BaseAdapter {
	public LayoutInflater mInflater = null;
	public ArrayList<InfoActivityOtherPeopleEntity> alist = null;
	Context context;

	public InfoActivityOtherPeopleAdapter(Context context,
			ArrayList<InfoActivityOtherPeopleEntity> alist) {
		mInflater = LayoutInflater.from(context);
		this.alist = alist;
		this.context = context;
	}

	public int getCount() {
		return alist == null ? 0 : alist.size();
	}

	/**
	 * This returns the position, not the entity.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.infoactivity_listview_item,
					null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_other);
			holder.title = (TextView) convertView.findViewById(R.id.tv_other_title);
			holder.feilei = (TextView) convertView.findViewById(R.id.tv_other_feilei);
			holder.time = (TextView) convertView.findViewById(R.id.tv_other_time);
			holder.product_name = (TextView) convertView
					.findViewById(R.id.tv_other_product_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry leaves the row as it was inflated, or as it was last bound when the view is
		// recycled.
		InfoActivityOtherPeopleEntity item = alist.get(position);
		if (item != null) {
			// The icon is cleared first so that a recycled row whose product id is not 5, 6 or 7
			// shows no icon. Those three ids map to drawables through ProductIconHelper.
			try {
				// 根据product_id显示图片
				holder.img.setImageDrawable(null);
				if (item.getProduct_id().equals(String.valueOf(5))) {
					holder.img
							.setImageResource(ProductIconHelper
									.getProductDrawableId(5));
				} else if (item.getProduct_id().equals(String.valueOf(6))) {
					holder.img
							.setImageResource(ProductIconHelper
									.getProductDrawableId(6));

				} else if (item.getProduct_id().equals(String.valueOf(7))) {
					holder.img
							.setImageResource(ProductIconHelper
									.getProductDrawableId(7));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				holder.title.setText("           " + item.getTitle());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Visibility is restored first because a recycled row may have been GONE.
				// Categories "1", "2" and "3" get bracketed tags; any other value hides the tag
				// and frees its space.
				holder.feilei.setVisibility(View.VISIBLE);
				if (item.getCategory().equals("1")) {
					holder.feilei.setText("[宏观]");
				} else if (item.getCategory().equals("2")) {
					holder.feilei.setText("[行业]");
				} else if (item.getCategory().equals("3")) {
					holder.feilei.setText("[个股]");
				} else {
					holder.feilei.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// 根据product_id显示产品名字
				holder.product_name.setText(item.getProduct_name());
				// The name is set but kept INVISIBLE, so it still takes up its layout space.
				holder.product_name.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If TimeTool throws, the exception is printed and the time text keeps whatever a
			// recycled row last showed.
			try {
				// 显示时间
				holder.time.setText(TimeTool.dateFormatTool(item.getTime()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		public ImageView img;
		public TextView feilei;
		public TextView product_name;
		public TextView title;
		public TextView time;

	}
}
