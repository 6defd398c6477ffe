/*
 * Shows a list of stock quotes as list-view rows and lets a logged-in user add a stock to the
 * self-selected list. getView reuses rows through a ViewHolder tag. It hides the plus icon when
 * the cached "zixuanStockList" already holds the same stock code and market. It then computes the
 * change and percent change from the current and previous prices and colors the texts. The login
 * table is read from MemberCache once when the adapter is built, and a click on the icon hands a
 * request to the hosting BasicActivity.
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
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConjunctureSingleAdapter extends BaseAdapter {
	public LayoutInflater mInflater = null;
	public ArrayList<ConjunctureSingleEntity> alist = null;
	private Context context;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	/**
	 * This field initializer runs once per adapter, so the click handler sees the login state the
	 * cache held at construction, not any later login.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, String> loginList = (HashMap<String, String>) memberCache
			.getCacheItem("loginList"); // 获得登录表


	public ConjunctureSingleAdapter(Context context,
			ArrayList<ConjunctureSingleEntity> alist) {
		mInflater = LayoutInflater.from(context);
		this.alist = alist;
		this.context = context;
	}

	public int getCount() {
		return alist == null ? 0 : alist.size();
	}

	public Object getItem(int position) {
		return alist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ConjunctureSingleEntity item = alist.get(position);
		final int index = position;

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
			holder.img_jia = (ImageView) convertView.findViewById(R.id.img_single_jia);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//自选加号显示为可见的
		holder.img_jia.setVisibility(View.VISIBLE);
		// 获取自选股列表，判断是否已选该股票
		try {
			// Visibility is reset to visible first because a recycled row may still be INVISIBLE
			// from an earlier stock. A match needs both code and market to be equal. If the list
			// is absent or an entry lacks either key, the exception is swallowed and the icon
			// stays visible.
			ArrayList<Map<String, String>> zixuanStockList = (ArrayList<Map<String, String>>) memberCache
					.getCacheItem("zixuanStockList"); // 获得自选列表
			for (int i = 0; i < zixuanStockList.size(); i++) {
				Map<String, String> temp = zixuanStockList
						.get(i);
				if (temp.get("stock_code").equals(item.getStock_code())
						&& temp.get("market").equals(
								item.getMarket_code())) {
					holder.img_jia.setVisibility(View.INVISIBLE);
					break;
				}
			}

		} catch (Exception e) {
		}
		
		// An unfocusable icon keeps the list row itself able to receive item clicks, while the
		// icon still takes its own clicks.
		holder.img_jia.clearFocus();
		holder.img_jia.setFocusable(false);
		holder.img_jia.setClickable(true);

		holder.stock_name.setText(item.getStock_name());
		holder.stock_code.setText(item.getStock_code());
		holder.current_price.setText(item.getCurrent_price());

		// Prices arrive as strings, and a non-numeric value makes parseDouble throw out of
		// getView. Example: current "10.50" and previous "10.00" give updown 0.50 and zhangfu 5.0,
		// shown as "0.50" and "5.00" in red.
		currentprice = Double.parseDouble(item.getCurrent_price());
		yesterdayprice = Double.parseDouble(item.getYesterday_price());
		updown = currentprice - yesterdayprice;// 涨跌
		zhangfu = (updown / yesterdayprice) * 100;// 涨幅,百分数

		DecimalFormat df = new DecimalFormat("0.00");
		String updown1 = df.format(updown);
		String zhangfu1 = df.format(zhangfu);

		holder.updown.setText(updown1);
		holder.zf.setText(zhangfu1);

		// 判断正负显示颜色
		if (zhangfu > 0) {
			// Rising rows are red and falling rows dark green. An unchanged price shows black
			// price text with yellow change texts.
			holder.current_price.setTextColor(Color.RED);
			holder.updown.setTextColor(Color.RED);
			holder.zf.setTextColor(Color.RED);
		} else if (zhangfu < 0) {
			int nColor = context.getResources().getColor(R.color.dark_green);
			holder.current_price.setTextColor(nColor);
			holder.updown.setTextColor(nColor);
			holder.zf.setTextColor(nColor);
		} else if (currentprice - yesterdayprice == 0) {
			int nYellow = context.getResources().getColor(R.color.yellow);
			holder.current_price.setTextColor(Color.BLACK);
			holder.updown.setTextColor(nYellow);
			holder.zf.setTextColor(nYellow);
		}

		holder.img_jia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no login entry only a toast is shown. Otherwise the request carries
				// function id "205009", the user id, market, code, name, operate_type "0" and the
				// entity itself, and it runs through the activity's startTask, which requires the
				// context to be a BasicActivity.
				if (loginList == null || loginList.size() == 0) { // 未登录，提示不能添加自选
					Toast.makeText(context, "您尚未登陆，不能添加自选！", Toast.LENGTH_SHORT)
							.show();
				} else {
					Integer.toString(index);
					String market = item.getMarket_code();
					String user_id = loginList.get("user_id");
					Parameter param = new Parameter();
					param.addParameter("funcid", "205009");
					param.addParameter("user_id", user_id);
					param.addParameter("market", market);
					param.addParameter("stock_code", item.getStock_code());
					param.addParameter("operate_type", "0");
					param.addParameter("stock_name", item.getStock_name());
					param.addParameter("entity", item);
					((BasicActivity) context)
							.startTask(new ConjunctureAddZixuanStockCustRequest(
									param));

				}
			}
		});
		return convertView;
	}

	/**
	 * These hold the values for the row being bound and are overwritten at the start of each
	 * getView call.
	 */
	private double currentprice;
	private double updown;
	private double yesterdayprice;
	private double zhangfu;

	class ViewHolder {
		public TextView stock_name;
		public ImageView img;
		public TextView stock_code;
		public TextView current_price;
		public TextView updown;
		public TextView zf;
		public ImageView img_jia;
	}

}
