/*
 * Builds a hidden time-share chart for a single stock. onCreateView inflates a TimeChartView with
 * visibility GONE, asks the host ConjunctureDapanActivity to run a
 * ConjunctureSingleTimeCustRequest for its stock code and market, and returns the view. The
 * parameters match TimeShareFragment; only the request class differs. Nothing here makes the view
 * visible again, so that is left to code holding getRootView(), which is null before onCreateView
 * runs.
 */
package com.jalvirex.csii.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvitix.activitys.ConjunctureDapanActivity;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureSingleTimeCustRequest;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.csii.R;
import com.jalvirex.csii.chart.TimeChartView;
import com.umeng.analytics.MobclickAgent;

public class TimeStockFragment extends Fragment {
    public static final String TAG = TimeStockFragment.class.getName();

    private TimeChartView rootView = null;

    public TimeChartView getRootView() {
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a ConjunctureDapanActivity even for the single-stock chart, or this
        // cast throws ClassCastException.
        ConjunctureDapanActivity activity = (ConjunctureDapanActivity) getActivity();
        rootView = (TimeChartView) inflater.inflate(R.layout.tschartview, container, false);
        rootView.setVisibility(View.GONE);
        Parameter param = new Parameter();
        param.addParameter("funcno", "20001");
        param.addParameter("version", "1");
        param.addParameter("stock_code", activity.getStockCode());
        param.addParameter("market", activity.getMarke());
        activity.startTask(new ConjunctureSingleTimeCustRequest(param));
        return rootView;
    }
    @Override
    public void onPause() {
        super.onPause();
        // The page name matches the one in onResume so the analytics agent can pair the start and
        // end.
        MobclickAgent.onPageEnd("TimeStockFragment");
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TimeStockFragment");
    }
}
