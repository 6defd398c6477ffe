/*
 * Routes user events from a four-page market screen (a ViewPager plus a radio group of tabs) to
 * data requests and view visibility changes. The register method attaches this object as a
 * listener using one of five integer codes. Checking a tab moves the pager and starts a request
 * when the matching cached data is still empty; swiping the pager checks the matching tab, which
 * runs the same branch again. The optional page shows one of two lists, single stocks or trades,
 * chosen by the "optional_tag" string kept in the shared member cache. The click on the change
 * view flips that tag, and the setters must all be called before any event arrives, because the
 * handlers use the stored views without null checks.
 */
package com.jalvirex.csii.controllers.conjunctureFragment;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.adapters.ConjunctureOptionalSingleAdapter;
import com.melvitix.adapters.ConjunctureOptionalTradeAdapter;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureCustRequest;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureDapanCustRequest;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureOptionalSingleCustRequest;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureOptionalTradeCustRequest;
import com.melvitix.callbacks.conjuncture_callbacks.ConjunctureTradeCustRequest;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.ConjunctureDapanEntity;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.entitys.ConjunctureTradeEntity;
import com.jalvirex.csii.fragments.ConjunctureFragment;
import com.jalvirex.csii.pullDownView.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single listener object for clicks, touches, grid item clicks, tab checks and page changes. State
 * is kept in the MemberCache singleton under string keys, so other code that writes those keys
 * changes what these handlers do.
 */
