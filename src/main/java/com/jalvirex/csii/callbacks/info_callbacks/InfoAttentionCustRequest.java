/*
 * Posts the attention request to the configured HTTP URL and reads the reply row by row with
 * DefaultResults into InfoSingleEntity objects. A successful reply with rows goes out wrapped in a
 * one-element list under key "true" to the InfoAttentionCustMessageAction callback. An empty
 * successful reply, any error code other than 0 or -2, a null reply, or an exception all send key
 * "false" to the same callback. That way the attention screen leaves its loading state on every
 * path except -2, which goes to the login-elsewhere action.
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
import com.jalvirex.csii.entitys.InfoSingleEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class InfoAttentionCustRequest implements CallBack.SchedulerCallBack {
	private String data;
	private byte[] buff;
	private int pageCache;
	private String urlpath, errorMessage;
	/**
	 * Rebuilt on each successful reply; its contents reach the UI only through the bundle.
	 */
	private ArrayList<InfoSingleEntity> attentionList;

	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	private Parameter param = null;

	public InfoAttentionCustRequest(Parameter param) {
		this.param = param;
	}

	@Override
	public void handler(MessageAction messageAction) {
		urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
		// Runs before the post so that the unique-login value is part of param when it is sent.
		UniqueLoginHelper.addUniqueLoginParam(param);// 将uniqueid加入参数
		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(urlpath, param);
			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("关注", data);
				DefaultResults defaultResults = new DefaultResults(data);
				int errorCode = defaultResults.errorCode();
				errorMessage = defaultResults.errorMessage();
				if (errorCode == 0) {
					attentionList = new ArrayList<InfoSingleEntity>();
					// The first row is read before any call to next, so this size check guards
					// that first read; next returning false ends the loop.
					if (defaultResults.size() > 0) {
						do {
							InfoSingleEntity infoSingleEntity = new InfoSingleEntity();
							infoSingleEntity.setTitle(defaultResults.getString("title"));
							infoSingleEntity.setCategory(defaultResults.getString("category"));
							infoSingleEntity.setArticle_id(defaultResults.getString("article_id"));
							infoSingleEntity.setCur_page(defaultResults.getString("cur_page"));
							infoSingleEntity.setTotal_page(defaultResults.getString("total_page"));
							infoSingleEntity.setStock_codes(defaultResults.getString("stock_codes"));
							infoSingleEntity.setPublish_date(defaultResults.getString("publish_date"));
							infoSingleEntity.setProduct_id(defaultResults.getString("product_id"));
							infoSingleEntity.setDirection(defaultResults.getString("direction"));
							infoSingleEntity.setKeyword(defaultResults.getString("keyword"));
							infoSingleEntity.setIndex_ids(defaultResults.getString("index_ids"));
							attentionList.add(infoSingleEntity);// 赋值
						} while (defaultResults.next());
						
						Bundle bundle = new Bundle();
						bundle.putString("key", "true");
						// Wrapping the list as the only element matches the receiver's get(0).
						ArrayList list = new ArrayList();
						list.add(attentionList);
						bundle.putParcelableArrayList("list", list);
						messageAction.transferAction(1, bundle, new InfoAttentionCustMessageAction().custInfo());
					} else {// 没有新的消息

						Bundle bundle = new Bundle();
						bundle.putString("key", "false");
						// An empty reply counts as "false" here, so the receiver clears the cached
						// attention list and shows its "no related news" toast.
						messageAction.transferAction(1, bundle, new InfoAttentionCustMessageAction().custInfo());
					}
				} else if (-2 == errorCode) {
					// Error codes other than 0 and -2, and exceptions, send key "false" so the
					// UI ends loading.
					messageAction.transferAction(4, null, new LoginOtherPlaceAction().update());
				} else {
					sendFalse(messageAction);
				}
			} else {
				sendFalse(messageAction);
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("关注", "request failed", e);
			// Sending "false" on exceptions too means a failed decode or post still ends the
			// pull-down load on screen.
			sendFalse(messageAction);
		} catch (Exception e) {
			Log.e("关注", "request failed", e);
			sendFalse(messageAction);
		}
	}

	/**
	 * Sends key "false" to the same callback that handles success, which clears the cached
	 * attention list, ends loading and shows a toast.
	 */
	private void sendFalse(MessageAction messageAction) {
		Bundle bundle = new Bundle();
		bundle.putString("key", "false");
		messageAction.transferAction(1, bundle, new InfoAttentionCustMessageAction().custInfo());
	}
}
