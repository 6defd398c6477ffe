/*
 * Builds the callback that reacts to a feedback submission on MoreFeedbackActivity. When arg is 0,
 * it puts a new entity at the front of the cached "feedBackActivityList", using et_comment's tag
 * as the text, then resets the hint, refreshes the adapter and shows a success toast. Any other
 * arg reads an error-code string from the bundle's "key". Two of the codes show a toast, and every
 * other key shows nothing. Exceptions are printed and swallowed.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.melvitix.activitys.MoreFeedbackActivity;
import com.melvitix.adapters.MoreFeedBackAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.CommentActivityEntity;

import java.util.ArrayList;

public class MoreFeedBackSendCustMessageAction {

    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();

    public CallBack.MessageCallBack custInfo(){

        return new CallBack.MessageCallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public void handler(Context context, int arg, Bundle bundle) {

                try {
                    if(arg==0){
                        MoreFeedbackActivity activity = (MoreFeedbackActivity) context;
                        ArrayList<CommentActivityEntity> commentActivityList = (ArrayList<CommentActivityEntity>) memberCache.getCacheItem("feedBackActivityList");
                        EditText et_comment = (EditText)activity.findViewById(R.id.et_comment);

                        ArrayList<CommentActivityEntity> commentActivityLists = new ArrayList<CommentActivityEntity>();
                        CommentActivityEntity commentActivityEntity = new CommentActivityEntity();
                        // The text comes from the EditText's tag, not its current text, so the tag
                        // must be set before this runs or toString throws.
                        commentActivityEntity.setSuggestion(et_comment.getTag().toString());
                        commentActivityLists.add(commentActivityEntity);

                        // Inserting at index 0 puts the newest feedback first in the cached list
                        // that the adapter is then told about.
                        commentActivityList.addAll(0,commentActivityLists);
                        et_comment.setHint("请输入您的建议...");
                        MoreFeedBackAdapter feedBackAdapter = activity.getFeedBackActivityAdapter();
                        feedBackAdapter.notifyDataSetChanged();

                        Toast.makeText(activity.getBaseContext(), "意见反馈成功！", Toast.LENGTH_SHORT).show();
                    }else{
                        // A missing "key" makes key.equals throw, which the catch below absorbs.
                        String key = bundle.getString("key");
                        if(key.equals("-20502801")){
                            MoreFeedbackActivity activity = (MoreFeedbackActivity) context;
                            Toast.makeText(activity.getBaseContext(), "您尚未登录,不能进行意见反馈！", Toast.LENGTH_SHORT).show();
                        }else if(key.equals("-20502802")){
                            MoreFeedbackActivity activity = (MoreFeedbackActivity) context;
                            Toast.makeText(activity.getBaseContext(), "意见反馈内容不能为空！", Toast.LENGTH_SHORT).show();
                        }else if(key.equals("-20502803")){
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
