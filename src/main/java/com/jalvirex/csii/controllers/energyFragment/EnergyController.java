/*
 * Handles clicks on a view that carries one stock code and chooses what to do from that code's
 * text. Codes containing "SH" or "SZ" each start an EnergyDapanRequest: the exact code "SH:000001"
 * is tagged "dapan", and any other such code is tagged "gegu". A code containing "BK" but neither
 * of those opens ConjunctureTradeActivity with the code as an extra. Any other code does nothing.
 */
package com.jalvirex.csii.controllers.energyFragment;

import android.content.Intent;
import android.view.View;

import com.melvitix.activitys.ConjunctureTradeActivity;
import com.melvitix.callbacks.conjuncture_callbacks.EnergyDapanRequest;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;

public class EnergyController extends ListenerControllerAdapter implements View.OnClickListener{
	/**
	 * Action id that register() maps to a click listener; other ids are ignored.
	 */
	public static final int ON_CLICK = 1;
	
	/**
	 * Must be non-null, because onClick calls equals and contains on it.
	 */
	private String stock_code;
	
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	
	public EnergyController(String stock_code) {
		this.stock_code=stock_code;
	}
	
	@Override
	public void register(int action, View view) {
		switch (action) {
		case ON_CLICK:
			view.setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		// The exact code is tested first, so it takes this branch and never reaches the "gegu"
		// one.
		if (stock_code.equals("SH:000001")) {
			Parameter param = new Parameter();
			param.addParameter("funcno", "20000");
			param.addParameter("version", "1");
			param.addParameter("stock_list", "SH:000001");
			param.addParameter("field", "22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27");
			getTaskScheduler().start(new EnergyDapanRequest(param,"dapan"));
		}
		
		else if ((!stock_code.equals("SH:000001")&&stock_code.contains("SZ"))||stock_code.contains("SH")) {
			
			Parameter param = new Parameter();
			param.addParameter("funcno", "20000");
			param.addParameter("version", "1");
			param.addParameter("stock_list", stock_code);
			param.addParameter("field", "22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27");
			getTaskScheduler().start(new EnergyDapanRequest(param,"gegu"));
			
		}
		else if (stock_code.contains("BK")) {
			Intent intent=new Intent(getContext(), ConjunctureTradeActivity.class);
			intent.putExtra("stock_code", stock_code);
			getContext().startActivity(intent);
		}
		
		
	}
	
}
