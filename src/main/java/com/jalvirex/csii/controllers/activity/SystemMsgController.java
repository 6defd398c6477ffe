/*
 * Handles the system message list: register attaches this controller to a view by event id, a
 * click finishes the hosting activity, and a row click starts the detail screen with that row's
 * message id.
 */
package com.jalvirex.csii.controllers.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvitix.activitys.SystemMsgDetailActivity;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;

import java.util.Map;

/**
 * System message list: back closes it, and a row opens that message's detail screen.
 */
public class SystemMsgController extends ListenerControllerAdapter implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** 点击事件 */
	private static final int ON_CLICK = 7974913;

	/** 列表项点击事件 */
	private static final int ON_ITEM_CLICK = 7974916;

	/**
	 * The event id decides the cast, so ON_ITEM_CLICK must be registered on a ListView or the cast
	 * throws.
	 */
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
	 * Rows are the maps SystemMsgRequest builds (msg_id, title, create_date).
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows without an item are ignored; a map lacking msg_id passes a null extra on.
		Map<String, String> msg = (Map<String, String>) parent.getItemAtPosition(position);
		if (msg == null) {
			return;
		}
		Intent intent = new Intent(getContext(), SystemMsgDetailActivity.class);
		intent.putExtra("msg_id", msg.get("msg_id"));
		getContext().startActivity(intent);
	}
}
