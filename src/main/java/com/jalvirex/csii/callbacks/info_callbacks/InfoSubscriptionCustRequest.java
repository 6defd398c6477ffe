/*
 * Loads the user's subscriptions, either from the shared cache or from the configured HTTP
 * endpoint, and passes them to InfoSubscriptionCustMessageAction for display. If the
 * "subscriptionList" cache entry is non-empty, handler sends it without any request. Otherwise
 * handler posts the parameter object, parses the reply with DefaultResults and builds one entity
 * per result row, taking dates and titles from the "prolist" cache map. Error code -2 goes to
 * LoginOtherPlaceAction, and any other non-zero code sends a callback that turns on the guide
 * layer. A null reply sends nothing, and exceptions are only logged.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.melvitix.activitys.MainActivity;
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
import com.jalvirex.csii.entitys.InfoSubscriptionEntity;
import com.jalvirex.csii.fragments.InfoFragment;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义网络请求对象
 */
public class InfoSubscriptionCustRequest implements CallBack.SchedulerCallBack {

	/**
	 * Per-call state that each call to handler overwrites; subscriptionList is public and is
	 * replaced by a new list on every successful reply.
	 */
	private String data;
	private byte[] buff;
	private String urlpath;
	private String errorMessage;
	private int pageCache;
	public ArrayList<InfoSubscriptionEntity> subscriptionList;
	DataCache cache = DataCache.getInstance();

	MemberCache memberCache = cache.getCache();
	
	private Parameter param = null;

	public InfoSubscriptionCustRequest(Parameter param) {
		this.param = param;
	}

	@Override
	public void handler(MessageAction messageAction) { 
		// 信息channel的URL
		urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
		// A cached list that already has entries is reused as is: no network call is made, and
		// that same list object is sent with code 1.
		List<InfoSubscriptionEntity> aList=(List<InfoSubscriptionEntity>)memberCache.getCacheItem("subscriptionList");
		if(aList != null && aList.isEmpty()==false){
			Bundle bundle = new Bundle();
			// Message actions read item 0 of "list", so the entity list is wrapped as one element
			// rather than having its items added.
			ArrayList list = new ArrayList();
			list.add(aList);
			// 定义key标志是正常打开信息资讯页面
			bundle.putString("key", "true");
			bundle.putParcelableArrayList("list", list);
			messageAction.transferAction(1, bundle,new InfoSubscriptionCustMessageAction().custInfo());
		}else{
			UniqueLoginHelper.addUniqueLoginParam(this.param);
			try {
				HttpRequest request = new HttpRequest();
				buff = request.post(urlpath,param);
				if(buff!=null){
					// The charset name comes from the "system" configuration, and an unknown name
					// raises UnsupportedEncodingException, which is caught below.
					data = new String(buff,ConfigStore.getConfigValue("system", "CHARSET"));
					Log.i("最新数据",data);
					DefaultResults defaultResults = new DefaultResults(data);
					int errorCode = defaultResults.errorCode();
					errorMessage = defaultResults.errorMessage();
					if (errorCode == 0) {
						subscriptionList = new ArrayList<InfoSubscriptionEntity>();
						HashMap<String, ArrayList<String>> proList=(HashMap<String, ArrayList<String>>)memberCache.getCacheItem("prolist");
						// The loop reads the current row before next() is called, and a size of 0
						// skips it, so an empty list is still sent with key "true".
						if (defaultResults != null && defaultResults.size() > 0) {
							do {
								InfoSubscriptionEntity infoSubscriptionEntity = new InfoSubscriptionEntity();
								infoSubscriptionEntity.setProduct_name(defaultResults.getString("product_name"));
								infoSubscriptionEntity.setProduct_id(defaultResults.getString("product_id"));
								infoSubscriptionEntity.setProbation_term(defaultResults.getString("probation_term"));
								infoSubscriptionEntity.setCreate_date(defaultResults.getString("create_date"));
								infoSubscriptionEntity.setProbation_term_unit(defaultResults.getString("probation_term_unit"));
								 // The map is keyed by product id. The first item of a product's
								 // list replaces create_date, and the remaining items become the
								 // title.
								 ArrayList<String> titleList = proList.get(defaultResults.getString("product_id"));
								 if (titleList != null){
                                   infoSubscriptionEntity.setCreate_date(titleList.get(0));
								   StringBuilder titles=new StringBuilder(256);
				                   // Example: ["d","A","B"] builds "<br/>A<br/>B". Removing the
				                   // first five characters, the leading "<br/>", gives "A<br/>B".
				                   // A one-item list gives an empty title.
				                   for (int i = 1; i < titleList.size(); i++) {
				                       titles.append("<br/>" + titleList.get(i));
				                   }
				                   titles.replace(0, 5, "");
								   infoSubscriptionEntity.setTitle(titles.toString());
								 } 
								subscriptionList.add(infoSubscriptionEntity);
							} while (defaultResults.next());
						}
						Bundle bundle = new Bundle();
						ArrayList list = new ArrayList();
						list.add(subscriptionList);
						// 定义key标志是正常打开信息资讯页面
						bundle.putString("key", "true");
						bundle.putParcelableArrayList("list", list);
						messageAction.transferAction(1, bundle,new InfoSubscriptionCustMessageAction().custInfo());
					} else if (-2 == errorCode) {// 异地登录
						// Code 4 with LoginOtherPlaceAction handles a login from another place, so
						// no bundle is passed.
						messageAction.transferAction(4, null, new LoginOtherPlaceAction().update());
					}else{
						messageAction.transferAction(-1, null,
								new CallBack.MessageCallBack() {

									@Override
									public void handler(Context context, int what,
											Bundle bundle) {
										// For any other error code, the guide layer is shown, and
										// only when the context is a MainActivity.
										if (context instanceof MainActivity) {
											toggle(context);
										}
									}
								});
					}
				}
			}catch (UnsupportedEncodingException e) {
				// Both catch blocks only log, so the screen gets no callback after a failure here.
				Logger.info(getClass(),"将JSON字符编码转换成gbk格式时出现异常",e);
			}catch (Exception e) {
				Logger.info(getClass(),"获取资讯要闻信息时出现异常",e);
			}
    	 }
	}
	/**
	 * Finds the fragment by its shared tag and switches its guide layer on; if the fragment is
	 * missing, nothing happens.
	 */
	private void toggle(Context context) {
		MainActivity activity = (MainActivity) context;
		InfoFragment infoFragment = (InfoFragment) activity
				.getSupportFragmentManager().findFragmentByTag(
						"infoFragment");
		if(infoFragment!=null)
		infoFragment.toggleDaoduLayer(true);
	}
}
