/*
 * Builds the UI callback that runs after the first page of positive-impact data arrives. If the
 * bundle's key is "true", the context is exactly MainActivity and the energy fragment is found by
 * tag, it replaces the contents of the cached positiveEnergyList with the delivered entities. It
 * then refreshes the adapter, shows the list, hides the energy layout and sets the header label.
 * Finally it stores "negative" under tag_np and the request's date_term under tag_deadline.
 * Exceptions are caught and printed.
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
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.entitys.EnergyEntity;
import com.jalvirex.csii.fragments.EnergyFragment;

import java.util.ArrayList;

/**
 * 获取正影响数据后回调响应用户UI 
 */
public class EnergyPositiveCustMessageAction {
	/** 内存缓存对象 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	/**
	 * 获取正影响数据后回调信息响应用户UI
	 * 
	 * @return 获取正影响数据后回调信息响应用户UI
	 */
	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int action, Bundle bundle) {
				try{
					String key = bundle.getString("key");
					if (key.equals("true")) {
						if (context.getClass().equals(MainActivity.class)) {
							MainActivity mainActivity = (MainActivity) context;
							EnergyFragment fragment_energy  = (EnergyFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("energyFragment");
							if (null != fragment_energy) {
							 ListView lv_p_energy = fragment_energy.getLv_p_energy();
						     TextView tv_pn = fragment_energy.getTv_pn();
						    
						    EnergyAdapter energyAdapter = fragment_energy.getPositiveEnergyAdapter();
						    @SuppressWarnings("unchecked")
						    ArrayList<EnergyEntity> energyList = (ArrayList<EnergyEntity>) ((ArrayList) bundle.getIntegerArrayList("list")).get(0);
						    ArrayList<EnergyEntity> positiveList = (ArrayList<EnergyEntity>) memberCache.getCacheItem("positiveEnergyList");
						    // Clearing before addAll makes this a full replace of the shared
						    // cached list. The bottom-load callback only appends.
						    positiveList.clear();
							positiveList.addAll(energyList);
							energyAdapter.notifyDataSetChanged();
							LinearLayout layout = fragment_energy.getEnergy_layout();
							lv_p_energy.setVisibility(View.VISIBLE);
							layout.setVisibility(View.GONE);
							tv_pn.setText("正影响");
							// The previous tag_np is read and logged before it is overwritten.
							String oldTagNp = memberCache.getStringCacheItem("tag_np");
							Log.e("3333正影响", oldTagNp);
							String tag = "negative";
							// The negative-impact callback writes "positive" to this key, so each
							// first-page callback leaves the other one's name in tag_np.
							memberCache.addCacheItem("tag_np", tag);
							String deadline = bundle.getString("date_term");
							memberCache.addCacheItem("tag_deadline",deadline);
							String np = memberCache.getStringCacheItem("tag_np");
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
