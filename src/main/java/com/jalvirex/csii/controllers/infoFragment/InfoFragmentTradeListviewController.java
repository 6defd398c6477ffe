/*
 * Opens InfoActivity for a tapped row of the trade list. register hooks the ListView's item clicks
 * or scrolls to this controller by event id. onItemClick reads the entry at the tapped position
 * from the member cache key "infoTradeList" and picks a display name for product ids 5, 6 or 7. It
 * then starts the activity from the fragment passed to setTradeFragment.
 */
package com.jalvirex.csii.controllers.infoFragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvitix.activitys.InfoActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.entitys.InfoTradeEntity;

import java.util.ArrayList;

public class InfoFragmentTradeListviewController extends ListenerControllerAdapter implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    public static final int LISTVIEW_ONTEMCLICK = 5;

    public static final int LISTVIEW_ONSCROLL = 6;

    private String page;

    private Fragment tradeFragment;
    /**
     * Must run before the first click, since onItemClick calls getActivity() and startActivity()
     * on this fragment.
     */
    public void setTradeFragment(Fragment fragment) {
        this.tradeFragment = fragment;
    }

    DataCache cache = DataCache.getInstance();
    /**
     * Captured once per controller; every click reads the list from this MemberCache instance.
     */
    MemberCache memberCache = cache.getCache();

    @Override
    public void register(int eventId, View view) {
        switch (eventId) {
            case LISTVIEW_ONTEMCLICK:
                ((ListView) view).setOnItemClickListener(this);
                break;
            case LISTVIEW_ONSCROLL:
                ((ListView) view).setOnScrollListener(this);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ArrayList<InfoTradeEntity> infoTradeEntityList = (ArrayList<InfoTradeEntity>) memberCache.getCacheItem("infoTradeList");
        // The cast and get throw if no list is cached under this key or the position is past its
        // end, so the cached list must match the rows shown.
        String product_id = infoTradeEntityList.get(i).getProduct_id().trim();
        String product_name = null;
        if (product_id.equals(String.valueOf(5))) {
            product_name = "中证快报";
        }else if(product_id.equals(String.valueOf(6))){
            product_name = "中证投资参考";
        }else if(product_id.equals(String.valueOf(7))){
            product_name = "中证前瞻";
        }

        Intent intent = new Intent(tradeFragment.getActivity(), InfoActivity.class);
        intent.putExtra("article_id", infoTradeEntityList.get(i).getArticle_id());
        // Matching used the trimmed id, but the extra carries the id as stored.
        intent.putExtra("product_id", infoTradeEntityList.get(i).getProduct_id());
        intent.putExtra("product_name", product_name);
        intent.putExtra("from", "from_mainactivity");
        tradeFragment.startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
