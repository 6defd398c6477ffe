/*
 * Builds the UI callback that applies an attention-list reply to the InfoFragment of MainActivity.
 * With key "true" it replaces the contents of the cached "attentionList" with the new rows,
 * reapplies the adapter's current filter and refreshes the list. With key "false" it empties that
 * list and shows a toast. Both branches end the pull-down load, hide attention_layout and show the
 * list. Other contexts are ignored, and any exception is printed and swallowed.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melvitix.activitys.MainActivity;
import com.melvitix.adapters.InfoAttentionAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.InfoSingleEntity;
import com.jalvirex.csii.fragments.InfoFragment;
import com.jalvirex.csii.pullDownView.PullDownView;

import java.util.ArrayList;

public class InfoAttentionCustMessageAction {
	DataCache cache = DataCache.getInstance();
	/**
	 * The list under "attentionList" is read from this cache and changed in place, so every holder
	 * of that same list object sees the update.
	 */
	MemberCache memberCache = cache.getCache();

	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int type, Bundle bundle) {
				try {
					String key = bundle.getString("key");
					@SuppressWarnings("unchecked")
					// 获得缓存关注中的数据
					ArrayList<InfoSingleEntity> attentionList = (ArrayList<InfoSingleEntity>) memberCache
							.getCacheItem("attentionList");
					// If the bundle has no "key", key is null and this call throws, which the
					// catch at the end absorbs.
					if (key.equals("true")
							&& context.getClass().equals(MainActivity.class)) {
						MainActivity mainActivity = (MainActivity) context;
						InfoFragment infoFragment = (InfoFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("infoFragment");
						if (infoFragment != null) {// 先判断界面判断是否为空，
							PullDownView attentionPullDownView = (PullDownView) infoFragment.infoAttentionView
									.findViewById(R.id.lv_attention);// 获得关注的下拉刷新listview
							// 获得listview的适配器
							InfoAttentionAdapter infoAttentionAdapter = infoFragment.getInfoAttentionAdapter();

							@SuppressWarnings("unchecked")
							// 新请求的数据
							ArrayList<InfoSingleEntity> alist = (ArrayList<InfoSingleEntity>) bundle
									.getParcelableArrayList("list").get(0);
							// Clearing and refilling keeps the same list object instead of putting
							// a new one in the cache, so the reference held elsewhere stays valid
							// and shows the new rows.
							attentionList.clear();
							attentionList.addAll(alist);// 用新请求的数据替换缓存中的数据

							// The adapter's product filter is applied again to the new rows.
							infoAttentionAdapter.setShowWhich(infoAttentionAdapter.getShowWhich());
							infoAttentionAdapter.notifyDataSetChanged();

							LinearLayout attention_layout = (LinearLayout) infoFragment.infoAttentionView
									.findViewById(R.id.attention_layout);
							// 更新结束
							attentionPullDownView.notifyDidLoad();// 更新结束后修改header的状态
							// The loading layout is hidden only after the header is reset, so the
							// list appears in its finished state.
							attention_layout.setVisibility(View.GONE);
							attentionPullDownView.setVisibility(View.VISIBLE);
						}
					} else if (key.equals("false")
							&& context.getClass().equals(MainActivity.class)) {// 请求失败，或没有相关的资讯
						MainActivity mainActivity = (MainActivity) context;
						InfoFragment infoFragment = (InfoFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("infoFragment");
						// Unlike the "true" branch, infoFragment is not checked for null here; if
						// the tag is not found, the exception goes to the catch and nothing on
						// screen changes.
						PullDownView attentionPullDownView = (PullDownView) infoFragment.infoAttentionView.findViewById(R.id.lv_attention);
						LinearLayout attention_layout = (LinearLayout) infoFragment.infoAttentionView
								.findViewById(R.id.attention_layout);
						InfoAttentionAdapter infoAttentionAdapter = infoFragment.getInfoAttentionAdapter();
						attentionList.clear();
						// The adapter is told about the emptied list before the list view is made
						// visible, so it does not show the old rows.
						infoAttentionAdapter.notifyDataSetChanged();
						// 更新结束
						attentionPullDownView.notifyDidLoad();// 更新结束后修改header的状态
						attention_layout.setVisibility(View.GONE);
						attentionPullDownView.setVisibility(View.VISIBLE);
						Toast.makeText(infoFragment.getActivity(), "没有相关的资讯！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
