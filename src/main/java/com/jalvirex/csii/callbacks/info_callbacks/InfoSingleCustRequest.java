/*
 * Posts the single-stock news request and sends the parsed page to InfoSingleCustMessageAction
 * through transferAction with id 1. It passes the parameters to UniqueLoginHelper, decodes the
 * reply with the configured charset and copies each DefaultResults row into an InfoSingleEntity. A
 * null reply or any exception goes through sendFailure, which sends the same key "true" with an
 * empty list so the UI ends its loading. Code -2 switches to LoginOtherPlaceAction with id 4, and
 * other non-zero codes send nothing.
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

public class InfoSingleCustRequest implements CallBack.SchedulerCallBack {

	String data;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	String urlpath = null;
	private Parameter param = null;
	private byte[] buff = null;
	/**
	 * Replaced on each code-0 reply; it stays empty rather than null when the reply has no rows,
	 * so the callback always gets a list.
	 */
	public ArrayList<InfoSingleEntity> infoSingleEntityList;
	private String errorMessage;

	private int pageCache;

	/**
	 * @Description: 构造函数，参数赋给私有变量；
	 * */
	public InfoSingleCustRequest (Parameter p){
		this.param = p;
	}

	/**
	 * @see com.jalvirex.adf.core.CallBack.SchedulerCallBack#handler(com.jalvirex.adf.core.MessageAction)
	 */
	public void handler(MessageAction msgAction) {
		// 确定请求路径URL
		urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");

		//增加处理 添加是否重复登录标识
		UniqueLoginHelper.addUniqueLoginParam(param);

		try {
			// 创建一个可以处理http请求的对象
			HttpRequest httpreq = new HttpRequest();
			buff = httpreq.post(urlpath, param ); //向指定url发送请求

			// No reply or an exception sends an empty page, which ends the loading like an empty
			// result.
			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("个股第一次数据", data);
				//解析返回的数据
				DefaultResults result = new DefaultResults(data);
				int errorcode = result.errorCode();
				errorMessage = result.errorMessage();
				if (0 == errorcode) {
					infoSingleEntityList = new ArrayList<InfoSingleEntity>();
					// With zero rows the list stays empty but is still sent, so the fragment ends
					// its loading with nothing added.
					if(result != null && result.size() >0){
						do {
							InfoSingleEntity infoSingleEntity = new InfoSingleEntity();
							infoSingleEntity.setTitle(result.getString("title"));
							infoSingleEntity.setCategory(result.getString("category"));
							infoSingleEntity.setArticle_id(result.getString("article_id"));
							infoSingleEntity.setCur_page(result.getString("cur_page"));
							infoSingleEntity.setTotal_page(result.getString("total_page"));
							infoSingleEntity.setStock_codes(result.getString("stock_codes"));
							infoSingleEntity.setPublish_date(result.getString("publish_date"));
							infoSingleEntity.setProduct_id(result.getString("product_id"));
							infoSingleEntity.setDirection(result.getString("direction"));
							infoSingleEntity.setKeyword(result.getString("keyword"));
							infoSingleEntity.setIndex_ids(result.getString("index_ids"));

							infoSingleEntityList.add(infoSingleEntity);
						} while(result.next());
					}

					//返回数据
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					// Wrapping the list as element 0 gives the shape the callback unpacks with
					// get(0).
					ArrayList list = new ArrayList();
					list.add(infoSingleEntityList);
					bundle.putParcelableArrayList("list", list);
					//调用接口方法，发送消息之后只需调用一次接口方法
					msgAction.transferAction(1, bundle, new InfoSingleCustMessageAction().custInfo());
				}else if (-2 == errorcode) {
					// 在别的地方登录
					msgAction.transferAction(4, null, new LoginOtherPlaceAction().update());
				}
			} else {
				sendFailure(msgAction);
			}
		} catch (UnsupportedEncodingException e) {
			// Ends the same way as a null reply: an empty page.
			sendFailure(msgAction);
		} catch (Exception e) {
			sendFailure(msgAction);
		}
	}

	/**
	 * Uses key "true" and not a separate failure key, because InfoSingleCustMessageAction acts
	 * only on "true".
	 */
	private void sendFailure(MessageAction msgAction) {
		Bundle bundle = new Bundle();
		bundle.putString("key", "true");
		ArrayList list = new ArrayList();
		list.add(new ArrayList<InfoSingleEntity>());
		bundle.putParcelableArrayList("list", list);
		msgAction.transferAction(1, bundle, new InfoSingleCustMessageAction().custInfo());
	}
}
