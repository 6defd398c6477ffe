/*
 * Builds the UI callback that runs after the negative-impact request finishes. The handler first
 * resets the tag_stock and tag_trade cache flags. Then, if the bundle's key is "true", the context
 * is exactly MainActivity and the energy fragment is found by tag, it replaces the cached
 * positiveEnergyList with the delivered entities and refreshes the adapter. It also shows the
 * list, hides the fragment's energy layout, sets the header label, and records tag_np and
 * tag_deadline in the member cache. Any exception, such as a missing key or list, is caught and
 * printed.
 */
package com.jalvirex.csii.callbacks.Energy_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.activitys.MainActivity;
import com.melvitix.adapters.EnergyAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.entitys.EnergyEntity;
import com.jalvirex.csii.fragments.EnergyFragment;

import java.util.ArrayList;

/**
 * 获取负影响数据后回调响应用户UI 
 */
public class EnergyNegativeCustMessageAction {
	/**
	 * The member cache comes from DataCache.getInstance(), and the request classes and the other
	 * callbacks read and write the same keys in it.
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	/**
	 * 获取负影响数据后回调信息响应用户UI
	 * 
	 * @return 获取负影响数据后回调信息响应用户UI
	 */
	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int action, Bundle bundle) {
				try{
					String tag_stock = "false";
					String tag_trade = "false";
					// Both flags are reset to "false" on every call, before the key check, so they
					// change even when no data is shown.
					memberCache.addCacheItem("tag_stock", tag_stock);
					memberCache.addCacheItem("tag_trade", tag_trade);
				    Log.e("key", bundle.getString("key"));
					String key = bundle.getString("key");
					if (key.equals("true")) {
						// getClass().equals matches MainActivity exactly, so a subclass of it is
						// skipped.
						if (context.getClass().equals(MainActivity.class)) {
							MainActivity mainActivity = (MainActivity) context;
						    String str1 = bundle.getString("str1");
						    Parameter param = new Parameter();
							param.addParameter("funcno", "20000");
							param.addParameter("version", "1");
							param.addParameter("stock_list", str1);
						    EnergyFragment fragment_energy  = (EnergyFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("energyFragment");
						    if (null != fragment_energy) {
						    ListView lv_energy = fragment_energy.getLv_p_energy();
						    TextView tv_pn = fragment_energy.getTv_pn();
						    EnergyAdapter energyAdapter = fragment_energy.getPositiveEnergyAdapter();
						    @SuppressWarnings("unchecked")
						    ArrayList<EnergyEntity> energyList = (ArrayList<EnergyEntity>) ((ArrayList) bundle.getIntegerArrayList("list")).get(0);
						    ArrayList<EnergyEntity> positiveList = (ArrayList<EnergyEntity>) memberCache.getCacheItem("positiveEnergyList");
						    // The cached list is cleared and refilled in place rather than
						    // replaced, so anything holding this same list object sees the new
						    // rows.
						    positiveList.clear();
							positiveList.addAll(energyList);
							energyAdapter.notifyDataSetChanged();
							LinearLayout layout = fragment_energy.getEnergy_layout();
							lv_energy.setVisibility(View.VISIBLE);
							layout.setVisibility(View.GONE);
							String np = memberCache.getStringCacheItem("tag_np");
							tv_pn.setText("负影响");
							String tag = "positive";
							// Stores "positive" under tag_np. The positive-impact callback stores
							// "negative", so each first-page callback leaves the other one's name
							// in this key.
							memberCache.addCacheItem("tag_np", tag);
							String newTagNp = memberCache.getStringCacheItem("tag_np");
							String deadline = bundle.getString("date_term");
							// tag_deadline keeps the date_term of the request that produced these
							// rows.
							memberCache.addCacheItem("tag_deadline",deadline);
					    }
					   }
				   }
				}catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		};
	};
}
