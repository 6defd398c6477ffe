/*
 * Posts the request parameters to the configured HTTP endpoint, turns each row of the response
 * into an InfoTradeEntity, and reports the outcome through transferAction with arg 1 to the
 * callback from InfoTradeCustMessageActionSecond().custInfo(). The receiver tells outcomes apart
 * only by the bundle's "key" string. A zero error code sends "true" plus the row list. Every other
 * outcome sends "net": the four listed error codes, any other nonzero code, a null body, and any
 * exception. handler fills the fields data, errorMessage and infoTradeEntityList as it runs.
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
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.InfoTradeEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class InfoTradeCustRequestSecond implements CallBack.SchedulerCallBack{

    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();
    String data;
    String errorMessage;
    /**
     * Replaced by a new list on each successful response, so a caller holding an earlier reference
     * keeps the old rows.
     */
    public ArrayList<InfoTradeEntity> infoTradeEntityList;
    private int pageCache;


    private Parameter param = null;//存放请求参数

    private byte[] buff = null;

    String urlpath = null;


    public InfoTradeCustRequestSecond(Parameter param) {
        this.param = param;
    }
    @Override
    public void handler(MessageAction messageAction) {
        // The URL is read from config on every call rather than once in the constructor.
        urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
        try {
            HttpRequest request = new HttpRequest();
            // post returns the raw response body; a null body takes the else branch, which
            // logs and reports the failure.
            buff = request.post(urlpath,param);
            if(buff!=null){
                // CHARSET comes from config; an unsupported name throws
                // UnsupportedEncodingException, which is reported as a failure.
                data = new String(buff,ConfigStore.getConfigValue("system", "CHARSET"));
                DefaultResults defaultResults = new DefaultResults(data);
                int errorCode = defaultResults.errorCode();
                // Stored in the field, so the null-body branch below logs whatever an earlier call
                // left here, or null on the first call.
                errorMessage = defaultResults.errorMessage();
                if(errorCode==0){
                    infoTradeEntityList = new ArrayList<InfoTradeEntity>();
                    // Rows are read only when the response holds at least one.
                    if(defaultResults.size()>0){
                    // Each pass reads the current row before next() decides whether another pass
                    // runs; a response whose next() returns true twice and then false yields three
                    // entities.
                    do{
                        InfoTradeEntity infoTradeEntity = new InfoTradeEntity();
                        infoTradeEntity.setTitle(defaultResults.getString("title"));
                        infoTradeEntity.setCategory(defaultResults.getString("category"));
                        infoTradeEntity.setArticle_id(defaultResults.getString("article_id"));
                        infoTradeEntity.setCur_page(defaultResults.getString("cur_page"));
                        infoTradeEntity.setTotal_page(defaultResults.getString("total_page"));
                        infoTradeEntity.setStock_codes(defaultResults.getString("stock_codes"));
                        infoTradeEntity.setTime(defaultResults.getString("publish_date"));
                        infoTradeEntity.setProduct_id(defaultResults.getString("product_id"));
                        infoTradeEntity.setDirection(defaultResults.getString("direction"));
                        infoTradeEntity.setKeyword(defaultResults.getString("keyword"));
                        infoTradeEntity.setIndex_ids(defaultResults.getString("index_ids"));
                        infoTradeEntityList.add(infoTradeEntity);
                    }while(defaultResults.next());
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "true");
                    // The entity list is wrapped as element 0 of a raw outer list so it fits
                    // putParcelableArrayList; the receiver must take index 0 to get the rows.
                    ArrayList infoTradeEntityLists = new ArrayList();
                    infoTradeEntityLists.add(infoTradeEntityList);
                    bundle.putParcelableArrayList("list",infoTradeEntityLists);
                    messageAction.transferAction(1,bundle,new InfoTradeCustMessageActionSecond().custInfo());
                }
                else if(errorCode==-110||errorCode==-111||errorCode==-119||errorCode==-3013){
                    Bundle bundle = new Bundle();
                    bundle.putString("key", "net");
                    messageAction.transferAction(1,bundle,new InfoTradeCustMessageActionSecond().custInfo());
                }
                else{
                    // Any other nonzero code, including -2, also ends as "net"; no login-elsewhere
                    // callback is sent here.
                    sendFailure(messageAction);
                }
            }else{
                Logger.info(InfoTradeCustRequestSecond.class, errorMessage);
                sendFailure(messageAction);
            }
        } catch (UnsupportedEncodingException e) {
            sendFailure(messageAction);
        } catch (Exception e) {
            sendFailure(messageAction);
        }
    }

    /**
     * Uses the same receiver and arg as the success path; only the "net" key marks the failure.
     */
    private void sendFailure(MessageAction messageAction) {
        Bundle bundle = new Bundle();
        bundle.putString("key", "net");
        messageAction.transferAction(1,bundle,new InfoTradeCustMessageActionSecond().custInfo());
    }
}
