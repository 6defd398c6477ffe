/*
 * Drives the "more" screen: register attaches this controller to views as a click, menu, touch,
 * radio-group or checkbox listener by event id, and each callback dispatches on the view id.
 * Clicks open the matching activity, some only when a login map is cached under "loginList", or
 * log the user out through cancelLogin. cancelLogin clears persisted and cached user data and
 * resets the fragment's labels. The notification checkbox and radio group send a
 * UserInfoModifyRequest only when the chosen value differs from the first entry of the cached
 * "userInfoList". State is shared through the MemberCache and the MoreFragment set by
 * setMoreFragment.
 */
package com.jalvirex.csii.controllers.moreFragment;

import android.content.Intent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melvitix.activitys.CheckUpdateActivity;
import com.melvitix.activitys.FeedBackTabActivity;
import com.melvitix.activitys.MainActivity;
import com.melvitix.activitys.MoreUserInfoActivity;
import com.melvitix.activitys.MoreUserLoginActivity;
import com.melvitix.activitys.MoreUserRegisterActivity;
import com.melvitix.activitys.MsgNoticeActivity;
import com.melvitix.activitys.MySubscriptionActivity;
import com.melvitix.activitys.ProductIntroduceActivity;
import com.melvitix.activitys.QuickRegisterActivity;
import com.melvitix.activitys.RecommendFriendActivity;
import com.melvitix.activitys.SystemMsgActivity;
import com.melvitix.activitys.UserGuideActivity;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.listeners.ListenerControllerAdapter;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.csii.DbHelper.PropertiesDao;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSplashActivityCustRequest;
import com.jalvirex.csii.callbacks.more_callbacks.UserInfoModifyRequest;
import com.jalvirex.csii.entitys.MySubscriptionEntity;
import com.jalvirex.csii.fragments.MoreFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreFragmentController extends ListenerControllerAdapter implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, MenuItem.OnMenuItemClickListener, RadioGroup.OnCheckedChangeListener {

    public static final int ON_CLICK = 1;
    public static final int ON_MENUCLICK = 2;
    public static final int ON_TOUCH = 3;
    public static final int RADIOGROUP_ONCHECK = 4;
    public static final int VIEWPAGE_SELECT = 5;
    public static final int ONPULLDOWN_LISTENER = 6;
    public static final int ON_CHANGE = 7;

    private MoreFragment moreFragment;

    DataCache cache = DataCache.getInstance();

    MemberCache memberCache = cache.getCache();

    /**
     * Must be set before any click, as most cases open activities through this fragment and
     * cancelLogin updates its labels.
     */
    public void setMoreFragment(MoreFragment moreFragment) {
        this.moreFragment = moreFragment;
    }

    @Override
    public void register(int eventId, View view) {
        // Ids with no case here, such as VIEWPAGE_SELECT and ONPULLDOWN_LISTENER, attach no
        // listener; each cast assumes the view matches the event id.
        switch (eventId) {
            case ON_CLICK:
                view.setOnClickListener(this);
                break;
            case ON_MENUCLICK:
                ((MenuItem) view).setOnMenuItemClickListener(this);
                break;
            case ON_TOUCH:
                view.setOnTouchListener(this);
                break;
            case RADIOGROUP_ONCHECK:
                ((RadioGroup) view).setOnCheckedChangeListener(this);
                break;
            case ON_CHANGE:
                 ((CheckBox) view).setOnCheckedChangeListener(this);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        DialogFrame dialog = new DialogFrame(getContext());
        // Read once per click; null means logged out. The exit case also treats an empty map as
        // logged out, while the other gated cases check only for null.
        HashMap<String, String> loginList = (HashMap<String, String>) memberCache.getCacheItem("loginList");
        Intent intent;
        switch (view.getId()) {
            case R.id.but_exit_app:
                // Logout requires a non-empty login map; otherwise only a toast is shown.
                if (loginList != null && loginList.size() >= 1) {
                    cancelLogin(loginList);
                } else {
                    Toast.makeText(getContext(), "您当前未登录，无须注销", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.user_guide:
                intent = new Intent(moreFragment.getActivity(), UserGuideActivity.class);
                moreFragment.startActivity(intent);
                break;
            case R.id.tv_feedback:
                intent = new Intent(moreFragment.getActivity(), FeedBackTabActivity.class);
                moreFragment.startActivity(intent);
                break;
            // Closes the hosting activity, so the context must be a BasicActivity.
            case R.id.ib_back:
                ((BasicActivity) getContext()).finish();
                break;
            case R.id.user_login:
                intent = new Intent(moreFragment.getActivity(), MoreUserLoginActivity.class);
                moreFragment.getActivity().startActivity(intent);
                break;
            //快速注册
            case R.id.btn_user_register:
                intent = new Intent(moreFragment.getActivity(), QuickRegisterActivity.class);
                moreFragment.startActivity(intent);
                break;
            // 完整注册
            case R.id.tv_splash:
                moreFragment.startActivity(new Intent(moreFragment.getActivity(), MoreUserRegisterActivity.class));
                break;
            // 个人资料 点击事件
            case R.id.user_info_lay:
                if (loginList == null) {
                    Toast.makeText(moreFragment.getActivity(), " 请您登录后再查看个人资料! ", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(moreFragment.getActivity(), MoreUserInfoActivity.class);
                    // The profile screen receives user_id taken from the cached login map.
                    intent.putExtra("user_id", loginList.get("user_id"));
                    moreFragment.startActivity(intent);
                }
                break;
            // 我的订阅
            case R.id.user_ying_lay:
                // This case, ll_recommend_friend and ll_msg_notice share the same null-only login
                // gate, each with its own toast.
                if (loginList == null) {
                    Toast.makeText(moreFragment.getActivity(), " 请您登录后再查看我的订阅 ", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(moreFragment.getActivity(), MySubscriptionActivity.class);
                    moreFragment.startActivity(intent);
                }
                break;
            // 推荐好友
            case R.id.ll_recommend_friend:
                if (loginList == null) {
                    Toast.makeText(moreFragment.getActivity(), " 请您登录后再推荐好友注册! ", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(moreFragment.getActivity(), RecommendFriendActivity.class);
                    moreFragment.startActivity(intent);
                }
                break;
            // 系统消息
            case R.id.ll_system_msg:
                intent = new Intent(moreFragment.getActivity(), SystemMsgActivity.class);
                moreFragment.startActivity(intent);
                break;
            //消息通知设置
            case R.id.ll_msg_notice:
                if (loginList == null) {
                    Toast.makeText(moreFragment.getActivity(), " 请您登录后再进行消息通知的设置! ", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(moreFragment.getActivity(), MsgNoticeActivity.class);
                    moreFragment.startActivity(intent);
                }
                break;
            //产品介绍
            case R.id.ll_product_introduce:
                intent = new Intent(moreFragment.getActivity(), ProductIntroduceActivity.class);
                moreFragment.startActivity(intent);
                break;
            case R.id.tv_version_info:
                // The last case has no break and needs none; unmatched view ids do nothing.
                getContext().startActivity(new Intent(getContext(), CheckUpdateActivity.class));
        }
    }

    /**
     * 注销登陆
     */
    //点击注销按钮时返回登录按钮和游客和删除登录信息的数据
    /** 上一个用户的自选行情、意见反馈和关注资讯原地清空（adapter 持有同一个列表）；注销和打开登录界面时调用 */
    public static void clearUserLists(MemberCache memberCache) {
        // A key with no cached list is skipped, so this works before those screens have loaded
        // anything.
        for (String key : new String[] { "conjunctureOptionalSingleList", "conjunctureOptionalTradeList", "feedBackActivityList", "attentionList" }) {
            List<?> list = (List<?>) memberCache.getCacheItem(key);
            if (list != null) {
                list.clear();
            }
        }
    }

    /**
     * Logs the user out in a fixed order: persisted login data first, then cached lists, then the
     * cached identity, then a fresh request and the labels.
     */
    private void cancelLogin(HashMap<String, String> loginList) {
        // Deletes the stored properties of the "login" category through PropertiesDao.
        new PropertiesDao(getContext()).deleteByCategory("login");
        List<MySubscriptionEntity> subscriptionEntities = (List<MySubscriptionEntity>) memberCache.getCacheItem("MY_SUBSCRIPTION_LIST");
        subscriptionEntities.clear();
        clearUserLists(memberCache);
        // After this, the loginList null checks in this controller treat the user as logged out.
        memberCache.addCacheItem("loginList", null);
        // unique_key is reset to an empty string, not removed.
        memberCache.addCacheItem("unique_key", "");

        ((MainActivity) getContext()).startTask(new InfoSplashActivityCustRequest(33));
        Toast.makeText(getContext(), "您已经退出当前登录", Toast.LENGTH_SHORT).show();
        // Resets the fragment's login button and user name labels to their logged-out texts.
        moreFragment.getUser_login().setText("登录");
        moreFragment.getUser_name().setText("游客");
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returning false leaves the menu click unconsumed, so normal menu handling continues.
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false does not consume the touch, so a click listener on the same view still
        // fires.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only the checkbox with id user_notify_top is handled; other buttons wired through
        // ON_CHANGE do nothing.
        HashMap<String, String> loginList = (HashMap<String, String>) memberCache.getCacheItem("loginList");
        DialogFrame dialog = new DialogFrame(getContext());
        switch (compoundButton.getId()) {
            case R.id.user_notify_top:
                if (loginList != null) {
                    // Read fresh from the singleton cache; its first element holds the stored
                    // settings compared below.
                    ArrayList<Map<String, String>> userInfoList = (ArrayList<Map<String, String>>) DataCache.getInstance().getCache().getCacheItem("userInfoList");
                    if (userInfoList != null) {
                        // Checked maps to "0" and unchecked to "1". Example: with "1" stored,
                        // checking the box gives "0", which differs, so a request is sent;
                        // checking it when "0" is already stored sends nothing.
                        String head_notice=compoundButton.isChecked()?"0":"1";
                        if (!head_notice.equals(userInfoList.get(0).get("head_notice"))){
                            Parameter parameter = new Parameter();
                            parameter.addParameter("funcid", "205032");
                            parameter.addParameter("user_id", loginList.get("user_id"));
                            parameter.addParameter("head_notice", head_notice);
                            // Runs through the controller's task scheduler, unlike cancelLogin,
                            // which uses MainActivity.startTask.
                            getTaskScheduler().start(new UserInfoModifyRequest(parameter));
                        }
                    } else {
                        // If the user is logged in but no user info is cached, nothing is sent and
                        // an alert asks the user to log in again.
                        dialog.alert("提示", "由于网络原因,未能更新您的设置,请尝试重新登录", null);
                    }
                } else {
                    dialog.prompt("请先登录");
                    compoundButton.setChecked(!compoundButton.isClickable());
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        HashMap<String, String> loginList = (HashMap<String, String>) memberCache.getCacheItem("loginList");
        DialogFrame dialog = new DialogFrame(getContext());
        ArrayList<Map<String, String>> userInfoList = (ArrayList<Map<String, String>>) DataCache.getInstance().getCache().getCacheItem("userInfoList");
        // The login check comes first, so a logged-out user gets only a prompt and no request.
        if (loginList == null) {
            dialog.prompt("请先登录");
            return;
        }
        if (userInfoList != null) {
            // Reads the group's checked id rather than the callback's argument; any other button
            // id sends nothing.
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.user_notify_important:
                    // user_notify_important stores sent_sms_state "0": with "1" cached, choosing
                    // it sends a request; with "0" cached it sends none.
                    if (!userInfoList.get(0).get("sent_sms_state").equals("0")) {
                        Parameter parameter = new Parameter();
                        parameter.addParameter("funcid", "205032");
                        parameter.addParameter("user_id", loginList.get("user_id"));
                        parameter.addParameter("sent_sms_state", "0");
                        getTaskScheduler().start(new UserInfoModifyRequest(parameter));
                    }
                    break;
                case R.id.user_notify_all:
                    // user_notify_all is the counterpart and sends "1" only when the cached state
                    // is something else.
                    if (!userInfoList.get(0).get("sent_sms_state").equals("1")) {
                        Parameter parameter = new Parameter();
                        parameter.addParameter("funcid", "205032");
                        parameter.addParameter("user_id", loginList.get("user_id"));
                        parameter.addParameter("sent_sms_state", "1");
                        getTaskScheduler().start(new UserInfoModifyRequest(parameter));
                    }
                    break;
            }
        } else {
            dialog.alert("提示", "由于网络原因,未能更新您的信息,请尝试重新登录", null);
        }
    }
}
