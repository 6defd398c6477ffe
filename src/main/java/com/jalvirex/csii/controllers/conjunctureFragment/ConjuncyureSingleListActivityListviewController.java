package com.jalvirex.csii.controllers.conjunctureFragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvitix.activitys.ConjunctureSingleActivity;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;

/**
 * Stock rows of the industry stock list: a row opens that stock's detail screen, unless the stock
 * is suspended.
 */
public class ConjuncyureSingleListActivityListviewController extends ListenerControllerAdapter
		implements AdapterView.OnItemClickListener {

	public static final int LISTVIEW_ONTEMCLICK = 5;

	private ConjunctureSingleActivity conjunctureSingleActivity;

	public void setConjunctureSingleActivity(ConjunctureSingleActivity conjunctureSingleActivity) {
		this.conjunctureSingleActivity = conjunctureSingleActivity;
	}

	@Override
	public void register(int eventId, View view) {
		switch (eventId) {
		case LISTVIEW_ONTEMCLICK:
			((ListView) view).setOnItemClickListener(this);
			break;
		default:
			break;
		}
	}

	/**
	 * The row's item is the ConjunctureSingleEntity of the list adapter; a footer row has none.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof ConjunctureSingleEntity)) {
			return;
		}
		ConjunctureSingleEntity tradeEntity = (ConjunctureSingleEntity) item;
		// Only a current price of exactly "0.0" counts as suspended.
		if ("0.0".equals(tradeEntity.getCurrent_price())) {
			Toast.makeText(getContext(), "当前股票已停盘！", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(getContext(), ConjunctureSingleActivity.class);
			intent.putExtra("tradeEntity", tradeEntity);
			getContext().startActivity(intent);
		}
	}
}
