package com.jalvirex.csii.service_broadcast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.AppTest;
import com.jalvirex.csii.DbHelper.PropertiesDao;
import com.jalvirex.csii.R;
import com.jalvirex.csii.callbacks.more_callbacks.UserInfoCustRequest;
import com.jalvirex.csii.tools.NotificationHelper;
import com.jalvirex.csii.tools.TimeTool;
import com.jalvirex.sidiinfo.v3.security.NewVersionDialog;
import com.melvitix.activitys.InfoActivity;
import com.melvitix.activitys.InfoSubscriptionActivity;
import com.melvitix.activitys.LaunchActivity;
import com.melvitix.activitys.MainActivity;
import com.melvitix.activitys.MsgNoticeActivity;

/**
 * Jobs B1-B4: the push service and its gate, the unlock restart, back from a notification and the
 * version update download (B5's stock table is in StartJobsTest). The service's timers run at once
 * when it is created and are stopped after the test; the push gate is driven directly. The time of
 * day is set through the default time zone.
 */
public class BackgroundJobsTest extends AppTest {

	private final MemberCache cache = DataCache.getInstance().getCache();
	private TimeZone zone;
	private Set<Thread> threadsBefore;

	@Before
	public void freshProcess() throws Exception {
		zone = TimeZone.getDefault();
		threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// the service keeps the login and the subscriptions in static fields for the process
		Field subscriptions = BootService.class.getDeclaredField("mSubscriptionEntities");
		subscriptions.setAccessible(true);
		((List<?>) subscriptions.get(null)).clear();
		Field login = BootService.class.getDeclaredField("mLoginMap");
		login.setAccessible(true);
		login.set(null, null);
	}

	@After
	public void stopTimers() throws Exception {
		stopTimersSince(threadsBefore);
		TimeZone.setDefault(zone);
	}

