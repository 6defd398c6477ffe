/*
 * Drives the app's subscription screens under Robolectric and checks them against the server. Each
 * test makes a new user, logs in through the login screen, and walks More → my subscriptions → 订阅
 * on a row. It then checks three things: screen text, the app's MemberCache, and server state read
 * back with funcid calls. Payment goes through the PayTask stub, whose static answer the tests set
 * to an unpaid, forged or RSA-signed platform reply. Each next screen is built from the Intent the
 * current activity started, so every open must follow the click that starts it.
 */
package com.melvitix.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.csii.AppTest;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.MySubscriptionEntity;
import com.jalvirex.csii.entitys.OrderEntity;
import com.melvitix.alipay.PartnerConfig;

/**
 * My subscriptions, subscribe and pay, free trial (P1–P3), and the trial and payment gates.
 */
public class SubscriptionJobsTest extends AppTest {
	/**
	 * The app's shared cache. Tests read the subscription list, the last order and the login map
	 * from it, and one test edits the cached list in place.
	 */
	private final MemberCache cache = DataCache.getInstance().getCache();

	/**
	 * PayTask.answer is static and shared by all tests. Without this reset, the next test would
	 * get the previous test's answer instead of the stub's unpaid 6001 reply.
	 */
	@After
	public void unpaid() {
		PayTask.answer = null;
	}

	/** P1: each product with its live subscription type and end date, or the free version. */
	@Test
	public void mySubscriptionsShowLiveOrFreeVersion() throws Exception {
		// The trial of product 5 is granted on the server through 205045 before the app logs in,
		// so the list the app loads already holds it. An errorCode of 0 means the call succeeded.
		String mobile = newUser();
		Parameter trial = new Parameter();
		trial.addParameter("funcid", "205045");
		trial.addParameter("product_id", "5");
		trial.addParameter("user_id", userId(mobile));
		assertEquals(0, call(trial).errorCode());
		ListView lv = (ListView) mySubscriptions(login(mobile)).get().findViewById(R.id.lv_my_subscription);
		// One row per product. The other tests show that rows 0 and 1 are products 5 and 6.
		assertEquals(3, lv.getAdapter().getCount());
		// The trial ends today plus 7 days, the term the subscribe screen shows as 7天. Products
		// without a subscription show a dash.
		assertRow(lv, 0, "中证快报", "试用版", LocalDate.now().plusDays(7).toString());
		assertRow(lv, 1, "中证投资参考", "免费版", "——");
		assertRow(lv, 2, "中证前瞻", "免费版", "——");
	}

	/** P2: a paid, signed answer marks the order paid and PaySuccessActivity refreshes the subscriptions. */
	@Test
	public void paidOrderSubscribesOnPaySuccess() throws Exception {
		// Row 1 is product 6, whose one-year pack costs 1888.0.
		SubscribeProductActivity sub = subscribe(mySubscriptions(login(newUser())).get(), 1);
		assertEquals("中证投资参考", text(sub, R.id.tv_title));
		assertEquals("1年", text(sub, R.id.tv_sub_pack_count_value));
		assertEquals("1888.0元", text(sub, R.id.tv_bill_count));
		// The same text is both signed and carried, and its partner matches the app's
		// PartnerConfig. paid() signs it with the private half of the pair that 205043 hands out.
		String content = "partner=\"" + PartnerConfig.getInstance().getPartner() + "\"&success=\"true\"";
		PayTask.answer = paid(content, content);
		sub.findViewById(R.id.btn_confirm_and_pay).performClick();
		// The success toast marks the moment the app has handled the 9000 answer.
		waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		PaySuccessActivity done = open(sub, PaySuccessActivity.class);
		assertEquals("支付成功", text(done, R.id.tv_title));
		assertEquals("1888.0", text(done, R.id.tv_total_fee));
		// State "1" on the server means the app reported the order paid.
		assertEquals("1", orderState());
		String yearOn = LocalDate.now().plusYears(1).toString();
		// The cached list refreshes later. Wait for exactly one entry: product 6, type '1', ending
		// on the same date one year from today.
		waitFor(() -> {
			@SuppressWarnings("unchecked")
			List<MySubscriptionEntity> list = (List<MySubscriptionEntity>) cache.getCacheItem("MY_SUBSCRIPTION_LIST");
			return list.size() == 1 && list.get(0).getProductId() == 6 && list.get(0).getType() == '1'
					&& list.get(0).getEndDate().equals(yearOn);
		});
	}

