/*
 * Runs a background service that polls a server on three timers and posts a notification when a
 * feed has an article newer than the last one seen. At creation it loads the saved login into the
 * shared cache and fetches the user's subscriptions. It then reads the last seen publish date for
 * each feed from a private file and starts one Timer per feed. Each tick passes through
 * skipNotice, which checks the feed's time window, the login, the head_notice flag and the
 * subscriptions. It then posts with the stored date as start_date; a newer date is written back to
 * its file, a notification is posted, and for one app state the in-app list is refreshed. On
 * destroy the timers are cancelled and the service starts itself again.
 */
package com.jalvirex.csii.service_broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.melvitix.activitys.MainActivity;
import com.jalvirex.adf.core.BasicService;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.DbHelper.PropertiesDao;
import com.jalvirex.csii.callbacks.more_callbacks.UserGetZixuanStockCustRequest;
import com.jalvirex.csii.callbacks.more_callbacks.UserGetZixuanTradeCustRequest;
import com.jalvirex.csii.entitys.MySubscriptionEntity;
import com.jalvirex.csii.fragments.InfoFragment;
import com.jalvirex.csii.tools.FileLogger;
import com.jalvirex.csii.tools.NotificationHelper;
import com.jalvirex.csii.tools.TimeTool;
import com.jalvirex.csii.tools.Tools;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送服务的实现
 * 
 * @description BootService.java
 */
public class BootService extends BasicService {
	// 静态常量
	private static final String SERVICE_CREATE_FLAG = "CREATE";
	
	// 定义通知ID
	private static final int NOTIFICATION_ONE = 7;
	/**
	 * These values double as product ids: skipNotice switches on them and updateDaoduList uses
	 * them as prolist keys (the gu task uses 7, zao uses 5, jue uses 6).
	 */
	private static final int NOTIFICATION_TWO = 5;
	private static final int NOTIFICATION_THREE = 6;

	/**
	 * Static and refreshed from the cached loginList in onCreate and on every skipNotice call;
	 * getMySubscriptionInfo reads it to decide whether a user is logged in.
	 */
	private static HashMap<String, String> mLoginMap = null;
	/**
	 * Static list appended to by getMySubscriptionInfo and scanned by skipNotice from the timer
	 * threads, so both access it inside synchronized blocks on the list itself.
	 */
	private static List<MySubscriptionEntity> mSubscriptionEntities = new ArrayList<MySubscriptionEntity>();

	private MemberCache mCache = DataCache.getInstance().getCache();
	private Parameter mParam = new Parameter();
	private String mBaseUrl = ConfigStore.getConfigValue("system", "URL_HTTP");
	/**
	 * Request buffer, response text and parameters here are used only by getMySubscriptionInfo.
	 */
	private byte[] mBuff = null;
	private String mResponse;
	/**
	 * Counts subscription refetches made from skipNotice; once it reaches 3, this instance stops
	 * refetching.
	 */
	private int mRetryCount = 0;
	/**
	 * Kept as fields so onDestroy can cancel the timers that onCreate starts.
	 */
	private Timer mZaoTimer;
	private Timer mJueTimer;
	private Timer mGuTimer;

	// 判断是否处于产品发布时间(20:00-23:00)
	private static boolean isProductPublishTime() {
		String NOTIFY_TIME_START = "2000";
		String NOTIFY_TIME_END = "2300";

		// Times are compared as hhmm integers, so 20:00 is 2000 and 23:00 is 2300, both inclusive.
		int notify_time_start = Integer.parseInt(NOTIFY_TIME_START);
		int notify_time_end = Integer.parseInt(NOTIFY_TIME_END);
		// 当前系统时间用来和发布时间作比较
		Date now = new Date();
		// Removing the colons turns the formatted time into a number; a formatted 20:30 gives
		// 2030, which is inside the range.
		String now_time = Utilities.parseTimeToString(now, false).replace(":", "");
		int sys_time = Integer.parseInt(now_time);

		return (sys_time >= notify_time_start && sys_time <= notify_time_end);

	}