	/**
	 * The service's Timers poll for the life of the process: those started since are stopped once
	 * idle between two runs.
	 */
	@SuppressWarnings({ "deprecation", "removal" })
	private static void stopTimersSince(Set<Thread> before) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!t.getName().startsWith("Timer-") || before.contains(t)) {
				continue;
			}
			long end = System.currentTimeMillis() + 10000;
			while (t.isAlive() && !idle(t) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			// the app's default handler would end the process on the ThreadDeath
			t.setUncaughtExceptionHandler((thread, e) -> {
			});
			t.stop();
			t.join(2000);
		}
	}

	/** Waiting in Timer's queue between two runs. */
	private static boolean idle(Thread t) {
		StackTraceElement[] stack = t.getStackTrace();
		return stack.length > 0 && stack[0].getClassName().equals("java.lang.Object") && stack[0].getMethodName().startsWith("wait");
	}

	/** B1: with the app closed, new articles of 7, then of 5 and 6, raise notifications that open the article screens. */
	@Test
	public void pushesNewArticlesWhileAppIsClosed() throws Exception {
		setLocalTime(10, 0);
		signedIn("5");
		String tenDaysAgo = lastSeen(10);

		ServiceController<BootService> first = Robolectric.buildService(BootService.class).create();
		// first run fetches the subscriptions (205037), the next one 2 s later pushes (205033)
		waitFor(() -> notification(7) != null);
		Notification n7 = notification(7);
		Intent opened = shadowOf(n7.contentIntent).getSavedIntent();
		assertEquals(InfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("7", opened.getStringExtra("product_id"));
		assertEquals("from_notification", opened.getStringExtra("from"));
		assertEquals("notExist", opened.getStringExtra("mainactivity_isExist"));
		assertNotNull(opened.getStringExtra("article_id"));
		assertTrue(n7.tickerText.toString().startsWith("中证前瞻: ") && n7.tickerText.length() > 6);
		assertTrue((n7.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertTrue(TimeTool.dateCompare(tenDaysAgo, first.get().read("sidiinfo_time4.bin").trim()));
		assertNull(notification(5)); // outside its hours

		// destroyed, it starts itself again; the new one has the subscriptions from its start (205034).
		// The old Timers would go on polling: stopped, so only the new instance reads the shared list
		stopTimersSince(threadsBefore);
		first.destroy();
		assertEquals(BootService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		setLocalTime(21, 30);
		Robolectric.buildService(BootService.class).create();
		waitFor(() -> notification(5) != null && notification(6) != null);
		Intent opened5 = shadowOf(notification(5).contentIntent).getSavedIntent();
		assertEquals(InfoSubscriptionActivity.class.getName(), opened5.getComponent().getClassName());
		assertEquals("中证快报", opened5.getStringExtra("product_name"));
		assertNotNull(opened5.getStringExtra("date"));
		assertTrue(notification(5).tickerText.toString().startsWith("中证快报: "));
		assertTrue(notification(6).tickerText.toString().startsWith("中证投资参考: "));
	}

	/** B1: with the app's task on top the push says the main screen exists. */
	@Test
	public void pushWhileAppIsOnTopSaysMainExists() throws Exception {
		setLocalTime(10, 0);
		signedIn("5");
		lastSeen(10);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app(), LaunchActivity.class);
		task.topActivity = new ComponentName(app(), MainActivity.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));

		Robolectric.buildService(BootService.class).create();
		waitFor(() -> notification(7) != null);
		assertEquals("isExist", shadowOf(notification(7).contentIntent).getSavedIntent().getStringExtra("mainactivity_isExist"));
	}

	/** Push gate: 5 and 6 only 20:00-23:00, 7 only 08:00-21:00, both ends included. */
	@Test
	public void pushGateKeepsPublishHours() throws Exception {
		signedIn("5");
		BootService service = Robolectric.buildService(BootService.class).get();
		setLocalTime(20, 30);
		assertTrue(skip(service, 7)); // no subscriptions yet: fetched, not pushed
		int[][] cases = { { 7, 59, 7, 1 }, { 8, 0, 7, 0 }, { 21, 0, 7, 0 }, { 21, 1, 7, 1 }, { 19, 59, 5, 1 }, { 20, 0, 5, 0 },
				{ 23, 0, 6, 0 }, { 23, 1, 6, 1 } };
		for (int[] c : cases) {
			setLocalTime(c[0], c[1]);
			assertEquals(c[0] + ":" + c[1] + " product " + c[2], c[3] == 1, skip(service, c[2]));
		}
	}

	/** Push gate: nobody signed in, or the user's top notice turned off in the settings, gets nothing. */
	@Test
	public void pushGateNeedsLoginAndNotice() throws Exception {
		setLocalTime(20, 30);
		BootService service = Robolectric.buildService(BootService.class).get();
		assertTrue(skip(service, 7));
		signedIn("5");
		skip(service, 7); // fetches the subscriptions
		assertFalse(skip(service, 7));
		// between the login reply and the profile (205024) the login has no head_notice yet
		Map<String, String> login = (Map<String, String>) cache.getCacheItem("loginList");
		String notice = login.remove("head_notice");
		assertFalse(skip(service, 7));
		login.put("head_notice", notice);

		MsgNoticeActivity settings = Robolectric.buildActivity(MsgNoticeActivity.class).setup().get();
		CheckBox top = (CheckBox) settings.findViewById(R.id.user_notify_top);
		assertTrue(top.isChecked());
		top.performClick();
		waitFor(() -> "设置已成功保存!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(skip(service, 7));
		assertTrue(skip(service, 5));
	}

	/** Push gate: no subscription means no push; a product 7 trial is never pushed, a product not subscribed is. */
	@Test
	public void pushGateFollowsSubscriptions() throws Exception {
		setLocalTime(20, 30);
		String userId = signedIn();
		BootService service = Robolectric.buildService(BootService.class).get();
		assertTrue(skip(service, 7));
		assertTrue(skip(service, 5));
		assertEquals(0, trial(userId, "7"));
		assertTrue(skip(service, 7)); // fetched again, now with the trial
		assertTrue(skip(service, 7));
		assertFalse(skip(service, 5));
	}

	/** B2: unlocking the screen starts the service. */
	@Test
	public void unlockStartsService() throws Exception {
		app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		settle(0);
		assertEquals(BootService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	/** B3: back from a notification's screen opens the main screen when it was not there, else just closes. */
	@Test
	public void backFromNotificationScreen() throws Exception {
		app().getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE).edit().putInt("is_first", 1).commit();
		Map<String, String> article = new HashMap<String, String>();
		article.put("article_id", "701");
		article.put("title", "央行开展逆回购操作 市场流动性保持合理充裕");
		NotificationHelper.notificationHelper(app(), article, 7, "notExist");
		final InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
				shadowOf(notification(7).contentIntent).getSavedIntent()).setup().get();
		info.findViewById(R.id.img_return).performClick();
		waitFor(() -> info.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertEquals("com.jalvirex.csii.service_broadcast.BOOT_SERVICE", shadowOf(app()).getNextStartedService().getAction());

		article.put("introduction", "三大指数集体收涨，沪指涨近百分之一。<br />两市成交额放大。");
		article.put("publish_date", Utilities.parseDateTimeToString(new Date(), true));
		NotificationHelper.notificationHelper(app(), article, 5, "isExist");
		assertEquals("中证快报: 三大指数集体收涨，沪指涨近百分之一。两市成交额放大。", notification(5).tickerText.toString());
		InfoSubscriptionActivity issue = Robolectric.buildActivity(InfoSubscriptionActivity.class,
				shadowOf(notification(5).contentIntent).getSavedIntent()).setup().get();
		issue.findViewById(R.id.img_yuedu_return).performClick();
		assertTrue(issue.isFinishing());
		assertNull(shadowOf(issue).getNextStartedActivity());
	}

	/** B4: "后台升级" downloads the server's link_url with a progress notification; an APK not signed as the app is deleted, not installed. */
	@Test
	public void upgradeDownloadsAndRefusesUnsignedApk() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final MainActivity main = mainWithNewerVersionOnServer();
		SharedPreferences history = app().getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE);
		assertTrue(history.getString("url", "").endsWith("/download/GoodSoon.apk"));

		updateDialog().findViewById(R.id.btn_3).performClick();
		assertEquals("后台升级中...", ShadowToast.getTextOfLatestToast());
		final File dir = new File(Environment.getExternalStorageDirectory(), "download");
		waitFor(() -> dir.isDirectory() && !new File(dir, "GoodSoon.apk").exists() && "下载完毕".equals(downloadText()));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(history.getBoolean("SETTING_HAVE_NEW_UPDATE", false));
	}

	/** B4: without an SD card the upgrade only warns. */
	@Test
	public void upgradeWithoutSdCardOnlyWarns() throws Exception {
		mainWithNewerVersionOnServer();
		updateDialog().findViewById(R.id.btn_3).performClick();
		assertEquals("检测到您的手机没有SD卡或者SD卡没有加载...", ShadowToast.getTextOfLatestToast());
		assertNull(notification(0));
	}

	/** Sets the default time zone so that the local time is hour:minute now. */
	private static void setLocalTime(int hour, int minute) throws InterruptedException {
		long now = System.currentTimeMillis();
		if (now % 60000 > 55000) {
			Thread.sleep(60000 - now % 60000);
			now = System.currentTimeMillis();
		}
		// whole minutes, so the seconds stay those of now
		long offset = ((hour * 60L + minute - now / 60000 % 1440) % 1440 + 1440) % 1440;
		if (offset > 720) {
			offset -= 1440;
		}
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60,
				Math.abs(offset) % 60)));
	}

	/**
	 * Registers and signs in a user with trials of the products, and saves the login the way the app
	 * does after sign-in (UserInfoCustRequest). Returns the user id.
	 */
	private String signedIn(String... trials) throws Exception {
		String mobile = newUser();
		Parameter p = new Parameter();
		p.addParameter("funcid", "205005");
		p.addParameter("login_id", mobile);
		p.addParameter("password", "123456");
		DefaultResults r = call(p);
		String userId = r.getString("user_id");
		for (String product : trials) {
			assertEquals(0, trial(userId, product));
		}
		// as the sign-in request leaves the cache
		HashMap<String, String> login = new HashMap<String, String>();
		login.put("login_id", mobile);
		login.put("user_id", userId);
		cache.addCacheItem("password", "123456");
		cache.addCacheItem("unique_key", r.getString("unique_key"));
		cache.addCacheItem("loginList", login);
		Parameter info = new Parameter();
		info.addParameter("funcid", "205024");
		info.addParameter("user_id", userId);
		((CoreApplication) app()).getScheduler().start(new UserInfoCustRequest(info));
		waitFor(() -> r.getString("unique_key").equals(savedLogin().get("unique_key")));
		assertEquals("0", savedLogin().get("head_notice"));
		return userId;
	}

	private static Map<String, String> savedLogin() {
		PropertiesDao dao = new PropertiesDao(app());
		try {
			return dao.queryByCategory("login");
		} finally {
			dao.close();
		}
	}

	private static int trial(String userId, String productId) {
		Parameter p = new Parameter();
		p.addParameter("funcid", "205045");
		p.addParameter("user_id", userId);
		p.addParameter("product_id", productId);
		return call(p).errorCode();
	}

	/** Stores a last-seen date days back in the service's three files and returns it. */
	private static String lastSeen(int days) {
		String date = Utilities.parseDateTimeToString(new Date(System.currentTimeMillis() - days * 86400000L), true);
		BootService files = Robolectric.buildService(BootService.class).get();
		for (String name : new String[] { "sidiinfo_time4.bin", "sidiinfo_time2.bin", "sidiinfo_time3.bin" }) {
			files.write(date, name);
		}
		return date;
	}

	/** The push gate, as each timer run asks it: true means no push. */
	private static boolean skip(BootService service, int productId) throws Exception {
		Method m = BootService.class.getDeclaredMethod("skipNotice", int.class);
		m.setAccessible(true);
		return (Boolean) m.invoke(service, productId);
	}

	private static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/** The download notification's progress text, null while it cannot be read. */
	private static String downloadText() {
		try {
			Notification n = notification(0);
			return ((TextView) n.contentView.apply(app(), null).findViewById(R.id.progress)).getText().toString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The main screen from a later start, installed as a build older than the server's newest, once its update dialog shows. */
	private static MainActivity mainWithNewerVersionOnServer() throws Exception {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 0;
		app().getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE).edit().putInt("is_first", 1).commit();
		final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		waitFor(() -> launch.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
		waitFor(() -> updateDialog() != null);
		return main;
	}

	private static NewVersionDialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof NewVersionDialog) {
				return (NewVersionDialog) d;
			}
		}
		return null;
	}
}
