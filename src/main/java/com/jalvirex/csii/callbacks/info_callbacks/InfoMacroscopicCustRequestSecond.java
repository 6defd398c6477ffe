/*
 * Scheduler callback that fetches one further page of the macroscopic list and hands it to
 * InfoMacroscopicCustMessageActionSecond. It posts the caller's Parameter, parses the reply with
 * DefaultResults and turns each row into an InfoMacroscopicEntity. The rows are sent with key
 * "true" under the bundle key "list". Every outcome other than error code 0 reaches the handler as
 * key "net"; there is no separate path for code -2 here.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.os.Bundle;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.InfoMacroscopicEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class InfoMacroscopicCustRequestSecond implements CallBack.SchedulerCallBack {
    /**
     * Replaced by a new list on each code-0 reply; that list is what the bundle carries.
     */
    public ArrayList<InfoMacroscopicEntity> infoMacroscopicList;
    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();
    private Parameter param = null;
    private byte[] buff = null;
    String urlpath = null;

	/**
	 * Stores the caller's Parameter by reference, so the removal done in handler changes the
	 * caller's object too.
	 */
	public InfoMacroscopicCustRequestSecond(Parameter param) {
        super();
        this.param = param;
    }
    
    private int pageCache;
    
    String data;
	@Override
	public void handler(MessageAction messageAction) {
        // The URL and charset are looked up from the "system" config section on each call.
        urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
        
        //删除宏观的登录标识
        param.removeParameter("macroscopic_tag_login");
        
        // Unlike the other requests, no unique-login parameter is added, and macroscopic_tag_login
        // is removed from the shared param first. A missing reply and both catch blocks below report a
        // failure to the handler as "net".
        try {
            HttpRequest request = new HttpRequest();

            buff = request.post(urlpath, param);
            if (buff != null) {
                // The charset name comes from config; if the runtime does not know it, this String
                // constructor throws UnsupportedEncodingException.
                data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
                DefaultResults defaultResults = new DefaultResults(data);
                int errorCode = defaultResults.errorCode();
                defaultResults.errorMessage();
                // Only code 0 reads rows; the branches below build the same "net" bundle and
                // differ only in where it is built.
                if (0 == errorCode) {
                	infoMacroscopicList = new ArrayList<InfoMacroscopicEntity>();

                        // Rows are read only when the response holds at least one.
                        if (defaultResults.size() > 0) {
                        // The body runs once for the current row, then again each time next()
                        // returns true; a reply with three rows yields three entities.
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
                        }
                        

                    Bundle bundle = new Bundle();
                	bundle.putString("key", "true");
                	ArrayList tempList = new ArrayList();
                	tempList.add(infoMacroscopicList);
                	// The page is the single element of a raw outer list, stored under "list", the
                	// key the second handler reads; the first-page pair uses "infoMacroscopicList"
                	// instead.
                	bundle.putParcelableArrayList("list", tempList);
                	messageAction.transferAction(1, bundle, new InfoMacroscopicCustMessageActionSecond().custInfo());
                } else if(errorCode == -110 || errorCode==-111 || errorCode==-119 || errorCode ==-3013){
                	// These four codes, and any other nonzero code, are reported as "net".
                	Bundle bundle = new Bundle();
                	bundle.putString("key", "net");
                	messageAction.transferAction(1, bundle, new InfoMacroscopicCustMessageActionSecond().custInfo());
                } else {
                	sendNet(messageAction);
                }                    
            } else {
            	sendNet(messageAction);
            }
        } catch (UnsupportedEncodingException e) {
        	sendNet(messageAction);
        } catch (Exception e) {
        	sendNet(messageAction);
        }
	}

	/**
	 * Builds a bundle holding only key "net" and no page, so the handler ends the load and shows
	 * its notice without touching the cached list.
	 */
	private void sendNet(MessageAction messageAction) {
		Bundle bundle = new Bundle();
		bundle.putString("key", "net");
		messageAction.transferAction(1, bundle, new InfoMacroscopicCustMessageActionSecond().custInfo());
	}

}
