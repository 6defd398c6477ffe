/*
 * Handles taps on the attention list: register makes this controller the ListView's item-click
 * listener, and onItemClick looks up the tapped entry and opens InfoActivity for it. The entry
 * comes from the adapter of the fragment tagged "infoFragment" rather than from the member cache,
 * so the row position lines up with what the list shows. The article id, the product id, a display
 * name chosen from the product id and a fixed "from" marker all travel to InfoActivity as Intent
 * extras.
 */
package com.jalvirex.csii.controllers.infoFragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvitix.activitys.InfoActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.csii.entitys.InfoSingleEntity;
import com.jalvirex.csii.fragments.InfoFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class InfoFragmentAttentionController extends ListenerControllerAdapter implements AdapterView.OnItemClickListener {
    public static final int ON_ITEMCLICK=1;

    @Override
    public void register(int eventId, View view) {
        switch (eventId){
            case ON_ITEMCLICK:
                ((ListView) view).setOnItemClickListener(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        DataCache cache = DataCache.getInstance();
        MemberCache memberCache = cache.getCache();
        HashMap<String,String> loginList = (HashMap<String, String>) memberCache.getCacheItem("loginList");
        // The ListView's context must be a FragmentActivity whose fragment manager holds an
        // InfoFragment under this tag; otherwise the casts or the lookup throw.
        ArrayList<InfoSingleEntity> infoEntityList = ((InfoFragment) ((FragmentActivity) adapterView.getContext()).getSupportFragmentManager().findFragmentByTag("infoFragment")).getInfoAttentionAdapter().alist;
        String product_name = null;
        // The clicked row position indexes the list the adapter shows, the product filter
        // applied.
        String product_id = infoEntityList.get(i).getProduct_id().trim();
        // Matching uses the trimmed id. Any id other than "5", "6" or "7" leaves product_name
        // null, and the extra is still sent.
        if(product_id.equals("5")){
            product_name="中证快报";
        }else if(product_id.equals("6")){
            product_name="中证投资参考";
        }else if(product_id.equals("7")){
            product_name="中证前瞻";
        }
        Intent intent =new Intent(getContext(), InfoActivity.class);
        intent.putExtra("article_id",infoEntityList.get(i).getArticle_id());
        // The id goes into the extra as stored, untrimmed, although the matching above used the
        // trimmed copy.
        intent.putExtra("product_id",infoEntityList.get(i).getProduct_id());
        intent.putExtra("product_name",product_name);
        intent.putExtra("from","from_mainactivity");
        getContext().startActivity(intent);
    }
}
