/*
 * Builds the callback for the order-placement result. Type 0 continues to payment through
 * SubscribeProductActivity.performPay, type 1 shows the server's error code and message, and type
 * 2 asks the user to retry with the pay button.
 */
package com.melvitix.callbacks;

import android.content.Context;
import android.os.Bundle;

import com.melvitix.activitys.SubscribeProductActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.csii.constants.ActionConstant;

public class OrderAction implements ActionConstant {
    MemberCache mCache = DataCache.getInstance().getCache();

    @SuppressWarnings("unchecked")
    public CallBack.MessageCallBack update() {
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int type, Bundle b) {

                DialogFrame dialog = new DialogFrame(context);
                // The cast runs before the switch, so the context must be a
                // SubscribeProductActivity for every type, including those that never use it;
                // otherwise a ClassCastException is thrown.
                SubscribeProductActivity instance = (SubscribeProductActivity)context;

                switch (type) {
                    case 0: {
                        instance.performPay();
                        break;
                    }
                    // Type 1 needs "error_code" and "msg" in the bundle; a null bundle would throw
                    // here.
                    case 1: {
                        dialog.prompt("下单出现异常，请重试或者联系远帆资讯客服："
                                + "错误代码（" + b.get("error_code") + "），异常信息（"
                                + b.get("msg") + "）");
                        break;
                    }
                    case 2: {
                        dialog.prompt("网络不给力，请点击支付按钮重试");
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }
}
