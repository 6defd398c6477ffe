/*
 * Settings screen for notices: a checkbox for top notices and a radio group choosing between
 * important-only and all notifications, plus a back button. They are wired to a new
 * MoreFragmentController under listener types 7, 4 and 1. initSetting runs after the listeners are
 * registered and sets the starting checked states from the cache.
 */
package com.melvitix.activitys;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.controllers.moreFragment.MoreFragmentController;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MsgNoticeActivity extends BasicActivity {
    private RadioGroup rg_advice;
    private RadioButton user_notify_important;
    private RadioButton user_notify_all;
    private CheckBox user_notify_top;
    private MoreFragmentController moreFragmentController;
    private ImageButton mBack;

    /**
     * Both references are taken at construction. initSetting reads "userInfoList" through
     * cache.getCache() again rather than this field.
     */
    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_notice);
        user_notify_top = (CheckBox) findViewById(R.id.user_notify_top);
        user_notify_important = (RadioButton) findViewById(R.id.user_notify_important);
        user_notify_all = (RadioButton) findViewById(R.id.user_notify_all);
        rg_advice = (RadioGroup) findViewById(R.id.rg_advice);
        mBack = (ImageButton) findViewById(R.id.ib_back);
        moreFragmentController = new MoreFragmentController();
        registerListener(7, user_notify_top, moreFragmentController);
        registerListener(4, rg_advice, moreFragmentController);
        registerListener(1, mBack, moreFragmentController);
        initSetting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MsgNoticeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MsgNoticeActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * A non-null "loginList" means signed in. In that case both radio buttons are enabled and the
     * first map in "userInfoList" decides the state. Example: {head_notice "1", sent_sms_state
     * "2"} leaves the top checkbox untouched and selects "all". When signed out, all three
     * controls are unchecked, but the radio buttons are not disabled here.
     */
    private void initSetting() {
        HashMap<String, String> loginList = (HashMap<String, String>) memberCache.getCacheItem("loginList");
        if (loginList != null) {
            user_notify_important.setEnabled(true);
            user_notify_all.setEnabled(true);
            ArrayList<Map<String, String>> userList = (ArrayList<Map<String, String>>) cache
                    .getCache().getCacheItem("userInfoList");
            if (userList != null) {
                // Only the first entry is read; an empty list throws IndexOutOfBoundsException
                // here.
                Map<String, String> userMap = userList.get(0);
                // Both "head_notice" and "sent_sms_state" must be present; a missing key gives
                // null and throws on equals. Any value other than "0" leaves the checkbox as it
                // is; it is never unchecked here.
                if (userMap.get("head_notice").equals("0")) {
                    if (!user_notify_top.isChecked()) {
                        user_notify_top.setChecked(true);
                    }
                }
                if (userMap.get("sent_sms_state").equals("0")) {
                    // Checking only when the selection differs avoids re-selecting a button that
                    // is already chosen.
                    if (rg_advice.getCheckedRadioButtonId() != R.id.user_notify_important) {
                        rg_advice.check(R.id.user_notify_important);
                    }
                } else {
                    if (rg_advice.getCheckedRadioButtonId() != R.id.user_notify_all) {
                        rg_advice.check(R.id.user_notify_all);
                    }
                }
            }
        } else {
            // Each radio button is cleared directly rather than through the group.
            user_notify_important.setChecked(false);
            user_notify_all.setChecked(false);
            user_notify_top.setChecked(false);
        }

    }
}
