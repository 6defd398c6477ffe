/*
 * Builds the message callback that reacts to result types from request handlers. Type 1 shows the
 * bundle's error code and message as a toast, type 2 shows a network-retry toast, and type 4 calls
 * UniqueLoginHelper to exit because the account logged in elsewhere. Every type is logged,
 * including those the switch ignores.
 */
package com.melvitix.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.csii.constants.ActionConstant;
import com.jalvirex.csii.tools.UniqueLoginHelper;

public class LoginOtherPlaceAction implements ActionConstant {
    @SuppressWarnings("unchecked")
    public CallBack.MessageCallBack update() {
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int type, Bundle b) {
                Logger.info(LoginOtherPlaceAction.class, "提示在其他地方登陆");
                Logger.info(LoginOtherPlaceAction.class, context.getClass().toString());

                switch (type) {
                    case 1: {
                        // Type 1 needs a bundle with "error_code" and "msg"; the request handlers
                        // shown send only type 4 here, with a null bundle that case 4 never reads.
                        Toast.makeText(context, "调用接口异常：错误代码（" + b.get("error_code") + "），异常信息（" + b.get("msg") + "）", Toast.LENGTH_LONG).show();
                        break;
                    }
                    case 2: {
                        Toast.makeText(context, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
                        break;
                    }
                    case 4: {
                        UniqueLoginHelper.exitWhenAccLoginOtherPlace(context);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }
}
