/*
 * Static helpers for the in-app update flow, backed by SharedPreferences. The "UPDATE_HISTORY"
 * file holds the pending-update flag and the version fields, and "message" holds a message count.
 * downloadApk shows a progress notification, streams the APK to download/GoodSoon.apk on external
 * storage through BasicActivity.startTask, and then calls installApk. installApk compares the
 * archive's signatures with the installed app's before it opens the installer and clears the flag.
 */
package com.jalvirex.sidiinfo.v3.security;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import com.melvitix.activitys.CheckUpdateActivity;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.ui.DialogFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class NewVersionUpdate {

	/**
	 * Because the name is fixed, each download overwrites the previous file at the same path.
	 */
	private static final String LOCAL_APK_NAME = "GoodSoon.apk";

	public static boolean hasNewVersion(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("SETTING_HAVE_NEW_UPDATE", false);
	}

	public static int getCountMsg(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"message", Context.MODE_PRIVATE);
		return sharedPreferences.getInt("count", 0);
	}

	/**
	 * A down of 0 resets the count to 0. Any other value lowers it by one, floored at 0: 3 becomes
	 * 2, and 0 stays 0. commit() writes synchronously.
	 */
	public static void setCountMsgDown(Context context, int down) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"message", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int messageCount = sharedPreferences.getInt("count", 0);
		
		if (down == 0) {
			editor.putInt("count", 0);
		} else {
			int size = messageCount > 0 ? (messageCount - 1) : 0;
			editor.putInt("count", size);
		}
		editor.commit();
	}
	
	public static boolean hasNewVersionIgnore(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("ignoreUpdate", false);
	}

	/**
	 * Returns null when no update is flagged or no url is stored. Otherwise it returns url,
	 * version name, info, code and type in that order, and the last four may be null.
	 */
	public static String[] checkNewVersion(Context context) {
		String[] info = null;
		if (hasNewVersion(context)) {
			info = new String[5];
			SharedPreferences sharedPreferences = context.getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE);
			String url = sharedPreferences.getString("url", null);
			String versionName = sharedPreferences.getString("vName", null);
			String versionInfo = sharedPreferences.getString("vInfo", null);
			String versionCode = sharedPreferences.getString("vCode", null);
			String versionType = sharedPreferences.getString("vType", null);

			if (url != null) {
				info[0] = url;
				info[1] = versionName;
				info[2] = versionInfo;
				info[3] = versionCode;
				info[4] = versionType;
				return info;
			}
		}
		return null;
	}

	public static void downloadApk(final BasicActivity activity, final String mApkUrl) {
		String sdStageState = Environment.getExternalStorageState();
        String sdpath = null,mSavePath = null;
        if (sdStageState.equals(Environment.MEDIA_MOUNTED)) {
        	
        	final NotifyDownload notifier = new NotifyDownload();
        	
			// The target is a "download" folder under the external storage root, created in the
			// task if missing.
			sdpath = Environment.getExternalStorageDirectory() + "/";
			mSavePath = sdpath + "download";
			// Posts the 0% notification before the task starts, so every later notif call has a
			// notification to update.
			notifier.notify(activity,mSavePath);
			final String mSavePath2 = mSavePath;
			
			activity.startTask(new CallBack.SchedulerCallBack() {
				
				@Override
				public void handler(MessageAction messageAction) {
					Logger.info(CheckUpdateActivity.class, "下载apk线程已经启动...");
					HttpURLConnection conn = null;
					InputStream is = null;
					FileOutputStream fos = null;
					boolean failed = false;
					try {
					URL url = new URL(mApkUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// getContentLength returns -1 when the server sends no length; progress
					// updates are then skipped until the final 100.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					File file = new File(mSavePath2);
					if (!file.exists()) {
						file.mkdir();
					}
					// 文件名固定为GoodSoon.apk
					File apkFile = new File(mSavePath2, LOCAL_APK_NAME);
					if (!apkFile.exists()) {
						apkFile.createNewFile();
					}
					fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					long cuTime = System.currentTimeMillis();
					do {
						int numread = is.read(buf);
						// read returns -1 at end of stream, which is the only way out of the loop.
						if (numread < 0) {
							break;
						}
						fos.write(buf, 0, numread);
						count += numread;
						// 每隔500ms发送一次通知
						if (length > 0 && (System.currentTimeMillis() - cuTime) > 500) {
							// The multiplication by 100L runs in long so large files don't
							// overflow int. For example, 30,000,000 of 60,000,000 bytes gives
							// 3,000,000,000 / 60,000,000 = 50, where an int product would wrap.
							int nowProgress = (int) (count * 100L / length);
							notifier.notif(nowProgress);
							cuTime = System.currentTimeMillis();
						}
					} while (true);
					notifier.notif(100);
					fos.close();
					is.close();
					// Reached only when the whole stream was copied; any exception skips the
					// install and marks the notification with -1.
					installApk(mSavePath2, activity);
					
				} catch (Exception e){
					e.printStackTrace();
					failed = true;
					notifier.notif(-1);
				}finally{
					if (fos != null) try { fos.close(); } catch (Exception ignored) {}
					if (is != null) try { is.close(); } catch (Exception ignored) {}
					if (conn != null) conn.disconnect();
					if (!failed) notifier.notif(100);
				}
					
				}
			});
        }else{
        	new DialogFrame(activity.getApplicationContext()).prompt("检测到您的手机没有SD卡或者SD卡没有加载...");
        }
	}

	public static void installApk(String mSavePath, Context context) {
		File apkfile = new File(mSavePath, LOCAL_APK_NAME);
		// A file that fails the signature check is deleted and never offered for install.
		if (apkfile.exists() && !hasSameSignature(context, apkfile)) {
			apkfile.delete();
			return;
		}
		if (apkfile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
			SharedPreferences sharedPreferences = context.getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Once the flag is cleared, hasNewVersion and checkNewVersion report no pending
			// update.
			editor.putBoolean("SETTING_HAVE_NEW_UPDATE", false);
			editor.commit();
		}
	}

	/**
	 * Returns true only when the archive parses, declares this app's package name, and its full
	 * signature set equals the installed app's. A parse failure, an empty set or any exception
	 * gives false.
	 */
	private static boolean hasSameSignature(Context context, File apkFile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Comparing sets ignores the order of the signatures.
			Set<Signature> archiveSigs = new HashSet<Signature>(Arrays.asList(archive.signatures));
			Set<Signature> installedSigs = new HashSet<Signature>(Arrays.asList(installed.signatures));
			return archiveSigs.equals(installedSigs);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
