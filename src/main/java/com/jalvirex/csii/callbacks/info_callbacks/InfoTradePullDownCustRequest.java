/*
 * Posts a pull-down refresh request, with the unique-login parameter added, to the configured HTTP
 * endpoint and turns the response rows into InfoTradeEntity objects. Results go through
 * transferAction with arg 1 to InfoTradeCustPullDownMessageAction().custInfo(). That callback
 * receives key "true" with the list, "no_data" for an empty result, or "false" for every other
 * failure. Error code -2 instead sends arg 4 with no bundle to the LoginOtherPlaceAction callback
 * and stops. Each call to handler overwrites the fields data, errorMessage and
 * infoTradeEntityList.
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
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.InfoTradeEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class InfoTradePullDownCustRequest implements CallBack.SchedulerCallBack {

    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();
    String data;
    String errorMessage;
    public ArrayList<InfoTradeEntity> infoTradeEntityList;
    private int pageCache;
    String urlpath = null;

    private Parameter param = null;//存放请求参数

    private byte[] buff = null;

    public InfoTradePullDownCustRequest(Parameter param) {
        this.param = param;
    }
    @Override
    public void handler(MessageAction messageAction) {
        urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
        // Changes the shared Parameter object itself before the post, so the added login field
        // travels with this request.
        UniqueLoginHelper.addUniqueLoginParam(param);
        try {
            HttpRequest request = new HttpRequest();
            buff = request.post(urlpath,param);
            if(buff!=null){
                data = new String(buff,ConfigStore.getConfigValue("system", "CHARSET"));
                // Writes the full response body to the error log on every call.
                Log.e("行业下拉刷新数据",data);
                DefaultResults defaultResults = new DefaultResults(data);
                int errorCode = defaultResults.errorCode();
                errorMessage = defaultResults.errorMessage();
                if(errorCode==0){
                    infoTradeEntityList = new ArrayList<InfoTradeEntity>();
                    // The list is sent only from this branch, so "true" always comes with at least
                    // one entity.
                    if(defaultResults!=null&&defaultResults.size()>0){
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
                        Bundle bundle = new Bundle();
                        bundle.putString("key", "true");
                        ArrayList infoTradeEntityLists = new ArrayList();
                        infoTradeEntityLists.add(infoTradeEntityList);
                        bundle.putParcelableArrayList("list",infoTradeEntityLists);
                        messageAction.transferAction(1,bundle,new InfoTradeCustPullDownMessageAction().custInfo());
                    }else if(defaultResults.size()==0){
                        Bundle bundle = new Bundle();
                        bundle.putString("key", "no_data");
                        messageAction.transferAction(1,bundle,new InfoTradeCustPullDownMessageAction().custInfo());
                    }

                }else if(-2==errorCode){
                    // Code -2 skips the "false" bundle entirely; the early return leaves handler
                    // before anything else can be sent.
                    messageAction.transferAction(4,null, new LoginOtherPlaceAction().update());
                    return;
                }else{
                    // Every nonzero code except -2 is reported the same way, without the code or
                    // message.
                    sendFalse(messageAction);
                }
            }else{
                // A null body logs, under InfoTradeCustRequestSecond's class, and the refresh
                // receiver gets key "false".
                Logger.info(InfoTradeCustRequestSecond.class, errorMessage);
                sendFalse(messageAction);
            }
        } catch (UnsupportedEncodingException e) {
            sendFalse(messageAction);
        } catch (Exception e) {
            sendFalse(messageAction);
        }
    }

    /**
     * "false" is the only failure key this receiver gets; no error text is attached.
     */
    private void sendFalse(MessageAction messageAction) {
        Bundle bundle = new Bundle();
        bundle.putString("key", "false");
        messageAction.transferAction(1,bundle,new InfoTradeCustPullDownMessageAction().custInfo());
    }
}
