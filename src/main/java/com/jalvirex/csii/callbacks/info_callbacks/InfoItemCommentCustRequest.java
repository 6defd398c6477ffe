/*
 * Posts a new-comment request to the configured HTTP URL and reads the reply's rows into
 * CommentActivityEntity objects. On error code 0 the rows, possibly none, go out wrapped in a
 * one-element list under key "true" to the InfoItemCommentCustMessageAction callback, which adds
 * them to the front of the cached comments. Code -2 goes to the login-elsewhere action. Other
 * codes, a null reply and exceptions are only logged.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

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

import java.util.ArrayList;

public class InfoItemCommentCustRequest implements CallBack.SchedulerCallBack {
	private Parameter param = null;
	private String url = null;
	private byte[] buff = null;
	private String data;
	/**
	 * Rebuilt on each successful reply, and it stays empty when the reply has no rows.
	 */
	private ArrayList<CommentActivityEntity> list;

	public InfoItemCommentCustRequest(Parameter param) {
		this.param = param;
	}

	@Override
	public void handler(MessageAction messageAction) {
		url = ConfigStore.getConfigValue("system", "URL_HTTP");
		// Runs before the post so that the unique-login value is part of param when it is sent.
		UniqueLoginHelper.addUniqueLoginParam(param);// 将uniqueid加入参数
		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);
			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system",
						"CHARSET"));
				Log.e("评论后返回数据--data", data);
				DefaultResults defaultResults = new DefaultResults(data);
				int errorCode = defaultResults.errorCode();
				String errorMessage = defaultResults.errorMessage();
				if (errorCode == 0) {
					list = new ArrayList<CommentActivityEntity>();
					// The do-while reads the current row before calling next, so this size check
					// guards that first read.
					if (defaultResults != null && defaultResults.size() > 0) {
						do {
							CommentActivityEntity commentActivityEntity = new CommentActivityEntity();
							commentActivityEntity.setUser_id(defaultResults
									.getString("user_id"));
							commentActivityEntity.setComment_id(defaultResults
									.getString("comment_id"));
							commentActivityEntity.setContent(defaultResults
									.getString("content"));
							commentActivityEntity
									.setCreate_date(defaultResults
											.getString("create_date"));
							commentActivityEntity.setName(defaultResults
									.getString("name"));
							commentActivityEntity
									.setOppose_num(defaultResults
											.getString("oppose_num"));
							commentActivityEntity
									.setSupport_num(defaultResults
											.getString("support_num"));
							list.add(commentActivityEntity);// 赋值
						} while (defaultResults.next());
					}
					// Unlike the attention request, "true" is sent even for an empty list; the
					// receiver then adds nothing but still shows its success toast.
					Bundle bundle = new Bundle();
					bundle.putString("key", "true");
					ArrayList alist = new ArrayList();
					alist.add(list);
					bundle.putParcelableArrayList("list", alist);
					messageAction.transferAction(1, bundle,
							new InfoItemCommentCustMessageAction().custInfo());
				} else if (-2 == errorCode) {
					messageAction.transferAction(4, null,
							new LoginOtherPlaceAction().update());
				} else {
					Logger.info(InfoItemScanCustRequest.class, errorMessage);
				}

			} else {
				Logger.info(InfoItemScanCustRequest.class, "获取数据失败");
			}
		} catch (Exception e) {
			// Any exception, including an unknown charset name from config, is only logged, so no
			// callback runs and the screen gets no answer.
			Logger.info(InfoItemScanCustRequest.class, "资讯详情界面发送参数出现异常",
					e);
		}
	}

}
