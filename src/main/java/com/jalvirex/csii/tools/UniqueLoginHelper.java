/*
 * Keeps outgoing requests and the local session in step with login state held in the shared
 * MemberCache from DataCache, namely the map under "loginList" and the string under "unique_key".
 * addUniqueLoginParam copies these into a Parameter, and exitWhenAccLoginOtherPlace wipes them.
 * Once the latter has run, the former sends empty values.
 */
package com.jalvirex.csii.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.melvitix.activitys.MoreUserLoginActivity;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.DbHelper.PropertiesDao;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSplashActivityCustRequest;
import com.jalvirex.csii.entitys.MySubscriptionEntity;

import java.util.HashMap;
import java.util.List;

public final class UniqueLoginHelper {

    /**
     * Always adds both user_id and unique_key. With no login map or an empty one, both are empty
     * strings. Otherwise user_id comes from the map, and unique_key comes from the cache only when
     * that key exists.
     */
    public static void addUniqueLoginParam(Parameter parameter){
        MemberCache memberCache = DataCache.getInstance().getCache();
        
        HashMap<String, String> loginUserInfo = (HashMap<String, String>) memberCache.getCacheItem("loginList");
        
        if(loginUserInfo==null || loginUserInfo.size()<=0){
            parameter.addParameter("user_id", "");
            parameter.addParameter("unique_key", "");
        }else{
            parameter.addParameter("user_id", loginUserInfo.get("user_id"));
            
            if(memberCache.isExistKey("unique_key")){
                parameter.addParameter("unique_key", memberCache.getCacheItem("unique_key"));
            }else{
                parameter.addParameter("unique_key", "");
            }
        }
        
    }
    
    /**
     * Logs the user out locally, then tells them. It deletes the stored "login" category, clears
     * the cached subscription list and resets both cache keys. It starts a task when the context
     * is one of the two BasicActivity types, and finally shows a dialog.
     */
    @SuppressWarnings("unchecked")
    public static void exitWhenAccLoginOtherPlace(final Context context){
        MemberCache cache = DataCache.getInstance().getCache();
        HashMap<String, String> loginList = (HashMap<String, String>) cache.getCacheItem("loginList");
        PropertiesDao dao = new PropertiesDao(context);
        dao.deleteByCategory("login");
        List<MySubscriptionEntity> list_subscription = (List<MySubscriptionEntity>) cache.getCacheItem("MY_SUBSCRIPTION_LIST");
        if(list_subscription!=null){ 
            list_subscription.clear();
        }    
        cache.addCacheItem("loginList", null);
        cache.addCacheItem("unique_key", "");
        
        
        // A context of any other type still gets the dialog but no task.
        if (context instanceof BasicActivity) {
            ((BasicActivity) context).startTask(new InfoSplashActivityCustRequest(33));
        } else if (context instanceof com.jalvirex.adf.activitys.v4.BasicActivity) {
            ((com.jalvirex.adf.activitys.v4.BasicActivity) context).startTask(new InfoSplashActivityCustRequest(33));
        }
        	 
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("提示");        
        // The dialog cannot be dismissed with back or an outside touch, so the only way out is the
        // button that opens MoreUserLoginActivity.
        builder.setCancelable(false);
        builder.setIcon(R.drawable.infoicon);
        builder.setMessage(R.string.current_acc_login_other_place);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转到多用户登录页面
                Intent intent = new Intent(context, MoreUserLoginActivity.class);
                context.startActivity(intent);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
