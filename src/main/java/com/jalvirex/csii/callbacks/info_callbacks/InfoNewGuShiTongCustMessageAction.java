/*
 * Builds a message callback whose handler only reads the "key" string from the bundle and logs
 * whether it is null along with its value; it changes no view and no cache entry.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;

public class InfoNewGuShiTongCustMessageAction {

    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();

    public CallBack.MessageCallBack custInfo( ) {

        return new CallBack.MessageCallBack(){

            @Override
            public void handler(final Context context, int action, Bundle data) {
            	String key = data.getString("key");
    			Log.e("key是否为空", (key==null)+"-88888888888888-"+key);
            }

        };

    }
	
}
