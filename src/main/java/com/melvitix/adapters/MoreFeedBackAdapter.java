/*
 * Shows a list of feedback entries, each with a floor number, the user's suggestion and a reply,
 * reusing rows through ViewHolder tags. Each holder also remembers the reply view's inflated text
 * and colours. This lets a recycled row return to the layout's default look when its entry has no
 * reply.
 */
package com.melvitix.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.CommentActivityEntity;

import java.util.ArrayList;
import java.util.Map;

public class MoreFeedBackAdapter extends BaseAdapter {
	public LayoutInflater mInflater = null;
	public ArrayList<CommentActivityEntity> alist = null;
	Context context;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	private Map<String, String> loginList;
	public MoreFeedBackAdapter(Context context, ArrayList<CommentActivityEntity> alist) {
		this.mInflater = LayoutInflater.from(context);
		this.alist = alist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return alist == null ? 0 : alist.size();
	}

	/**
	 * Returns the position, not the entity.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertview, ViewGroup parent) {
		loginList = (Map<String, String>) memberCache.getCacheItem("loginList");
		CommentActivityEntity item = alist.get(position);
		ViewHolder holder = null;
		if (convertview == null) {

			holder = new ViewHolder();
			convertview = mInflater.inflate(R.layout.more_feed_back_activity_item, null);
			holder.floor_id = (TextView) convertview.findViewById(R.id.floor_id);
			holder.suggestion = (TextView) convertview.findViewById(R.id.suggestion);
			holder.reply = (TextView) convertview.findViewById(R.id.reply);
			// Captured once per inflated row, before any setText, so it holds the layout's own
			// placeholder text and original colours for later resets.
			holder.replyDefaultText = holder.reply.getText();
			holder.replyDefaultColors = holder.reply.getTextColors();

			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}

		// Numbers count down from the list size: with 5 entries, position 0 shows "#5" and
		// position 4 shows "#1".
		holder.floor_id.setText("#" + String.valueOf((alist.size() - position)));
		// An empty reply turns the text gray and shows the text the layout was inflated with.
		if (Utilities.isEmptyAsString(item.getReply())) {
			holder.reply.setText(holder.replyDefaultText);
			holder.reply.setTextColor(context.getResources().getColor(R.color.gray));
		} else {
			// The colours are restored before the text is set, so a row recycled from an
			// empty-reply entry does not keep the gray colour.
			holder.reply.setTextColor(holder.replyDefaultColors);
			holder.reply.setText(item.getReply());
		}
		holder.suggestion.setText(item.getSuggestion());

		return convertview;
	}

	/**
	 * img is declared but never looked up or set here; the other fields are filled when the row is
	 * inflated.
	 */
	class ViewHolder {
		public ImageView img;
		public TextView floor_id;
		public TextView reply;
		public TextView suggestion;
		public CharSequence replyDefaultText;
		public ColorStateList replyDefaultColors;
	}

}
