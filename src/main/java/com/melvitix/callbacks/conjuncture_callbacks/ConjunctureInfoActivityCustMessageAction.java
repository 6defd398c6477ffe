/*
 * Builds the callback that handles a true key when the context is ConjunctureInfoActivity. It
 * replaces the contents of the cached "conjunctureinfoList" with the bundle's list and refreshes
 * the activity's adapter. It ends the loading state of the PullDownView and hides the two loading
 * hints. Any other key or activity leaves the screen untouched, and exceptions are only printed.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melvitix.activitys.ConjunctureInfoActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.InfoSingleEntity;
import com.jalvirex.csii.pullDownView.PullDownView;

import java.util.ArrayList;

/**
 * 大盘或个股相关资讯：把结果放进缓存"conjunctureinfoList"并刷新列表
 */
public class ConjunctureInfoActivityCustMessageAction {

	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			@SuppressWarnings("unchecked")
			public void handler(Context context, int what, Bundle bundle) {
				try {
					if (bundle.getString("key").equals("true") && context.getClass().equals(ConjunctureInfoActivity.class)) {
						ConjunctureInfoActivity activity = (ConjunctureInfoActivity) context;
						ArrayList dataList = bundle.getParcelableArrayList("list");
						ArrayList<InfoSingleEntity> alist = (ArrayList<InfoSingleEntity>) dataList.get(0);
						// adapter持有缓存里的同一个列表
						ArrayList<InfoSingleEntity> list = (ArrayList<InfoSingleEntity>) memberCache.getCacheItem("conjunctureinfoList");
						// Clearing first means a repeated reply replaces entries instead of
						// duplicating them; an empty reply empties the list.
						list.clear();
						list.addAll(alist);
						activity.getConjunctureinfoAdapter().notifyDataSetChanged();
						((PullDownView) activity.findViewById(R.id.lv_conjuncture_info)).notifyDidLoad();
						// 隐藏加载提示
						activity.findViewById(R.id.pb_hg).setVisibility(View.GONE);
						activity.findViewById(R.id.tv_pb_hg).setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