	/**
	 * P3: the trial of product 5 opens ApplySuccessActivity with its end date, and back on my
	 * subscriptions the row shows it at once; a repeat is refused by the server.
	 */
	@Test
	public void freeTrialThenRepeatRefused() throws Exception {
		// The controller is kept so the list can be stopped now and restarted after the trial, the
		// way a user comes back to it.
		ActivityController<MySubscriptionActivity> mine = mySubscriptions(login(newUser()));
		SubscribeProductActivity sub = subscribe(mine.get(), 0);
		mine.pause().stop();
		// For product 5 the trial section is shown and checked, so confirming applies for the
		// trial instead of paying.
		assertEquals(View.VISIBLE, sub.findViewById(R.id.layout_trail_version).getVisibility());
		assertTrue(((CheckBox) sub.findViewById(R.id.cb_trial_version)).isChecked());
		assertEquals("7天", text(sub, R.id.tv_trial_time));
		sub.findViewById(R.id.btn_confirm_and_pay).performClick();
		ApplySuccessActivity ok = open(sub, ApplySuccessActivity.class);
		assertEquals("申请成功", text(ok, R.id.tv_title));
		assertTrue(text(ok, R.id.tv_success_hint).contains("中证快报"));
		String weekOn = LocalDate.now().plusDays(7).toString();
		// The end date fills in later, so it is waited for.
		waitFor(() -> weekOn.equals(text(ok, R.id.tv_end_date)));
		mine.restart().start().resume();
		// No wait here: the row must already show the trial right after the list resumes.
		assertRow((ListView) mine.get().findViewById(R.id.lv_my_subscription), 0, "中证快报", "试用版", weekOn);

		// A second confirm on the same screen is refused by the server, because 205045 refuses
		// once the user has any subscription to the product. No new screen may start.
		sub.findViewById(R.id.btn_confirm_and_pay).performClick();
		waitForDialog("对不起，您已经试用过该产品，不能再次试用！请您选择付费版进行订阅");
		assertNull(shadowOf(sub).getNextStartedActivity());
	}

	/** G5: the trial is offered for product 5 only, and not once it has any record of it, however old. */
	@Test
	public void trialOfferedOnlyForProduct5WithoutRecord() throws Exception {
		login(newUser());
		// subscribeScreen opens the screen straight from an Intent, skipping the list.
		assertEquals(View.GONE, subscribeScreen(7).findViewById(R.id.layout_trail_version).getVisibility());
		@SuppressWarnings("unchecked")
		List<MySubscriptionEntity> list = (List<MySubscriptionEntity>) cache.getCacheItem("MY_SUBSCRIPTION_LIST");
		assertEquals(View.VISIBLE, subscribeScreen(5).findViewById(R.id.layout_trail_version).getVisibility());
		// An expired VIP record, ended long ago, is still a record and must hide the trial.
		MySubscriptionEntity old = new MySubscriptionEntity();
		old.setProductId(5);
		old.setType('1');
		old.setEndDate("2013-01-01");
		list.add(old);
		assertEquals(View.GONE, subscribeScreen(5).findViewById(R.id.layout_trail_version).getVisibility());
	}

	/** G6: only a 9000 answer with a good signature pays; an unpaid answer, a forged or unsigned 9000 or 8000 grants nothing. */
	@Test
	public void onlySigned9000Pays() throws Exception {
		SubscribeProductActivity sub = subscribe(mySubscriptions(login(newUser())).get(), 1);
		// the platform's unpaid answer (the billing stand-in's own)
		sub.findViewById(R.id.btn_confirm_and_pay).performClick();
		waitFor(() -> "订阅失败".equals(ShadowToast.getTextOfLatestToast()));
		// The next step waits for the same toast text, so the old toast must be cleared first.
		ShadowToast.reset();
		String content = "partner=\"" + PartnerConfig.getInstance().getPartner() + "\"&success=\"true\"";
		// The signature covers "true" but the carried text says "false", so the signature does not
		// match.
		PayTask.answer = paid(content, content.replace("true", "false"));
		sub.findViewById(R.id.btn_confirm_and_pay).performClick();
		waitFor(() -> "订阅失败".equals(ShadowToast.getTextOfLatestToast()));
		// Status 8000 only yields the pending toast. It differs from the last toast, so no reset
		// is needed.
		PayTask.answer = "resultStatus={8000};memo={};result={}";
		sub.findViewById(R.id.btn_confirm_and_pay).performClick();
		waitFor(() -> "支付结果确认中".equals(ShadowToast.getTextOfLatestToast()));
		// a 9000 answer whose result text has no signature
		PayTask.answer = "resultStatus={9000};memo={};result={" + content + "}";
		sub.findViewById(R.id.btn_confirm_and_pay).performClick();
		waitFor(() -> "订阅失败".equals(ShadowToast.getTextOfLatestToast()));
		// The negative checks come after settle, so a late success path would have had its chance
		// to start a screen or mark the order.
		settle(300);
		assertNull(shadowOf(sub).getNextStartedActivity());
		assertEquals("0", orderState());
		assertEquals(0, subscriptionsOnServer().size());
	}

