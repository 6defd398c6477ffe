/*
 * Builds the callback that reports a failed payment-partner setup to the user. For what 1 or 2 it
 * shows the same prompt through a DialogFrame on the given context; any other what, including 0,
 * shows nothing.
 */
package com.melvitix.callbacks;

import android.content.Context;
import android.os.Bundle;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.csii.constants.ActionConstant;

/**
 * 获得partner即用户名和account id 
 */
public class PartnerConfigAction implements ActionConstant {

	MemberCache mCache = DataCache.getInstance().getCache();

	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int what, Bundle bundle) {
				DialogFrame dialog = new DialogFrame(context);
				switch (what) {
				case 1:
					dialog.prompt("支付功能初始化失败，请检查您的网络并返回我的订阅界面");
					break;
				case 2:
					dialog.prompt("支付功能初始化失败，请检查您的网络并返回我的订阅界面");
					break;
				}
			}
		};
	}

}
