package com.jalvirex.csii.controllers.infoFragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvitix.activitys.InfoSubscriptionActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.entitys.InfoSubscriptionEntity;

import java.util.ArrayList;

/**
 * Opens a product's issue from the subscription (导读) list, as the row's title does.
 * register wires only ON_ITEMCLICK, and other event ids are ignored.
 */
public class InfoFragmentSubscriptionListenerController extends ListenerControllerAdapter implements
		AdapterView.OnItemClickListener {
	public static final int ON_ITEMCLICK = 1;

	@Override
	public void register(int eventId, View view) {
		switch (eventId) {
		case ON_ITEMCLICK:
			((ListView) view).setOnItemClickListener(this);
			break;
		}
	}

	/**
	 * The row position indexes the cached "subscriptionList", the list the adapter shows.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		MemberCache memberCache = DataCache.getInstance().getCache();
		ArrayList<InfoSubscriptionEntity> subscriptionList = (ArrayList<InfoSubscriptionEntity>) memberCache
				.getCacheItem("subscriptionList");
		if (subscriptionList == null || i >= subscriptionList.size()) {
			return;
		}
		InfoSubscriptionEntity item = subscriptionList.get(i);
		Intent intent = new Intent(getContext(), InfoSubscriptionActivity.class);
		intent.putExtra("product_name", item.getProduct_name());
		intent.putExtra("product_id", item.getProduct_id());
		intent.putExtra("date", item.getCreate_date());
		getContext().startActivity(intent);
	}
}
