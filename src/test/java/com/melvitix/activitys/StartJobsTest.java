package com.melvitix.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.AppTest;
import com.jalvirex.csii.DbHelper.PropertiesDao;
import com.jalvirex.csii.DbHelper.StockInfoDao;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.InformationProductEntity;
import com.jalvirex.csii.entitys.MySubscriptionEntity;
import com.jalvirex.csii.entitys.StockInfoEntity;
import com.jalvirex.csii.tools.MyCustResult;
import com.jalvirex.sidiinfo.v3.security.NewVersionDialog;

/**
 * Jobs S1-S6: the launcher, the stock list download (and the local table it fills, B5), the user
 * guide, the entitlement and guide refresh, the main screen and the crash handler, each from
 * LaunchActivity against the server replacement.
 */
public class StartJobsTest extends AppTest {

	private final MemberCache cache = DataCache.getInstance().getCache();

	/**
	 * S1, S4: a later start with a saved login signs in, loads the watch lists and user info and saves
	 * the new key; it caches the subscriptions (a trial of 5), products and guide lines, starts the
	 * background service and opens the main screen. The trial sees its guide with its delay (30 minutes).
	 */
	@Test
	public void savedLoginSignsInAndRefreshesEntitlement() throws Exception {
		String loginId = newUser();
		String userId = login(loginId, "123456");
		Parameter watch = new Parameter();
		watch.addParameter("funcid", "205009");
		watch.addParameter("user_id", userId);
		watch.addParameter("market", "SH");
		watch.addParameter("stock_code", "600519");
		watch.addParameter("operate_type", "0");
		assertEquals(0, call(watch).errorCode());
		Parameter industry = new Parameter();
		industry.addParameter("funcid", "205010");
		industry.addParameter("user_id", userId);
		industry.addParameter("industry_code", "BK0477");
		industry.addParameter("operate_type", "0");
		assertEquals(0, call(industry).errorCode());
		assertEquals(0, trial(userId, "5"));
		saveLogin(loginId, userId, "123456");
		app().getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE).edit().putInt("is_first", 1).commit();

		final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertEquals("版本: 1.0", ((TextView) launch.findViewById(R.id.tv_version)).getText().toString());
		waitFor(() -> launch.isFinishing() && cache.getCacheItem("userInfoList") != null
				&& cache.getCacheItem("zixuanStockList") instanceof List && !((List<?>) cache.getCacheItem("zixuanStockList")).isEmpty()
				&& cache.getCacheItem("zixuanTradeList") instanceof List && !((List<?>) cache.getCacheItem("zixuanTradeList")).isEmpty()
				&& savedLogin().containsKey("unique_key"));
		assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
		assertEquals("com.jalvirex.csii.service_broadcast.BOOT_SERVICE", shadowOf(app()).getNextStartedService().getAction());
		assertEquals("123456", cache.getCacheItem("password"));
		assertEquals(loginId, ((Map<?, ?>) cache.getCacheItem("loginList")).get("mobile"));
		assertEquals("600519", ((List<Map<String, String>>) cache.getCacheItem("zixuanStockList")).get(0).get("stock_code"));
		assertEquals(1, ((List<?>) cache.getCacheItem("zixuanTradeList")).size());
		// the key the server gave this login is the one kept, so the next start signs in with it
		Map<String, String> saved = savedLogin();
		assertEquals(cache.getCacheItem("unique_key"), saved.get("unique_key"));
		assertEquals(loginId, saved.get("mobile"));
		assertEquals("123456", saved.get("password"));

