package com.melvitix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.StockInfoEntity;

import java.util.List;

/**
 * Stocks found by the search screen, name and code a row. The list is kept by reference, so the
 * search results filled into it show after notifyDataSetChanged.
 */
public class SingleStockSearchListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<StockInfoEntity> mData;

	public SingleStockSearchListAdapter(Context context, List<StockInfoEntity> data) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	/**
	 * The StockInfoEntity of the row; the item click reads the code and market from it.
	 */
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StockInfoEntity item = mData.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_single_stock_search, parent, false);
			holder.stockName = (TextView) convertView.findViewById(R.id.tv_stock_name);
			holder.stockCode = (TextView) convertView.findViewById(R.id.tv_stock_code);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.stockName.setText(item.getStockname());
		holder.stockCode.setText(item.getStockcode());
		return convertView;
	}

	class ViewHolder {
		TextView stockName;
		TextView stockCode;
	}
}
