/*
 * Binds index or stock quotes to rows showing name, code, current price, change and percent
 * change, coloured by direction, with an add icon that puts the stock in the user's watch list.
 * Each bind reads the watch list from the shared member cache and hides the icon when a cached
 * entry has the same stock code and market. Tapping the icon checks the cached login map, copies
 * the quote into a ConjunctureSingleEntity and starts an add request through the hosting
 * BasicActivity. Price, change and percent are parsed per row into fields shared by all rows.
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
import android.widget.Toast;

import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureAddZixuanStockCustRequest;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.ConjunctureDapanEntity;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConjunctureDapanAdapter extends BaseAdapter {
	public LayoutInflater mInflater = null;
	public ArrayList<ConjunctureDapanEntity> alist = null;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	Context context;
	/**
	 * Scratch values overwritten on each getView, so they hold only the row bound last.
	 */
	private double currentprice;
	private double yesterdayprice;
	private double updown;
	private double zhangfu;

	public ConjunctureDapanAdapter(Context context,
			ArrayList<ConjunctureDapanEntity> alist) {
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
		final ConjunctureDapanEntity entity = alist.get(position);
		// Read on every bind, so a stock added since the last redraw has its icon hidden once the
		// list is drawn again.
		final ArrayList<Map<String, String>> zixuanStockList = (ArrayList<Map<String, String>>) memberCache
				.getCacheItem("zixuanStockList");
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.conjuncture_single_listview_item, null);
			holder.stock_name = (TextView) convertView
					.findViewById(R.id.stock_name);
			holder.stock_code = (TextView) convertView
					.findViewById(R.id.stock_code);
			holder.current_price = (TextView) convertView
					.findViewById(R.id.current_price);
			holder.updown = (TextView) convertView.findViewById(R.id.zhangdie);
			holder.zf = (TextView) convertView.findViewById(R.id.zhangfu);
			holder.addToSelf = (ImageView) convertView
					.findViewById(R.id.img_single_jia);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset to visible first because a recycled row may carry the hidden state of the stock it
		// showed before.
		holder.addToSelf.setVisibility(View.VISIBLE);// 设置为可视状态
		// Any exception in the scan is swallowed, such as from a null list or an entry without
		// stock_code or market. The icon keeps whatever visibility it had when the exception was
		// thrown.
		try {
			for (int i = 0; i < zixuanStockList.size(); i++) {
				Map<String, String> map = zixuanStockList.get(i);
				// A match needs both code and market to be equal, so the same code listed in two
				// markets counts as two stocks.
				if (map.get("stock_code").equals(entity.getStock_code())
						&& map.get("market").equals(entity.getMarket_code())) {
					holder.addToSelf.setVisibility(View.INVISIBLE);
					break;
				}
			}

		} catch (Exception e) {

		}
		DecimalFormat df = new DecimalFormat("0.00");
		holder.stock_name.setText(entity.getStock_name());
		holder.stock_code.setText(entity.getStock_code());
		// Double.parseDouble throws NumberFormatException for non-numeric text and
		// NullPointerException for null, and either propagates out of getView.
		currentprice = Double.parseDouble(entity.getCurrent_price());
		holder.current_price.setText(df.format(currentprice));
		yesterdayprice = Double.parseDouble(entity.getYesterday_price());
		updown = currentprice - yesterdayprice;
		// Example: current 10.50 and yesterday 10.00 give updown 0.50 and zhangfu 5.0, shown as
		// 0.50 and 5.00. A yesterday price of 0 makes zhangfu infinite, or NaN when the current
		// price is also 0.
		zhangfu = ((updown / yesterdayprice) * 100);

		holder.addToSelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetched at tap time rather than bind time. A null or empty map blocks the add.
				HashMap<String, String> loginList = (HashMap<String, String>) memberCache
						.getCacheItem("loginList"); // 用户登录信息
				if (loginList == null || loginList.size() == 0) {
					Toast.makeText(context, "您尚未登陆，不能添加自选！", Toast.LENGTH_SHORT).show();
				} else {
					// The copy carries the full quote, so the request receives it under the
					// "entity" key alongside the plain fields.
					ConjunctureSingleEntity conjunctureDapanEntity = new ConjunctureSingleEntity();
					conjunctureDapanEntity.setMarket_code(entity
							.getMarket_code());
					conjunctureDapanEntity.setStock_code(entity.getStock_code());
					conjunctureDapanEntity.setStock_name(entity.getStock_name());
					conjunctureDapanEntity.setChange(entity.getChange());
					conjunctureDapanEntity.setCode_type(entity.getCode_type());
					conjunctureDapanEntity.setCurrent_price(entity
							.getCurrent_price());
					conjunctureDapanEntity
							.setFlowvalue(entity.getFlowvalue());
					conjunctureDapanEntity.setGdp(entity.getGdp());
					conjunctureDapanEntity.setNetW(entity.getNetW());
					conjunctureDapanEntity.setOpening_price(entity
							.getOpening_price());
					conjunctureDapanEntity.setPe(entity.getPe());
					conjunctureDapanEntity.setZuiGaoJia(entity.getZuiGaoJia());
					conjunctureDapanEntity.setZuiDiJia(entity.getZuiDiJia());
					conjunctureDapanEntity.setZongLiang(entity.getZongLiang());
					conjunctureDapanEntity.setYesterday_price(entity
							.getYesterday_price());

					String user_id = loginList.get("user_id");
					Parameter mParameter = new Parameter();
					mParameter.addParameter("funcid", "205009");
					mParameter.addParameter("user_id", user_id);
					// Code and market are both sent, the same pair the bind uses to detect stocks
					// already in the watch list.
					mParameter.addParameter("stock_code", entity.getStock_code());
					mParameter.addParameter("operate_type", String.valueOf(0));
					mParameter.addParameter("stock_name", entity.getStock_name());
					mParameter.addParameter("market", entity.getMarket_code());
					mParameter.addParameter("entity", conjunctureDapanEntity);
					((BasicActivity) context)
							.startTask(new ConjunctureAddZixuanStockCustRequest(
									mParameter));
				}
			}
		});
		String strDF = df.format(updown);
		String strZF = df.format(zhangfu);
		holder.updown.setText(strDF);
		holder.zf.setText(strZF);
		// Red marks a rise and the dark_green resource a fall. The else branch sees zhangfu as 0
		// or NaN; black is set when current minus yesterday is exactly 0, so a 0/0 NaN row is
		// black too.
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
			if ((currentprice - yesterdayprice) == 0) {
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
		public ImageView addToSelf;
	}
}
