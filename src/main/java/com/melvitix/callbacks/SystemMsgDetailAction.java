/*
 * Fills SystemMsgDetailActivity with one message taken from the bundle's serialized "data" map.
 * Title and content are rendered through Html.fromHtml, the date as plain text, and codes 1 and 2
 * show toasts.
 */
package com.melvitix.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.Toast;

import com.melvitix.activitys.SystemMsgDetailActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.csii.constants.ActionConstant;

import java.util.HashMap;

public class SystemMsgDetailAction implements ActionConstant {

	/**
	 * 从远程获得返回数据后更新UI界面的处理
	 */
	@SuppressWarnings("unchecked")
	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context content, int actionCode, Bundle params) {

				try {
					switch (actionCode) {
						case 0:
							// 成功取得入参，装载入参数据，然后刷新UI
							SystemMsgDetailActivity systemMsgDetailActivity = (SystemMsgDetailActivity) content;
							// Expects a HashMap with "content", "title" and "create_date"; a
							// missing map throws, and the catch below only prints it.
							HashMap<String, String> datas = (HashMap<String, String>) params.getSerializable("data");
							// 显示消息详情
							systemMsgDetailActivity.getmContent().setText(Html.fromHtml(datas.get("content")));
							systemMsgDetailActivity.getmMsgTitle().setText(Html.fromHtml(datas.get("title")));
							systemMsgDetailActivity.getmTime().setText(datas.get("create_date"));
							break;
						case 1:
							// 失败，显示错误代码和错误信息
							Toast.makeText(content, "调用接口异常：错误代码（" + params.get("error_code") + "），异常信息（" + params.get("msg") + "）", Toast.LENGTH_LONG).show();
							break;
						case 2:
							Toast.makeText(content, "网络不给力，请重试！", Toast.LENGTH_LONG).show();
							break;
						default:
							break;
					}
				} catch (Exception e) {
					// Any exception, including a context that is not a SystemMsgDetailActivity, is
					// printed and the screen is left unchanged.
					e.printStackTrace();
				}
			}
		};
	}
}
