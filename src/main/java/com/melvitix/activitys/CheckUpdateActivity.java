/*
 * Shows the installed version name and checks the server for a newer build, once on opening and
 * again on each press of the button. startCheck shows the spinner and starts a CheckUpdateRequest;
 * the server's version code, name, description and apk url then arrive through the four setters,
 * and checkUpdate compares that code with the package's versionCode. getmCheckingDialog hands the
 * spinner out so it can be closed from outside this class.
 */
package com.melvitix.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvitix.callbacks.CheckUpdateRequest;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.ui.DialogFrame;
import com.jalvirex.csii.R;
import com.jalvirex.sidiinfo.v3.security.NewVersionDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 版本信息：显示当前版本并检查更新。CheckUpdateAction fills in the server's version data and then
 * calls checkUpdate().
 */
public class CheckUpdateActivity extends BasicActivity {

	private TextView tv_update_version;
	private Button btn_update;
	// 检查更新时的等待框
	private ProgressDialog mCheckingDialog;

	/**
	 * All four stay null until the setters run, so checkUpdate must come after them.
	 */
	private String mApkUrl;
	/**
	 * Kept as text and parsed in checkUpdate, so it has to hold a decimal integer by then.
	 */
	private String mServerVersionCode;
	private String mServerVersionName;
	private String mUpdateDes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_softupdate);

		tv_update_version = (TextView) findViewById(R.id.tv_update_version);
		btn_update = (Button) findViewById(R.id.btn_update);
		tv_update_version.setText("当前版本：" + getVersionName(this));

		// Built once and reused by every startCheck. Back cancels it, but a touch outside does
		// not.
		mCheckingDialog = new ProgressDialog(this);
		mCheckingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mCheckingDialog.setMessage("正在检查新版本...");
		mCheckingDialog.setCancelable(true);
		mCheckingDialog.setCanceledOnTouchOutside(false);

		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCheck();
			}
		});
		// The first check runs straight away, so the button only repeats it.
		startCheck();
	}

	/**
	 * The spinner is shown before the request starts. A second press while a check is pending
	 * starts another request.
	 */
	private void startCheck() {
		mCheckingDialog.show();
		startTask(new CheckUpdateRequest());
	}

	/**
	 * 服务器版本号大于本地版本号时弹出升级框，否则提示已是最新版本
	 */
	public void checkUpdate() {
		// For example, a server code of "12" against a local versionCode of 11 opens the upgrade
		// dialog, while 11 or lower gives the up-to-date prompt. A null or non-numeric code makes
		// Integer.valueOf throw.
		if (Integer.valueOf(mServerVersionCode) > getVersionCode(this)) {
			NewVersionDialog dialog = new NewVersionDialog(this);
			// The name and description are joined with an HTML line break.
			dialog.setContentText("最新版本：" + mServerVersionName + "<br/>" + mUpdateDes, mApkUrl, null);
			dialog.show();
		} else {
			new DialogFrame(this).prompt("当前已是最新版本");
		}
	}

	/**
	 * apk的版本号（versionCode），取不到时为0
	 */
	public static int getVersionCode(Context context) {
		try {
			// Flags 0 is enough to read versionCode. Returning 0 on failure makes any positive
			// server code count as newer.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.info(CheckUpdateActivity.class, "获取版本号出现异常", e);
			return 0;
		}
	}

	private static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.info(CheckUpdateActivity.class, "获取版本名称出现异常", e);
			// On failure the label shows "当前版本：" with nothing after it.
			return "";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause so the time spent on this page is counted.
		MobclickAgent.onPageStart("CheckUpdateActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CheckUpdateActivity");
		MobclickAgent.onPause(this);
	}

	public Dialog getmCheckingDialog() {
		return mCheckingDialog;
	}

	public void setmApkUrl(String mApkUrl) {
		this.mApkUrl = mApkUrl;
	}

	public void setmServerVersionCode(String mServerVersionCode) {
		this.mServerVersionCode = mServerVersionCode;
	}

	public void setmServerVersionName(String mServerVersionName) {
		this.mServerVersionName = mServerVersionName;
	}

	public void setmUpdateDes(String mUpdateDes) {
		this.mUpdateDes = mUpdateDes;
	}
}
