/*
 * Binds each map to a row: the title, then publish_date split into date and time, then the content
 * parsed from HTML. Recycled rows reuse the TextViews found once and stored in a ViewHolder tag. A
 * null list counts as zero rows.
 */
package com.melvitix.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvirex.csii.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Items of one issue of the 股时通 product. Rows are maps with "title", "publish_date"
 * ("yyyy-MM-dd HH:mm:ss") and "content" (HTML). The list is kept by reference; the screen's
 * actions refill it in place and notify.
 */
public class InfoGuShiTongAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Map<String, String>> alist;

	public InfoGuShiTongAdapter(Context context, ArrayList<Map<String, String>> alist) {
		this.mInflater = LayoutInflater.from(context);
		this.alist = alist;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the ListView asks for no items.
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
		Map<String, String> item = alist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing the parent with false gives correct layout params without attaching the row.
			convertView = mInflater.inflate(R.layout.info_gushitong, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.createDate = (TextView) convertView.findViewById(R.id.createDate);
			holder.createTime = (TextView) convertView.findViewById(R.id.createTime);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(item.get("title"));
		// "2014-05-06 09:30:00" shows as "2014-05-06" and "09:30:00"; a date alone leaves the
		// time empty.
		String publishDate = item.get("publish_date");
		// Reset for every row, so a recycled view never keeps the date or time of an earlier item.
		String date = "";
		String time = "";
		if (publishDate != null) {
			// Limit 2 splits at the first space only. "2014-05-06  09:30" gives " 09:30", which
			// the trim below turns into "09:30".
			String[] parts = publishDate.trim().split(" ", 2);
			date = parts[0];
			if (parts.length > 1) {
				time = parts[1].trim();
			}
		}
		holder.createDate.setText(date);
		holder.createTime.setText(time);
		String content = item.get("content");
		// A missing content shows as empty text. Otherwise the HTML is turned into styled text.
		holder.content.setText(content == null ? "" : Html.fromHtml(content));
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView createDate;
		TextView createTime;
		TextView content;
	}
}
