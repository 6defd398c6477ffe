/*
 * Builds the UI-side callback that reacts to a login attempt, using the "key" string and, on
 * success, the "logininfo" map from the Bundle. When the key is true and the context is a
 * LaunchActivity or one of the two BasicActivity types, it caches the login map under loginList.
 * It then starts background tasks for watched stocks (funcid 205017), watched industries (205018),
 * user info (205024) and InfoSplashActivityCustRequest, and clears three cached info lists. The
 * failure keys on MoreUserLoginActivity close its progress dialog and show a toast. For a
 * LaunchActivity that matched no earlier branch, loginList is set to null and the splash request
 * still runs. The two doLoginStuff overloads repeat one sequence, once for each BasicActivity
 * class.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.melvitix.activitys.LaunchActivity;
import com.melvitix.activitys.MoreUserLoginActivity;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSplashActivityCustRequest;
import com.jalvirex.csii.entitys.InfoMacroscopicEntity;
import com.jalvirex.csii.entitys.InfoSingleEntity;
import com.jalvirex.csii.entitys.InfoTradeEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户登录的消息反馈
 *
 */
public class UserLoginActivityCustMessageAction {
    /**
     * Cache handles obtained when this action object is built; the callback and both doLoginStuff
     * overloads read and write cache items through memberCache.
     */
    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();

