/*
 * Builds the callback that ModifyOrderStateRequest hands its outcome to. It first closes the
 * progress display when the context is a SubscribeProductActivity. It then opens
 * PaySuccessActivity on type 0, or shows a failure dialog on types 1 and 2.
 */
package com.melvitix.callbacks;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvitix.activitys.PaySuccessActivity;
import com.melvitix.activitys.SubscribeProductActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.csii.constants.ActionConstant;

public class ModifyOrderStateAction implements ActionConstant {
    MemberCache mCache = DataCache.getInstance().getCache();

    @SuppressWarnings("unchecked")
    public CallBack.MessageCallBack update() {
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int type, Bundle b) {

                // The dialog is built for every type but only shown in cases 1 and 2.
                DialogFrame dialog = new DialogFrame(context);
                // The instanceof check lets this callback run under other contexts without a
                // failed cast; those contexts simply have no progress to close.
                if (context instanceof SubscribeProductActivity) {
                    ((SubscribeProductActivity)context).closeProgress();
                }

                switch (type) {
                    case 0: {
                        context.startActivity(new Intent(context, PaySuccessActivity.class));
                        break;
                    }
                    // Type 1 (server error code) and type 2 (no response or exception) share one
                    // message; the error code and message in the type 1 bundle are not shown.
                    case 1:
                    case 2: {
                        dialog.prompt("由于网络原因，订单状态修改失败，请联系远帆客服手动修改，抱歉。");
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }
}
