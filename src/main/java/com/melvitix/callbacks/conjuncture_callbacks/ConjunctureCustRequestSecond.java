/*
 * Fetches the next page of the stock list with the given parameters, reuses
 * ConjunctureCustRequest.parse, and sends one message back whatever the outcome of the request.
 * The inline callback first reopens the cached load flag. If the key is true and the context is
 * MainActivity, a non-empty page is appended to the cached "conjunctureList" and the cached
 * "curPage" moves up by one. The fragment's single-stock adapter is then refreshed. A key of net
 * shows a toast instead.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.melvitix.activitys.MainActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.fragments.ConjunctureFragment;
import com.jalvirex.csii.tools.MyCustResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 个股行情--滚动到底时加载下一页（21000），追加到"conjunctureList"
 */
public class ConjunctureCustRequestSecond implements CallBack.SchedulerCallBack {
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();

	private Parameter param = null;
	private String data;
	private String url = null;
	private byte[] buff = null;

	public ConjunctureCustRequestSecond(Parameter param) {
		this.param = param;
	}

	public void handler(MessageAction messageAction) {
		url = ConfigStore.getConfigValue("system", "URL_CONJUNCTURE");
		// The bundle starts as net, so a null body or any exception leaves that value and the
		// callback shows the network toast. An error reply overwrites it with false, which shows
		// nothing.
		Bundle bundle = new Bundle();
		bundle.putString("key", "net");
		try {
			HttpRequest request = new HttpRequest();
			buff = request.post(url, param);
			if (buff != null) {
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				Log.e("data-个股下一页", data);
				MyCustResult buv = new MyCustResult(data);
				if (buv.errorCode() == 0) {
					bundle.putString("key", "true");
					ArrayList list = new ArrayList();
					list.add(ConjunctureCustRequest.parse(buv));
					bundle.putParcelableArrayList("list", list);
				} else {
					Logger.info(ConjunctureCustRequestSecond.class, buv.errorMessage());
					bundle.putString("key", "false");
				}
			} else {
				Logger.info(ConjunctureCustRequestSecond.class, "获取数据失败");
			}
		} catch (UnsupportedEncodingException e) {
			Logger.info(ConjunctureCustRequestSecond.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(ConjunctureCustRequestSecond.class, "获取个股行情下一页时出现异常", e);
		}
		// 无论成败都要回到界面线程，把加载标志改回"true"
		messageAction.transferAction(1, bundle, new CallBack.MessageCallBack() {
			@SuppressWarnings("unchecked")
			public void handler(Context context, int what, Bundle extras) {
				// The flag is reset before anything else, so a failed reply, or a context other
				// than MainActivity, still lets the next scroll to the bottom start another load.
				memberCache.addCacheItem("conjunctureList_loadfinish", "true");
				try {
					String key = extras.getString("key");
					if (key.equals("true") && context.getClass().equals(MainActivity.class)) {
						ArrayList<ConjunctureSingleEntity> alist = (ArrayList<ConjunctureSingleEntity>) extras.getParcelableArrayList("list").get(0);
						// An empty page neither appends rows nor advances curPage, but the adapter
						// is still notified.
						if (alist.size() > 0) {
							ArrayList<ConjunctureSingleEntity> list = (ArrayList<ConjunctureSingleEntity>) memberCache.getCacheItem("conjunctureList");
							list.addAll(alist);
							// getIntegerCacheItem must return a number here: with curPage 3, the
							// cache holds 4 after a non-empty page.
							memberCache.addCacheItem("curPage", memberCache.getIntegerCacheItem("curPage") + 1);
						}
						ConjunctureFragment cgf = (ConjunctureFragment) ((MainActivity) context).getSupportFragmentManager().findFragmentByTag("conjunctureFragment");
						if (cgf != null) {
							cgf.getConjunctureSingleAdapter().notifyDataSetChanged();
						}
					} else if (key.equals("net")) {
						Toast.makeText(context, "网络不给力！", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
