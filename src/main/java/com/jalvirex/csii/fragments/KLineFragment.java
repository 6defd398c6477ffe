/*
 * Builds a hidden K-line chart for ConjunctureDapanActivity. onCreateView inflates a KChartView
 * with visibility GONE, asks the host activity to run a request for 100 "day" records of its stock
 * code and market, and returns the view. Nothing in this class makes the view visible again, so
 * showing it is left to code that reaches it through getRootView(). Page start and end are
 * reported to the analytics agent on resume and pause.
 */
package com.jalvirex.csii.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.activitys.ConjunctureDapanActivity;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureDapanKlineCustRequest;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.csii.R;
import com.jalvirex.csii.chart.KChartView;
import com.umeng.analytics.MobclickAgent;

public class KLineFragment extends Fragment {
    public static final String TAG = KLineFragment.class.getName();

    private KChartView rootView = null;

    /**
     * Returns null until onCreateView has run.
     */
    public KChartView getRootView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be a ConjunctureDapanActivity, or this cast throws ClassCastException.
        ConjunctureDapanActivity activity = (ConjunctureDapanActivity) getActivity();
        rootView = (KChartView) inflater.inflate( R.layout.kchartview, container, false );
        rootView.setVisibility(View.GONE);

        Parameter parameter = new Parameter();
        parameter.addParameter( "funcno", "20002" );
        parameter.addParameter( "version", "1" );
        parameter.addParameter( "stock_code", activity.getStockCode() );
        parameter.addParameter( "market", activity.getMarke() );
        // The count and type are passed as strings, like every other parameter value.
        parameter.addParameter( "count", "100" );
        parameter.addParameter( "type", "day" );
        activity.startTask( new ConjunctureDapanKlineCustRequest( parameter ) );
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("KLineFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("KLineFragment");
    }
}
