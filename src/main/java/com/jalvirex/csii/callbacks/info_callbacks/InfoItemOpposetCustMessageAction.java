/*
 * Returns a callback that handles the oppose reply only when the context is exactly InfoActivity.
 * Key "true" adds one to the displayed oppose count and shows a success toast, while "two" shows a
 * repeated-operation toast.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.activitys.InfoActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.csii.R;

/**
 * 当点击C级界面的详情界面中的反对时候请求服务器数据后的回调结果
 * 
 */

public class InfoItemOpposetCustMessageAction {
	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {

			@Override
			public void handler(Context context, int action_id, Bundle params) {
				try {

					// The Bundle must carry "key", since a null key throws at the equals checks
					// below.
					String action_key = params.getString("key");

					if (context.getClass().equals(InfoActivity.class)) {
						final InfoActivity ac = (InfoActivity) context;
						if (action_key.equals("true")) {
							TextView oppose_num = (TextView) ac
									.findViewById(R.id.oppose_num);
							// The new count comes from the label text, not from server data: "7"
							// becomes "8". Non-numeric text throws NumberFormatException, which is
							// caught below, so no toast appears.
							String oppose_str = oppose_num.getText().toString();
							int num = Integer.parseInt(oppose_str);
							num++;
							oppose_str = String.valueOf(num);
							oppose_num.setText(oppose_str);
							Toast toast = Toast
									.makeText(ac.getBaseContext(), "反对成功!",Toast.LENGTH_SHORT);
							toast.show();
						} else if (action_key.equals("two")) {
							 Toast toast =Toast.makeText(ac.getBaseContext(),
							 "您已经进行过对应操作，不能重复操作!", Toast.LENGTH_SHORT);
							 toast.show();
						}
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		};
	}

}
