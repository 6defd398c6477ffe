/*
 * Handles the positive energy list: an item tap opens InfoActivity for that entry's article, and
 * scrolling to the bottom loads the next page. The list data sits in the MemberCache under
 * "positiveEnergyList", and a "loading_ok" flag in the same cache is cleared here when a page
 * request starts, which blocks duplicate requests. Paging reads the current and total page numbers
 * from the last cached entity and requests the following page with the cached term and direction.
 * A footer view is added while loading and removed, with a toast, once the last page is reached.
 */
package com.jalvirex.csii.controllers.energyFragment;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melvitix.activitys.InfoActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.callbacks.Energy_callbacks.EnergyPositiveBottomCustRequest;
import com.jalvirex.csii.entitys.EnergyEntity;
import com.jalvirex.csii.fragments.EnergyFragment;
import com.jalvirex.csii.tools.CompetenceHelper;

import java.util.ArrayList;

public class EnergyPositiveListviewController extends ListenerControllerAdapter
		implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Action ids for register(): 5 installs the item-click listener and 6 installs the scroll
	 * listener.
	 */
	public static final int LISTVIEW_ONTEMCLICK = 5;
	public static final int LISTVIEW_ONSCROLL = 6;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	private EnergyFragment energyFragment;

	private ListView lv_p_energy;
	private ListView lv_n_energy;

	private View footView_p;

	// 可见项的个数
	private int my_visibleItemCount;

	/**
	 * Set only when "tag_np" is "positive" or "negative"; for any other tag it keeps its previous
	 * value, which is null before the first match.
	 */
	private String direction;

	public void setEnergyFragment(EnergyFragment energyFragment) {
		this.energyFragment = energyFragment;
	}

	public void setFootView_p(View footView_p) {
		this.footView_p = footView_p;
	}

	public void setLv_p_energy(ListView lv_p_energy) {
		this.lv_p_energy = lv_p_energy;
	}

	@Override
	public void register(int action, View view) {
		switch (action) {
		case LISTVIEW_ONTEMCLICK:
			((ListView) view).setOnItemClickListener(this);
			break;
		case LISTVIEW_ONSCROLL:
			((ListView) view).setOnScrollListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		ArrayList<EnergyEntity> positiveEnergyList = (ArrayList<EnergyEntity>) memberCache
				.getCacheItem("positiveEnergyList");
		// 点击底部 footView 时没有对应的数据项
		if (position >= positiveEnergyList.size()) {
			return;
		}
		String product_id_string = positiveEnergyList.get(position)
				.getProduct_id().trim();
		String product_name = null;
		// Product ids "5", "6" and "7" map to display names; any other id passes a null
		// product_name extra.
		if (product_id_string.equals(String.valueOf(5))) {
			product_name = "中证快报";
		} else if (product_id_string.equals(String.valueOf(6))) {
			product_name = "中证投资参考";
		} else if (product_id_string.equals(String.valueOf(7))) {
			product_name = "中证前瞻";
		}

		// Uses energyFragment, so setEnergyFragment must be called before any item tap.
		Intent intent = new Intent(energyFragment.getActivity(),
				InfoActivity.class);
		intent.putExtra("article_id", positiveEnergyList.get(position).getArticle_id());
		intent.putExtra("product_id", product_id_string);
		intent.putExtra("product_name", product_name);
		energyFragment.startActivity(intent);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		String flag = memberCache.getStringCacheItem("loading_ok");

		ArrayList<EnergyEntity> positiveEnergyList = (ArrayList<EnergyEntity>) memberCache
				.getCacheItem("positiveEnergyList");

		// Fires only when the list has stopped scrolling and its last adapter item (including any
		// footer) is visible.
		if ((view.getLastVisiblePosition() + 1 == view.getCount())
				&& (scrollState == SCROLL_STATE_IDLE)) {

			// 添加底部‘loading’
			if (lv_p_energy.getFooterViewsCount() == 0) {
				lv_p_energy.addFooterView(footView_p);

				// 使ListView最后一项（即footView）全部呈现
				lv_p_energy.setSelection(view.getBottom());
			}
			// 上一次加载已完成
			if (flag.equals("loading_ok")) {

				int total = positiveEnergyList.size();

				// A list with zero or one entities never pages.
				if (total > 1 && total <= positiveEnergyList.size()) {
					String item_page_st = positiveEnergyList.get(total - 1)
							.getCur_page();
					String item_num_st = positiveEnergyList.get(total - 1)
							.getTotal_page();

					String last_date_star = memberCache
							.getStringCacheItem("tag_deadline");

					String tag_np = memberCache.getStringCacheItem("tag_np");
					if (tag_np.equals("positive")) {
						direction = "0";
					} else if (tag_np.equals("negative")) {
						direction = "1";
					}

					// Page numbers are compared as strings. For example, cur_page "2" with
					// total_page "5" requests page "3", while "5" and "5" ends paging. A
					// non-numeric cur_page makes parseInt throw NumberFormatException.
					if (!item_page_st.equals(item_num_st)) {
						// 有更多项，可以加载
						String curr_page = String.valueOf(Integer
								.parseInt(item_page_st) + 1);
						String product_and_date = CompetenceHelper
								.getUserProductIdAndDate();

						Parameter parameter2 = new Parameter();
						parameter2.addParameter("funcid", "205019");
						parameter2.addParameter("direction", direction);
						parameter2.addParameter("date_term",
								last_date_star);
						parameter2.addParameter("cur_page",
								curr_page);
						parameter2.addParameter("row_num", "10");
						parameter2.addParameter("product_and_date",
								product_and_date);

						getTaskScheduler().start(
								new EnergyPositiveBottomCustRequest(parameter2));

						// Set right after the request starts, so a second idle scroll before the
						// response cannot request the same page again.
						memberCache.addCacheItem("loading_ok", "loading_no");
					} else {
						// 移除底部 footView
						if (lv_p_energy.getFooterViewsCount() != 0) {
							lv_p_energy.removeFooterView(footView_p);
						}

						Toast.makeText(energyFragment.getActivity(),
								"亲！已经是最后一页了...", Toast.LENGTH_LONG).show();
					}

				}
			}

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Stores the visible row count reported by the list on each scroll callback.
		my_visibleItemCount = visibleItemCount;

	}

}