	// 判断是否处于前瞻发布时间(8:00-21:00)
	private static boolean isQZPublishTime() {
		String NOTIFY_TIME_START = "800";
		String NOTIFY_TIME_END = "2100";

		// The start has no leading zero because it is compared as an integer: 08:00 becomes
		// "0800", which parses to 800, while 07:59 gives 759 and falls outside.
		int notify_time_start = Integer.parseInt(NOTIFY_TIME_START);
		int notify_time_end = Integer.parseInt(NOTIFY_TIME_END);
		// 当前系统时间用来和发布时间作比较
		Date now = new Date();
		String now_time = Utilities.parseTimeToString(now, false).replace(":", "");
		int sys_time = Integer.parseInt(now_time);

		return (sys_time >= notify_time_start && sys_time <= notify_time_end);
	}

	/**
	 * Returns true only when the database has login rows. In that case it caches them as
	 * loginList, and also as a one-element userInfoList, before starting the two watch-list
	 * requests.
	 */
	private boolean userLoing() {
		CoreApplication.TaskScheduler scheduler = ((CoreApplication) getApplication()).getScheduler();
		/** 根据本地的数据库的登录信息自登录 **/
		PropertiesDao dao = new PropertiesDao(getApplicationContext());
		Map<String, String> loginList = dao.queryByCategory("login");

		boolean hasLoginStatus = false;
		if (!loginList.isEmpty())// 登录或自登录成功
		{
			// 把userInfo放到map里，保存用户信息。（如果用户是自登录）
			mCache.addCacheItem("loginList", loginList);

			ArrayList<Map<String, String>> userInfoList = new ArrayList<Map<String, String>>();
			userInfoList.add(loginList);
			mCache.addCacheItem("userInfoList", userInfoList);

			// 同样也要存下返回的自选股信息
			Parameter param_ZixuanStock = new Parameter();
			param_ZixuanStock.addParameter("funcid", "205017");
			param_ZixuanStock.addParameter("user_id", loginList.get("user_id"));
			param_ZixuanStock.addParameter("cur_page", "1");
			// Page 1 with 1000 rows asks for the whole list in one request.
			param_ZixuanStock.addParameter("row_num", "1000");

			scheduler.start(new UserGetZixuanStockCustRequest(param_ZixuanStock));

			// 交易自选股
			Parameter param_ZixuanTrade = new Parameter();
			param_ZixuanTrade.addParameter("funcid", "205018");
			param_ZixuanTrade.addParameter("user_id", loginList.get("user_id"));
			param_ZixuanTrade.addParameter("cur_page", "1");
			param_ZixuanTrade.addParameter("row_num", "1000");
			scheduler.start(new UserGetZixuanTradeCustRequest(param_ZixuanTrade, 0));

			hasLoginStatus = true;
		}
		return hasLoginStatus;
	}

