/*
 * Builds the UI callback for a bottom (next-page) load of the positive energy list. When the
 * bundle's key is "true", the context is exactly MainActivity and the energy fragment is found by
 * tag, it appends the delivered entities to the cached positiveEnergyList without clearing it. It
 * then removes the footer view and refreshes the adapter. Last, it stores "loading_ok" under the
 * loading_ok cache key. Exceptions are caught and printed.
 */
package com.jalvirex.csii.callbacks.Energy_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.melvitix.activitys.MainActivity;
import com.melvitix.adapters.EnergyAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.entitys.EnergyEntity;
import com.jalvirex.csii.fragments.EnergyFragment;

import java.util.ArrayList;

/**
 * 底部加载数据后回调响应用户UI 
 */
public class EnergyPositiveBottomCustMessageAction {
	/** 内存缓存对象 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	/**
	 * 底部加载数据后回调信息响应用户UI
	 * 
	 * @return 底部加载数据后回调信息响应用户UI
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
						    
						    EnergyAdapter energyAdapter = fragment_energy.getPositiveEnergyAdapter();
						    @SuppressWarnings("unchecked")
						    ArrayList<EnergyEntity> energyList = (ArrayList<EnergyEntity>) ((ArrayList) bundle.getIntegerArrayList("list")).get(0);
						    ArrayList<EnergyEntity> positiveList = (ArrayList<EnergyEntity>) memberCache.getCacheItem("positiveEnergyList");
							positiveList.addAll(energyList);
							// The count check avoids calling removeFooterView when no footer is
							// attached. If any footer exists, only getFootView_p() is removed.
							if(lv_p_energy.getFooterViewsCount()!=0){
								lv_p_energy.removeFooterView(fragment_energy.getFootView_p());
							}
							// 刷新异步更新后的数据
							energyAdapter.notifyDataSetChanged();
							
							ArrayList<EnergyEntity> loading_list = (ArrayList<EnergyEntity>) memberCache.getCacheItem("positiveEnergyList");
							// 保存底部加载完成标记
							String flag = "loading_ok";
							// The flag is written only after the rows are appended and the adapter
							// is notified, and only when the fragment was found.
							memberCache.addCacheItem("loading_ok", flag);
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