    /**
     * Each call returns a new callback. The Bundle must carry key, and for key true it must also
     * carry logininfo as a HashMap with a user_id entry.
     */
    public CallBack.MessageCallBack custInfo() {
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int requestCode, Bundle bundle) {
                try {
                    // key must be present, because a null key makes equals throw. That exception,
                    // like any other in this handler, is caught at the end, printed and otherwise
                    // ignored.
                    String key = bundle.getString("key");
                    // LaunchActivity is excluded here so it takes the next branch, which requests
                    // 50 rows instead of 1000. A context that is neither BasicActivity type nor a
                    // LaunchActivity gets no action for key true.
                    if (key.equals("true") && (!(context instanceof LaunchActivity))) {
                        if (context instanceof BasicActivity) {
                            BasicActivity activity = (BasicActivity) context;
                            // 已登录
                            doLoginStuff(activity, bundle);
                        } else if (context instanceof com.jalvirex.adf.activitys.v4.BasicActivity) {
                            // Same work as the branch above, through the overload that takes the
                            // v4 BasicActivity class.
                            com.jalvirex.adf.activitys.v4.BasicActivity activity = (com.jalvirex.adf.activitys.v4.BasicActivity) context;
                            //已登录
                            doLoginStuff(activity, bundle);
                        }

                    } else if (key.equals("true") && (context instanceof LaunchActivity)) {
                        // This branch repeats doLoginStuff's steps inline with a LaunchActivity,
                        // except for the row counts and the order of the splash task.
                        LaunchActivity activity = (LaunchActivity) context;
                        // 已登录
                        HashMap<String, String> loginList = (HashMap<String, String>) bundle
                                .getSerializable("logininfo");
                        Logger.info(UserLoginActivityCustMessageAction.class,
                                "获取自选股票名称,在登陆后获取对应用户的自选股票");
                        // The map from the Bundle is cached as is. UserInfoCustRequest, started
                        // below, later stores its own map under the same loginList key.
                        memberCache.addCacheItem("loginList", loginList);
                        // Asks for page 1 with 50 rows, whereas doLoginStuff asks for 1000 rows on
                        // the same funcid.
                        Parameter parameter$Zixuan = new Parameter();// 更新数据使用
                        parameter$Zixuan.addParameter("funcid", "205017");
                        parameter$Zixuan.addParameter("user_id", loginList.get("user_id"));
                        parameter$Zixuan.addParameter("cur_page", "1");
                        parameter$Zixuan.addParameter("row_num", "50");
                        activity.startTask(new UserGetZixuanStockCustRequest(parameter$Zixuan));

                        Logger.info(UserLoginActivityCustMessageAction.class,
                                "获取自选行业的名称,在登陆后获取对应用户的自选股票");
                        Parameter parameter$Zixuan_hangye = new Parameter();// 更新数据使用
                        parameter$Zixuan_hangye.addParameter("funcid", "205018");
                        // Both list requests take user_id from the same logininfo map, so a map
                        // without user_id sends a null user_id.
                        parameter$Zixuan_hangye.addParameter("user_id", loginList.get("user_id"));
                        parameter$Zixuan_hangye.addParameter("cur_page", "1");
                        parameter$Zixuan_hangye.addParameter("row_num", "50");
                        activity.startTask(new UserGetZixuanTradeCustRequest(parameter$Zixuan_hangye,0));

                        Logger.info(UserLoginActivityCustMessageAction.class,
                                "获取用户信息");
                        Parameter parameter = new Parameter();
                        parameter.addParameter("funcid", "205024"); // 用户信息
                        parameter.addParameter("user_id", loginList.get("user_id"));
                        // When it succeeds, UserInfoCustRequest refreshes loginList and
                        // userInfoList and writes the login row to the database.
                        activity.startTask(new UserInfoCustRequest(parameter));

                        Logger.info(UserLoginActivityCustMessageAction.class,
                                "获取导读");
                        // Here the splash request is started before the cached lists are cleared,
                        // whereas in doLoginStuff it is started after them.
                        activity.startTask(new InfoSplashActivityCustRequest(0));

                        // 判断是否有原先用户信息缓存，若有，则删除对应信息
                        ArrayList<InfoMacroscopicEntity> infoMacroscopicList = (ArrayList<InfoMacroscopicEntity>) memberCache
                                .getCacheItem("infoMacroscopicList");
                        ArrayList<InfoTradeEntity> infoTradeList = (ArrayList<InfoTradeEntity>) memberCache
                                .getCacheItem("infoTradeList");
                        ArrayList<InfoSingleEntity> infoSingleList = (ArrayList<InfoSingleEntity>) memberCache
                                .getCacheItem("infoSingleList");

                        // The lists are emptied in place rather than removed from the cache, so
                        // any code still holding one of these list objects sees it empty.
                        if (infoTradeList != null) {
                            infoTradeList.clear();
                        }
                        if (infoMacroscopicList != null) {
                            infoMacroscopicList.clear();
                        }
                        if (infoSingleList != null) {
                            infoSingleList.clear();
                        }
                    } else if (key.equals("password_error") && (context instanceof MoreUserLoginActivity)) {
                        MoreUserLoginActivity activity = (MoreUserLoginActivity) context;
                        activity.getProgressDialog().cancel();
                        Toast.makeText(activity, "密码错误，登录失败！", Toast.LENGTH_SHORT).show();
                    } else if (key.equals("user_error") && (context instanceof MoreUserLoginActivity)) {
                        MoreUserLoginActivity activity = (MoreUserLoginActivity) context;
                        activity.getProgressDialog().cancel();
                        Toast.makeText(activity, "用户不存在，登录失败！", Toast.LENGTH_SHORT).show();
                    } else if (key.equals("false") && (context instanceof MoreUserLoginActivity)) {
                        MoreUserLoginActivity activity = (MoreUserLoginActivity) context;
                        activity.getProgressDialog().cancel();
                        Toast.makeText(activity, "网络不给力，登录失败！", Toast.LENGTH_SHORT).show();
                    } else if (context instanceof LaunchActivity) {
                        LaunchActivity activity = (LaunchActivity) context;
                        // 登录失败，去掉启动时缓存的登录信息，以游客身份继续
                        memberCache.addCacheItem("loginList", null);
                        Logger.info(UserLoginActivityCustMessageAction.class,
                                "获取导读");
                        activity.startTask(new InfoSplashActivityCustRequest(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Same sequence as the LaunchActivity branch, but it requests 1000 rows per list and starts
     * the splash task last, after the lists are cleared. There is one overload per BasicActivity
     * class so that each can call its own startTask.
     */
    private void doLoginStuff(com.jalvirex.adf.activitys.v4.BasicActivity activity, Bundle bundle) {
        HashMap<String, String> loginList = (HashMap<String, String>) bundle
                .getSerializable("logininfo");
        memberCache.addCacheItem("loginList", loginList);
        Parameter parameter$Zixuan = new Parameter();// 更新数据使用
        parameter$Zixuan.addParameter("funcid", "205017");
        parameter$Zixuan.addParameter("user_id", loginList.get("user_id"));
        parameter$Zixuan.addParameter("cur_page", "1");
        // 1000 rows, compared with the 50 rows used when logging in from LaunchActivity.
        parameter$Zixuan.addParameter("row_num", "1000");
        activity.startTask(new UserGetZixuanStockCustRequest(parameter$Zixuan));
        Parameter parameter$Zixuan_hangye = new Parameter();// 更新数据使用
        parameter$Zixuan_hangye.addParameter("funcid", "205018");
        parameter$Zixuan_hangye.addParameter("user_id", loginList.get("user_id"));
        parameter$Zixuan_hangye.addParameter("cur_page", "1");
        parameter$Zixuan_hangye.addParameter("row_num", "1000");
        activity.startTask(new UserGetZixuanTradeCustRequest(parameter$Zixuan_hangye,0));
        Parameter parameter = new Parameter();
        parameter.addParameter("funcid", "205024"); // 用户信息
        parameter.addParameter("user_id", loginList.get("user_id"));
        activity.startTask(new UserInfoCustRequest(parameter));
        ArrayList<InfoMacroscopicEntity> infoMacroscopicList = (ArrayList<InfoMacroscopicEntity>) memberCache
                .getCacheItem("infoMacroscopicList");
        ArrayList<InfoTradeEntity> infoTradeList = (ArrayList<InfoTradeEntity>) memberCache
                .getCacheItem("infoTradeList");
        ArrayList<InfoSingleEntity> infoSingleList = (ArrayList<InfoSingleEntity>) memberCache
                .getCacheItem("infoSingleList");
        // The lists are cleared in place; a list missing from the cache is skipped.
        if (infoTradeList != null) {
            infoTradeList.clear();
        }
        if (infoMacroscopicList != null) {
            infoMacroscopicList.clear();
        }
        if (infoSingleList != null) {
            infoSingleList.clear();
        }
        // Started only after the cached info lists have been emptied.
        activity.startTask(new InfoSplashActivityCustRequest(0));
    }

    /**
     * Mirror of the overload above for com.jalvirex.adf.activitys.BasicActivity. Make any change
     * to the row counts, funcids or order in both places so the two activity families behave the
     * same.
     */
    private void doLoginStuff(BasicActivity activity, Bundle bundle) {
        // 已登录
        HashMap<String, String> loginList = (HashMap<String, String>) bundle
                .getSerializable("logininfo");
        memberCache.addCacheItem("loginList", loginList);
        Parameter parameter$Zixuan = new Parameter();// 更新数据使用
        parameter$Zixuan.addParameter("funcid", "205017");
        parameter$Zixuan.addParameter("user_id", loginList.get("user_id"));
        parameter$Zixuan.addParameter("cur_page", "1");
        parameter$Zixuan.addParameter("row_num", "1000");
        activity.startTask(new UserGetZixuanStockCustRequest(parameter$Zixuan));
        Parameter parameter$Zixuan_hangye = new Parameter();// 更新数据使用
        parameter$Zixuan_hangye.addParameter("funcid", "205018");
        parameter$Zixuan_hangye.addParameter("user_id", loginList.get("user_id"));
        parameter$Zixuan_hangye.addParameter("cur_page", "1");
        parameter$Zixuan_hangye.addParameter("row_num", "1000");
        activity.startTask(new UserGetZixuanTradeCustRequest(parameter$Zixuan_hangye,0));
        Parameter parameter = new Parameter();
        parameter.addParameter("funcid", "205024"); // 用户信息
        parameter.addParameter("user_id", loginList.get("user_id"));
        activity.startTask(new UserInfoCustRequest(parameter));
        ArrayList<InfoMacroscopicEntity> infoMacroscopicList = (ArrayList<InfoMacroscopicEntity>) memberCache
                .getCacheItem("infoMacroscopicList");
        ArrayList<InfoTradeEntity> infoTradeList = (ArrayList<InfoTradeEntity>) memberCache
                .getCacheItem("infoTradeList");
        ArrayList<InfoSingleEntity> infoSingleList = (ArrayList<InfoSingleEntity>) memberCache
                .getCacheItem("infoSingleList");
        if (infoTradeList != null) {
            infoTradeList.clear();
        }
        if (infoMacroscopicList != null) {
            infoMacroscopicList.clear();
        }
        if (infoSingleList != null) {
            infoSingleList.clear();
        }
        // As in the other overload, the splash request runs after the cached lists are cleared.
        activity.startTask(new InfoSplashActivityCustRequest(0));
    }

}
