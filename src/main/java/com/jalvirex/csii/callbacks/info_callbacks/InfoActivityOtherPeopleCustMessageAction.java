/*
 * Builds the UI-side callback that takes a list of InfoActivityOtherPeopleEntity items from a
 * bundle and shows it in InfoActivity's related list, or hides that section when the list is
 * empty. The bundle must hold "key" set to "true" and a "list" whose element 0 is the entity list.
 * On a non-empty list the callback also clears and refills the list cached under "otherPeopleList"
 * in the shared MemberCache. Any exception, such as a missing key or cache entry, is caught and
 * printed.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.melvitix.activitys.InfoActivity;
import com.melvitix.adapters.InfoActivityOtherPeopleAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.InfoActivityOtherPeopleEntity;
import com.jalvirex.csii.tools.Tools;

import java.util.ArrayList;

/*
 * 相关文章
 */
public class InfoActivityOtherPeopleCustMessageAction {
	DataCache cache = DataCache.getInstance();
	/**
	 * The callback clears and refills the "otherPeopleList" entry in place and never creates it,
	 * so that entry must already be in this cache.
	 */
	MemberCache memberCache = cache.getCache();
	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			public void handler(Context context, int taskId, Bundle messages) {
				try {
					String key = messages.getString("key");
					if (key.equals("true")) {
						// getClass is compared exactly, so only an InfoActivity context is
						// handled; any other context, including a subclass, is ignored.
						if (context.getClass().equals(InfoActivity.class)) {
							InfoActivity activity = (InfoActivity) context;
							if (activity != null) {
								// The sender wraps the entity list as element 0 of a parcelable
								// list, so it is unwrapped here.
								ArrayList wrappedList = messages
										.getParcelableArrayList("list");
								ArrayList<InfoActivityOtherPeopleEntity> aList = (ArrayList<InfoActivityOtherPeopleEntity>) wrappedList
										.get(0);
								ArrayList<InfoActivityOtherPeopleEntity> otherList = (ArrayList<InfoActivityOtherPeopleEntity>) memberCache
										.getCacheItem("otherPeopleList");
								ListView lv_info_other = activity.getLv_info_other();
								View view =  activity.findViewById(R.id.lay_other_people);
								if(aList.size()>0){
									otherList.clear();
									otherList.addAll(aList);

									ScrollView mScrollView =  (ScrollView)activity.findViewById(R.id.info_sv);
									InfoActivityOtherPeopleAdapter mOtherAdapter = new InfoActivityOtherPeopleAdapter(
											activity,aList);
									lv_info_other.setAdapter(mOtherAdapter);

									LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)lv_info_other.getLayoutParams();
									int px = Tools.dipTopx(activity, 70);
									// Each row gets Tools.dipTopx(activity, 70) pixels, multiplied
									// by the item count; with 3 items the list is set to three
									// times that height.
									int height = px * otherList.size();
									linearParams.height = height;
									lv_info_other.setLayoutParams(linearParams);
									lv_info_other.setVisibility(View.VISIBLE);
								}else{
									if (activity != null) {
										// With an empty result both the ListView and its enclosing
										// lay_other_people section are hidden.
										lv_info_other.setVisibility(View.GONE);
										view.setVisibility(View.GONE);
									}
								}
							}
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		};
	}
	
}