public class ConjunctureFragmentController extends ListenerControllerAdapter
                                   implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
                                              RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    /**
     * Codes accepted by register, not Android view ids; each code selects one listener interface
     * to attach, numbered 1 to 5.
     */
    public static final int ON_CLICK = 1;
    public static final int GRIDVIEW_ONTEMCLICK = 2;
    public static final int ON_TOUCH = 3;
    public static final int RADIOGROUP_ONCHECK = 4;
    public static final int VIEWPAGE_SELECT = 5;
    private ViewPager conjunctureViewPager;
    private ListView lv_dapan;
    private RadioButton rb_market_index;
    private ListView lv_hq_single;
    private RadioButton rb_stock_single;
    private PullDownView singleStockPullDownView;
    private RadioButton rb_zx;
    private ConjunctureFragment conjunctureFragment;
    private RadioButton rb_manage_trade;
    private ListView lv_trade_stock;
    private LinearLayout manage_trade_layout;
    private TextView tv_change_optional;
    private ArrayList<ConjunctureDapanEntity> conjunctureDapanList;
    /**
     * Both caches are taken when the controller is built; memberCache is the store every handler
     * reads its keys from.
     */
    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();
    /**
     * These three fields are reassigned from the cache at the start of the optional-tab branch and
     * of onClick, so each event sees the cache as it is at that moment.
     */
    private HashMap<String, String> loginList;
    private ArrayList<Map<String, String>> zixuanStockList;
    private ArrayList<Map<String, String>> zixuanTradeList;
    private ListView lv_optional_trade_stock;
    /**
     * The view that flips between the two optional lists; it is hidden when the user has no
     * optional entries and shown again once either list has some.
     */
    private LinearLayout zixuan_change_lay;
    /**
     * 自选个股数组
     */
    private ArrayList<ConjunctureSingleEntity> conjunctureOptionalSingleList = (ArrayList<ConjunctureSingleEntity>) memberCache
            .getCacheItem("conjunctureOptionalSingleList");
    /**
     * 自选行业数据集
     */
    private ArrayList<ConjunctureTradeEntity> conjunctureOptionalTradeList = (ArrayList<ConjunctureTradeEntity>) memberCache
            .getCacheItem("conjunctureOptionalTradeList");
    /**
     * The single-stock and trade list fields above are read from the cache only at construction,
     * so the size checks below compare against those same objects every time.
     */
    private ListView lv_optional_single_stock;
    private LinearLayout optional_layout;

    /**
     * The cast for codes 2, 4 and 5 assumes the view is a GridView, RadioGroup or ViewPager, so a
     * wrong view type throws ClassCastException. A code outside 1 to 5 falls through the switch
     * and attaches nothing.
     */
    @Override
    public void register(int viewId, View view) {
        switch (viewId) {
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
            case GRIDVIEW_ONTEMCLICK:
                ((GridView) view).setOnItemClickListener(this);
                break;
            case ON_TOUCH:
                view.setOnTouchListener(this);
                break;
            case RADIOGROUP_ONCHECK:
                ((RadioGroup) view).setOnCheckedChangeListener(this);
                break;
            case VIEWPAGE_SELECT:
                ((ViewPager) view).setOnPageChangeListener(this);
                break;
        }
    }

    /**
     * Maps each tab to a pager page: market index to 0, manage trade to 1, single stock to 2,
     * optional to 3. This mapping must stay in step with onPageSelected, or a swipe and a tab
     * check would point to different pages.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_market_index:
                // 切换到大盘行情页面
                conjunctureDapanList = (ArrayList<ConjunctureDapanEntity>) memberCache
                        .getCacheItem("conjunctureDapanList");
                Logger.info(this.getClass(), conjunctureDapanList.size() + "");
                if (conjunctureDapanList.size() == 0) {
                    Parameter parameter = new Parameter();
                    // The stock list comes from configuration, group "system" and key
                    // "STOCK_INDEX", rather than from user data.
                    String stocklist = ConfigStore.getConfigValue("system", "STOCK_INDEX");
                    parameter.addParameter("funcno", "20000");
                    parameter.addParameter("version", "1");
                    parameter.addParameter("stock_list", stocklist);
                    parameter.addParameter("field", "22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27");
                    getTaskScheduler().start(new ConjunctureDapanCustRequest(parameter));
                }
                // The page switch happens whether or not a request was started, so the page can
                // show before its data has arrived.
                conjunctureViewPager.setCurrentItem(0);
                Logger.info(this.getClass(), "进入大盘");
                break;
            case R.id.rb_stock_single:
                // 切换到个股行情页面
                conjunctureViewPager.setCurrentItem(2);
                // A cached page number of 0 means no page of single-stock quotes has been loaded
                // yet. Any other value skips the request, and the request always asks for page 1
                // with 14 rows.
                int curPage_singstock = memberCache.getIntegerCacheItem("curPage_singstock");
                Log.e("radiobutton第一次切换刷新cuPage_singlestock", Integer.toString(curPage_singstock));
                if (curPage_singstock == 0) {
                    Parameter parameter = new Parameter();
                    parameter.addParameter("funcno", "21000");
                    parameter.addParameter("version", "1");
                    parameter.addParameter("sort", "1");
                    parameter.addParameter("order", "0");
                    parameter.addParameter("rowOfPage", "14");
                    parameter.addParameter("curPage", "1");
                    parameter.addParameter("type", "9:0");
                    parameter.addParameter("name", "沪深A股");
                    parameter.addParameter("field", "22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27");
                    getTaskScheduler().start(new ConjunctureCustRequest(parameter));
                }
                break;
            case R.id.rb_zx:
                // 切换到自选页面，判断用户是否登录，条件满足时刷新数据
                conjunctureViewPager.setCurrentItem(3);

                // 获得adapter
                ConjunctureOptionalTradeAdapter conjunctureOptionalTradeAdapter = conjunctureFragment
                        .getConjunctureOptionalTradeAdapter();
                ConjunctureOptionalSingleAdapter conjunctureOptionalSingleAdapter = conjunctureFragment
                        .getConjunctureOptionalSingleAdapter();

                // Going by the visibility steps below, "false" means the single-stock optional
                // list is current and "true" means the trade list is current. A value other than
                // these two changes nothing on this page beyond the pager move.
                String optional_tag = memberCache.getStringCacheItem("optional_tag");
                loginList = (HashMap<String, String>) memberCache.getCacheItem("loginList");
                zixuanStockList = (ArrayList<Map<String, String>>) memberCache
                        .getCacheItem("zixuanStockList");
                zixuanTradeList = (ArrayList<Map<String, String>>) memberCache
                        .getCacheItem("zixuanTradeList");
                // A null or empty login map counts as not logged in; this falls to the toast at
                // the end and hides the optional layout.
                if (loginList != null && loginList.size() != 0) {

                    if (optional_tag.equals("false")) {

                        // When both watch lists are empty, the change view and the optional layout
                        // are both hidden, so the user cannot flip to an empty list.
                        if (zixuanStockList != null
                                && zixuanStockList.size() == 0
                                && zixuanTradeList.size() == 0) {
                            Toast.makeText(conjunctureFragment.getActivity(), "您尚未自选相关股票！", Toast.LENGTH_SHORT).show();
                            zixuan_change_lay.setVisibility(View.GONE);
                            optional_layout.setVisibility(View.GONE);
                        } 
                        else {
                            // conjunctureOptionalSingleList is read from the cache once, when the
                            // controller is created, and is never reassigned here, so this check
                            // always sees that same list object. It is fetched while it holds fewer
                            // rows than the watch list (an add puts only the new stock in it).
                            if (conjunctureOptionalSingleList!=null &&
                                    conjunctureOptionalSingleList.size() < zixuanStockList.size()) {
                                // 拼接字符串
                                StringBuffer sb_stock = new StringBuffer();
                                // Builds the request list as "market:code" pairs joined by "|";
                                // the last entry gets no separator. For example, entries
                                // {market=A, stock_code=1} and {market=B, stock_code=2} give
                                // "A:1|B:2".
                                if (zixuanStockList != null
                                        && zixuanStockList.size() != 0) {
                                    for (int i = 0; i < zixuanStockList.size(); i++) {

                                        if (i == zixuanStockList.size() - 1) {

                                            sb_stock.append(zixuanStockList.get(i)
                                                    .get("market") + ":" + zixuanStockList.get(i).get("stock_code"));
                                        }
                                        else {

                                            sb_stock.append(zixuanStockList.get(i)
                                                    .get("market") + ":" + zixuanStockList.get(i).get("stock_code")
                                                    + "|");
                                        }
                                    }
                                    // trim removes only leading and trailing whitespace; the
                                    // separators inside the string are kept.
                                    String stock_optional = sb_stock.toString().trim();

                                    Parameter parameter = new Parameter();
                                    parameter.addParameter("funcno", "20000");
                                    parameter.addParameter("version", "1");
                                    parameter.addParameter("stock_list", stock_optional);
                                    parameter.addParameter("field",
                                            "22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27");
                                    getTaskScheduler().start(
                                            new ConjunctureOptionalSingleCustRequest(parameter));

                                }
                                else {

                                    // With no stock entries, the tag is written as "false" again
                                    // and the optional layout is hidden, so the single list stays
                                    // the current one.
                                    optional_layout.setVisibility(View.GONE);
                                    memberCache.addCacheItem("optional_tag", "false");
                                }

                            }
                            else {

                                optional_layout.setVisibility(View.GONE);
                                memberCache.addCacheItem("optional_tag", "false");
                            }
                            zixuan_change_lay.setVisibility(View.VISIBLE);
                        }

                        // In the "false" branch the single-stock list is always shown and its
                        // adapter refreshed, even when a request has just been started, so the
                        // list first shows whatever rows the adapter already holds.
                        conjunctureOptionalSingleAdapter.notifyDataSetChanged();
                        lv_optional_single_stock.setVisibility(View.VISIBLE);
                        lv_optional_trade_stock.setVisibility(View.GONE);
                    }
                    else if (optional_tag.equals("true")) {

                        // Both lists being empty is checked here, so the trade branch with trades
                        // empty but stocks present still goes on to the size comparison below.
                        if (zixuanTradeList.size() == 0 && zixuanStockList.size() == 0) {
                            Toast.makeText(conjunctureFragment.getActivity(), "您尚未自选相关行业！", Toast.LENGTH_SHORT)
                                    .show();
                            optional_layout.setVisibility(View.GONE);
                            zixuan_change_lay.setVisibility(View.GONE);
                        }
                        else {
                            // The cached trade list is compared by size with the watch list; fewer
                            // cached rows than watched trades starts a request for all watched
                            // trades.
                            if (conjunctureOptionalTradeList.size() < zixuanTradeList.size()) {
                                // 拼接字符串
                                StringBuffer sb_trade = new StringBuffer();
                                if (zixuanTradeList != null && zixuanTradeList.size() != 0) {
                                    Log.e("行业自选个数", zixuanTradeList.size() + "");
                                    // Joins industry codes with "|", with no trailing separator;
                                    // codes X and Y give "X|Y".
                                    for (int i = 0; i < zixuanTradeList.size(); i++) {

                                        if (i == zixuanTradeList.size() - 1) {
                                            sb_trade.append(zixuanTradeList.get(i).get(
                                                    "industry_code"));
                                        }
                                        else {

                                            sb_trade.append(zixuanTradeList.get(i).get(
                                                    "industry_code")
                                                    + "|");
                                        }
                                    }
                                    String trade_optional = sb_trade.toString().trim();
                                    Log.e("行业类表", trade_optional);
                                    Parameter parameter = new Parameter();
                                    // The same function number and "bk_list" key as the
                                    // manage-trade tab, but here the list holds the user's watched
                                    // industry codes.
                                    parameter.addParameter("funcno", "20100");
                                    parameter.addParameter("version", "1");
                                    parameter.addParameter("bk_list", trade_optional);
                                    getTaskScheduler().start(
                                            new ConjunctureOptionalTradeCustRequest(parameter));

                                }
                                else {

                                    // With no trade entries, the trade list stays current, the
                                    // layout is hidden and the tag is kept at "true".
                                    lv_optional_trade_stock.setVisibility(View.VISIBLE);
                                    lv_optional_single_stock.setVisibility(View.GONE);
                                    optional_layout.setVisibility(View.GONE);
                                    memberCache.addCacheItem("optional_tag", "true");
                                }

                            }
                            else {

                                // The cached trade rows already cover the watch list, so nothing
                                // is fetched and the trade list is shown from cache.
                                lv_optional_trade_stock.setVisibility(View.VISIBLE);
                                lv_optional_single_stock.setVisibility(View.GONE);
                                optional_layout.setVisibility(View.GONE);
                                memberCache.addCacheItem("optional_tag", "true");
                            }
                            zixuan_change_lay.setVisibility(View.VISIBLE);
                        }
                        // 显示自选行业列表，隐藏自选个股列表
                        lv_optional_trade_stock.setVisibility(View.VISIBLE);
                        lv_optional_single_stock.setVisibility(View.GONE);
                        conjunctureOptionalTradeAdapter.notifyDataSetChanged();
                    }
                }
                else {

                    // Unlike the empty-list case, the change view is not hidden here, only the
                    // optional layout.
                    Toast.makeText(conjunctureFragment.getActivity(), "您尚未登录，不能查看自选！", Toast.LENGTH_SHORT).show();
                    optional_layout.setVisibility(View.GONE);
                }

                break;
            case R.id.rb_manage_trade:
                // 切换到行业管家页面
                conjunctureViewPager.setCurrentItem(1);
                List<ConjunctureTradeEntity> list = (List<ConjunctureTradeEntity>) memberCache
                        .getCacheItem("conjunctureTradeList");
                String conjunctureTradeName = memberCache.getStringCacheItem("conjunctureTradeName");
                Log.e("hhhhh", conjunctureTradeName);
                if (!conjunctureTradeName.equals("")) {
                    if (list.size() == 0) {
                        Parameter parameter = new Parameter();
                        parameter.addParameter("funcno", "20100");
                        parameter.addParameter("version", "1");
                        parameter.addParameter("bk_list", conjunctureTradeName);
                        getTaskScheduler().start(new ConjunctureTradeCustRequest(parameter));
                    }
                    else {
                        lv_trade_stock.setVisibility(View.VISIBLE);
                        manage_trade_layout.setVisibility(View.GONE);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Only the change view is handled; any other id reaches the default branch and does nothing.
     * When the tag is "true" the click moves toward the single-stock list, and when it is "false"
     * toward the trade list. The tag is written to the new mode only in the branches that start no
     * request; when a request starts, the tag is left as it was.
     */
    @Override
    public void onClick(View v) {
        String optional_tag = memberCache.getStringCacheItem("optional_tag");

        loginList = (HashMap<String, String>) memberCache.getCacheItem("loginList");
        zixuanStockList = (ArrayList<Map<String, String>>) memberCache.getCacheItem("zixuanStockList");
        zixuanTradeList = (ArrayList<Map<String, String>>) memberCache.getCacheItem("zixuanTradeList");
        // The two header layouts are fetched from the fragment on each click, so the fragment must
        // be set and its views created first.
        LinearLayout zixuan_single_layout = conjunctureFragment.getZixuan_single_layout(); //个股
        LinearLayout zixuan_trade_layout = conjunctureFragment.getZixuan_trade_layout(); //行业
        switch (v.getId()) {
            case R.id.zixuan_change_lay:
                // 判断是否登录
                if (loginList != null && loginList.size() != 0) {

                    if (optional_tag.equals("true")) {
                        // 判断是否有自选个股或自选行业数据
                        if ((zixuanStockList!=null  && zixuanStockList.size() != 0 )
                                || (zixuanTradeList!=null && zixuanTradeList.size() != 0)) {

                            // Fewer cached single-stock rows than watched stocks means the cache
                            // is behind the watch list, so the full watch list is requested again.
                            if (conjunctureOptionalSingleList.size() < zixuanStockList.size()) {
                                // 拼接字符串
                                StringBuffer sb_stock = new StringBuffer();
                                if (zixuanStockList != null && zixuanStockList.size() != 0) {
                                    for (int i = 0; i < zixuanStockList.size(); i++) {

                                        if (i == zixuanStockList.size() - 1) {

                                            sb_stock.append(zixuanStockList.get(i)
                                                    .get("market") + ":" + zixuanStockList.get(i).get("stock_code"));
                                        }
                                        else {

                                            sb_stock.append(zixuanStockList.get(i)
                                                    .get("market") + ":" + zixuanStockList.get(i).get("stock_code")
                                                    + "|");
                                        }
                                    }
                                    String stock_optional = sb_stock.toString().trim();
                                    Logger.info(getClass(), "个股类表" + stock_optional);

                                    Parameter parameter = new Parameter();
                                    parameter.addParameter("funcno", "20000");
                                    parameter.addParameter("version", "1");
                                    parameter.addParameter("stock_list", stock_optional);
                                    parameter.addParameter("field",
                                            "22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27");
                                    getTaskScheduler().start(
                                            new ConjunctureOptionalSingleCustRequest(parameter));

                                }
                                else {
                                    
                                    // No stocks to join: the single list is shown from cache, the
                                    // trade list is hidden and the tag becomes "false".
                                    lv_optional_single_stock.setVisibility(View.VISIBLE);
                                    lv_optional_trade_stock.setVisibility(View.GONE);
                                    optional_layout.setVisibility(View.GONE);
                                    memberCache.addCacheItem("optional_tag", "false");
                                }

                            }
                            else {
                                
                                lv_optional_single_stock.setVisibility(View.VISIBLE);
                                lv_optional_trade_stock.setVisibility(View.GONE);
                                optional_layout.setVisibility(View.GONE);
                                memberCache.addCacheItem("optional_tag", "false");
                            }
                            
                        }
                        else {
                            // With both lists empty, the single list is still made current and the
                            // change view is hidden, so no further flip is offered.
                            Toast.makeText(conjunctureFragment.getActivity(), "您尚未自选相关股票！", Toast.LENGTH_SHORT)
                                    .show();
                            lv_optional_single_stock.setVisibility(View.VISIBLE);
                            lv_optional_trade_stock.setVisibility(View.GONE);
                            optional_layout.setVisibility(View.GONE);
                            zixuan_change_lay.setVisibility(View.GONE);
                            memberCache.addCacheItem("optional_tag", "false");
                        }

                        // Runs after every outcome of the "true" branch and swaps the header
                        // layouts to the single-stock one.
                        zixuan_trade_layout.setVisibility(View.GONE);
                        zixuan_single_layout.setVisibility(View.VISIBLE);
                    }
                    else if (optional_tag.equals("false")) {
                        
                        // Here only the trade list counts, so a user with stocks but no trades
                        // gets the toast and an empty trade list.
                        if (zixuanTradeList!=null && zixuanTradeList.size() != 0) {
                            if (conjunctureOptionalTradeList.size() < zixuanTradeList.size()) {
                                // 拼接字符串
                                StringBuffer sb_trade = new StringBuffer();
                                if (zixuanTradeList != null && zixuanTradeList.size() != 0) {
                                    Log.e("行业自选个数", zixuanTradeList.size() + "");
                                    for (int i = 0; i < zixuanTradeList.size(); i++) {

                                        if (i == zixuanTradeList.size() - 1) {
                                            sb_trade.append(zixuanTradeList.get(i).get(
                                                    "industry_code"));
                                        }
                                        else {

                                            sb_trade.append(zixuanTradeList.get(i).get(
                                                    "industry_code")
                                                    + "|");
                                        }
                                    }
                                    String trade_optional = sb_trade.toString().trim();
                                    Log.e("行业类表", trade_optional);
                                    Parameter parameter = new Parameter();
                                    parameter.addParameter("funcno", "20100");
                                    parameter.addParameter("version", "1");
                                    parameter.addParameter("bk_list", trade_optional);
                                    getTaskScheduler().start(
                                            new ConjunctureOptionalTradeCustRequest(parameter));

                                }
                                else {

                                    // The trade list becomes current without a request, and the
                                    // tag is set to "true" so the next click flips back.
                                    lv_optional_trade_stock.setVisibility(View.VISIBLE);
                                    lv_optional_single_stock.setVisibility(View.GONE);
                                    optional_layout.setVisibility(View.GONE);
                                    memberCache.addCacheItem("optional_tag", "true");
                                }

                            }
                            else {

                                lv_optional_trade_stock.setVisibility(View.VISIBLE);
                                lv_optional_single_stock.setVisibility(View.GONE);
                                optional_layout.setVisibility(View.GONE);
                                memberCache.addCacheItem("optional_tag", "true");
                            }
                            
                        }
                        else {

                            // Unlike the empty-stock case above, the change view stays visible
                            // here, so the user can still flip back to single stocks.
                            Toast.makeText(conjunctureFragment.getActivity(), "您尚未自选相关行业！", Toast.LENGTH_SHORT)
                                    .show();
                            lv_optional_trade_stock.setVisibility(View.VISIBLE);
                            lv_optional_single_stock.setVisibility(View.GONE);
                            optional_layout.setVisibility(View.GONE);
                            memberCache.addCacheItem("optional_tag", "true");
                        }
                        // Runs after every outcome of the "false" branch and swaps the header
                        // layouts to the trade one.
                        zixuan_single_layout.setVisibility(View.GONE);
                        zixuan_trade_layout.setVisibility(View.VISIBLE);
                    }
                }
                else {

                    Toast.makeText(conjunctureFragment.getActivity(), "您尚未登录，不能查看自选！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty, so grid views registered with code 2 get a listener that ignores item clicks.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Page index to tab: 0 market index, 1 manage trade, 2 single stock, 3 optional. setChecked
     * fires onCheckedChanged when the tab was not already checked, so a swipe also runs that tab's
     * loading branch. Pages 0 to 2 move focus to their list, while page 3 requests none.
     */
    @Override
    public void onPageSelected(int arg0) {
        switch (arg0) {
            // viewpage滑动到第一页，大盘行情
            case 0:
                rb_market_index.setChecked(true);
                lv_dapan.requestFocus();
                break;
            // 滑动到第二页行业管家页
            case 1:
                rb_manage_trade.setChecked(true);
                lv_trade_stock.requestFocus();
                break;
            // 滑动到第三页，个股行情
            case 2:
                rb_stock_single.setChecked(true);
                singleStockPullDownView.requestFocus();
                break;
            // 滑动到第四页，自选行情
            case 3:
                rb_zx.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Returning false leaves the event unconsumed, so the view's own touch handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The setters store the views the handlers act on. Each one must be set before the first
     * event, since no handler checks for null.
     */
    public void setOptional_layout(LinearLayout optional_layout) {
        this.optional_layout = optional_layout;
    }

    public void setLv_optional_single_stock(ListView lv_optional_single_stock) {
        this.lv_optional_single_stock = lv_optional_single_stock;
    }

    public void setConjunctureViewPager(ViewPager conjunctureViewPager) {
        this.conjunctureViewPager = conjunctureViewPager;
    }

    public void setRb_market_index(RadioButton rb_market_index) {
        this.rb_market_index = rb_market_index;
    }

    public void setRb_stock_single(RadioButton rb_stock_single) {
        this.rb_stock_single = rb_stock_single;
    }

    public void setRb_zx(RadioButton rb_zx) {
        this.rb_zx = rb_zx;
    }

    public void setRb_manage_trade(RadioButton rb_manage_trade) {
        this.rb_manage_trade = rb_manage_trade;
    }

    public void setConjunctureFragment(ConjunctureFragment conjunctureFragment) {
        this.conjunctureFragment = conjunctureFragment;
    }

    public void setLv_trade_stock(ListView lv_trade_stock) {
        this.lv_trade_stock = lv_trade_stock;
    }

    public void setManage_trade_layout(LinearLayout manage_trade_layout) {
        this.manage_trade_layout = manage_trade_layout;
    }

    public void setLv_dapan(ListView lv_dapan) {
        this.lv_dapan = lv_dapan;
    }

    public void setSingleStockPullDownView(PullDownView singleStockPullDownView) {
        this.singleStockPullDownView = singleStockPullDownView;
    }

    public void setTv_change_optional(TextView tv_change_optional) {
        this.tv_change_optional = tv_change_optional;
    }

    /**
     * The only getter here; it returns the trade list view set through the setter below, or null
     * if that setter has not been called.
     */
    public ListView getLv_optional_trade_stock() {
        return lv_optional_trade_stock;
    }

    public void setLv_optional_trade_stock(ListView lv_optional_trade_stock) {
        this.lv_optional_trade_stock = lv_optional_trade_stock;
    }

    public void setZixuan_change_lay(LinearLayout zixuan_change_lay) {
        this.zixuan_change_lay = zixuan_change_lay;
    }

}
