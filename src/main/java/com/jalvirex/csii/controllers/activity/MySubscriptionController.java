package com.jalvirex.csii.controllers.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvitix.activitys.SubscribeProductActivity;
import com.melvitix.alipay.PartnerConfig;
import com.melvitix.callbacks.PartnerConfigRequest;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.entitys.InformationProductEntity;

import java.util.List;

/**
 * "My subscriptions" screen: back closes it, and a row opens the subscribe screen of its product,
 * as the row's own subscribe button does.
 */
public class MySubscriptionController extends ListenerControllerAdapter implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** 点击事件 */
	private static final int ON_CLICK = 7974913;

	/** 列表项点击事件 */
	private static final int ON_ITEM_CLICK = 7974916;

	@Override
	public void register(int event, View view) {
		switch (event) {
		case ON_CLICK:
			view.setOnClickListener(this);
			break;
		case ON_ITEM_CLICK:
			((ListView) view).setOnItemClickListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		((Activity) getContext()).finish();
	}

	/**
	 * Rows are the cached "PRODUCT_CONFIG" list, in the list's order.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<InformationProductEntity> products = (List<InformationProductEntity>) DataCache.getInstance()
				.getCache().getCacheItem("PRODUCT_CONFIG");
		if (products == null || position >= products.size()) {
			return;
		}
		// The payment settings are only requested here; the subscribe screen opens at once.
		if (Utilities.isEmptyAsString(PartnerConfig.getInstance().getPartner())) {
			getTaskScheduler().start(new PartnerConfigRequest());
		}
		Intent intent = new Intent(getContext(), SubscribeProductActivity.class);
		intent.putExtra("product_id", products.get(position).getProductId());
		getContext().startActivity(intent);
	}
}
