/*
 * Sends the FAQ request with the unique-login parameter added and maps each response row to a
 * CommentActivityEntity. Results go to FAQAction's callback as OK with the list, SERVER_ERROR with
 * the code and message, or NETWORK_ERROR when the body is null. Error code -2 instead sends arg 4
 * to the LoginOtherPlaceAction callback. Exceptions are only logged, and no callback is sent for
 * them.
 */
package com.jalvirex.csii.callbacks.more_callbacks;

import android.os.Bundle;
import android.util.Log;

import com.melvitix.callbacks.LoginOtherPlaceAction;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.CommentActivityEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class FAQRequest implements CallBack.SchedulerCallBack{
    private Parameter param = null;//存放FAQ命令需要的请求参数

    private byte[] buff = null;//存放数据
    private String url = null;//url地址
    private String data;//将buff转换成String类型，为解析数据准备
    private String errorMessage;
    private String errorInfo;
    public ArrayList<CommentActivityEntity> commentActivityList;

    public FAQRequest(Parameter param) {
        this.param = param;
    }

    @Override
    public void handler(MessageAction messageAction){
        url = ConfigStore.getConfigValue("system", "URL_HTTP");
        UniqueLoginHelper.addUniqueLoginParam(param);
        try {
            HttpRequest request = new HttpRequest();
            buff = request.post(url,param);
            if(buff!=null){
                data = new String(buff,ConfigStore.getConfigValue("system", "CHARSET"));
                Log.e("FAQ--data",data);
                DefaultResults defaultResults = new DefaultResults(data);
                int errorCode = defaultResults.errorCode();
                errorMessage = defaultResults.errorMessage();
                if(errorCode==0){
                    commentActivityList = new ArrayList<CommentActivityEntity>();
                    // An empty result still reaches OK, carrying an empty list.
                    if(defaultResults.size()>0){
                        do{
                            CommentActivityEntity commentActivityEntity =  new CommentActivityEntity();
                            // The question is stored as the suggestion and the answer as the
                            // reply, the fields the entity and its adapter use.
                            commentActivityEntity.setSuggestion(defaultResults.getString("question"));
                            commentActivityEntity.setSuggestion_date(defaultResults.getString("create_date"));
                            commentActivityEntity.setReply(defaultResults.getString("answer"));
                            commentActivityEntity.setTotal_page(defaultResults.getString("total_page"));
                            commentActivityEntity.setCur_page(defaultResults.getString("cur_page"));
                            commentActivityList.add(commentActivityEntity);
                        }while(defaultResults.next());
                    }
                    Bundle bundle = new Bundle();
                    ArrayList commentActivityLists = new ArrayList();
                    commentActivityLists.add(commentActivityList);
                    bundle.putParcelableArrayList("data",commentActivityLists);
                    // The list is wrapped as element 0, which is where FAQAction's OK case reads
                    // it.
                    messageAction.transferAction(FAQAction.OK, bundle,new FAQAction().update());
                }else if(-2 == errorCode){
                    messageAction.transferAction(4, null, new LoginOtherPlaceAction().update());
                }else{
                    Bundle bundle = new Bundle();
                    // The code is sent as text, so -5 arrives as "-5" in the prompt.
                    bundle.putString("error_code", String.valueOf(errorCode));
                    bundle.putString("msg", errorMessage);
                    messageAction.transferAction(FAQAction.SERVER_ERROR, bundle, new FAQAction().update());
                }
            }else{
                Logger.info(FAQRequest.class, errorMessage);
                // String.valueOf turns a null errorMessage into "null", because Log.e will not
                // take a null message.
                Log.e("InfoItemCustRequest", String.valueOf(errorMessage));
                // A null bundle is acceptable here because FAQAction's NETWORK_ERROR case reads
                // nothing from it.
                messageAction.transferAction(FAQAction.NETWORK_ERROR, null, new FAQAction().update());
            }
        } catch (UnsupportedEncodingException e) {
            Logger.info(FAQRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
            e.printStackTrace();
        } catch (Exception e) {
            Logger.info(FAQRequest.class, "获取资讯要闻信息时出现异常", e);
            e.printStackTrace();
        }
    }
}
