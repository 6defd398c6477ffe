/*
 * Builds the UI callback for a collect reply on InfoActivity. Key "true" adds one to the number
 * shown in collect_num and shows a success toast, and key "two" shows a repeat-collect toast.
 * Other keys and other contexts do nothing.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.activitys.InfoActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.csii.R;

public class InfoItemCollectCustMessageAction {
	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int type, Bundle bundle) {
				try {
					String key = bundle.getString("key");
					if (context.getClass().equals(InfoActivity.class)) {
						InfoActivity infoActivity = (InfoActivity) context;
						if (key.equals("true")) {
							TextView tv_collect_num = (TextView) infoActivity
									.findViewById(R.id.collect_num);// 获得收藏数的控件
							String collect_str = tv_collect_num.getText()
									.toString();
							// The view text must parse as an int, so "12" becomes "13". Otherwise
							// the NumberFormatException is caught below and the count stays as it
							// is. Only that exception is caught, so a null key throws out of
							// handler.
							int collect_num = Integer.parseInt(collect_str);
							collect_num = collect_num + 1;// 加一
							String collect = String.valueOf(collect_num);
							tv_collect_num.setText(collect);
							Toast.makeText(infoActivity.getBaseContext(),
									"收藏成功！", Toast.LENGTH_SHORT).show();
						} else if (key.equals("two")) {
							Toast.makeText(infoActivity.getBaseContext(),
									"您已收藏，不能重复收藏！", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