	/************************************************
	 * 从服务器获取我的订阅信息
	 * 
	 *************************************************/
	private void getMySubscriptionInfo() {
		// A map with fewer than two entries is treated as not logged in, so no request is sent.
		if (mLoginMap == null || mLoginMap.size() < 2) {
			// 未登录或自登录失败
			return;
		} else {

			String strUserId = mLoginMap.get("user_id");

			// mParam is an instance field reused across calls, so it is cleared first to drop the
			// previous call's parameters.
			mParam.clearParameter();
			mParam.addParameter("user_id", strUserId);
			mParam.addParameter("funcid", "205037");
			UniqueLoginHelper.addUniqueLoginParam(mParam);
			try {
				HttpRequest request = new HttpRequest();
				// This is a blocking POST on whichever thread calls the method, which may be
				// onCreate or a timer thread via skipNotice.
				mBuff = request.post(mBaseUrl, mParam);
				if (mBuff != null) {
					mResponse = new String(mBuff, ConfigStore.getConfigValue("system", "CHARSET"));
					DefaultResults result = new DefaultResults(mResponse);
					int errCode = result.errorCode();
					Logger.info(BootService.class, "我的订阅返回结果：" + mResponse);
					if (errCode == 0) {
						int nSize = result.size();
						// The loop reads the current row before calling next(), so this size check
						// keeps it from reading an empty result.
						if (nSize > 0) {
							do {
								MySubscriptionEntity mse = new MySubscriptionEntity();
								mse.setProductId(result.getInteger("product_id"));
								// Only the first character of type is kept; skipNotice compares it
								// with '0'.
								mse.setType((result.getString("type")).charAt(0));
								mse.setUserId(result.getInteger("user_id"));
								mse.setEndDate(result.getString("end_date"));
								mse.setStartDate(result.getString("begin_date"));
								mse.setSubscribeDate(result.getString("subscribe_date"));
								synchronized (mSubscriptionEntities) {
									mSubscriptionEntities.add(mse);
								}
							} while (result.next());
						}
					}else if(-2 == errCode) {
						PropertiesDao dao = new PropertiesDao(BootService.this);
						Map<String, String> loginList = dao.queryByCategory("login");
						dao.close();
						if (!loginList.isEmpty()) {
							Object oldKey = mCache.getCacheItem("unique_key");
							mCache.addCacheItem("loginList", loginList);
							mCache.addCacheItem("unique_key", loginList.get("unique_key"));
							//重新调用自己获取我的订阅
							if(loginList.get("unique_key") != null && !loginList.get("unique_key").equals(oldKey)){
								Logger.info(getClass(), "UNIQUE_KEY不同");
								getMySubscriptionInfo();
							}
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				Logger.info(BootService.class, "获取我的订阅", e);
			} catch (Exception e) {
				Logger.info(BootService.class, "获取我的订阅", e);
			}
		}
	}

	// 当有最新的导读产生的时候，如果程序已经打开，那就更新导读列表
	private void updateDaoduList(String id, String rightTime, String status) {
		// Updates the cached prolist entry for a product and then asks the scheduler to refresh
		// the info fragment if MainActivity is the current context.
		CoreApplication.TaskScheduler scheduler = ((CoreApplication) this.getApplication()).getScheduler();
		@SuppressWarnings("unchecked")
		HashMap<String, ArrayList<String>> daodulist = (HashMap<String, ArrayList<String>>) mCache
				.getCacheItem("prolist");
		if (daodulist != null) {
			ArrayList<String> temp = daodulist.get(id);
			// The entry is kept as [time, status]. For example, ["t0","s0"] becomes ["t1","s0"],
			// then ["t1","s1","s0"] after the insert, then ["t1","s1"] once the last element is
			// removed.
			temp.set(0, rightTime);
			temp.add(1, status);
			if (temp.size() > 2) {
				temp.remove(temp.size() - 1);// 要删除那条原来的导读信息，否则不会替换掉之前的导读信息
			}
			scheduler.start(new CallBack.SchedulerCallBack() {
				@Override
				public void handler(MessageAction message) {
					// transferAction delivers the callback with a Context; the refresh happens
					// only if that context is a MainActivity holding a fragment tagged
					// "infoFragment".
					message.transferAction(-1, null, new CallBack.MessageCallBack() {
						@Override
						public void handler(Context context, int what, Bundle bundle) {
							if (context instanceof MainActivity) {
								InfoFragment info = (InfoFragment) ((MainActivity) context)
										.getSupportFragmentManager().findFragmentByTag("infoFragment");
								if (info != null) {
									info.updateDaoduListview();
								}
							}

						}
					});
				}
			});
		}
	}

	/**
	 * 是否需要推送 true为不推送
	 * 
	 * @param productId
	 * @return
	 */
	private boolean skipNotice(int productId) {
		String TAG = "BootService";
		// Products 5 and 6 are limited to 20:00–23:00 and product 7 to 08:00–21:00; any other id
		// has no time limit.
		switch (productId) {
		case 5:
			if (!isProductPublishTime()) {
				return true;
			}
			break;
		case 6:
			if (!isProductPublishTime()) {
				return true;
			}
			break;
		case 7:
			if (!isQZPublishTime()) {
				return true;
			}
			break;
		}
		// 检验是否已经我的订阅不满足
		mLoginMap = (HashMap<String, String>) mCache.getCacheItem("loginList");
		if (mLoginMap == null) {
			Log.i(TAG, "没有登录就不推送");
			return true;
		}
		// A head_notice value of "1" suppresses every push for this user; a missing one doesn't.
		if ("1".equals(mLoginMap.get("head_notice"))) {
			Log.i(TAG, "没有设置需要推送也不推送");
			return true;
		}
		// 遍历服务器返回的订阅信息
		if (mSubscriptionEntities == null || mSubscriptionEntities.size() < 1) {
			// An empty list triggers a refetch, at most three times per instance. The current call
			// still returns true, so a tick that fetched subscriptions only pushes on a later
			// tick.
			if (mRetryCount < 3) {
				// 重新获取我的订阅信息
				getMySubscriptionInfo();
				mRetryCount++;
			}
			Log.i(TAG, "如果没有订阅，也不需要推送");
			return true;
		}
		// The first entity with a matching product id decides. A trial (type '0') of product 7 is
		// skipped; any other match pushes.
		synchronized (mSubscriptionEntities) {
			for (MySubscriptionEntity loopObj : mSubscriptionEntities) {
				if (loopObj.getProductId() == productId) {
					// 类型为0，是试用 ,产品是7的情况下不能推送
					if (loopObj.getProductId() == 7 && loopObj.getType() == '0') {
						return true;
					} else {
						Log.i(TAG, "需要推送");
						return false;
					}
				}
			}
		}
		// A user with subscriptions but none for this product still gets the push.
		Log.i(TAG, "需要推送");
		return false;
	}

	/**
	 * Each file holds the last publish date acted on for one feed, so a new service instance
	 * resumes from it.
	 */
	final String FILE_NAME_FOUR = "sidiinfo_time4.bin";
	final String FILE_NAME_THREE = "sidiinfo_time3.bin";
	final String FILE_NAME_TWO = "sidiinfo_time2.bin";
	private String gu_file_time;
	private String jue_file_time;
	private String zao_file_time;
	/**
	 * Rebuilt by the matching timer task on every non-empty response.
	 */
	public ArrayList<Map<String, String>> gushitonglist;
	public ArrayList<Map<String, String>> zaoshidaolist;
	public ArrayList<Map<String, String>> juecelist;
	/**
	 * Shared by all three tasks; the null-response branches log whatever message the last parsed
	 * response left here.
	 */
	private String errorMessage;

	@Override
	public void onCreate() {
		super.onCreate();
		// 从数据库读取登录信息，存在则放入缓存并获取我的订阅
		PropertiesDao dao = new PropertiesDao(this);
		Map<String, String> loginList = dao.queryByCategory("login");
		dao.close();
		if (!loginList.isEmpty()) {
			DataCache.getInstance().getCache().addCacheItem("loginList", loginList);
			DataCache.getInstance().getCache().addCacheItem("unique_key", loginList.get("unique_key"));
			// This subscription fetch is a blocking network call made during onCreate.
			getMySubscriptionInfo();
		}
		mLoginMap = (HashMap<String, String>) mCache.getCacheItem("loginList");
		Log.i(getClass().getSimpleName(), "服务已启动");

		// read returns null when the file cannot be opened, which marks a first run. The current
		// time is then saved, so only articles dated after it can notify.
		String gutong_first = read(FILE_NAME_FOUR);
		Date now_time = new Date();
		String sysdate = null;
		try {
			sysdate = Utilities.parseDateTimeToString(now_time, true);
		} catch (Exception e1) {

			e1.printStackTrace();
		}
		if (gutong_first == null) {
			write(sysdate, FILE_NAME_FOUR);
			gu_file_time = sysdate;
		} else {
			// The file is read again and trimmed because write uses println, which appends a line
			// separator.
			gu_file_time = read(FILE_NAME_FOUR).trim();
		}

		String zaoshidao_first = read(FILE_NAME_TWO);
		if (zaoshidao_first == null) {
			write(sysdate, FILE_NAME_TWO);
			zao_file_time = sysdate;
		} else {
			zao_file_time = read(FILE_NAME_TWO).trim();
		}

		String juece_first = read(FILE_NAME_THREE);
		if (juece_first == null) {
			write(sysdate, FILE_NAME_THREE);
			jue_file_time = sysdate;
		} else {
			jue_file_time = read(FILE_NAME_THREE).trim();
		}

		String urlpath = ConfigStore.getConfigValue("system", "URL_HTTP");

		// Each Timer has its own thread, so the three tasks run concurrently and can call
		// skipNotice and write the shared fields at the same time.
		Timer zao_timer = new Timer();
		Timer jue_timer = new Timer();
		Timer gu_timer = new Timer();
		mZaoTimer = zao_timer;
		mJueTimer = jue_timer;
		mGuTimer = gu_timer;

		TimerTask gu_TimerTask = new TimerTask() {
			String data;

			// Copied when the task object is built, which is why the file dates must be loaded
			// above before the tasks are created.
			String gu_date = gu_file_time;
			byte[] buff4 = null;

			@Override
			public void run() {
				if (skipNotice(NOTIFICATION_ONE)) {
					FileLogger.log("中证前瞻不推送");
					Log.i("", "中证前瞻不推送");
					return;
				} else {
					FileLogger.log("中证前瞻推送");
					Log.i("", "中证前瞻推送");
				}
				Parameter param = new Parameter();
				param.addParameter("funcid", "205033");
				// The last seen publish date is sent as start_date on each poll.
				param.addParameter("start_date", gu_date);
				UniqueLoginHelper.addUniqueLoginParam(param);
				try {
					HttpRequest http = new HttpRequest();
					buff4 = http.post(urlpath, param);
					if (buff4 != null) {
						data = new String(buff4, ConfigStore.getConfigValue("system", "CHARSET"));
						DefaultResults result = new DefaultResults(data);
						int code = result.errorCode();
						errorMessage = result.errorMessage();
						Log.i("", "前瞻返回：" + data);
						FileLogger.log("中证前瞻 x返回：" + data);
						if (code == 0) {
							if (result.size() == 0) {
								return;
							} else {
								gushitonglist = new ArrayList<Map<String, String>>();
								do {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("article_id", result.getString("article_id"));
									map.put("title", result.getString("title"));
									map.put("publish_date", result.getString("publish_date"));
									gushitonglist.add(map);
								} while (result.next());

								// Only the first row is compared and notified in this feed.
								HashMap<String, String> map4 = (HashMap<String, String>) gushitonglist.get(0);
								String publish_date_four = map4.get("publish_date");
								// Tools.isAction returns a string; only "true" or "false" lead
								// anywhere, and any other value neither notifies nor advances the
								// date.
								String cun_number = Tools.isAction(getApplicationContext());
								// is_later_four gates both the save and the notification. While it
								// is false the stored date stays, and the same first row is
								// compared again two seconds later.
								boolean is_later_four = TimeTool.dateCompare(gu_date, publish_date_four);
								// On "true" the in-app list is also updated and "isExist" is
								// passed; on "false" only the notification is posted, with
								// "notExist".
								if (cun_number.equals("true")) {
									if (is_later_four) {
										// The date is saved before notifying, so a restart resumes
										// after this article.
										write(publish_date_four, FILE_NAME_FOUR);
										gu_date = publish_date_four;
										updateDaoduList(String.valueOf(NOTIFICATION_ONE), map4.get("publish_date"),
												map4.get("title"));
										String mainActivity_isExist = "isExist";
										NotificationHelper.notificationHelper(getApplicationContext(), map4,
												NOTIFICATION_ONE, mainActivity_isExist);
									}
								} else if (cun_number.equals("false")) {
									if (is_later_four) {
										gu_date = publish_date_four;
										write(publish_date_four, FILE_NAME_FOUR);
										String mainActivity_isExist = "notExist";
										NotificationHelper.notificationHelper(getApplicationContext(), map4,
												NOTIFICATION_ONE, mainActivity_isExist);
									}
								}
							}
						}else if(-2 == code) {
							PropertiesDao dao = new PropertiesDao(BootService.this);
							Map<String, String> loginList = dao.queryByCategory("login");
							dao.close();
							if (!loginList.isEmpty()) {
								mCache.addCacheItem("loginList", loginList);
								mCache.addCacheItem("unique_key", loginList.get("unique_key"));
							}
						}
					} else {
						Logger.info(BootService.class, errorMessage);
					}
				} catch (UnsupportedEncodingException e) {
					Logger.info(BootService.class, "拉取股时通数据", e);
				} catch (Exception e) {
					Logger.info(BootService.class, "拉取股时通数据", e);
				}
			}
		};

		TimerTask jue_TimerTask = new TimerTask() {
			String data;
			String jue_date = jue_file_time;

			byte[] buff3 = null;

			@Override
			public void run() {
				if (skipNotice(NOTIFICATION_THREE)) {
					FileLogger.log("中证投资参考不推送");
					return;
				} else {
					FileLogger.log("中证投资参考推送");
				}
				// Here the app state is read before the request, while the gu task reads it after
				// parsing.
				String cun_number = Tools.isAction(getApplicationContext());
				Parameter param = new Parameter();
				param.addParameter("funcid", "205034");
				param.addParameter("start_date", jue_date);
				UniqueLoginHelper.addUniqueLoginParam(param);
				try {
					HttpRequest http = new HttpRequest();
					buff3 = http.post(urlpath, param);
					if (buff3 != null) {
						data = new String(buff3, ConfigStore.getConfigValue("system", "CHARSET"));
						DefaultResults result = new DefaultResults(data);
						int code = result.errorCode();
						errorMessage = result.errorMessage();
						FileLogger.log("中证投资参考 x返回：" + data);
						if (code == 0) {
							if (result.size() == 0) {
								return;
							} else {
								juecelist = new ArrayList<Map<String, String>>();
								do {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("article_id", result.getString("article_id"));
									map.put("introduction", result.getString("introduction"));
									map.put("publish_date", result.getString("publish_date"));
									map.put("product_id", result.getString("product_id"));
									juecelist.add(map);
								} while (result.next());
								String publish_date_three = juecelist.get(0).get("publish_date");
								// The date comparison uses the first row, but every row whose
								// product_id is "6" is notified below.
								boolean is_later_three = TimeTool.dateCompare(jue_date, publish_date_three);
								Logger.info(getClass(), "中证投资参考发布日期比较结果：" + is_later_three + "发布日期：" + publish_date_three);
								String id = String.valueOf(NOTIFICATION_THREE);
								if (cun_number.equals("true")) {
									if (is_later_three) {
										for (int i = 0; i < juecelist.size(); i++) {
											if (juecelist.get(i).get("product_id").equals(id)) {
												HashMap<String, String> map3 = (HashMap<String, String>) juecelist.get(i);
												updateDaoduList(String.valueOf(NOTIFICATION_THREE),
														map3.get("publish_date"), map3.get("introduction"));
												String mainActivity_isExist = "isExist";
												NotificationHelper.notificationHelper(getApplicationContext(), map3,
														NOTIFICATION_THREE, mainActivity_isExist);
											}
										}
										// The date advances to the first row's date even if no row
										// matched product 6.
										write(publish_date_three, FILE_NAME_THREE);
										jue_date = publish_date_three;
									}
								} else if (cun_number.equals("false")) {
									if (is_later_three) {
										for (int i = 0; i < juecelist.size(); i++) {
											if (juecelist.get(i).get("product_id").equals(id)) {
												HashMap<String, String> map3 = (HashMap<String, String>) juecelist.get(i);
												String mainActivity_isExist = "notExist";
												NotificationHelper.notificationHelper(getApplicationContext(), map3,
														NOTIFICATION_THREE, mainActivity_isExist);
											}
										}
										write(publish_date_three, FILE_NAME_THREE);
										jue_date = publish_date_three;
									}
								}
							}
						}else if(-2 == code) {
							PropertiesDao dao = new PropertiesDao(BootService.this);
							Map<String, String> loginList = dao.queryByCategory("login");
							dao.close();
							if (!loginList.isEmpty()) {
								mCache.addCacheItem("loginList", loginList);
								mCache.addCacheItem("unique_key", loginList.get("unique_key"));
							}
						}
					} else {
						Logger.info(BootService.class, errorMessage);
					}
				} catch (UnsupportedEncodingException e) {
					Logger.info(BootService.class, "拉取股时通数据", e);
				} catch (Exception e) {
					Logger.info(BootService.class, "拉取股时通数据", e);
				}
			}
		};

		TimerTask zao_TimerTask = new TimerTask() {
			String data;

			String zao_date = zao_file_time;
			byte[] buff2 = null;

			@Override
			public void run() {
				if (skipNotice(NOTIFICATION_TWO)) {
					FileLogger.log("中证快报不推送");
					return;
				} else {
					FileLogger.log("中证快报推送");
				}
				String cun_number = Tools.isAction(getApplicationContext());
				Parameter param = new Parameter();
				// This uses the same funcid as the jue task. The two tasks differ by the
				// product_id they keep (5 here, 6 there) and by their stored start dates.
				param.addParameter("funcid", "205034");
				param.addParameter("start_date", zao_date);
				UniqueLoginHelper.addUniqueLoginParam(param);
				try {
					HttpRequest http = new HttpRequest();
					buff2 = http.post(urlpath, param);
					if (buff2 != null) {
						data = new String(buff2, ConfigStore.getConfigValue("system", "CHARSET"));
						DefaultResults result = new DefaultResults(data);
						int code = result.errorCode();
						errorMessage = result.errorMessage();
						FileLogger.log("中证快报 x返回：" + data);
						if (code == 0) {
							if (result.size() == 0) {
								return;
							} else {
								zaoshidaolist = new ArrayList<Map<String, String>>();
								do {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("article_id", result.getString("article_id"));
									map.put("introduction", result.getString("introduction"));
									map.put("publish_date", result.getString("publish_date"));
									map.put("product_id", result.getString("product_id"));
									zaoshidaolist.add(map);
								} while (result.next());

								String publish_date_two = zaoshidaolist.get(0).get("publish_date");
								boolean is_later_two = TimeTool.dateCompare(zao_date, publish_date_two);
								Logger.info(getClass(), "中证快报发布日期比较结果：" + is_later_two + "发布日期：" + publish_date_two);
								String id = String.valueOf(NOTIFICATION_TWO);
								if (cun_number.equals("true")) {
									if (is_later_two) {
										for (int i = 0; i < zaoshidaolist.size(); i++) {
											// Only rows for product 5 are notified, one
											// notification call per matching row.
											if (zaoshidaolist.get(i).get("product_id").equals(id)) {
												HashMap<String, String> map2 = (HashMap<String, String>) zaoshidaolist.get(i);
												String mainActivity_isExist = "isExist";
												updateDaoduList(String.valueOf(NOTIFICATION_TWO),
														map2.get("publish_date"), map2.get("introduction"));
												NotificationHelper.notificationHelper(getApplicationContext(), map2,
														NOTIFICATION_TWO, mainActivity_isExist);
											}
										}
										write(publish_date_two, FILE_NAME_TWO);
										zao_date = publish_date_two;
									}
								} else if (cun_number.equals("false")) {
									if (is_later_two) {
										for (int i = 0; i < zaoshidaolist.size(); i++) {
											if (zaoshidaolist.get(i).get("product_id").equals(id)) {
												HashMap<String, String> map2 = (HashMap<String, String>) zaoshidaolist.get(i);
												String mainActivity_isExist = "notExist";
												NotificationHelper.notificationHelper(getApplicationContext(), map2,
														NOTIFICATION_TWO, mainActivity_isExist);
											}
										}
										write(publish_date_two, FILE_NAME_TWO);
										zao_date = publish_date_two;
									}
								}
							}
						}else if(-2 == code) {
							PropertiesDao dao = new PropertiesDao(BootService.this);
							Map<String, String> loginList = dao.queryByCategory("login");
							dao.close();
							if (!loginList.isEmpty()) {
								mCache.addCacheItem("loginList", loginList);
								mCache.addCacheItem("unique_key", loginList.get("unique_key"));
							}
						}
					} else {
						Logger.info(BootService.class, errorMessage);
					}
				} catch (UnsupportedEncodingException e) {
					Logger.info(BootService.class, "拉取股时通数据", e);
				} catch (Exception e) {
					Logger.info(BootService.class, "拉取股时通数据", e);
				}
			}
		};
		// Each task first runs immediately. After that, gu repeats every 2000 ms, and jue and zao
		// every 1000*3*10 = 30000 ms.
		gu_timer.schedule(gu_TimerTask, 0, 2000);
		jue_timer.schedule(jue_TimerTask, 0, 1000 * 3 * 10);
		zao_timer.schedule(zao_TimerTask, 0, 1000 * 3 * 10);

	}

	/**
	 * Reads the whole private file in 1024-byte chunks, decoding each with the platform default
	 * charset. It returns null on any exception, including a missing file.
	 */
	public String read(String file_neme) {
		try {
			FileInputStream inputStream = openFileInput(file_neme);
			byte[] bytes = new byte[1024];
			StringBuilder sb = new StringBuilder("");
			int hasRead;
			while ((hasRead = inputStream.read(bytes)) > 0) {
				sb.append(new String(bytes, 0, hasRead));
			}
			inputStream.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void write(String content, String file_name) {
		try {
			// MODE_PRIVATE replaces any earlier content, so each file holds one date followed by a
			// line end.
			FileOutputStream fos = openFileOutput(file_name, MODE_PRIVATE);// 使用openFileOutput得到一个FileOutputStream
			// 通过PrintStream写入文本文件
			PrintStream ps = new PrintStream(fos);
			// 往文本文件中写入数据
			ps.println(content);
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY_COMPATIBILITY lets the system recreate the service after killing it,
		// without promising a new onStartCommand call.
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.info(BootService.class, "onBind");
		// Returning null means clients cannot bind to this service.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true asks the system to call onRebind when clients bind again.
		return true;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.info(BootService.class, "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops each timer's thread from running further ticks of this instance.
		mZaoTimer.cancel();
		mJueTimer.cancel();
		mGuTimer.cancel();
		// 服务被销毁时重新启动自身
		Intent localIntent = new Intent();
		// The extra is set for the restart intent; nothing in this class reads it.
		localIntent.putExtra(SERVICE_CREATE_FLAG, 22);
		localIntent.setClass(this, BootService.class);
		// Restarting runs onCreate again, which reloads the saved dates and starts fresh timers.
		startService(localIntent);
		Log.i("BootService", "Service is restarting");
	}
}
