/*
 * Shows question and answer pairs, one row each, from a list of CommentActivityEntity. Rows are
 * built from lv_item_faq and recycled through a ViewHolder kept in the view's tag. A null list
 * counts as zero rows. setAlist swaps in another list.
 */
package com.melvitix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.CommentActivityEntity;

import java.util.ArrayList;

/**
 * Common questions, one question and its answer a row. FAQRequest puts the question into
 * suggestion and the answer into reply.
 */
public class FAQAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<CommentActivityEntity> alist;

	public FAQAdapter(Context context, ArrayList<CommentActivityEntity> alist) {
		this.mInflater = LayoutInflater.from(context);
		this.alist = alist;
	}

	/**
	 * Replaces the rows; call notifyDataSetChanged afterwards.
	 */
	public void setAlist(ArrayList<CommentActivityEntity> alist) {
		// Keeps the reference as given, so later changes to that list show after a notify.
		this.alist = alist;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not called until a list is set.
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
		CommentActivityEntity item = alist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing the parent with false gives correct layout params without attaching the row,
			// which the ListView adds itself.
			convertView = mInflater.inflate(R.layout.lv_item_faq, parent, false);
			holder.question = (TextView) convertView.findViewById(R.id.tv_question);
			holder.answer = (TextView) convertView.findViewById(R.id.tv_answer);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its holder, so findViewById runs only once per row view.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.question.setText(item.getSuggestion());
		holder.answer.setText(item.getReply());
		return convertView;
	}

	class ViewHolder {
		TextView question;
		TextView answer;
	}
}
