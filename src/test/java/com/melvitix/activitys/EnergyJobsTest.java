package com.melvitix.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.AppTest;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.entitys.InformationProductEntity;
import com.jalvirex.csii.entitys.MySubscriptionEntity;
import com.jalvirex.csii.tools.CompetenceHelper;

/**
 * The energy tab (E1, E2) from the main screen, and the entitlement delay it sends.
 */
public class EnergyJobsTest extends AppTest {

	/** E1: the signals by direction and range, paged at the end; a product 5 trial sees its newer signals. */
	@Test
	public void signalsListByDirectionRangeAndPage() throws Exception {
		String mobile = newUser();
		Parameter trial = new Parameter();
		trial.addParameter("funcid", "205045");
		trial.addParameter("product_id", "5");
		trial.addParameter("user_id", userId(mobile));
		assertEquals(0, call(trial).errorCode());
		MainActivity main = energyTab(login(mobile));
		ListView lv = (ListView) main.findViewById(R.id.lv_p_energy);
		// one day, positive: the two product 5 signals are younger than the free delay of a day
		waitFor(() -> codes(lv).size() == 3);
		assertEquals(Arrays.asList("BK0475", "SH:600036", "SZ:000063"), codes(lv));
		assertEquals("正影响", text(main, R.id.tv_pn));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("[中证快报]", text(row, R.id.tv_energy_product_name));
		assertTrue(text(row, R.id.tv_energy_zhengfu).matches("涨幅-?\\d+\\.\\d\\d%"));

		pickRange(main, R.id.rb_energy_pp_half_year);
		waitFor(() -> codes(lv).size() == 10);
		assertEquals("半年内", text(main, R.id.tv_deadline));
		scrollToEnd(lv);
		waitFor(() -> codes(lv).size() == 15);
		scrollToEnd(lv);
		waitFor(() -> "亲！已经是最后一页了...".equals(ShadowToast.getTextOfLatestToast()));

		main.findViewById(R.id.tv_pn).performClick();
		waitFor(() -> "负影响".equals(text(main, R.id.tv_pn)));
		waitFor(() -> codes(lv).size() == 9);
		assertTrue(codes(lv).contains("BK0451"));
	}

