/*
 * Fetches the logged-in user's profile from the server and, on success, both caches it and stores
 * it in the local database. handler posts the constructor's Parameter to the configured URL and
 * decodes the reply with the configured charset. When errorCode is 0 and results is not JSON null,
 * it copies seven fields into one map. That map is cached under loginList, wrapped in a
 * one-element list cached under userInfoList, and sent with message code 1 to a UI-side callback.
 * The callback adds the cached password and unique_key and writes the row to the login table. Code
 * -2 is routed to LoginOtherPlaceAction with code 4, and the remaining codes are only logged.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.melvitix.callbacks.LoginOtherPlaceAction;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.DbHelper.PropertiesDao;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户信息的回调
 *
 */
public class UserInfoCustRequest implements CallBack.SchedulerCallBack {

    /**
     * Shared cache handles; handler writes loginList and userInfoList through memberCache, and the
     * UI callback reads password and unique_key from it.
     */
    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();

    private Parameter param = null;// 请求的参数
    private String url = null;// 配置，请求地址
    private byte[] buff = null;// 请求返回的数据
    private String data;
    private String errorMessage;
    private String errorInfo;
    // 用户信息列表
    private ArrayList<Map<String,String>> userInfoList;

    public UserInfoCustRequest(Parameter param) {
        this.param = param;
    }

    @Override
    public void handler(MessageAction messageAction) {
        url = ConfigStore.getConfigValue("system", "URL_HTTP");
        // Must run before the post so that whatever the helper adds to param is included in the
        // request.
        UniqueLoginHelper.addUniqueLoginParam(param);
        try {
            HttpRequest httpRequest = new HttpRequest();
            // A null result skips all parsing and sends nothing to the screen.
            buff = httpRequest.post(url, param);

            if (buff != null) {
                data = new String(buff, ConfigStore.getConfigValue("system",
                        "CHARSET"));
                DefaultResults result = new DefaultResults(data);
                int errorCode = result.errorCode();
                errorMessage = result.errorMessage();
                Logger.info(UserInfoCustRequest.class, "请求返回结果："+data);
                // The reply is parsed a second time as a raw JSONObject only so that results can
                // be inspected. A reply that is not a JSON object throws JSONException, which the
                // generic catch below logs.
                JSONObject jsonObject = new JSONObject(data);

                if (errorCode == 0) {
                    userInfoList = new ArrayList<>();
                    Map<String,String> userInfoMap = new HashMap<>();
                    // get throws if results is absent. JSON null prints as the string null, so a
                    // success reply with a null body caches and saves nothing.
                    if (!jsonObject.get("results").toString()
                            .equals("null")) {
                        userInfoMap.put("login_id", result.getString("login_id"));
                        userInfoMap.put("user_id", result.getString("user_id"));
                        userInfoMap.put("name", result.getString("name"));
                        userInfoMap.put("email", result.getString("email"));
                        userInfoMap.put("mobile", result.getString("mobile"));
                        userInfoMap.put("sent_sms_state", result.getString("sent_sms_state"));
                        userInfoMap.put("head_notice", result.getString("head_notice"));
                        // userInfoList always holds exactly this one map, and
                        // UserInfoModifyRequest later edits element 0 of it.
                        userInfoList.add(userInfoMap);
                        Log.e("用户信息条数", "" + userInfoList.size());
                        // The same map object is stored under loginList, the key the login flows
                        // also set, so this call replaces whatever login map was cached before.
                        memberCache.addCacheItem("loginList", userInfoMap);

                        //缓存userInfoList begin
                        memberCache.addCacheItem("userInfoList",userInfoList);
                        //缓存userInfoList end

                        //More登录与存储入库联动 begin
                        Bundle bundle = new Bundle();
                        // The cast works because userInfoMap is a HashMap, which implements
                        // Serializable.
                        bundle.putSerializable("loginList",(Serializable)userInfoMap);
                        // The database write is done in this callback because PropertiesDao needs
                        // the Context it receives.
                        messageAction.transferAction(1,bundle,new CallBack.MessageCallBack() {
                            @Override
                            public void handler(Context context, int code, Bundle data) {
                                Map<String,String> loginListInDb = (Map<String,String>)data.getSerializable("loginList");
                                // Requires password and unique_key to be in memberCache already.
                                // If either is missing, toString throws inside this callback and
                                // no row is written.
                                loginListInDb.put("password",memberCache.getCacheItem("password").toString());
                                loginListInDb.put("unique_key",memberCache.getCacheItem("unique_key").toString());
                                PropertiesDao dbMoreDao = new PropertiesDao(context);
                                // The login row is written between beginTrans and commit, using
                                // the map with the two added entries.
                                dbMoreDao.beginTrans();
                                dbMoreDao.insertOrUpdate(loginListInDb, "login", true);
                                dbMoreDao.commit();
                            }
                        });
                        //More登录与存储入库联动 end
                    }
                }else if(-2 == errorCode){
                    // 异地登录
                    messageAction.transferAction(4, null,
                            (new LoginOtherPlaceAction()).update());
                }
                // These are separate ifs placed after the chain, and they only write log lines.
                // The screen gets no message for these codes.
                if(-20501701 == errorCode){
                    Log.e("-20501701","用户未登录");

                }
                if(-20501702 == errorCode){
                    Log.e("-20501702","无相关自选股票信息");
                }
            } else {
                Logger.info(UserGetZixuanStockCustRequest.class, errorMessage);
            }
        } catch (UnsupportedEncodingException e) {
            // Decoding and JSON errors are logged and printed only. No message is sent, so the
            // screen waiting on this request receives no reply.
            Logger.info(UserGetZixuanStockCustRequest.class,
                    "将JSON字符编码转换成gbk格式时出现异常", e);
            e.printStackTrace();
        } catch (Exception e) {
            Logger.info(UserGetZixuanStockCustRequest.class, "获取资讯要闻信息时出现异常",
                    e);
            e.printStackTrace();
        }
    }

}
