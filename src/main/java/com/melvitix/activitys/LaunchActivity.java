/*
 * Welcome screen that shows the app version, then starts one of two first requests: an automatic
 * login when login values are saved in the local properties store, or the splash request
 * otherwise. In both cases it then asks for a full stock list refresh when the local list has 1000
 * rows or fewer, or when the day of the month is a multiple of 7. The saved login values are also
 * put into the member cache as "loginList".
 */
package com.melvitix.activitys;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.melvitix.callbacks.conjuncture_callbacks.SingleStockSearchRequest;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.DbHelper.PropertiesDao;
import com.jalvirex.csii.DbHelper.StockInfoDao;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.info_callbacks.InfoSplashActivityCustRequest;
import com.jalvirex.csii.callbacks.more_callbacks.UserLoginActivityCustRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Map;

/**
 * 程序欢迎界面
 */
public class LaunchActivity extends BasicActivity {

	/**
	 * 有保存的登录信息时自动登录，否则获取导读和检查更新
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android does not accept a window feature
		// request once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_activity);
		TextView tv_version = (TextView) this.findViewById(R.id.tv_version);
		tv_version.setText("版本: " + getVersion());
		Map<String, String> resultMap = null;
		// If the query throws, resultMap stays null and the screen takes the splash path instead
		// of logging in.
		try {
			PropertiesDao dao = new PropertiesDao(LaunchActivity.this);
			resultMap = dao.queryByCategory("login");
			dao.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (resultMap != null && !resultMap.isEmpty()) {// 不为空，执行登录操作
			DataCache.getInstance().getCache().addCacheItem("loginList", resultMap);
			Logger.info(LaunchActivity.class, "开始自动登录");
			Parameter param = new Parameter();
			param.addParameter("funcid", "205005");
			param.addParameter("login_id", resultMap.get("login_id"));
			param.addParameter("password", resultMap.get("password"));
			// Saved id and password are sent as stored.
			startTask(new UserLoginActivityCustRequest(param));
		} else {
			Logger.info(LaunchActivity.class, "开始获取导读和检查更新");
			startTask(new InfoSplashActivityCustRequest(0));
		}
		// Runs on both the login and the splash paths.
		sendUpdateStockRequest();
		// Turns off automatic activity tracking, so page time comes only from the onPageStart and
		// onPageEnd calls below.
		MobclickAgent.openActivityDurationTrack(false);
	}

	private void sendUpdateStockRequest() {
		boolean stockListComplete = false;
		try {
			StockInfoDao stock_dao = new StockInfoDao(this);
			int count = stock_dao.getStockCount();
			// Over 1000 stored stocks counts as complete; if the count fails, the flag stays false
			// and a refresh is requested.
			stockListComplete = count > 1000 ? true : false;
			stock_dao.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		String strDate = null;
		try {
			Date date = new Date();
			strDate = Utilities.parseDateTimeToString(date, true);
			// Keeps the part before the first space; the day is then the third "-" field, so on
			// day 14, 14 % 7 is 0 and a refresh is sent.
			strDate = strDate.split(" ")[0];
			if( strDate.contains(" ")){
				strDate = strDate.replace(" ", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String day = "";
		int currentDay;
		// If formatting failed above, strDate is null and this line throws.
		day = strDate.split("-")[2];
		currentDay = Integer.valueOf(day);
		if (currentDay % 7 == 0 || !stockListComplete) {
			Parameter parameter = new Parameter();
			// Requests the full list of the listed types ("count" -1) with an empty query, as
			// function 20007.
			parameter.addParameter("save_to_db", "");
			parameter.addParameter("context", this);
			parameter.addParameter("funcno", "20007");
			parameter.addParameter("version", "1");
			parameter.addParameter("type", "0:9:2:18");
			parameter.addParameter("q", "");
			parameter.addParameter("count", "-1");
			startTask(new SingleStockSearchRequest(parameter));
		}
	}

	private String getVersion() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.info(getClass(), "版本号获取失败", e);
		}
		// If the package lookup fails, packInfo stays null and this line throws.
		return packInfo.versionName;
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LaunchActivity");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LaunchActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
