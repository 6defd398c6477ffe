/*
 * Posts a user-settings change and reports the result on screen. handler sends the constructor's
 * Parameter to the configured URL and forwards the server's errorCode itself as the message code.
 * The Bundle carries the original Parameter and the server message. For code 0, the UI-side
 * callback copies head_notice or sent_sms_state from the request into the first map of the cached
 * userInfoList, which UserInfoCustRequest fills, and then shows a success prompt. For any other
 * code it shows the server message.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 修改用户信息的回调函数
 *
 */
public class UserInfoModifyRequest implements CallBack.SchedulerCallBack{

    /**
     * Used for the post and also carried into the Bundle, so the UI callback knows which setting
     * was changed; putSerializable requires Parameter to be Serializable.
     */
    private Parameter parameter = null;// 请求参数

    public UserInfoModifyRequest(Parameter parameter) {
        this.parameter = parameter;
    }

    @Override
    public void handler(MessageAction messageAction) {
        DefaultResults result = null; // 返回结果
        String data = null;// 请求返回的数据
        byte[] buff = null;// 请求返回的数据
        String url = ConfigStore.getConfigValue("system", "URL_HTTP");

        // Called before the post so that whatever the helper adds to parameter is sent.
        UniqueLoginHelper.addUniqueLoginParam(parameter);

        HttpRequest httpRequest = new HttpRequest();
        // When this returns null, handler ends without sending any message, so no prompt appears.
        buff = httpRequest.post(url, parameter);
        if (buff != null) {
            try {
                data = new String(buff, ConfigStore.getConfigValue("system",
                        "CHARSET"));
                result = new DefaultResults(data);
            } catch (UnsupportedEncodingException e) {
                Logger.info(getClass(), "字符集编码出错", e);
            }
            int errorCode = result.errorCode();
            String msg = result.errorMessage();

            if (result != null) {
                Bundle param = new Bundle();
                param.putSerializable("param", parameter);
                param.putString("msg", msg);
                // errorCode is passed as the message code and arrives as the callback's errorCode
                // argument. A reply with code 0 leads to the success path; any nonzero code shows
                // msg.
                messageAction.transferAction(errorCode, param,
                        new CallBack.MessageCallBack() {
                            @SuppressWarnings({ "unchecked", "unused" })
                            @Override
                            public void handler(Context context, int errorCode,
                                                Bundle param) {
                                DialogFrame dialogFrame = new DialogFrame(context);
                                if (errorCode == 0) {
                                    // 修改缓存数据
                                    Parameter p = (Parameter) param.getSerializable("param");
                                    // Relies on UserInfoCustRequest having cached userInfoList
                                    // with at least one element before this callback runs.
                                    ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) DataCache.getInstance().getCache().getCacheItem("userInfoList");
                                    Map<String, String> userMap = list.get(0);
                                    // Only one key is applied. If the request carried both
                                    // head_notice and sent_sms_state, only head_notice is copied
                                    // into the cached map.
                                    if(p.isExistKey("head_notice")){
                                        userMap.put("head_notice", p.getString("head_notice"));
                                    }else if(p.isExistKey("sent_sms_state")){//设置股市快讯推送修改缓存
                                        userMap.put("sent_sms_state", p.getString("sent_sms_state"));
                                    }
                                    dialogFrame.prompt("设置已成功保存!");
                                } else {
                                    dialogFrame.prompt(param.getString("msg"));
                                }
                            }
                        });
            }
        }
    }
}
