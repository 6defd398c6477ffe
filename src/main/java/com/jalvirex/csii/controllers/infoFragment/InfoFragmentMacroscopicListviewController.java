/*
 * Opens the detail screen for a tapped row of the macroscopic list. register wires the ListView's
 * item clicks to this controller. onItemClick reads the entry at the tapped position from the
 * shared member cache under "infoMacroscopicList" and maps its trimmed product id to a display
 * name. It then starts InfoActivity through the fragment set with setMacroscopicFragment.
 */
package com.jalvirex.csii.controllers.infoFragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvitix.activitys.InfoActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.entitys.InfoMacroscopicEntity;

import java.util.ArrayList;

public class InfoFragmentMacroscopicListviewController extends ListenerControllerAdapter implements AdapterView.OnItemClickListener {

    public static final int LISTVIEW_ONTEMCLICK = 5;

    public static final int LISTVIEW_ONSCROLL = 6;

    private String page;


    private Fragment macroscopicFragment;

    /**
     * Must be called before any click, because onItemClick builds and starts the Intent through
     * this fragment.
     */
    public void setMacroscopicFragment(Fragment fragment) {
        this.macroscopicFragment = fragment;
    }

    DataCache cache = DataCache.getInstance();

    /**
     * Fetched once when the controller is built; each click reads the list from this same
     * MemberCache.
     */
    MemberCache memberCache = cache.getCache();

    @Override
    public void register(int eventId, View view) {
        // Only item clicks are wired; any other event id, LISTVIEW_ONSCROLL included, leaves the
        // view untouched.
        switch (eventId) {
            case LISTVIEW_ONTEMCLICK:
                ((ListView) view).setOnItemClickListener(this);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ArrayList<InfoMacroscopicEntity> infoMacroscopicList = (ArrayList<InfoMacroscopicEntity>) memberCache.getCacheItem("infoMacroscopicList");
        String product_id = infoMacroscopicList.get(i).getProduct_id().trim();
        String product_name = null;
        if (product_id.equals(String.valueOf(5))) {
            product_name = "中证快报";
        }else if(product_id.equals(String.valueOf(6))){
            product_name = "中证投资参考";
        }else if(product_id.equals(String.valueOf(7))){
            product_name = "中证前瞻";
        }
        Intent intent = new Intent(macroscopicFragment.getActivity(), InfoActivity.class);
        intent.putExtra("article_id", infoMacroscopicList.get(i).getArticle_id());
        // Unlike the other list controllers, this one sends the trimmed id.
        intent.putExtra("product_id",product_id);
        intent.putExtra("product_name", product_name);
        intent.putExtra("from", "from_mainactivity");
        macroscopicFragment.startActivity(intent);
    }

}
