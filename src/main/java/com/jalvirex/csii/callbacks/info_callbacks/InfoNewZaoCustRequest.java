/*
 * Fetches the early-news feed after a 20-second delay and forwards it to the UI through
 * transferAction with id 1 and the callback from InfoNewZaoCustMessageAction. The reply is decoded
 * with the configured charset, parsed as DefaultResults and copied row by row into
 * InfoSingleEntity objects. The list goes out as the single element of the bundle's "list" entry
 * with key "true", or the bundle carries key "null" when there are no rows. Error code -2 sends id
 * 4 with LoginOtherPlaceAction instead. Other codes, a null reply and exceptions send nothing to
 * the message callback.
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

/**
 * @ClassName: InfoNewZaoCustRequest
 * @Description: 请求 资讯--中证快报--早知道
 */
public class InfoNewZaoCustRequest implements CallBack.SchedulerCallBack {

	String data;
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	String urlpath = null;
	private Parameter param = null;
	private byte[] buff = null;
	/**
	 * Replaced with a new list on each reply with error code 0; it stays null until the first one.
	 */
	public ArrayList<InfoSingleEntity> infoSingleEntityList;
	private String errorMessage;

	private int pageCache;

	/**
	 * @Description: 构造函数，参数赋给私有变量；
	 * */
	public InfoNewZaoCustRequest (Parameter p){
		this.param = p;
	}

	/**
	 * @see com.jalvirex.adf.core.CallBack.SchedulerCallBack#handler(com.jalvirex.adf.core.MessageAction)
	 */
	public void handler(MessageAction msgAction) {
		urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");
		// Called before the try, so an exception thrown here leaves handler instead of being
		// logged by the catches below.
		UniqueLoginHelper.addUniqueLoginParam(param);
		try {
			// Sleeps 20 s (20 * 1000 ms) on the scheduler thread first. If interrupted, the
			// generic catch logs it and nothing is posted.
			Thread.sleep(20 *1000);
			HttpRequest httpreq = new HttpRequest();
			buff = httpreq.post(urlpath, param);

			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("早知道数据",data);
				DefaultResults result = new DefaultResults(data);
				int errorcode = result.errorCode();
				errorMessage = result.errorMessage();
				if (0 == errorcode) {
						infoSingleEntityList = new ArrayList<InfoSingleEntity>();
						// The size check stops the do-while, which reads the current row before
						// its first next(), from running on a reply with no rows.
						if(result != null && result.size() >0)
						{
							do {
								InfoSingleEntity infoSingleEntity = new InfoSingleEntity();
								infoSingleEntity.setTitle(result.getString("title"));
								infoSingleEntity.setCategory(result.getString("category"));
								infoSingleEntity.setArticle_id(result.getString("article_id"));
								infoSingleEntity.setStock_codes(result.getString("stock_codes"));
								infoSingleEntity.setPublish_date(result.getString("publish_date"));
								infoSingleEntity.setProduct_id(result.getString("product_id"));
								infoSingleEntity.setDirection(result.getString("direction"));
								infoSingleEntity.setKeyword(result.getString("keyword"));
								infoSingleEntity.setIndex_ids(result.getString("index_ids"));
								infoSingleEntity.setTotal_page(result.getString("total_page"));
								infoSingleEntity.setCur_page(result.getString("cur_page"));
								infoSingleEntityList.add(infoSingleEntity);
							} while(result.next());

							Bundle bundle = new Bundle();
							bundle.putString("key", "true");
							// The entity list travels as element 0 of a raw outer list, which is
							// why InfoNewZaoCustMessageAction reads list.get(0) and casts it back.
							ArrayList list = new ArrayList();
							list.add(infoSingleEntityList);
							bundle.putParcelableArrayList("list", list);
							msgAction.transferAction(1, bundle, new InfoNewZaoCustMessageAction().custInfo());
						}else {
							Log.e("早","null---");
						    Bundle bundle = new Bundle();
						    bundle.putString("key", "null");
						    // The callback receives key "null" but shows nothing for it.
						    msgAction.transferAction(1, bundle, new InfoNewZaoCustMessageAction().custInfo());
						}
				}else if (-2 == errorcode) {
					// 在别的地方登录
					msgAction.transferAction(4, null, new LoginOtherPlaceAction().update());
				}
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("InfoNewZaoCustRequest", "unsupported charset", e);
		} catch (Exception e) {
			Log.e("InfoNewZaoCustRequest", "request failed", e);
		}
	}

}
