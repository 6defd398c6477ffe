/*
 * Drives the energy fragment's filter controls: the deadline label opens a drop-down FloatMenu,
 * and the tv_pn label and the radio buttons in that menu each start a paged customer request with
 * funcid "205019". Shared state comes from the MemberCache: "tag_np" picks between the positive
 * and negative request classes, and "tag_deadline" holds the current term. Views and the menu are
 * injected through setters before register() wires listeners to them. A radio check both requests
 * page 1 of 10 rows and closes the menu, so it needs floatMenu to exist, either from setFloatMenu
 * or from a previous deadline click.
 */
package com.jalvirex.csii.controllers.energyFragment;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.adf.ui.FloatMenu;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.Energy_callbacks.EnergyNegativeCustRequest;
import com.jalvirex.csii.callbacks.Energy_callbacks.EnergyPositiveCustRequest;
import com.jalvirex.csii.fragments.EnergyFragment;
import com.jalvirex.csii.tools.CompetenceHelper;

import java.util.ArrayList;
import java.util.Map;

public class EnergyFragmentController extends ListenerControllerAdapter
		implements View.OnClickListener, View.OnTouchListener, MenuItem.OnMenuItemClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Action ids accepted by register(); each selects which listener interface this controller is
	 * installed as.
	 */
	public static final int ON_CLICK = 1;
	public static final int ON_MENUCLICK = 2;
	public static final int ON_TOUCH = 3;
	public static final int RADIOGROUP_ONCHECK = 4;

	/**
	 * Cache shared with other controllers; the "tag_np" and "tag_deadline" entries read below are
	 * written elsewhere.
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	private EnergyFragment energyFragment;
	private ListView lv_p_energy;
	private ListView lv_n_energy;
	private LinearLayout energy_layout;

	/**
	 * Replaced on every deadline click and closed by onCheckedChanged, so it always refers to the
	 * most recently opened menu.
	 */
	private FloatMenu floatMenu;

	private TextView tv_pn;
	private TextView tv_deadline;

	private View ppView;

	private ArrayList<Map<String, String>> loginList;
	private ArrayList<Map<String, String>> zixuanTradeList;
	private ArrayList<Map<String, String>> zixuanStockList;
	private RadioGroup energy_radiogroup_ppwind;

	public void setEnergyFragment(EnergyFragment energyFragment) {
		this.energyFragment = energyFragment;
	}

	public void setLv_p_energy(ListView lv_p_energy) {
		this.lv_p_energy = lv_p_energy;
	}

	public void setLv_n_energy(ListView lv_n_energy) {
		this.lv_n_energy = lv_n_energy;
	}

	public void setEnergy_layout(LinearLayout energy_layout) {
		this.energy_layout = energy_layout;
	}

	public void setTv_deadline(TextView tv_deadline) {
		this.tv_deadline = tv_deadline;
	}

	public void setTv_pn(TextView tv_pn) {
		this.tv_pn = tv_pn;
	}

	public void setFloatMenu(FloatMenu floatMenu) {
		this.floatMenu = floatMenu;
	}

	public void setPpView(View ppView) {
		this.ppView = ppView;
	}

	public void setEnergy_radiogroup_ppwind(RadioGroup energy_radiogroup_ppwind) {
		this.energy_radiogroup_ppwind = energy_radiogroup_ppwind;
	}

	@Override
	public void register(int action, View view) {
		switch (action) {
		case ON_CLICK:
			view.setOnClickListener(this);
			break;
		case ON_MENUCLICK:
			((MenuItem) view).setOnMenuItemClickListener(this);
			break;
		case ON_TOUCH:
			view.setOnTouchListener(this);
			break;
		case RADIOGROUP_ONCHECK:
			((RadioGroup) view).setOnCheckedChangeListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves the touch unconsumed, so the view's normal handling (such as
		// click detection) still runs.
		return false;
	}

	@Override
	public void onClick(View v) {

		ArrayList positiveEnergyList = (ArrayList) memberCache
				.getCacheItem("positiveEnergyList");

		// Both cache values are read on every click, including a deadline click that only opens
		// the menu, so the entries have to be present.
		String deadline = memberCache.getStringCacheItem("tag_deadline")
				.toString();
		String np = memberCache.getStringCacheItem("tag_np").toString();
		// Sent with every request so the server can scope results to the user's product and date.
		String product_and_date = CompetenceHelper.getUserProductIdAndDate();

		switch (v.getId()) {
		case R.id.tv_deadline:

			// A new FloatMenu is built from ppView on each click, and its reference replaces the
			// previous one in the field.
			floatMenu = new FloatMenu(ppView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);

			// 设置pop窗口背景
			floatMenu.setBackgroundDrawable(new BitmapDrawable());
			// 以下拉方式显示在 tv_deadline 处
			floatMenu.surfacedByDropDown(tv_deadline);

			break;

		case R.id.tv_pn:
			Log.e("deadline----------期限", deadline + "------正负影响---" + np);
			// "positive" sends direction "1" through EnergyPositiveCustRequest and "negative"
			// sends direction "0" through EnergyNegativeCustRequest; any other tag sends nothing.
			// Both request page "1" with 10 rows for the cached deadline term.
			if (np.equals("positive")) {

				Log.e("deadline----------期限", deadline + "------正影响11---" + np);

				Parameter param = new Parameter();
				param.addParameter("funcid", "205019");
				param.addParameter("direction", "1");
				param.addParameter("date_term", deadline);
				param.addParameter("cur_page", "1");
				param.addParameter("product_and_date", product_and_date);
				param.addParameter("row_num", "10");
				getTaskScheduler().start(new EnergyPositiveCustRequest(param));
			} else if (np.equals("negative")) {
				Log.e("deadline----------期限", deadline + "------负影响00---" + np);

				Parameter param = new Parameter();
				param.addParameter("funcid", "205019");
				param.addParameter("direction", "0");
				param.addParameter("date_term", deadline);
				param.addParameter("product_and_date", product_and_date);
				param.addParameter("cur_page", "1");
				param.addParameter("row_num", "10");
				getTaskScheduler().start(new EnergyNegativeCustRequest(param));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

		// Returning false leaves the menu item click unhandled here, so other handling can still
		// process it.
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// 一天内"0" 两周内 "1" 一个月内 "2" 半年内 "3"
		String np = memberCache.getStringCacheItem("tag_np").toString();
		String product_and_date = CompetenceHelper.getUserProductIdAndDate();
		// Each button maps to one date_term code: week button "0" (label "一天内"), one-month button
		// "1" ("两周内"), three-month button "2" ("一个月内"), half-year button "3" ("半年内").
		switch (checkedId) {
		case R.id.rb_energy_pp_week:

			String tag_deadline_week = "0";
			// Here "negative" leads to direction "1" and the positive request class, and
			// "positive" to direction "0" and the negative class. The same mapping is repeated in
			// each case below.
			if (np.equals("negative")) {
				
				Parameter param = new Parameter();
				param.addParameter("funcid", "205019");
				param.addParameter("direction", "1");
				param.addParameter("date_term", tag_deadline_week);
				param.addParameter("cur_page", "1");
				param.addParameter("product_and_date", product_and_date);
				param.addParameter("row_num", "10");
				getTaskScheduler()
						.start(new EnergyPositiveCustRequest(param));
			} else if (np.equals("positive")) {

				Parameter param = new Parameter();
				param.addParameter("funcid", "205019");
				param.addParameter("direction", "0");
				param.addParameter("date_term", tag_deadline_week);
				param.addParameter("cur_page", "1");
				param.addParameter("row_num", "10");
				param.addParameter("product_and_date", product_and_date);
				getTaskScheduler()
						.start(new EnergyNegativeCustRequest(param));
			}

			tv_deadline.setText("一天内");
			// Needs floatMenu to be non-null, so a deadline click or setFloatMenu must come first.
			floatMenu.close();

			break;

		case R.id.rb_energy_pp_one_month:

			String tag_deadline_onemonth = "1";
			if (np.equals("negative")) {
				
				Parameter param = new Parameter();
				param.addParameter("funcid", "205019");
				param.addParameter("direction", "1");
				param.addParameter("date_term", tag_deadline_onemonth);
				param.addParameter("cur_page", "1");
				param.addParameter("product_and_date", product_and_date);
				param.addParameter("row_num", "10");
				getTaskScheduler()
						.start(new EnergyPositiveCustRequest(param));
			} else if (np.equals("positive")) {

				Parameter param = new Parameter();
				param.addParameter("funcid", "205019");
				param.addParameter("direction", "0");
				param.addParameter("date_term", tag_deadline_onemonth);
				param.addParameter("product_and_date", product_and_date);
				param.addParameter("cur_page", "1");
				param.addParameter("row_num", "10");
				getTaskScheduler()
						.start(new EnergyNegativeCustRequest(param));
			}

			tv_deadline.setText("两周内");
			floatMenu.close();

			break;

		case R.id.rb_energy_pp_three_month:

			String tag_deadline_threemonth = "2";

			if (np.equals("negative")) {
				
				Parameter param = new Parameter();
				param.addParameter("funcid", "205019");
				param.addParameter("direction", "1");
				param.addParameter("date_term", tag_deadline_threemonth);
				param.addParameter("product_and_date", product_and_date);
				param.addParameter("cur_page", "1");
				param.addParameter("row_num", "10");
				getTaskScheduler()
						.start(new EnergyPositiveCustRequest(param));
			} else if (np.equals("positive")) {

				Parameter param = new Parameter();
				param.addParameter("funcid", "205019");
				param.addParameter("direction", "0");
				param.addParameter("date_term", tag_deadline_threemonth);
				param.addParameter("cur_page", "1");
				param.addParameter("product_and_date", product_and_date);
				param.addParameter("row_num", "10");
				getTaskScheduler()
						.start(new EnergyNegativeCustRequest(param));
			}
			tv_deadline.setText("一个月内");
			floatMenu.close();

			break;

		case R.id.rb_energy_pp_half_year:

			String tag_deadline_halfyear = "3";

			if (np.equals("negative")) {
				
				Parameter param = new Parameter();
				param.addParameter("funcid", "205019");
				param.addParameter("direction", "1");
				param.addParameter("date_term", tag_deadline_halfyear);
				param.addParameter("cur_page", "1");
				param.addParameter("product_and_date", product_and_date);
				param.addParameter("row_num", "10");
				getTaskScheduler()
						.start(new EnergyPositiveCustRequest(param));
			} else if (np.equals("positive")) {

				Parameter param = new Parameter();
				param.addParameter("funcid", "205019");
				param.addParameter("direction", "0");
				param.addParameter("date_term", tag_deadline_halfyear);
				param.addParameter("product_and_date", product_and_date);
				param.addParameter("cur_page", "1");
				param.addParameter("row_num", "10");
				getTaskScheduler()
						.start(new EnergyNegativeCustRequest(param));
			}
			tv_deadline.setText("半年内");
			floatMenu.close();
			break;

		// An unknown id sends no request and leaves both the label and the menu unchanged.
		default:
			break;
		}

	}

}
