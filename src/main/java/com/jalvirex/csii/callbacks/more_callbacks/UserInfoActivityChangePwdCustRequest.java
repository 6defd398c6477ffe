/*
 * Sends a password-change request off the UI thread and turns the server's reply into a short
 * status string for the screen. handler reads the endpoint and charset from ConfigStore, passes
 * the parameters through UniqueLoginHelper, posts the Parameter given to the constructor, and
 * wraps the decoded text in DefaultResults. The numeric error code selects a key such as true,
 * not_login, old_pwd_error or net. That key goes into a Bundle under "key" and is handed with
 * message code 1 to the callback from UserInfoActivityChangePwdCustMessageAction. Code -2 instead
 * sends message code 4 with no Bundle to LoginOtherPlaceAction.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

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
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 修改密码的回调函数
 *
 */
public class UserInfoActivityChangePwdCustRequest implements CallBack.SchedulerCallBack{
    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();

    private Parameter param = null;// 请求的参数
    private String url = null;// 配置，请求地址
    private byte[] buff = null;// 请求返回的数据
    private String data;

    private ArrayList<Map<String, String>> loginList;

    public UserInfoActivityChangePwdCustRequest(Parameter param) {
        this.param = param;
    }

    @Override
    public void handler(MessageAction messageAction) {
        // url is read from configuration on every call, so a changed URL_HTTP takes effect on the
        // next request.
        url = ConfigStore.getConfigValue("system", "URL_HTTP");
        // Called before the post so that whatever the helper puts into param is sent with this
        // request.
        UniqueLoginHelper.addUniqueLoginParam(param);
        try {
            HttpRequest httpRequest = new HttpRequest();
            // A null return is reported to the screen with the net key in the else branch below.
            buff = httpRequest.post(url, param);
            if (buff != null) {
                // The charset name also comes from configuration. An unknown name throws
                // UnsupportedEncodingException, which is only logged, so in that case no message
                // reaches the screen.
                data = new String(buff, ConfigStore.getConfigValue("system",
                        "CHARSET"));
                // Writes the whole response text to the Android log at error level on every reply.
                Log.e("修改密码数据", data);
                DefaultResults result = new DefaultResults(data);
                int errorCode = result.errorCode();
                // The return value is dropped, so the screen never sees the server's message text,
                // only the key chosen from errorCode.
                result.errorMessage();
                // Every branch but -2 sends code 1, so the receiving callback tells outcomes apart
                // only by the key string. For example, errorCode -20503606 produces key
                // old_pwd_error.
                if (errorCode == 0) {
                    // 修改成功
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "true");
                    messageAction.transferAction(1, bundle,
                            (new UserInfoActivityChangePwdCustMessageAction()).custInfo());

                }  else if (-20503601 == errorCode) {
                    // 未登录
                    Bundle bundle = new Bundle();
                    // The key strings are the contract with
                    // UserInfoActivityChangePwdCustMessageAction, so renaming one here means
                    // renaming it there too.
                    bundle.putString("key", "not_login");
                    messageAction.transferAction(1, bundle,
                            (new UserInfoActivityChangePwdCustMessageAction()).custInfo());
                } else if (-20503602 == errorCode) {
                    // 用户名出错
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "user_error");
                    messageAction.transferAction(1, bundle,
                            (new UserInfoActivityChangePwdCustMessageAction()).custInfo());
                } else if (-20503606 == errorCode) {
                    // 旧密码出错，返回错误码-20503606
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "old_pwd_error");
                    messageAction.transferAction(1, bundle,
                            (new UserInfoActivityChangePwdCustMessageAction()).custInfo());
                } else if (-20503607 == errorCode) {
                    // 两次密码不相同，返回错误码-20503607
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "two_pwd_error");
                    messageAction.transferAction(1, bundle,
                            (new UserInfoActivityChangePwdCustMessageAction()).custInfo());
                }else if(-119 == errorCode || -110 == errorCode || -111 == errorCode){
                    // 网络出错
                    Bundle bundle = new Bundle();
                    // Three separate codes share the net key, which is also used for a null reply
                    // and for most thrown exceptions.
                    bundle.putString("key", "net");
                    messageAction.transferAction(1, bundle,
                            (new UserInfoActivityChangePwdCustMessageAction()).custInfo());
                }else if(-2 == errorCode){
                    // 异地登录
                    messageAction.transferAction(4, null,
                            (new LoginOtherPlaceAction()).update());
                } else {
                    // 修改失败
                    Bundle bundle = new Bundle();
                    // Any code not matched above, for example -1, ends up here with key false.
                    bundle.putString("key", "false");
                    messageAction.transferAction(1, bundle,
                            (new UserInfoActivityChangePwdCustMessageAction()).custInfo());
                }
            } else {
                // No bytes came back, so the screen gets the same net key as the listed network
                // codes.
                Logger.info(UserLoginActivityCustRequest.class, "获取数据失败");
                Bundle bundle = new Bundle();
                bundle.putString("key", "net");
                messageAction.transferAction(1, bundle,
                        (new UserInfoActivityChangePwdCustMessageAction()).custInfo());
            }
        } catch (UnsupportedEncodingException e) {
            Logger.info(UserLoginActivityCustRequest.class,
                    "将JSON字符编码转换成gbk格式时出现异常", e);
        } catch (Exception e) {
            // Any other exception thrown while posting or reading the reply is reported to the
            // screen as net, unlike the encoding case above.
            Logger.info(UserLoginActivityCustRequest.class, "获取资讯要闻信息时出现异常",
                    e);
            Bundle bundle = new Bundle();
            bundle.putString("key", "net");
            messageAction.transferAction(1, bundle,
                    (new UserInfoActivityChangePwdCustMessageAction()).custInfo());
        }
    }
}
