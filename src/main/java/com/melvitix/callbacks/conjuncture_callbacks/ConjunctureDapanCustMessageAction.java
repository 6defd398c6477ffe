/*
 * Builds the callback that handles a true key when the context is MainActivity and the
 * conjunctureFragment is present. It replaces the contents of the cached "conjunctureDapanList"
 * with the bundle's list and refreshes the fragment's Dapan adapter. It then shows lv_dapan and
 * hides dapan_layout. Any other key leaves the screen unchanged.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melvitix.activitys.MainActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.ConjunctureDapanEntity;
import com.jalvirex.csii.fragments.ConjunctureFragment;

import java.util.ArrayList;

/**
 * 大盘列表：把结果放进缓存"conjunctureDapanList"并刷新行情页第一页
 */
public class ConjunctureDapanCustMessageAction {

	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			@SuppressWarnings("unchecked")
			public void handler(Context context, int what, Bundle bundle) {
				try {
					// A missing key throws a NullPointerException, which the catch only prints, so
					// the list stays as it was.
					if (bundle.getString("key").equals("true") && context.getClass().equals(MainActivity.class)) {
						MainActivity main = (MainActivity) context;
						ConjunctureFragment cgf = (ConjunctureFragment) main.getSupportFragmentManager().findFragmentByTag("conjunctureFragment");
						if (cgf != null) {
							ArrayList dataList = bundle.getParcelableArrayList("list");
							ArrayList<ConjunctureDapanEntity> alist = (ArrayList<ConjunctureDapanEntity>) dataList.get(0);
							// 在原列表上替换，列表点击时读的也是这个对象
							ArrayList<ConjunctureDapanEntity> list = (ArrayList<ConjunctureDapanEntity>) memberCache.getCacheItem("conjunctureDapanList");
							// Clearing first means a repeated reply replaces entries rather than
							// adding to them, and an empty reply empties the list.
							list.clear();
							list.addAll(alist);
							cgf.getDanpanAdapter().notifyDataSetChanged();
							// The list is shown and dapan_layout hidden only after a successful
							// fill, so a false key keeps the earlier view state.
							cgf.conjunctureDapanView.findViewById(R.id.lv_dapan).setVisibility(View.VISIBLE);
							cgf.conjunctureDapanView.findViewById(R.id.dapan_layout).setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
