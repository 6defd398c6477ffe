/*
 * Builds the callback that receives the subscription list from MySubscriptionRequest. On type 0 it
 * unwraps the list from the bundle's "data" entry and caches a non-empty list under
 * "MY_SUBSCRIPTION_LIST". It then acts on the "from" value: with no "from" key it starts
 * InformationProductRequest for the list, and for known activity class names it refreshes that
 * screen. Types 1 and 2 show error dialogs, and any exception in the handler is printed and
 * otherwise swallowed.
 */
package com.melvitix.callbacks;

import android.content.Context;
import android.os.Bundle;

import com.melvitix.activitys.ApplySuccessActivity;
import com.melvitix.activitys.MySubscriptionActivity;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.csii.callbacks.more_callbacks.UserLoginActivityCustMessageAction;
import com.jalvirex.csii.constants.ActionConstant;
import com.jalvirex.csii.entitys.MySubscriptionEntity;

import java.util.ArrayList;

public class MySubscriptionAction implements ActionConstant {
    MemberCache mCache = DataCache.getInstance().getCache();

    @SuppressWarnings("unchecked")
    public CallBack.MessageCallBack update() {
        return new CallBack.MessageCallBack() {
            @Override
            public void handler(Context context, int type, Bundle b) {
                try {
                    DialogFrame dialog = new DialogFrame(context);

                    switch (type) {
                        case 0: {
                            /*
                             * 将我的订阅信息缓存到缓存中，从其他页面跳转切换时，
                             * 避免不必要的不显示数据或不刷新数据情况 的发生
                             */

                            ArrayList<MySubscriptionEntity> entity = (ArrayList<MySubscriptionEntity>) ((ArrayList<Object>) b.getSerializable("data")).get(0);

                            //判断时候接口返回的结果是空的
                            if (null != entity && entity.size() > 0) {
                                // A null or empty list leaves any list cached earlier in place, so
                                // other screens keep showing the previous data.
                                mCache.addCacheItem("MY_SUBSCRIPTION_LIST", entity);
                            }
                            // With no "from" key, product details are fetched next; the context
                            // must be a BasicActivity for startTask, and the list must be non-null
                            // for InformationProductRequest to iterate it.
                            if (!b.containsKey("from")) {
                                // 查询图文订阅信息
                                ((BasicActivity) context).startTask(new InformationProductRequest(entity));
                            }
                            else {
                                // A "from" value matching none of the three class names falls
                                // through every branch, and nothing more happens.
                                if (UserLoginActivityCustMessageAction.class.getName().equals(b.getString("from"))) {
                                    // 来自登录页面时无需处理
                                }
                                else if (MySubscriptionActivity.class.getName().equals(b.getString("from"))) {
                                    // A null or empty list, or another context type, leaves the
                                    // adapter's current data unchanged.
                                    if ((context instanceof MySubscriptionActivity) && (null != entity) && (entity.size() > 0)) {
                                        ((MySubscriptionActivity)context).getmAdapter().setmMySubscriptionList(entity);
                                        ((MySubscriptionActivity)context).notifyDataChanged();
                                    }
                                }
                                else if (ApplySuccessActivity.class.getName().equals(b.getString("from"))) {
                                    if (context instanceof ApplySuccessActivity) {
                                        ApplySuccessActivity instance = (ApplySuccessActivity) context;
                                        if ((null != entity) && (entity.size() > 0)) {
                                            for (MySubscriptionEntity temp : entity) {
                                                // Every matching entry overwrites the text, so when
                                                // several subscriptions share the product id, the
                                                // last one in list order is shown.
                                                if (temp.getProductId() == instance.getmProductId()) {
                                                    // 显示订阅的结束时间
                                                    instance.getmEndDate().setText(temp.getEndDate());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        // Reads "error_code" and "msg" from the bundle; MySubscriptionRequest
                        // sends them for error code -20503702.
                        case 1: {
                            // 调用接口异常
                            dialog.prompt("调用接口异常：错误代码（" + b.get("error_code")
                                    + "），异常信息（" + b.get("msg") + "）");
                            break;
                        }
                        case 2: {
                            dialog.prompt("网络不给力，请重试");
                            break;
                        }
                        // Type 3, sent by MySubscriptionRequest for error code -20503701, lands
                        // here and does nothing.
                        default:
                            break;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
