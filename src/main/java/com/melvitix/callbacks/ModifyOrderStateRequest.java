/*
 * Posts an order-state change to the HTTP endpoint and reports the outcome through
 * ModifyOrderStateAction. It uses the caller's Parameter plus the function id and the unique-login
 * parameters. Error code 0 with a "state" beginning with '1' maps to type 0, and -2 hands type 4
 * to LoginOtherPlaceAction. Any other code maps to type 1 with the code and message in a bundle,
 * and a missing body or a general exception maps to type 2.
 */
package com.melvitix.callbacks;

import android.os.Bundle;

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

public class ModifyOrderStateRequest implements CallBack.SchedulerCallBack {
    MemberCache mCache = DataCache.getInstance().getCache();

    private String url = null;
    private byte[] buff = null;

    private Parameter param;
    private String data;

    /**
     * The caller's Parameter is changed in handler (funcid and login fields are added), so it must
     * not be null and will not keep its original contents.
     */
    public ModifyOrderStateRequest(Parameter param) {
        this.param = param;
    }

    @Override
    public void handler(MessageAction messageAction) {
        url = ConfigStore.getConfigValue("system", "URL_HTTP");
        param.addParameter("funcid", "205041");

        UniqueLoginHelper.addUniqueLoginParam(param);

        ModifyOrderStateAction supportCallBack = new ModifyOrderStateAction();
        try {
            HttpRequest req = new HttpRequest();
            buff = req.post(url, param);
            if (null != buff) {
                data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
                Logger.info(ModifyOrderStateRequest.class, "修改订单状态请求结果：" + data);
                DefaultResults results = new DefaultResults(data);
                int errorCode = results.errorCode();
                String errorMsg = results.errorMessage();

                if (0 == errorCode) {
                    // Success with no rows, or with a state other than '1', sends no message, so
                    // ModifyOrderStateAction never runs for that outcome.
                    if (results.size() > 0) {
                        char state = results.getString("state").charAt(0);
                        if ('1' == state) {
                            messageAction.transferAction(0, null, supportCallBack.update());
                        }
                    }
                }
                else if (-2 == errorCode) {
                    messageAction.transferAction(4, null, new LoginOtherPlaceAction().update());
                }
                else {
                    // The keys "error_code" and "msg" follow the form the actions read, although
                    // ModifyOrderStateAction's case 1 does not display them.
                    Bundle bundle = new Bundle();
                    bundle.putString("error_code", String.valueOf(errorCode));
                    bundle.putString("msg", errorMsg);
                    messageAction.transferAction(1, bundle, supportCallBack.update());
                }
            }
            else {
                Logger.info(ModifyOrderStateRequest.class, "获取数据失败");
                messageAction.transferAction(2, null, supportCallBack.update());
            }
        }
        catch (UnsupportedEncodingException e) {
            Logger.info(ModifyOrderStateRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
        }
        catch (Exception e) {
            Logger.info(ModifyOrderStateRequest.class, "获取资讯要闻信息时出现异常", e);
            messageAction.transferAction(2, null, supportCallBack.update());
        }
    }
}
