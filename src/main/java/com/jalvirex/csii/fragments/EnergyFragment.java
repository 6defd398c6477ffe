/*
 * Shows the positive-energy list screen. onCreateView inflates the layout, seeds shared cache
 * entries with defaults, binds a list adapter to the cached list, wires the controllers to the
 * views through the host activity, and starts the first page request. The list data lives in the
 * member cache under "positiveEnergyList", so the adapter and any code that fills that cached list
 * share one ArrayList instance. Controllers receive this fragment and its views through setters
 * and are registered with MainActivity, so the host activity must be a MainActivity. Page start
 * and end are reported to the analytics agent in onResume and onPause.
 */
package com.jalvirex.csii.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvitix.activitys.MainActivity;
import com.melvitix.adapters.EnergyAdapter;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.ui.FloatMenu;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.Energy_callbacks.EnergyPositiveCustRequest;
import com.jalvirex.csii.controllers.energyFragment.EnergyFragmentController;
import com.jalvirex.csii.controllers.energyFragment.EnergyPositiveListviewController;
import com.jalvirex.csii.entitys.EnergyEntity;
import com.jalvirex.csii.tools.CompetenceHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class EnergyFragment extends Fragment {
    private EnergyFragmentController energyFragmentController;
    private EnergyPositiveListviewController energyPositiveListviewController;

    private LinearLayout energy_layout;
    private ListView lv_p_energy;
    private TextView tv_pn;
    private TextView tv_deadline;
    private FloatMenu floatMenu;
    private LayoutInflater inflater;
    private EnergyAdapter positiveEnergyAdapter;
    private EnergyAdapter negativeEnergyAdapter;
    private View footView_p;
    private RadioGroup energy_radiogroup_ppwind;
    private View ppView;

    /**
     * The shared DataCache instance and its member cache are fetched when the fragment object is
     * built, before onCreateView reads or seeds any entries.
     */
    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();

    private ArrayList<EnergyEntity> pList;

    /**
     * Used only as the default placed in the cache when no "positiveEnergyList" entry exists yet.
     * Once an entry exists, pList points to the cached list instead, so a recreated view reuses
     * the list that was already stored.
     */
    private ArrayList<EnergyEntity> positiveEnergyList = new ArrayList<EnergyEntity>();
    /**
     * These three defaults are written to the cache only when their keys are absent, so values set
     * elsewhere are not reset when the view is recreated.
     */
    private String loading_ok = "loading_ok";
    private String tag_np = "positive";
    private String tag_deadline = "0";

    /**
     * Controllers read the views and adapters through these getters; each returns null until
     * onCreateView has run.
     */
    public ListView getLv_p_energy() {
        return lv_p_energy;
    }

    public EnergyAdapter getPositiveEnergyAdapter() {
        return positiveEnergyAdapter;
    }

    public EnergyAdapter getNegativeEnergyAdapter() {
        return negativeEnergyAdapter;
    }

    public LinearLayout getEnergy_layout() {
        return energy_layout;
    }

    public TextView getTv_pn() {
        return tv_pn;
    }

    public TextView getTv_deadline() {
        return tv_deadline;
    }

    public View getFootView_p() {
        return footView_p;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one in onResume so the analytics agent can pair the start
        // and end.
        MobclickAgent.onPageEnd("EnergyFragment");
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EnergyFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.energy_fragment, container, false);

        // 如果缓存中没有以下信息，则添加其默认值
        if (memberCache.getCacheItem("positiveEnergyList") == null) {
            memberCache.addCacheItem("positiveEnergyList", positiveEnergyList);
        }
        // If the cached entry is not an ArrayList, this cast throws ClassCastException; the
        // element type is not checked here.
        pList = (ArrayList<EnergyEntity>) memberCache.getCacheItem("positiveEnergyList");


        if (memberCache.getCacheItem("tag_np") == null) {
            memberCache.addCacheItem("tag_np", tag_np);
        }

        if (memberCache.getCacheItem("tag_deadline") == null) {
            memberCache.addCacheItem("tag_deadline", tag_deadline);
        }

        if (memberCache.getCacheItem("loading_ok") == null) {
            memberCache.addCacheItem("loading_ok", loading_ok);
        }
        // 设置listview底部（footer）
        LayoutInflater inflater1 = LayoutInflater.from(getActivity());
        footView_p = inflater1.inflate(R.layout.footer_view, null);
        // The pop-up view is inflated but not attached to anything here. It goes to the
        // controller, and its radio group is registered for events below.
        ppView = inflater1.inflate(R.layout.energy_ppwindow,null);

        // 单选按钮
        energy_radiogroup_ppwind = (RadioGroup) ppView.findViewById(R.id.energy_rg_ppwind);


        // 获取各个组件的id
        energy_layout = (LinearLayout) view.findViewById(R.id.energy_layout);
        tv_pn = (TextView) view.findViewById(R.id.tv_pn);
        tv_deadline = (TextView) view.findViewById(R.id.tv_deadline);

        // The adapter is built on the cached list object itself, not on a copy.
        positiveEnergyAdapter = new EnergyAdapter(getActivity(), pList);

        lv_p_energy = (ListView) view.findViewById(R.id.lv_p_energy);
        // Adding the footer before setAdapter makes the ListView wrap the adapter so that footers
        // can be added later, which older Android versions require. Removing it straight away
        // leaves the list with no visible footer while footView_p stays available to the list
        // controller.
        lv_p_energy.addFooterView(footView_p);
        lv_p_energy.setAdapter(positiveEnergyAdapter);
        lv_p_energy.removeFooterView(footView_p);


        // controller设置
        energyFragmentController = new EnergyFragmentController();
        energyFragmentController.setEnergyFragment(this);
        energyFragmentController.setLv_p_energy(lv_p_energy);
        energyFragmentController.setEnergy_layout(energy_layout);
        energyFragmentController.setTv_deadline(tv_deadline);
        energyFragmentController.setTv_pn(tv_pn);
        energyFragmentController.setFloatMenu(floatMenu);
        energyFragmentController.setPpView(ppView);
        ((MainActivity) getActivity()).registerListener(1, tv_pn, energyFragmentController);
        ((MainActivity) getActivity()).registerListener(1, tv_deadline, energyFragmentController);
        ((MainActivity) getActivity()).registerListener(4, energy_radiogroup_ppwind, energyFragmentController);

        energyPositiveListviewController = new EnergyPositiveListviewController();
        energyPositiveListviewController.setEnergyFragment(this);
        energyPositiveListviewController.setFootView_p(footView_p);
        energyPositiveListviewController.setLv_p_energy(lv_p_energy);
        ((MainActivity) getActivity()).registerListener(5, lv_p_energy, energyPositiveListviewController);
        ((MainActivity) getActivity()).registerListener(6, lv_p_energy, energyPositiveListviewController);

        //组装连接 第一次加载数据

        String  strProductIdAndDate = CompetenceHelper.getUserProductIdAndDate();

        // The first load asks for cur_page "1" with row_num "10". Every value is a string except
        // "context", which passes the activity object. The result is handled by
        // EnergyPositiveCustRequest, which MainActivity.startTask runs.
        Parameter param = new Parameter();
        param.addParameter( "funcid", "205019" );
        param.addParameter( "direction", "1" );
        param.addParameter( "date_term", "0" );
        param.addParameter( "cur_page", "1" );
        param.addParameter( "product_and_date", strProductIdAndDate );
        param.addParameter("row_num", "10");
        param.addParameter( "context", this.getActivity() );
        ( (MainActivity) getActivity() ).startTask( new EnergyPositiveCustRequest( param ) );
        return view;
    }

}
