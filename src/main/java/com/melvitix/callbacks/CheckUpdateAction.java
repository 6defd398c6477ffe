/*
 * Builds the callback that applies the version-check result to the screen that started it. On
 * result 0 it reads the serializable map stored under key 205038. A CheckUpdateActivity receives
 * the download URL, version code, name and description and then runs its own checkUpdate.
 * MainActivity instead compares the server version with the installed one and records the outcome
 * in the UPDATE_HISTORY preferences. Results 1 and 2 only show a prompt through DialogFrame.
 */
package com.melvitix.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.melvitix.activitys.CheckUpdateActivity;
import com.melvitix.activitys.MainActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.csii.constants.ActionConstant;

import java.util.HashMap;

/**
 * 检查更新的网络请求界面跳转
 * 
 * 
 */
public class CheckUpdateAction implements ActionConstant {
	public CallBack.MessageCallBack update() {
		return new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int result, Bundle bundle) {
				try {
					// A DialogFrame is created for every result, though only cases 1 and 2 use it.
					DialogFrame dialog = new DialogFrame(context); // 提示框
					CheckUpdateActivity mCheckUpdateActivity = null;
					if (context instanceof CheckUpdateActivity) {
						mCheckUpdateActivity = (CheckUpdateActivity) context;
						// The checking dialog is dismissed before the switch, so it closes
						// whatever the result code is.
						mCheckUpdateActivity.getmCheckingDialog().dismiss(); // 取消等待进度条
					}

					switch (result) {
					case 0: /* 接口使用成功 */
						HashMap<String, String> versionInfo = (HashMap<String, String>) bundle
								.getSerializable("205038"); // 获取来自后台返回的数据
						if (context instanceof CheckUpdateActivity) {
							mCheckUpdateActivity
									.setmApkUrl(versionInfo.get("link_url")); // 下载地址
							mCheckUpdateActivity
									.setmServerVersionCode(versionInfo // 服务器版本号
											.get("version_no"));
							mCheckUpdateActivity
									.setmServerVersionName(versionInfo // 服务器版本名称
											.get("version_name"));
							mCheckUpdateActivity
									.setmUpdateDes(versionInfo.get("version_intro")); // 更新介绍
							mCheckUpdateActivity.checkUpdate(); // 检查方法
						} else if (context instanceof MainActivity) {// 如果MainActivity的面板启动了更新检测功能
							try {
								// Integer.valueOf throws NumberFormatException for a missing or
								// non-numeric version_no; the inner catch then skips the whole
								// preference write.
								int versionCodeServer = Integer // 服务端最新版本号
										.valueOf(versionInfo.get("version_no"));
								int versionCodeApk = CheckUpdateActivity
										.getVersionCode(context); // apk的版本号
								SharedPreferences.Editor platformEditor = context
										.getSharedPreferences("UPDATE_HISTORY",
												Context.MODE_PRIVATE).edit();
								// Only a strictly higher server code counts as new. For example,
								// server 12 against installed 11 stores the details and shows the
								// update dialog, while 11 against 11 stores
								// SETTING_HAVE_NEW_UPDATE as false.
								if (versionCodeServer > versionCodeApk) {
									platformEditor // 当平台在线版本号大于apk版本号时，保存更新信息，供设置界面使用
											.putBoolean("SETTING_HAVE_NEW_UPDATE",
													true);
									platformEditor.putString("url",
											versionInfo.get("link_url"));
									platformEditor.putString("vName",
											versionInfo.get("version_name"));
									platformEditor.putString("vCode",
											versionInfo.get("version_no"));
									platformEditor.putString("vInfo",
											versionInfo.get("version_intro"));
									platformEditor.putString("vType",
											versionInfo.get("vType"));
									platformEditor.putBoolean("is_point_visible",
											true);
									((MainActivity) context).showUpdateDialog();
								} else {
									platformEditor // 否则标记为没有新版本
											.putBoolean("SETTING_HAVE_NEW_UPDATE",
													false);
								}
								// commit() writes synchronously and runs after both branches, so a
								// flag left true by an earlier check is reset when no newer
								// version exists.
								platformEditor.commit();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						break;
					case 1: /* 接口使用错误 */
						// Result 1 arrives both when the reply has no rows and for server error
						// codes, and both show the same prompt; error_code and msg are not read
						// here.
						dialog.prompt("\u6ca1\u6709\u7248\u672c\u66f4\u65b0");
						break;
					case 2: /* 网络通讯不正常 */
						dialog.prompt("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u8bd5");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
}
