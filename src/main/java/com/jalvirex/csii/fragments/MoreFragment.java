/*
 * Builds the "more" screen. onCreateView inflates the layout, looks up its rows, buttons and hint
 * icons, and registers one MoreFragmentController for all of them through MainActivity. onStart
 * then calls initSettings, which reads the login map from the shared member cache and two flags
 * from the UPDATE_HISTORY preferences. From these it sets the user name, the login label, the
 * guest-only controls and the two new-item hints. Because initSettings runs on every start, coming
 * back to the screen after login or logout refreshes it without recreating the view. The getters
 * expose the user name, login label and register button to outside code.
 */
package com.jalvirex.csii.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.activitys.MainActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.controllers.moreFragment.MoreFragmentController;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;

public class MoreFragment extends Fragment implements Serializable {
    /**
     * The member cache is fetched when the fragment object is built; initSettings reads the
     * "loginList" entry from it.
     */
    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();

    private MoreFragmentController moreFragmentController;
    private LinearLayout user_ying_lay;
    private LinearLayout user_info_lay;
    private LinearLayout mMsgNotice, mRecommendFriend, mSystemMsg, mProductIntroduce;
    private Button but_exit_app, mUserRegister;
    private TextView user_login;
    private TextView user_guide;
    private TextView user_name;
    private TextView tv_feedback, tv_version_info, mSplash;
    private ImageView mNewSysMsgHint, mUpdateHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取最外层的layout
        View view = inflater.inflate(R.layout.more_fragment, container, false);

        // 我的赢圈|用户信息
        user_ying_lay = (LinearLayout) view.findViewById(R.id.user_ying_lay);
        user_info_lay = (LinearLayout) view.findViewById(R.id.user_info_lay);

        // 消息提醒，用户登录，游客向导
        mMsgNotice = (LinearLayout) view.findViewById(R.id.ll_msg_notice);
        user_login = (TextView) view.findViewById(R.id.user_login);
        user_guide = (TextView) view.findViewById(R.id.user_guide);
        user_name = (TextView) view.findViewById(R.id.user_name);
        mUserRegister = (Button) view.findViewById(R.id.btn_user_register);

        mRecommendFriend = (LinearLayout) view.findViewById(R.id.ll_recommend_friend);
        mSystemMsg = (LinearLayout) view.findViewById(R.id.ll_system_msg);
        mProductIntroduce = (LinearLayout) view.findViewById(R.id.ll_product_introduce);
        mNewSysMsgHint = (ImageView) view.findViewById(R.id.tv_sys_msg_new_hint);

        // 意见反馈，版本信息
        tv_feedback = (TextView) view.findViewById(R.id.tv_feedback);
        tv_version_info = (TextView) view.findViewById(R.id.tv_version_info);

        but_exit_app = (Button) view.findViewById(R.id.but_exit_app);
        mSplash = (TextView) view.findViewById(R.id.tv_splash);

        mUpdateHint = (ImageView) view.findViewById(R.id.iv_have_new_update);

        // 事件绑定
        moreFragmentController = new MoreFragmentController();
        moreFragmentController.setMoreFragment(this);
        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        MainActivity mainActivity = (MainActivity) getActivity();
        // All thirteen views are registered with type 1 on the same controller, so any difference
        // in handling between them happens inside the controller.
        mainActivity.registerListener(1, user_login, moreFragmentController);
        mainActivity.registerListener(1, user_info_lay, moreFragmentController);
        mainActivity.registerListener(1, mMsgNotice, moreFragmentController);
        mainActivity.registerListener(1, user_ying_lay, moreFragmentController);
        mainActivity.registerListener(1, user_guide, moreFragmentController);
        mainActivity.registerListener(1, tv_feedback, moreFragmentController);
        mainActivity.registerListener( 1, but_exit_app, moreFragmentController );
        mainActivity.registerListener(1, tv_version_info, moreFragmentController);
        mainActivity.registerListener(1, mUserRegister, moreFragmentController);
        mainActivity.registerListener(1, mSplash, moreFragmentController);
        mainActivity.registerListener(1, mRecommendFriend, moreFragmentController);
        mainActivity.registerListener(1, mSystemMsg, moreFragmentController);
        mainActivity.registerListener(1, mProductIntroduce, moreFragmentController);
        return view;
    }

    /**
     * Precondition: onCreateView must have run, because every view written here is looked up
     * there. Calls from onStart meet this, since the fragment lifecycle runs onStart after
     * onCreateView.
     */
    private void initSettings(){
        // A null entry means there is no login, and the guest branch runs. A map with no "name"
        // key passes null to setText, which TextView shows as empty text.
        HashMap<String, String> hmap = (HashMap<String, String>) memberCache.getCacheItem("loginList");
        if (hmap != null) {
            String username = hmap.get("name");
            user_name.setText(username);
            user_login.setText("切换账户");
            // The else branch shows mUserRegister and mSplash again, so a refresh after logout
            // restores them without recreating the view.
            mUserRegister.setVisibility(View.GONE);
            mSplash.setVisibility(View.GONE);
        }else{
            user_login.setText("登录/注册");
            user_name.setText("游客");
            mUserRegister.setVisibility(View.VISIBLE);
            mSplash.setVisibility(View.VISIBLE);
        }
        // Missing keys default to false, so both hints stay hidden until something stores true in
        // UPDATE_HISTORY.
        SharedPreferences mUpdateSettings = getActivity().getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE);
        if(mUpdateSettings.getBoolean("SETTING_HAVE_NEW_UPDATE", false)){
            mUpdateHint.setVisibility(View.VISIBLE);
        }else{
            // The update hint uses INVISIBLE, which keeps its space, while the system-message hint
            // below uses GONE, so only that hint changes the layout when it is hidden.
            mUpdateHint.setVisibility(View.INVISIBLE);
        }
        if(mUpdateSettings.getBoolean("have_new_sys_msg", false)){
            mNewSysMsgHint.setVisibility(View.VISIBLE);
        }else{
            mNewSysMsgHint.setVisibility(View.GONE);
        }
    }
    /**
     * Runs initSettings each time the fragment starts, so cache and preference changes made while
     * the screen was away are shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        initSettings();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MoreFragment");
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MoreFragment");
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    public Button getmUserRegister() {
        return mUserRegister;
    }

    public TextView getUser_name() {
        return user_name;
    }

    public TextView getUser_login() {
        return user_login;
    }
}