		List<MySubscriptionEntity> subscriptions = (List<MySubscriptionEntity>) cache.getCacheItem("MY_SUBSCRIPTION_LIST");
		assertEquals(1, subscriptions.size());
		assertEquals(5, subscriptions.get(0).getProductId());
		assertEquals('0', subscriptions.get(0).getType());
		List<InformationProductEntity> products = (List<InformationProductEntity>) cache.getCacheItem("PRODUCT_CONFIG");
		assertEquals(3, products.size());
		assertEquals("中证前瞻", products.get(2).getProductName());
		Map<String, ArrayList<String>> guide = (Map<String, ArrayList<String>>) cache.getCacheItem("prolist");
		assertEquals(3, guide.size());
		// product 7: the date of the newest title, then the titles of a page of 5
		assertEquals(6, guide.get("7").size());
		assertTrue(Utilities.laterDate(guide.get("5").get(0), dayAgo()));
	}

	/**
	 * S1: a saved login with a wrong password, of an unknown user, or that the server refuses with another
	 * error, goes on as a guest, without the trial.
	 */
	@Test
	public void failedSavedLoginGoesOnAsGuest() throws Exception {
		String loginId = newUser();
		String userId = login(loginId, "123456");
		assertEquals(0, trial(userId, "5"));
		String[][] logins = { { loginId, userId, "654321" }, { "13000000000", "999", "123456" }, { loginId, userId, "123456" } };
		for (String[] saved : logins) {
			if (saved == logins[2]) {
				server.failNext("205005", -1);
			}
			cache.addCacheItem("MY_SUBSCRIPTION_LIST", null);
			cache.addCacheItem("prolist", null);
			saveLogin(saved[0], saved[1], saved[2]);
			final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
			waitFor(() -> launch.isFinishing());
			assertNotNull(shadowOf(launch).getNextStartedActivity());
			assertNull(cache.getCacheItem("loginList"));
			assertFalse(cache.isExistKey("unique_key"));
			assertTrue(((List<?>) cache.getCacheItem("MY_SUBSCRIPTION_LIST")).isEmpty());
			// the guide of 5 with the free delay (1 day)
			Map<String, ArrayList<String>> guide = (Map<String, ArrayList<String>>) cache.getCacheItem("prolist");
			assertTrue(Utilities.laterDate(dayAgo(), guide.get("5").get(0)));
			// the saved login is left as it was
			assertEquals(saved[2], savedLogin().get("password"));
		}
	}

	/** S2, B5: a start with 1000 rows or fewer in t_stock_info replaces them with the server's stock list. */
	@Test
	public void startReplacesStockTable() throws Exception {
		Parameter p = new Parameter();
		p.addParameter("funcno", "20007");
		p.addParameter("version", "1");
		p.addParameter("type", "0:9:2:18");
		p.addParameter("q", "");
		p.addParameter("count", "-1");
		byte[] body = new HttpRequest().post(ConfigStore.getConfigValue("system", "URL_CONJUNCTURE"), p);
		final MyCustResult all = new MyCustResult(new String(body, "UTF-8"));
		Map<String, Object> first = all.getResult(0);
		final StockInfoDao dao = new StockInfoDao(app());
		dao.beginTrans();
		dao.insert(stock("999999", "旧股票"));
		dao.insert(stock((String) first.get("0"), "旧名称"));
		dao.commit();

		Robolectric.buildActivity(LaunchActivity.class).setup();
		waitFor(() -> {
			try {
				return dao.getStockCount() == all.size() && dao.queryStock(new String[] { "999999" }).isEmpty();
			} catch (RuntimeException e) {
				return false; // still being written
			}
		});
		StockInfoEntity found = dao.queryStock(new String[] { (String) first.get("0") }).get(0);
		assertEquals(first.get("1"), found.getStockname());
		assertEquals(first.get("4"), found.getAbbreviation());
		assertTrue(app().getDatabasePath(ConfigStore.getConfigValue("database", "DATABASE_NAME")).isFile());
	}

	/** S3: the first run opens the guide, whose last page leads to the main screen. */
	@Test
	public void firstRunGuidePagesToMain() throws Exception {
		final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		waitFor(() -> launch.isFinishing());
		Intent toGuide = shadowOf(launch).getNextStartedActivity();
		assertEquals(UserGuideActivity.class.getName(), toGuide.getComponent().getClassName());

		UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, toGuide).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_user_guide);
		assertEquals(3, pager.getAdapter().getCount());
		// the enter button is on the last image only
		View enter = null;
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page, false);
			shadowOf(guide.getMainLooper()).idle();
			for (int i = 0; i < pager.getChildCount(); i++) {
				View item = pager.getChildAt(i);
				boolean last = shadowOf(((ImageView) item.findViewById(R.id.iv_user_guide_img)).getDrawable())
						.getCreatedFromResId() == R.drawable.user_guide4;
				View button = item.findViewById(R.id.btn_user_guide_bottom);
				assertEquals(last, button.getVisibility() == View.VISIBLE);
				enter = last ? button : enter;
			}
		}
		enter.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	/** S5: the four tabs switch by hiding the others, and More's guide entry opens the guide. */
	@Test
	public void mainTabsSwitch() throws Exception {
		final MainActivity main = mainFromStart();
		FragmentManager fm = main.getSupportFragmentManager();
		final Fragment[] tabs = { fm.findFragmentByTag("infoFragment"), fm.findFragmentByTag("conjunctureFragment"),
				fm.findFragmentByTag("energyFragment"), fm.findFragmentByTag("moreFragment") };
		int[] buttons = { R.id.tb_info, R.id.tb_conjuncture, R.id.tb_subscription, R.id.tb_more };
		waitFor(() -> shown(tabs) == 0);
		for (int i : new int[] { 1, 2, 3, 0, 3 }) {
			main.findViewById(buttons[i]).performClick();
			final int tab = i;
			waitFor(() -> shown(tabs) == tab);
		}
		tabs[3].getView().findViewById(R.id.user_guide).performClick();
		assertEquals(UserGuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// no message since today 00:00 and no newer version: no badge and no dialog
		final SharedPreferences history = app().getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE);
		waitFor(() -> history.contains("have_new_sys_msg") && history.contains("SETTING_HAVE_NEW_UPDATE"));
		assertEquals(View.GONE, main.getmNewHint().getVisibility());
		assertNull(updateDialog());
	}

	/**
	 * S6: an uncaught exception on any thread starts LaunchActivity again, then ends the process with
	 * status -1 (the exit is caught, Java 17).
	 */
	@Test
	@SuppressWarnings("removal")
	public void uncaughtExceptionEndsTheProcess() throws Exception {
		final int[] status = { 0 };
		SecurityManager none = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			Thread crash = new Thread(() -> {
				throw new IllegalStateException("crash");
			});
			crash.start();
			crash.join();
		} finally {
			System.setSecurityManager(none);
		}
		assertEquals(-1, status[0]);
		Intent relaunch = shadowOf(app()).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), relaunch.getComponent().getClassName());
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/** A later start as a guest, on to the main screen. */
	private static MainActivity mainFromStart() throws Exception {
		app().getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE).edit().putInt("is_first", 1).commit();
		final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		waitFor(() -> launch.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
	}

	/** Logs in on the server and returns the user id. */
	private static String login(String loginId, String password) {
		Parameter p = new Parameter();
		p.addParameter("funcid", "205005");
		p.addParameter("login_id", loginId);
		p.addParameter("password", password);
		DefaultResults r = call(p);
		assertEquals(0, r.errorCode());
		return r.getString("user_id");
	}

	private static int trial(String userId, String productId) {
		Parameter p = new Parameter();
		p.addParameter("funcid", "205045");
		p.addParameter("user_id", userId);
		p.addParameter("product_id", productId);
		return call(p).errorCode();
	}

	/** Saves a login the way UserInfoCustRequest keeps it. */
	private static void saveLogin(String loginId, String userId, String password) {
		Map<String, String> login = new HashMap<String, String>();
		login.put("login_id", loginId);
		login.put("user_id", userId);
		login.put("name", loginId);
		login.put("password", password);
		PropertiesDao dao = new PropertiesDao(app());
		dao.beginTrans();
		dao.insertOrUpdate(login, "login", true);
		dao.commit();
	}

	private static Map<String, String> savedLogin() {
		PropertiesDao dao = new PropertiesDao(app());
		Map<String, String> saved = dao.queryByCategory("login");
		dao.close();
		return saved;
	}

	private static String dayAgo() {
		return Utilities.parseDateTimeToString(new Date(System.currentTimeMillis() - 86400000L), true);
	}

	private static StockInfoEntity stock(String code, String name) {
		StockInfoEntity s = new StockInfoEntity();
		s.setStockcode(code);
		s.setStockname(name);
		s.setStockmarket("SH");
		s.setType("0");
		s.setAbbreviation("JGP");
		return s;
	}

	private static NewVersionDialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof NewVersionDialog) {
				return (NewVersionDialog) d;
			}
		}
		return null;
	}

	/** The one tab shown, -1 if not exactly one. */
	private static int shown(Fragment[] tabs) {
		int shown = -1;
		for (int i = 0; i < tabs.length; i++) {
			if (!tabs[i].isHidden()) {
				if (shown >= 0) {
					return -1;
				}
				shown = i;
			}
		}
		return shown;
	}
}