	/** E2: a row opens its article; the code opens the index, a stock or an industry; a suspended stock opens nothing. */
	@Test
	public void signalOpensArticleIndexStockOrIndustry() throws Exception {
		MainActivity main = energyTab(guestMain());
		ListView lv = (ListView) main.findViewById(R.id.lv_p_energy);
		waitFor(() -> codes(lv).equals(Arrays.asList("SZ:000063")));
		shadowOf(lv).performItemClick(0);
		Intent article = next(main);
		assertEquals(InfoActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("704", article.getStringExtra("article_id"));
		assertEquals("中证前瞻", article.getStringExtra("product_name"));

		tap(lv, "SZ:000063", R.id.tv_energy_stock_name);
		Intent stock = next(main);
		assertEquals(ConjunctureSingleActivity.class.getName(), stock.getComponent().getClassName());
		assertEquals("中兴通讯", ((ConjunctureSingleEntity) stock.getSerializableExtra("tradeEntity")).getStock_name());

		pickRange(main, R.id.rb_energy_pp_half_year);
		waitFor(() -> codes(lv).size() == 10);
		scrollToEnd(lv);
		waitFor(() -> codes(lv).contains("SH:000001"));
		tap(lv, "SH:000001", R.id.tv_energy_zhengfu);
		Intent index = next(main);
		assertEquals(ConjunctureDapanActivity.class.getName(), index.getComponent().getClassName());
		assertEquals("上证指数", index.getStringExtra("stock_name"));

		main.findViewById(R.id.tv_pn).performClick();
		waitFor(() -> codes(lv).contains("BK0464") && codes(lv).contains("SH:600104"));
		tap(lv, "BK0464", R.id.tv_energy_stock_code);
		Intent industry = next(main);
		assertEquals(ConjunctureTradeActivity.class.getName(), industry.getComponent().getClassName());
		assertEquals("BK0464", industry.getStringExtra("stock_code"));

		tap(lv, "SH:600104", R.id.tv_energy_stock_name);
		waitFor(() -> "当前股票已停盘！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Gate 1: the delay end date is now less the postpone of the live subscription's type, else of the free type. */
	@Test
	public void delayEndDateFollowsLiveSubscriptionType() throws Exception {
		InformationProductEntity p = new InformationProductEntity();
		p.setProductId(5);
		p.setTrialPostpone(30);
		p.setTrialPostponeUnit('0');
		p.setVipPostpone(2);
		p.setVipPostponeUnit('4');
		p.setFreePostpone(1);
		p.setFreePostponeUnit('1');
		p.setTestPostpone(1);
		p.setTestPostponeUnit('2');
		p.setGiftPostpone(1);
		p.setGiftPostponeUnit('3');
		MemberCache cache = DataCache.getInstance().getCache();
		cache.addCacheItem("PRODUCT_CONFIG", new ArrayList<InformationProductEntity>(Arrays.asList(p)));
		Map<String, String> login = new HashMap<String, String>();
		login.put("user_id", "1");
		cache.addCacheItem("loginList", login);
		long minute = 60, hour = 3600, day = 86400;
		char[] types = { '0', '1', '2', '3', '4' };
		long[] delays = { 30 * minute, 2 * hour, day, 30 * day, 365 * day };
		for (int i = 0; i < types.length; i++) {
			subscriptions(subscription(5, types[i], "2099-01-01"));
			assertDelay("type " + types[i], delays[i]);
		}
		// expired (a date-only end is over from 00:00 of that day), another product's, or logged out: the free delay
		subscriptions(subscription(5, '1', "2013-01-01"));
		assertDelay("expired", day);
		subscriptions(subscription(5, '1', LocalDate.now().toString()));
		assertDelay("ends today", day);
		subscriptions(subscription(6, '1', "2099-01-01"));
		assertDelay("other product", day);
		subscriptions(subscription(5, '1', "2099-01-01"));
		cache.addCacheItem("loginList", null);
		assertDelay("logged out", day);
	}

	private static void subscriptions(MySubscriptionEntity... list) {
		DataCache.getInstance().getCache().addCacheItem("MY_SUBSCRIPTION_LIST",
				new ArrayList<MySubscriptionEntity>(Arrays.asList(list)));
	}

	private static MySubscriptionEntity subscription(int productId, char type, String endDate) {
		MySubscriptionEntity s = new MySubscriptionEntity();
		s.setProductId(productId);
		s.setType(type);
		s.setEndDate(endDate);
		return s;
	}

	private static void assertDelay(String what, long seconds) throws Exception {
		long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CompetenceHelper.getCurrentUserEndDateByProductId(5)).getTime();
		long expected = System.currentTimeMillis() - seconds * 1000;
		assertTrue(what + ": " + (expected - end) + " ms off", Math.abs(expected - end) < 5000);
	}

	/** The main screen the launcher opens for a guest (not a first run). */
	private static MainActivity guestMain() throws Exception {
		notFirstRun();
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		return Robolectric.buildActivity(MainActivity.class, next(launch)).setup().get();
	}

	/** Logs in on the login screen and returns the main screen it opens. */
	private static MainActivity login(String mobile) throws Exception {
		notFirstRun();
		MoreUserLoginActivity login = Robolectric.buildActivity(MoreUserLoginActivity.class).setup().get();
		// opening the screen signs out and refreshes the products as a guest: let that end first
		waitFor(() -> DataCache.getInstance().getCache().getCacheItem("prolist") != null);
		((EditText) login.findViewById(R.id.user_name_edt)).setText(mobile);
		((EditText) login.findViewById(R.id.user_password_edt)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		return Robolectric.buildActivity(MainActivity.class, next(login)).setup().get();
	}

	private static void notFirstRun() {
		app().getSharedPreferences("UPDATE_HISTORY", 0).edit().putInt("is_first", 1).commit();
	}

	private static String userId(String mobile) {
		Parameter p = new Parameter();
		p.addParameter("funcid", "205005");
		p.addParameter("login_id", mobile);
		p.addParameter("password", "123456");
		return call(p).getString("user_id");
	}

	private static MainActivity energyTab(MainActivity main) {
		((RadioGroup) main.findViewById(R.id.rg_bottom_info)).check(R.id.tb_subscription);
		return main;
	}

	/** The range menu under tv_deadline, then one of its ranges. */
	private static void pickRange(MainActivity main, int range) {
		main.findViewById(R.id.tv_deadline).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(range).performClick();
	}

	/** Scrolls the list to its last row and lets it come to rest there. */
	private static void scrollToEnd(ListView lv) throws Exception {
		lv.setSelection(lv.getCount() - 1);
		waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The stock codes of the signal rows (the loading footer has none). */
	private static List<String> codes(ListView lv) {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TextView code = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_energy_stock_code);
			if (code != null) {
				codes.add(code.getText().toString());
			}
		}
		return codes;
	}

	/** Taps a view of the row showing the stock code. */
	private static void tap(ListView lv, String code, int view) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			TextView c = (TextView) row.findViewById(R.id.tv_energy_stock_code);
			if (c != null && c.getText().toString().equals(code)) {
				row.findViewById(view).performClick();
				return;
			}
		}
		fail("no row " + code);
	}

	private static Intent next(Activity from) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
