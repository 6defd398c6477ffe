/*
 * Binds watch-list stock entities to rows showing name, code, the raw current price, the change
 * and the percent change. Rows are coloured red for a rise, dark green for a fall and black for no
 * change. getView recycles rows through a ViewHolder in the view tag and recomputes the change
 * from the current and yesterday price strings on each bind.
 */
package com.melvitix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ConjunctureOptionalSingleAdapter extends BaseAdapter {
	public LayoutInflater mInflater = null;
	public ArrayList<ConjunctureSingleEntity> alist = null;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	private Context context;
	/**
	 * Scratch values shared by all rows and overwritten on each getView.
	 */
	private double currentprice;
	private double yesterdayprice;
	private double updown;
	private double zhangfu;
	/**
	 * Read once from the member cache when the adapter is built, not refreshed on each bind.
	 */
	private HashMap<String, String> loginList = (HashMap<String, String>) memberCache
			.getCacheItem("loginList");

	public ConjunctureOptionalSingleAdapter(Context context,
			ArrayList<ConjunctureSingleEntity> alist) {
		mInflater = LayoutInflater.from(context);
		this.alist = alist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return alist == null ? 0 : alist.size();
	}

	@Override
	public Object getItem(int position) {
		return alist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ConjunctureSingleEntity entity = alist.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.conjuncture_zixuan_listview_item, null);
			holder.stock_name = (TextView) convertView
					.findViewById(R.id.stock_name);
			holder.stock_code = (TextView) convertView
					.findViewById(R.id.stock_code);
			holder.current_price = (TextView) convertView
					.findViewById(R.id.current_price);
			holder.updown = (TextView) convertView.findViewById(R.id.zhangdie);
			holder.zf = (TextView) convertView.findViewById(R.id.zhangfu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.stock_name.setText(entity.getStock_name());
		holder.stock_code.setText(entity.getStock_code());
		// The price text is shown as stored. Only change and percent go through the 0.00 format,
		// so "10.5" stays "10.5" while its change shows as, for example, 0.50.
		holder.current_price.setText(entity.getCurrent_price());

		currentprice = Double.parseDouble(entity.getCurrent_price());
		yesterdayprice = Double.parseDouble(entity.getYesterday_price());
		updown = currentprice - yesterdayprice;
		// Example: current 9.80 and yesterday 10.00 give updown -0.20 and zhangfu -2.0, shown as
		// -0.20 and -2.00 in dark green. Both strings must parse as doubles or getView throws.
		zhangfu = ((updown / yesterdayprice) * 100);
		DecimalFormat df = new DecimalFormat("0.00");
		String strDF = df.format(updown);
		String strZF = df.format(zhangfu);
		holder.updown.setText(strDF);
		holder.zf.setText(strZF);

		if (zhangfu > 0) {
			holder.current_price.setTextColor(Color.RED);
			holder.updown.setTextColor(Color.RED);
			holder.zf.setTextColor(Color.RED);
		} else if (zhangfu < 0) {
			int nColor = context.getResources().getColor(R.color.dark_green);
			holder.current_price.setTextColor(nColor);
			holder.updown.setTextColor(nColor);
			holder.zf.setTextColor(nColor);
		} else {
			// Reached when zhangfu is 0 or NaN. Prices of 0 and 0 give NaN but a zero difference,
			// so that row is painted black as well.
			if (((currentprice - yesterdayprice) == 0)) {
				holder.current_price.setTextColor(Color.BLACK);
				holder.updown.setTextColor(Color.BLACK);
				holder.zf.setTextColor(Color.BLACK);
			}
		}
		return convertView;
	}

	class ViewHolder {
		public TextView stock_name, stock_code, current_price, updown, zf;
		public ImageView img;
	}
}
