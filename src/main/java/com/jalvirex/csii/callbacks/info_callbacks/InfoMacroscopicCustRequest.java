/*
 * Scheduler callback that fetches the first page of the macroscopic list over HTTP and hands it to
 * InfoMacroscopicCustMessageAction. The handler posts the given Parameter to the configured URL,
 * decodes the reply with the configured charset and parses it with DefaultResults. It builds one
 * InfoMacroscopicEntity per row. Error code 0 sends the page with key "true" as action 1, and code
 * -2 sends action 4 to LoginOtherPlaceAction. Any other error code sends nothing.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.os.Bundle;
import android.util.Log;

import com.melvitix.callbacks.LoginOtherPlaceAction;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.InfoMacroscopicEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class InfoMacroscopicCustRequest implements CallBack.SchedulerCallBack {
    /**
     * Set to a fresh list on each error-code-0 reply; that list is the one placed in the bundle.
     */
    public ArrayList<InfoMacroscopicEntity> infoMacroscopicList;
    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();
    /**
     * urlpath, buff and data hold the values of the last call; handler overwrites them each time
     * it runs.
     */
    String urlpath = null;
    private Parameter param = null;
    private byte[] buff = null;
    
    /**
     * Keeps the caller's Parameter by reference, so the unique-login value that handler adds on
     * each call lands in the caller's object.
     */
    public InfoMacroscopicCustRequest(Parameter param) {
        super();
        this.param = param;
    }
    String data;
	@Override
	public void handler(MessageAction messageAction) {
        // The URL, and below it the charset, are read from the "system" config section on every
        // call, not at construction.
        urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
        //增加唯一登录参数
        UniqueLoginHelper.addUniqueLoginParam(param);
        // A missing reply and both catch blocks below send an empty page with key "true", which
        // ends the loading.
        try {
            HttpRequest request = new HttpRequest();
            buff = request.post(urlpath, param);
            if (buff != null) {
                data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
            	Log.e("宏观入参",param.toString());
            	Log.e("宏观数据返回",data);
                DefaultResults defaultResults = new DefaultResults(data);
                int errorCode = defaultResults.errorCode();
                defaultResults.errorMessage();
                if (0 == errorCode) {
                	infoMacroscopicList = new ArrayList<InfoMacroscopicEntity>();
                    // A size above zero guards the first read of the do-while; with no rows the
                    // loop is skipped and an empty page is still sent with key "true".
                    if (defaultResults != null && defaultResults.size() > 0) {
                        // The body runs once for the current row, then again each time next()
                        // returns true; each row gets a new entity, so no values carry over.
                        do {
                        	InfoMacroscopicEntity infoMacroscopic = new InfoMacroscopicEntity();
                        	infoMacroscopic.setTitle(defaultResults.getString("title"));
                        	infoMacroscopic.setCategory(defaultResults.getString("category"));
                        	infoMacroscopic.setArticle_id(defaultResults.getString("article_id"));
                        	infoMacroscopic.setCur_page(defaultResults.getString("cur_page"));
                        	infoMacroscopic.setTotal_page(defaultResults.getString("total_page"));
                        	infoMacroscopic.setStock_codes(defaultResults.getString("stock_codes"));
                        	// publish_date is stored through setTime rather than a setter of its
                        	// own name.
                        	infoMacroscopic.setTime(defaultResults.getString("publish_date"));
                        	infoMacroscopic.setProduct_id(defaultResults.getString("product_id"));
                        	infoMacroscopic.setDirection(defaultResults.getString("direction"));
                        	infoMacroscopic.setKeyword(defaultResults.getString("keyword"));
                        	infoMacroscopic.setIndex_ids(defaultResults.getString("index_ids"));
                        	infoMacroscopicList.add(infoMacroscopic);
                        } while (defaultResults.next());
                    }

                    Bundle bundle = new Bundle();
                	bundle.putString("key", "true");
                	// The page list is wrapped as the only element of a raw list so it fits
                	// putParcelableArrayList; the handler reads element 0 back.
                	ArrayList tempList = new ArrayList();
                	tempList.add(infoMacroscopicList);
                	bundle.putParcelableArrayList("infoMacroscopicList", tempList);
                	// A new InfoMacroscopicCustMessageAction is created per reply; its only state
                	// is the shared member cache.
                	messageAction.transferAction(1, bundle, new InfoMacroscopicCustMessageAction().custInfo());
                } else if(-2 == errorCode) {
                    // No bundle is passed here and the list handler is not called on this path.
                    messageAction.transferAction(4, null, new LoginOtherPlaceAction().update());
                }
            } else {
                sendFailure(messageAction);
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("宏观数据返回", "decode failed", e);
            sendFailure(messageAction);
        } catch (Exception e) {
            Log.e("宏观数据返回", "request failed", e);
            sendFailure(messageAction);
        }
	}

    /**
     * Sends the same bundle shape as a success but with an empty page. The handler appends nothing
     * and still marks the load and refresh finished, though if the "hongguan" flag is "true" it
     * also empties the cached list.
     */
    private void sendFailure(MessageAction messageAction) {
        Bundle bundle = new Bundle();
        bundle.putString("key", "true");
        ArrayList tempList = new ArrayList();
        tempList.add(new ArrayList<InfoMacroscopicEntity>());
        bundle.putParcelableArrayList("infoMacroscopicList", tempList);
        messageAction.transferAction(1, bundle, new InfoMacroscopicCustMessageAction().custInfo());
    }

}
