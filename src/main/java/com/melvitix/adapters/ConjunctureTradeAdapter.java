/*
 * Shows industry sector rows, each with its percent change and leading stock, and lets a logged-in
 * user add a sector to the self-selected list. getView reuses rows through a ViewHolder. It hides
 * the plus icon when the cached "zixuanTradeList" already has the same industry code, then
 * computes the percent change from the current and previous values and colors only that text.
 * Login state is read from MemberCache once at construction, and a click on the icon passes an add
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

import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureAddZixuanTradeCustRequest;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.ConjunctureTradeEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConjunctureTradeAdapter extends BaseAdapter {
	public LayoutInflater mInflater = null;
	public List<ConjunctureTradeEntity> alist = null;
	private Context context;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	/**
	 * This is read once per adapter, so a login after construction is not seen by this instance's
	 * click handlers.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String, String> loginList = (HashMap<String, String>) memberCache
			.getCacheItem("loginList"); // 获得登录表

	public ConjunctureTradeAdapter(Context context,
			List<ConjunctureTradeEntity> alist) {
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
		final ConjunctureTradeEntity item = alist.get(position);
		// Child views are looked up only when a row is inflated; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.manage_trade_item, null);

			holder.tv_industry_name = (TextView) convertView
					.findViewById(R.id.tv_industry_name);
			holder.tv_zhangDieFu = (TextView) convertView
					.findViewById(R.id.tv_zhangDieFu);
			holder.tv_lingZhangGuName = (TextView) convertView
					.findViewById(R.id.tv_lingZhangGuName);
			holder.tv_lingZhangGuCode = (TextView) convertView
					.findViewById(R.id.tv_lingZhangGuCode);
			holder.img_trade_jia = (ImageView) convertView
					.findViewById(R.id.trade_jia);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//自选加号显示为可见的
		holder.img_trade_jia.setVisibility(View.VISIBLE);
		// 获取自选行业列表，判断是否已选该行业
		try {
			// The icon is reset before the check because a recycled row keeps its earlier
			// visibility. A missing list is skipped. An entry without "industry_code" throws, the
			// exception is swallowed, and the icon stays visible.
			ArrayList<Map<String, String>> zixuanTradeList = (ArrayList<Map<String, String>>) memberCache
					.getCacheItem("zixuanTradeList"); // 获得自选列表
			if (zixuanTradeList != null) {
				for (int i = 0; i < zixuanTradeList.size(); i++) {
					Map<String, String> temp = zixuanTradeList
							.get(i);
					if (temp.get("industry_code").equals(item.getIndustry_code())) {
						holder.img_trade_jia.setVisibility(View.INVISIBLE);
						break;
					}
				}
			}

		} catch (Exception e) {
		}

		// A non-numeric value string makes parseDouble throw out of getView. Example: current
		// "1030" and previous "1000" give updown 30 and zhangfu 3.0, shown as "3.00%" in red.
		currentprice = Double.parseDouble(item.getCurrentprice());
		yesterdayprice = Double.parseDouble(item.getYesterdayprice());
		updown = currentprice - yesterdayprice;// 涨跌
		zhangfu = (updown / yesterdayprice) * 100;// 涨幅,百分数

		DecimalFormat df = new DecimalFormat("0.00");
		String updown1 = df.format(updown);
		String zhangfu1 = df.format(zhangfu);

		holder.tv_industry_name.setText(item.getIndustry_name());
		holder.tv_zhangDieFu.setText(zhangfu1 + "%");
		holder.tv_lingZhangGuName.setText(item.getLingZhangGuName());
		if (item != null) {
			// The code is expected as "prefix:code", and only the part after the first colon is
			// shown. For example, "AB:123456" shows "123456". A value without a colon shows an empty code.
			String[] str = item.getLingZhangGuCode().split(":");
			holder.tv_lingZhangGuCode.setText(str.length > 1 ? str[1] : "");
		}

		// 判断正负显示颜色
		if (zhangfu > 0) {
			// Positive changes are red, negative changes dark green and zero black. The name and
			// code texts keep their layout colors.
			holder.tv_zhangDieFu.setTextColor(Color.RED);
		} else if (zhangfu < 0) {
			int nColor = context.getResources().getColor(R.color.dark_green);
			holder.tv_zhangDieFu.setTextColor(nColor);
		} else if (zhangfu == 0) {
			holder.tv_zhangDieFu.setTextColor(Color.BLACK);
		}

		holder.img_trade_jia.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// With no login entry only a toast appears. Otherwise the request carries function
				// id "205010", the user id, industry code, operate_type "0" and the entity, and it
				// runs through startTask after casting the context to BasicActivity.
				if (loginList == null || loginList.size() == 0) { // 未登录，提示不能添加自选
					Toast.makeText(context, "您尚未登陆，不能添加自选！", Toast.LENGTH_SHORT)
							.show();
				} else {
					String user_id = loginList.get("user_id");
					Parameter param = new Parameter();
					param.addParameter("funcid", "205010");
					param.addParameter("user_id", user_id);
					param.addParameter("industry_code", item.getIndustry_code());
					param.addParameter("operate_type", "0");
					param.addParameter("entity", item);
					((BasicActivity) context)
							.startTask(new ConjunctureAddZixuanTradeCustRequest(
									param));
				}
			}
		});
		return convertView;
	}

	/**
	 * These hold per-call values and are overwritten at the start of each getView.
	 */
	private double currentprice;
	private double updown;
	private double yesterdayprice;
	private double zhangfu;

	class ViewHolder {
		public TextView tv_industry_name;
		public TextView tv_zhangDieFu;
		public TextView tv_lingZhangGuName;
		public TextView tv_lingZhangGuCode;
		public ImageView img_trade_jia;
	}

}