	/**
	 * A paid answer of the payment platform: resultStatus 9000, the result text content and a
	 * SHA1withRSA signature of signed with the private key of the pair 205043 gives.
	 */
	private static String paid(String signed, String content) throws Exception {
		// The private key is fetched from 205043 on each call. The MIME decoder accepts Base64
		// text with line breaks.
		Parameter p = new Parameter();
		p.addParameter("funcid", "205043");
		Signature s = Signature.getInstance("SHA1WithRSA");
		s.initSign(KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(call(p).getString("rsa_private")))));
		s.update(signed.getBytes("UTF-8"));
		String sign = Base64.getEncoder().encodeToString(s.sign());
		// The sign goes after the content inside the braces. paid(c, c) gives
		// result={c&sign_type="RSA"&sign="…"}, while a content different from the signed text
		// leaves a mismatching signature.
		return "resultStatus={9000};memo={};result={" + content + "&sign_type=\"RSA\"&sign=\"" + sign + "\"}";
	}

	/** The state the server keeps for the last order the app made. */
	private String orderState() {
		// No state parameter is sent, so 205041 only reads the state back; it changes an order
		// only when state is "1".
		Parameter p = new Parameter();
		p.addParameter("funcid", "205041");
		p.addParameter("user_id", loginUserId());
		// ORDER holds the last order the app created.
		p.addParameter("order_id", String.valueOf(((OrderEntity) cache.getCacheItem("ORDER")).getOrderId()));
		return call(p).getString("state");
	}

	private List<Map<String, Object>> subscriptionsOnServer() {
		Parameter p = new Parameter();
		p.addParameter("funcid", "205037");
		p.addParameter("user_id", loginUserId());
		// Every result row of 205037 for the logged-in user, which means every subscription the
		// server holds for them.
		DefaultResults r = call(p);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < r.size(); i++) {
			rows.add(r.getResult(i));
		}
		return rows;
	}

	@SuppressWarnings("unchecked")
	private String loginUserId() {
		// The user_id the app stored at login.
		return ((Map<String, String>) cache.getCacheItem("loginList")).get("user_id");
	}

	/** More → my subscriptions. */
	private static ActivityController<MySubscriptionActivity> mySubscriptions(MainActivity main) throws Exception {
		main.findViewById(R.id.tb_more).performClick();
		main.findViewById(R.id.user_ying_lay).performClick();
		// peek leaves the Intent in place for getNextStartedActivity to take. setup runs create,
		// start and resume.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MySubscriptionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** More → my subscriptions → 订阅 on a row; returns once the prices and payment settings are in. */
	private static SubscribeProductActivity subscribe(MySubscriptionActivity mine, int row) throws Exception {
		ListView lv = (ListView) mine.findViewById(R.id.lv_my_subscription);
		// getView builds a fresh row and clicks its button, which relies on the adapter binding
		// the click in getView.
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.btn_subscribe).performClick();
		SubscribeProductActivity sub = open(mine, SubscribeProductActivity.class);
		// Waits until the year price has moved off "0" and the partner config is loaded, since
		// both arrive after the screen opens.
		waitFor(() -> !text(sub, R.id.tv_price_by_year_value).equals("0") && PartnerConfig.getInstance().getPartner() != null);
		return sub;
	}

	private static SubscribeProductActivity subscribeScreen(int productId) {
		Intent intent = new Intent(app(), SubscribeProductActivity.class);
		intent.putExtra("product_id", productId);
		// Unlike subscribe, this does not wait for prices or the partner config.
		return Robolectric.buildActivity(SubscribeProductActivity.class, intent).setup().get();
	}

	/** Logs in on the login screen and returns the main screen it opens. */
	private static MainActivity login(String mobile) throws Exception {
		app().getSharedPreferences("UPDATE_HISTORY", 0).edit().putInt("is_first", 1).commit();
		MoreUserLoginActivity login = Robolectric.buildActivity(MoreUserLoginActivity.class).setup().get();
		// opening the screen signs out and refreshes the products as a guest: let that end first
		waitFor(() -> DataCache.getInstance().getCache().getCacheItem("prolist") != null);
		((EditText) login.findViewById(R.id.user_name_edt)).setText(mobile);
		((EditText) login.findViewById(R.id.user_password_edt)).setText("123456");
		// This uses the same password that userId sends.
		login.findViewById(R.id.login_button).performClick();
		return open(login, MainActivity.class);
	}

	/**
	 * Call this only before the app logs in. Each 205005 login gives the user a new unique_key,
	 * which would leave the app's key out of date.
	 */
	private static String userId(String mobile) {
		Parameter p = new Parameter();
		p.addParameter("funcid", "205005");
		p.addParameter("login_id", mobile);
		p.addParameter("password", "123456");
		return call(p).getString("user_id");
	}

	private static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
		// A one-slot array carries the Intent out of the lambda. getNextStartedActivity consumes
		// it, so each Intent is opened only once.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Fails if the click started some other screen.
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	private static void waitForDialog(String message) throws Exception {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The shadow's message is a CharSequence, so it is turned into a String before
			// comparing.
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
	}

	private static void assertRow(ListView lv, int i, String name, String type, String end) {
		// Builds a fresh view for row i rather than reading the one on screen.
		View row = lv.getAdapter().getView(i, null, lv);
		assertEquals(name, text(row, R.id.tv_product_name));
		assertEquals(type, text(row, R.id.tv_product_type));
		assertEquals(end, text(row, R.id.tv_end_date));
	}

	/**
	 * Reads a TextView on an activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a TextView inside a row view.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
