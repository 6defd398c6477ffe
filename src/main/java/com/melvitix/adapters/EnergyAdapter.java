/*
 * Shows report entries as list rows, each with a product tag, title, date, percent rise and a
 * related stock. getView reuses rows through a ViewHolder and requires the context to be a
 * MainActivity. Through that activity it registers an EnergyController for the row's stock code on
 * the stock name, stock code and rise texts.
 */
package com.melvitix.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvitix.activitys.MainActivity;
import com.jalvirex.csii.R;
import com.jalvirex.csii.controllers.energyFragment.EnergyController;
import com.jalvirex.csii.entitys.EnergyEntity;
import com.jalvirex.csii.tools.TimeTool;

import java.util.ArrayList;

public class EnergyAdapter extends BaseAdapter {
	public LayoutInflater mInflater = null;
	public ArrayList<EnergyEntity> alist = null;
	Context context;

	public EnergyAdapter(Context context, ArrayList<EnergyEntity> alist) {
		mInflater = LayoutInflater.from(context);
		this.alist = alist;
		this.context = context;
	}

	public int getCount() {
		return alist == null ? 0 : alist.size();
	}

	/**
	 * This returns the position itself, not the entity, so callers must index alist themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final EnergyEntity item = alist.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.energy_listview_item, null);
			holder.product_name = (TextView) convertView
					.findViewById(R.id.tv_energy_product_name);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_energy_title);
			holder.publish_date = (TextView) convertView
					.findViewById(R.id.tv_energy_time);
			holder.uppcent = (TextView) convertView
					.findViewById(R.id.tv_energy_zhengfu);
			holder.stock_code = (TextView) convertView
					.findViewById(R.id.tv_energy_stock_code);
			holder.stock_name = (TextView) convertView
					.findViewById(R.id.tv_energy_stock_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast throws ClassCastException if the adapter was built with any other kind of
		// context.
		MainActivity context = (MainActivity) this.context;
		// The product id is logged at error level on every bind.
		Log.e("title---", item.getProduct_id());

		holder.product_name.setText("[" + item.getProduct_name() + "]");
		// Three known product names each get a different run of leading spaces before the title.
		// Any other name shows the title unpadded, and a null product name throws here.
		if (item.getProduct_name().equals("中证快报")) {
			holder.title.setText("                      " + item.getTitle());
		} else if (item.getProduct_name().equals("中证投资参考")) {
			holder.title.setText("                            " + item.getTitle());
		} else if (item.getProduct_name().equals("中证前瞻")) {
			holder.title.setText("                     " + item.getTitle());
		} else {
			holder.title.setText(item.getTitle());
		}
		holder.stock_code.setText(item.getStock_code());
		holder.stock_name.setText(item.getStock_name());
		// For example, an uppcent of "3.2" shows as the rise label followed by "3.2%".
		holder.uppcent.setText("涨幅" + item.getUppcent() + "%");

		holder.publish_date.setText(TimeTool.dateFormatTool(item.getPublish_date()));
		// Registration happens on every bind, not only at inflation, so each call passes the
		// current row's stock code even for a recycled view.
		context.registerListener(1, holder.stock_name, new EnergyController(
				item.getStock_code()));
		context.registerListener(1, holder.stock_code, new EnergyController(
				item.getStock_code()));
		context.registerListener(1, holder.uppcent, new EnergyController(
				item.getStock_code()));
		return convertView;
	}

	class ViewHolder {
		public TextView product_name;
		public TextView title;
		public TextView uppcent;
		public TextView stock_code;
		public TextView stock_name;
		public TextView publish_date;
	}
}
