/*
 * Opens InfoActivity for a tapped row of the single list. register attaches this controller as the
 * item-click or scroll listener, depending on the event id. onItemClick takes the entry at the
 * tapped position from the member cache under "infoSingleList" and derives a display name from its
 * trimmed product id. It then starts the activity through the fragment given to setSingleFragment.
 */
package com.jalvirex.csii.controllers.infoFragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvitix.activitys.InfoActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.entitys.InfoSingleEntity;

import java.util.ArrayList;

public class InfoFragmentSingleListviewController extends ListenerControllerAdapter implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    public static final int LISTVIEW_ONTEMCLICK = 5;

    public static final int LISTVIEW_ONSCROLL = 6;

    private String page;


    private Fragment singleFragment;
    /**
     * Required before any click; onItemClick uses this fragment both as the Intent's context and
     * to start it.
     */
    public void setSingleFragment(Fragment fragment) {
        this.singleFragment = fragment;
    }

    DataCache cache = DataCache.getInstance();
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
        // The tapped position indexes the cached list directly, so the ListView must show that
        // list in the same order.
        ArrayList<InfoSingleEntity> infoSingleEntityList = (ArrayList<InfoSingleEntity>) memberCache.getCacheItem("infoSingleList");
        String product_id = infoSingleEntityList.get(i).getProduct_id().trim();
        String product_name = null;
        // String.valueOf(5) is "5", so this is the same match as comparing with the literal; any
        // id other than 5, 6 or 7 leaves the name null, and the extra is still sent.
        if (product_id.equals(String.valueOf(5))) {
            product_name = "中证快报";
        }else if(product_id.equals(String.valueOf(6))){
            product_name = "中证投资参考";
        }else if(product_id.equals(String.valueOf(7))){
            product_name = "中证前瞻";
        }
        Intent intent = new Intent(singleFragment.getActivity(), InfoActivity.class);
        intent.putExtra("article_id", infoSingleEntityList.get(i).getArticle_id());
        // The untrimmed id goes into the extra.
        intent.putExtra("product_id", infoSingleEntityList.get(i).getProduct_id());
        intent.putExtra("from", "from_mainactivity");
        intent.putExtra("product_name", product_name);
        singleFragment.startActivity(intent);
        Log.e("article_id_gegu", infoSingleEntityList.get(i).getArticle_id());
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
