/*
 * Builds the message callback that shows FAQ results on the FAQActivity screen. The arg value
 * picks the case, using the three constants that FAQRequest passes. OK takes the entity list from
 * element 0 of the bundle's "data" list, hides the loading view, then stores the list and
 * refreshes the adapter. The two error cases show a prompt dialog. Any exception, such as a
 * context that is not an FAQActivity, is printed and otherwise ignored.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melvitix.activitys.FAQActivity;
import com.melvitix.adapters.FAQAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.csii.entitys.CommentActivityEntity;

import java.util.ArrayList;

public class FAQAction {

    public static final int OK = 0;

    public static final int SERVER_ERROR = 1;

    public static final int NETWORK_ERROR = 2;

    public CallBack.MessageCallBack update(){

        return new CallBack.MessageCallBack(){

            @SuppressWarnings("unchecked")
            @Override
            public void handler(Context context, int arg, Bundle bundle) {
                try{
                    // A dialog is created for every arg, even OK, which never uses it.
                    DialogFrame dialogFrame = new DialogFrame(context);
                    switch (arg){
                        case OK:
                            FAQActivity faqActivity = (FAQActivity)context;
                            // The list stored with putParcelableArrayList is read back through
                            // getIntegerArrayList; erasure lets the raw cast recover element 0 as
                            // the entity list.
                            ArrayList<CommentActivityEntity> myList = (ArrayList<CommentActivityEntity>)((ArrayList)bundle.getIntegerArrayList("data")).get(0);
                            faqActivity.getmLoadingView().setVisibility(View.GONE);
                            faqActivity.setmFAQData(myList);
                            FAQAdapter faqListAdapter = (FAQAdapter)faqActivity.getmFAQList().getAdapter();
                            // The adapter and the activity both receive the same list reference.
                            faqListAdapter.setAlist(myList);
                            faqListAdapter.notifyDataSetChanged();
                            break;
                        case SERVER_ERROR:
                            // The bundle must carry "error_code" and "msg", the keys FAQRequest
                            // puts for this case.
                            dialogFrame.prompt("调用接口异常：错误代码（" + bundle.get("error_code") + "），异常信息（" + bundle.get("msg") +"）");
                            break;
                        case NETWORK_ERROR:
                            dialogFrame.prompt("网络不给力，请重试");
                            break;
                        // Unknown arg values do nothing.
                        default:
                            break;
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
