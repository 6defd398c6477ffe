/*
 * Scheduler callback that posts the constructor's Parameter, after the unique-login helper has
 * added to it, to the configured URL_HTTP address. It parses the reply into
 * InfoActivityOtherPeopleEntity items and hands them to InfoActivityOtherPeopleCustMessageAction's
 * callback under task id 1. Error code -2 goes instead to LoginOtherPlaceAction's callback with
 * task id 4. Any other error code, a null reply and both caught exception types end without any
 * callback being sent.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.os.Bundle;

import com.melvitix.callbacks.LoginOtherPlaceAction;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.InfoActivityOtherPeopleEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/*
 * 相关文章
 */
public class InfoActivityOtherPeopleCustRequest implements CallBack.SchedulerCallBack {
	private String errorMessage;
	String data;

	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
 	/**
 	 * A new list replaces this one on each reply whose error code is 0.
 	 */
 	public ArrayList<InfoActivityOtherPeopleEntity> otherList;

	private Parameter param = null;
	String urlpath = null;
	private byte[] buff = null;

	public InfoActivityOtherPeopleCustRequest(Parameter param) {
		this.param = param;
	}

	public void handler(MessageAction messageAction) {
		urlpath = ConfigStore.getConfigValue("system",
		"URL_HTTP");
		// 唯一登陆
		UniqueLoginHelper.addUniqueLoginParam(param);
		try {
			HttpRequest req = new HttpRequest();
			buff = req.post(urlpath, param);
			if (buff != null) {
				// The reply is decoded with the charset named by the system CHARSET setting; an
				// unknown name throws UnsupportedEncodingException, which is caught and dropped.
				data = new String(buff, ConfigStore.getConfigValue(
						"system", "CHARSET"));

				// 解析json
				DefaultResults defaultResults = new DefaultResults(data);
				int errorCode = defaultResults.errorCode();
				errorMessage = defaultResults.errorMessage();
				
			
				if (errorCode == 0) {
			
					otherList = new ArrayList<InfoActivityOtherPeopleEntity>();
					if (defaultResults != null && defaultResults.size() > 0) {
						// DefaultResults works as a cursor: the first row is read before next() is
						// called, so the do-while reads each row once and stops when next()
						// returns false.
						do {
							InfoActivityOtherPeopleEntity otherPeopleEntity = new InfoActivityOtherPeopleEntity();
							otherPeopleEntity.setTitle(defaultResults
									.getString("title"));
							otherPeopleEntity.setCategory(defaultResults
									.getString("category"));
							otherPeopleEntity.setArticle_id(defaultResults
									.getString("article_id"));
							otherPeopleEntity.setTime(defaultResults
									.getString("publish_date"));
							otherPeopleEntity.setProduct_id(defaultResults
									.getString("product_id"));
							otherPeopleEntity.setProduct_name(defaultResults
									.getString("product_name"));
							otherList.add(otherPeopleEntity);
						} while (defaultResults.next());
					}

					// key "true" is sent even when no rows came back; the receiver then hides the
					// section because the list is empty.
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					// The entity list becomes the only element of an outer list so it can go
					// through putParcelableArrayList; the receiver takes element 0.
					ArrayList alist = new ArrayList();
					alist.add(otherList);
					bundle.putParcelableArrayList("list", alist);
					messageAction.transferAction(
							1,
							bundle,
							new InfoActivityOtherPeopleCustMessageAction()
									.custInfo());

				}else if (-2 == errorCode) {
					messageAction.transferAction(4, null,
							new LoginOtherPlaceAction().update());
				}
			}
		} catch (UnsupportedEncodingException e) {

		} catch (Exception e) {
		}
	}



}
