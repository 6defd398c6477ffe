/*
 * Handles the system-message list result for two screens. In MainActivity it compares each
 * message's "create_date" with the last time stored in the "UPDATE_HISTORY" SharedPreferences,
 * records the first newer one, and shows the new-message hint. In any other context, which is cast
 * to SystemMsgActivity, it binds the list to a ListView through a SimpleAdapter, or shows the
 * empty hint. Codes 1 and 2 show toasts.
 */
package com.melvitix.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.melvitix.activitys.MainActivity;
import com.melvitix.activitys.SystemMsgActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.R;
import com.jalvirex.csii.constants.ActionConstant;
import com.jalvirex.csii.tools.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SystemMsgAction implements ActionConstant {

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
							ArrayList<HashMap<String, String>> datas = (ArrayList<HashMap<String, String>>) params.get("data");
							// 检查是否有比上次记录更新的系统消息，如果有显示红点，没有就不显示红点
							if (content instanceof MainActivity) {
								SharedPreferences sp = content.getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								boolean isFind = false;
								// When nothing is stored yet, the baseline is the formatted
								// current date with " 00:00:00" appended.
								String currDate = Utilities.parseDateTimeToString(new Date(), false);
								currDate += " 00:00:00";
								String sysTime = sp.getString("last_sys_msg_time", currDate);
								// Tools.compareDate is read as positive when sysMsgTime is later.
								// The loop stops at the first newer message, and that message's
								// date becomes the stored baseline, so the list order decides
								// which date is kept.
								for (HashMap<String, String> hashMap : datas) {
									String sysMsgTime = hashMap.get("create_date");
									int flag = Tools.compareDate(sysMsgTime, sysTime);
									if (flag > 0) {
										editor.putBoolean("have_new_sys_msg", true);
										editor.putString("last_sys_msg_time", sysMsgTime);
										isFind = true;
										((MainActivity) content).getmNewHint().setVisibility(View.VISIBLE);
										break;
									}
								}
								// With no newer message only the flag is cleared; the stored time
								// stays, and the hint view is not hidden here.
								if (!isFind) {
									editor.putBoolean("have_new_sys_msg", false);
								}
								// commit() writes synchronously on the calling thread, so the flag
								// and time are saved before the handler returns.
								editor.commit();// 提交刷新数据
							} else {// 显示列表数据
								SystemMsgActivity systemMsgActivity = (SystemMsgActivity) content;
								// An empty list leaves any earlier adapter in place and only shows
								// the hint.
								if (datas.size() < 1) {
									// 个数为零，显示没有消息提示
									systemMsgActivity.getmNoMsgHint().setVisibility(View.VISIBLE);
								} else {
									systemMsgActivity.getmNoMsgHint().setVisibility(View.GONE);
									// The two key arrays line up by position: "title" goes to the
									// title TextView and "create_date" to the time TextView.
									SimpleAdapter adapter = new SimpleAdapter(content, datas, R.layout.lv_item_system_msg, new String[] { "title", "create_date" }, new int[] { R.id.tv_system_msg_title,
											R.id.tv_system_msg_time });
									systemMsgActivity.getmMsgs().setAdapter(adapter);
								}
							}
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
					e.printStackTrace();
				}
			}
		};
	}
}
