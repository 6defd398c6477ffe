/*
 * Scheduler callback behind the pull-down refresh of the macroscopic list. It posts the caller's
 * Parameter to the configured URL, decodes and parses the reply, and passes the outcome to a new
 * InfoMacroscopicPullDownCustMessageAction callback. Each bundle it sends carries a "key" string
 * and, when there are rows, the page under "infoMacroscopicList". The handler uses that page to
 * replace the cached list rather than extend it.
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

public class InfoMacroscopicPullDownCustRequest implements CallBack.SchedulerCallBack {
    /**
     * Set to a new list on each code-0 reply before rows are read.
     */
    public ArrayList<InfoMacroscopicEntity> infoMacroscopicList;
    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();
    String urlpath = null;
    private Parameter param = null;
    private byte[] buff = null;

    /**
     * Keeps the caller's Parameter by reference; handler adds the unique-login value to that same
     * object on each call.
     */
    public InfoMacroscopicPullDownCustRequest(Parameter param) {
        super();
        this.param = param;
    }

    private int pageCache;

    String data;
    @Override
    public void handler(MessageAction messageAction) {
        // URL and charset come from the "system" config section and are reread on every call.
        urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
        //增加唯一登录参数
        UniqueLoginHelper.addUniqueLoginParam(param);
        // A failed post, decode or parse, a missing reply and any other error code send key
        // "false", which ends the refresh.
        try {
            HttpRequest request = new HttpRequest();
            buff = request.post(urlpath, param);
            if (buff != null) {
                data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
                Log.e("宏观下拉时刷新数据",data);
                DefaultResults defaultResults = new DefaultResults(data);
                int errorCode = defaultResults.errorCode();
                defaultResults.errorMessage();
                // Error code 0 yields either the list or "no_data". Code -2 goes to
                // LoginOtherPlaceAction; other codes send "false".
                if (0 == errorCode) {
                	infoMacroscopicList = new ArrayList<InfoMacroscopicEntity>();
                	// The size check keeps the do-while from reading a first row when there is
                	// none; size 0 falls to the "no_data" branch instead.
                	if (defaultResults != null && defaultResults.size() > 0) {
                        // The body runs once for the current row and again each time next()
                        // returns true; every row becomes a fresh entity, so no values carry over
                        // between rows.
                        do {
                        	InfoMacroscopicEntity infoMacroscopic = new InfoMacroscopicEntity();
                        	
                        	infoMacroscopic.setTitle(defaultResults.getString("title"));
                        	infoMacroscopic.setCategory(defaultResults.getString("category"));
                        	infoMacroscopic.setArticle_id(defaultResults.getString("article_id"));
                        	infoMacroscopic.setCur_page(defaultResults.getString("cur_page"));
                        	infoMacroscopic.setTotal_page(defaultResults.getString("total_page"));
                        	infoMacroscopic.setStock_codes(defaultResults.getString("stock_codes"));
                        	// publish_date is stored through setTime.
                        	infoMacroscopic.setTime(defaultResults.getString("publish_date"));
                        	infoMacroscopic.setProduct_id(defaultResults.getString("product_id"));
                        	infoMacroscopic.setDirection(defaultResults.getString("direction"));
                        	infoMacroscopic.setKeyword(defaultResults.getString("keyword"));
                        	infoMacroscopic.setIndex_ids(defaultResults.getString("index_ids"));

                        	infoMacroscopicList.add(infoMacroscopic);
                        } while (defaultResults.next());
                        
                        Log.e("InfoMacroscopicPullDownCustRequest下拉刷新", infoMacroscopicList.size()+"条");
                        Bundle bundle = new Bundle();
                    	bundle.putString("key", "true");
                    	ArrayList tempList = new ArrayList();
                    	// The page goes in as the single element of a raw outer list to fit
                    	// putParcelableArrayList; the handler reads element 0.
                    	tempList.add(infoMacroscopicList);
                    	bundle.putParcelableArrayList("infoMacroscopicList", tempList);
                    	messageAction.transferAction(1, bundle, new InfoMacroscopicPullDownCustMessageAction().custInfo());
                    }else if(defaultResults.size()==0){
                    	//下拉刷新时，没有数据，告诉客户端
                    	Bundle bundle = new Bundle();
                    	bundle.putString("key", "no_data");
                    	messageAction.transferAction(1, bundle, new InfoMacroscopicPullDownCustMessageAction().custInfo());
                    }
                } else if(-2 == errorCode) {
                    messageAction.transferAction(4, null, new LoginOtherPlaceAction().update());
                } else {
                    sendFalse(messageAction);
                }
            } else {
                sendFalse(messageAction);
            }
        } catch (UnsupportedEncodingException e) {
            sendFalse(messageAction);
        } catch (Exception e) {
            sendFalse(messageAction);
        }
    }

    /**
     * Sends key "false" with no page; the handler shows its network notice, ends the refresh and
     * keeps the current rows.
     */
    private void sendFalse(MessageAction messageAction) {
        Bundle bundle = new Bundle();
        bundle.putString("key", "false");
        messageAction.transferAction(1, bundle, new InfoMacroscopicPullDownCustMessageAction().custInfo());
    }

}
