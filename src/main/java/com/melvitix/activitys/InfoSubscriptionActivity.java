/*
 * Shows one product's published entries for a publish date, and lets the user move to older or
 * back to newer dates by a horizontal fling or by picking a date in a popup. onCreate and
 * onNewIntent start the first load with a request chosen by product id, and record the opening
 * date as page 1 of mDateHistory. The picker listener and the OK button share the chosen date
 * through the member cache key "datechoose". Flings and OK both end in a choose-date request and
 * show the progress dialog. The entry list lives in the member cache under "guShiTongList", so the
 * adapter is bound to that cached list, not to the field.
 */
package com.melvitix.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvitix.adapters.InfoGuShiTongAdapter;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSplashActivityCustRequest;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSubscriptionActivityChooseDateCustReqest;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSubscriptionActivityCustReqest;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSubscriptionActivityGSTCustReqest;
import com.jalvirex.csii.tools.TimeTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as the touch listener of the scroll view and the list, and handed to its own
 * GestureDetector, so that every touch on either view reaches onFling.
 */
public class InfoSubscriptionActivity extends BasicActivity implements View.OnTouchListener,
        GestureDetector.OnGestureListener {
    /**
     * Page number of the shown date; only onNewIntent sets it here (back to 1), and a right fling
     * reads the date stored for mCurrentPage - 1.
     */
    public int mCurrentPage = 1;
    /**
     * Holds DIRECTION_NEXT or DIRECTION_PRE for the request now running; a left fling or OK with a
     * date sets NEXT, a right fling sets PRE.
     */
    public int mDirection = 1;
    public static final int DIRECTION_NEXT = 1;
    public static final int DIRECTION_PRE = 2;
    /**
     * Minimum horizontal travel in pixels, between fling start and end, for a fling to turn the
     * page.
     */
    private static final int FLING_MIN_DISTANCE = 100;

    private DatePicker datePicker;
    private int year;
    private int month;
    private int day;
    private String mPublishDate;//点击的固势通的发布时间key值
    private String mainactivity_isExist;
    //选择的日期
    private String date_choose;
    //数据列表
    private ArrayList<Map<String, String>> arrayList;

    private LayoutInflater lInflater;

    private ProgressDialog progressDialog;
    private TextView tv_date;//日期
    private TextView tv_product_name;//固势通主推的产品名称
    private ImageView img;
    private ImageView img_yuedu_return;//返回
    private Button button_on;//确定
    private Button button_off;//取消
    private PopupWindow datePpwid;//日期选择的popwindow
    private View datepickerView;
    private LinearLayout layout_date;//日期选择的父容器
    private String product_id;
    private String product_name;
    /**
     * Process-wide cache; the list and the "datechoose" value set here can outlive this activity
     * instance.
     */
    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();
    //用来记录固势通的最新的发布日期，用来检查日期选择是否正确
    private String mLatestPublishDate;
    //手势识别器
    private GestureDetector mGestureDetector = new GestureDetector(this);

    private ArrayList<Map<String, String>> guShiTongList = new ArrayList<Map<String, String>>();

    private InfoGuShiTongAdapter infoGuShiTongAdapter;

    private ListView lv_gst;

    private ScrollView mScrollView;


    /**
     * Maps page number to the publish date loaded on that page; page 1 is always the date the
     * screen was opened with.
     */
    public HashMap<Integer, String> mDateHistory = new HashMap<Integer, String>();
    private RelativeLayout mContentLayout;
    private TextView mText;

    /**
     * 创建 绑定数据
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_subscription_activity);
        lInflater = LayoutInflater.from(this);

        datepickerView = lInflater.inflate(R.layout.date_picker, null);

        // The empty field list is stored only when the cache has no list, so a list cached earlier
        // is reused and the adapter binds to it.
        if (memberCache.getCacheItem("guShiTongList") == null) {
            memberCache.addCacheItem("guShiTongList", guShiTongList);
        }
        arrayList = (ArrayList<Map<String, String>>) memberCache.getCacheItem("guShiTongList");


        //实例化适配器，绑定数据
        infoGuShiTongAdapter = new InfoGuShiTongAdapter(InfoSubscriptionActivity.this, arrayList);

        lv_gst = (ListView) findViewById(R.id.lv_gst);
        lv_gst.setAdapter(infoGuShiTongAdapter);
        mScrollView = (ScrollView) findViewById(R.id.yuedu_scorrview);
        layout_date = (LinearLayout) findViewById(R.id.layout_date);
        datePicker = (DatePicker) datepickerView.findViewById(R.id.date_picker);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_product_name = (TextView) findViewById(R.id.tv_title_dy);
        img = (ImageView) findViewById(R.id.img);
        img_yuedu_return = (ImageView) findViewById(R.id.img_yuedu_return);
        button_on = (Button) datepickerView.findViewById(R.id.button_on);
        button_off = (Button) datepickerView.findViewById(R.id.button_off);
        mContentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        mText = (TextView) findViewById(R.id.text);
        Intent intent = getIntent();
        product_id = intent.getStringExtra("product_id");
        product_name = intent.getStringExtra("product_name");
        mainactivity_isExist = intent.getStringExtra("mainactivity_isExist");
        tv_product_name.setText(product_name);
        // The intent must carry "date"; without it trim() throws and the screen does not open.
        mPublishDate = intent.getStringExtra("date").trim();
        // The opening date is the newest the picker allows; onDateChanged rejects any later day.
        mLatestPublishDate = mPublishDate;
        // No date is chosen yet, so OK without a change sends nothing (an earlier screen's date stays out).
        memberCache.addCacheItem("datechoose", "");

        Parameter pm = new Parameter();
        pm.addParameter("funcid", "205008");
        pm.addParameter("product_id", product_id);
        pm.addParameter("publish_date", mPublishDate);

        // Product id "7" gets its own request type and every other id gets the common one;
        // product_id must be present or equals throws.
        if (product_id.equals(String.valueOf(7))) {
            startTask(new InfoSubscriptionActivityGSTCustReqest(pm));
        } else {
            startTask(new InfoSubscriptionActivityCustReqest(pm));
        }

        mDateHistory.put(mCurrentPage, mPublishDate);

        //加载等待提示框
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
        progressDialog.setTitle("提示");// 设置对话框的标题
        progressDialog.setMessage("数据加载中...");// 设置对话框显示的内容
        progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
        progressDialog.setCancelable(true);// 设置对话框是否可以取消
        progressDialog.setCanceledOnTouchOutside(false);
        //日期选择器处理
        //默认为发布日期，解析失败时为当前时间
        Calendar c = Calendar.getInstance();
        // If the date cannot be parsed, c keeps the current time, so the picker opens on today.
        try {
            c.setTime(Utilities.parseStringToDateTime(mPublishDate, false));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // month is Calendar's zero-based month, which DatePicker.init expects.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Builds an end-of-day key: year Y, monthOfYear 2, dayOfMonth 5 gives "Y-03-05
                // 23:59:59".
                String day = "";
                if (dayOfMonth < 10) {
                    day = "0" + dayOfMonth;
                } else {
                    day = String.valueOf(dayOfMonth);
                }
                String dt = year + "-" + Utilities.lpad(String.valueOf(monthOfYear + 1), 2, '0') + "-" + day + " 23:59:59";
                // A day after the newest publish date snaps the picker back to c, the date parsed
                // in onCreate, keeps this listener attached, and makes that date the choice.
                if (Utilities.laterDate(dt, mLatestPublishDate)) {
                    view.init(c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH),
                            this);

                    setTitle(mPublishDate);
                    date_choose = Utilities.parseDateTimeToString(c.getTime(), false);
                } else {
                    // Stores the one-based month here, while onCreate stored the zero-based value.
                    InfoSubscriptionActivity.this.year = year;
                    InfoSubscriptionActivity.this.month = monthOfYear + 1;
                    InfoSubscriptionActivity.this.day = dayOfMonth;
                    date_choose = dt;
                }
                // The OK button reads this key, so each change, accepted or snapped back, replaces
                // the pending choice.
                memberCache.addCacheItem("datechoose", date_choose);
            }
        });
        //禁止手动输入datepicker中的日期
        ViewGroup layoutview = (ViewGroup) datePicker.getChildAt(0);
        for (int index = 0; index < layoutview.getChildCount(); index++) {
            if (layoutview.getChildAt(index) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) layoutview.getChildAt(index);
                for (int count = 0; count < group.getChildCount(); count++) {
                    View view = group.getChildAt(count);
                    if (view instanceof EditText) {
                        ((EditText) view).setEnabled(false);
                    }
                }
            }
        }

        // Popup is as wide as its parent and as tall as the picker layout; it is created once and
        // shown again on each tap.
        datePpwid = new PopupWindow(datepickerView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setListeners();
    }

    private void setListeners() {
        mScrollView.setOnTouchListener(this);
        mScrollView.setLongClickable(true);
        lv_gst.setOnTouchListener(this);
        lv_gst.setLongClickable(true);
        // Back arrow: only a screen opened from a notification with "notExist" starts the splash
        // request instead of finishing.
        img_yuedu_return.setOnClickListener(new View.OnClickListener() {
            @Override
            /**
             * 点击事件，如果来自推送信息且主页不存在，则请求启动主页
             */
            public void onClick(View v) {

                String from = getIntent().getStringExtra("from");
                // Reads the current intent again; this local hides the field of the same name.
                String mainactivity_isExist = getIntent().getStringExtra("mainactivity_isExist");

                if (from != null && mainactivity_isExist != null) {
                    if (from.equals("from_notification") && mainactivity_isExist.equals("isExist")) {
                        finish();
                    } else if (from.equals("from_notification") && mainactivity_isExist.equals("notExist")) {
                        startTask(new InfoSplashActivityCustRequest(0));

                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
        //点击“确定”，进入这个事件，并请求数据
        button_on.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the choice saved by onDateChanged; onCreate sets it to "" so OK with no
                // change sends nothing.
                String date_choose = memberCache.getStringCacheItem("datechoose");
                Parameter pm = new Parameter();
                pm.addParameter("funcid", "205008");
                pm.addParameter("product_id", product_id);
                pm.addParameter("publish_date", date_choose);

                // The request and the dialog run only for a non-empty choice, but the popup closes
                // either way.
                if (!date_choose.equals("")) {
                    mDirection = DIRECTION_NEXT; // a chosen date adds a page to the history, as a left fling does
                    startTask(new InfoSubscriptionActivityChooseDateCustReqest(pm));
                    progressDialog.show();
                }
                datePpwid.dismiss();

            }
        });
        //点击“取消”，进入这个事件
        button_off.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                datePpwid.dismiss();

            }
        });
        //点击日期，弹出日期选择器的pop
        layout_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Gives the popup a background, which older Android versions need for an outside
                // touch or Back to dismiss it.
                datePpwid.setBackgroundDrawable(new BitmapDrawable());
                datePpwid.showAsDropDown(v, 0, 0);
                // These flags are set after the popup is shown, so update() is what applies them
                // to the open popup.
                datePpwid.setFocusable(true);
                datePpwid.setOutsideTouchable(true);
                //刷新状态
                datePpwid.update();

            }
        });
    }

    protected void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause, so the analytics time covers only
        // the visible span.
        MobclickAgent.onPageStart("InfoSubscriptionActivity");
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InfoSubscriptionActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * This reloads the screen for the new product and date, which becomes page 1 and the newest
     * date the picker allows, as in onCreate.
     */
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        setIntent(newIntent);
        product_id = newIntent.getStringExtra("product_id");
        product_name = newIntent.getStringExtra("product_name");
        tv_product_name.setText(product_name);
        mainactivity_isExist = newIntent.getStringExtra("mainactivity_isExist");
        // As in onCreate, the new intent must carry "date" or trim() throws.
        String date = newIntent.getStringExtra("date").trim();
        tv_date.setText(date);
        mPublishDate = date;
        mLatestPublishDate = date;
        mCurrentPage = 1;
        // History is rebuilt from scratch, so no page from the earlier product can be flung back
        // to.
        mDateHistory.clear();
        mDateHistory.put(mCurrentPage, date);

        Parameter pm = new Parameter();
        pm.addParameter("funcid", "205008");
        pm.addParameter("product_id", product_id);
        pm.addParameter("publish_date", date);

        // Same request choice as onCreate: "7" selects its own request type.
        if (product_id.equals(String.valueOf(7))) {
            startTask(new InfoSubscriptionActivityGSTCustReqest(pm));
        } else {
            startTask(new InfoSubscriptionActivityCustReqest(pm));
        }
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        String end_date = "";
        // The base date is the text shown in tv_date, not the date last stored in mPublishDate.
        mPublishDate = tv_date.getText().toString();
        float absVelocityX = Math.abs(velocityX);
        float absVelocityY = Math.abs(velocityY);

        // A right-to-left fling of over 100 px loads the older entry.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && absVelocityX > absVelocityY) {
            mDirection = DIRECTION_NEXT;
            Logger.info(InfoSubscriptionActivity.class, "当前页：" + mCurrentPage + "     方向是下一页");
            // For product 6 the step back depends on the day of week: day 1 goes back 3 days, day
            // 4 goes back 2, and on any other day end_date stays "" and is still sent.
            if (6 == Integer.valueOf(product_id)) {
                if (1 == TimeTool.getDayOfWeek(mPublishDate)) {
                    end_date = TimeTool.dateAdd(mPublishDate, Calendar.DATE, -3, false);
                } else if (4 == TimeTool.getDayOfWeek(mPublishDate)) {
                    end_date = TimeTool.dateAdd(mPublishDate, Calendar.DATE, -2, false);
                }
            } else {
                // Other products step back one day to its end: "Y-03-10 08:00:00" gives "Y-03-09
                // 23:59:59".
                end_date = TimeTool.dateAdd(mPublishDate, Calendar.DATE, -1, false);
                end_date = end_date.split(" ")[0] + " 23:59:59";
            }
            sendDataRequest(end_date);
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && absVelocityX > absVelocityY) {
            // Page 1 is the newest date, so a right fling there sends nothing but is still
            // reported as handled.
            if (mCurrentPage != 1) {
                mDirection = DIRECTION_PRE;
                Logger.info(InfoSubscriptionActivity.class, "当前页：" + mCurrentPage + "     方向是上一页");
                // The newer page's stored date plus one hour becomes the query date.
                end_date = TimeTool.dateAdd(mDateHistory.get(mCurrentPage - 1), Calendar.HOUR_OF_DAY, 1, true);
                sendDataRequest(end_date);
            }
            return true;
        }
        // A left fling returns false even after it has sent a request.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result, so the view keeps its own scrolling unless a gesture is
        // consumed.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * 发送手势向左或者向右滑动的 数据请求
     *
     * @param end_date 请求参数，发布时间
     */
    private void sendDataRequest(String end_date) {
        // Flings use the same choose-date request as the OK button, with end_date as the publish
        // date.
        Parameter pm = new Parameter();
        pm.addParameter("funcid", "205008");
        pm.addParameter("product_id", product_id);
        pm.addParameter("publish_date", end_date);
        Logger.info(InfoSubscriptionActivity.class, "On Fling end_date: " + end_date);
        startTask(new InfoSubscriptionActivityChooseDateCustReqest(pm));
        progressDialog.show();
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public TextView getTv_date() {
        return tv_date;
    }

    public InfoGuShiTongAdapter getInfoGuShiTongAdapter() {
        return infoGuShiTongAdapter;
    }

    public ListView getLv_gst() {
        return lv_gst;
    }

    public ScrollView getmScrollView() {
        return mScrollView;
    }
}
