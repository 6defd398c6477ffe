package com.melvitix.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.csii.AppTest;
import com.jalvirex.csii.R;

/**
 * Steps of the account and more-tab tests (AccountJobsTest, MoreJobsTest): the main screen reached from
 * the launcher, the screens it opens, typing, toasts and the login screen.
 */
public abstract class AccountSteps extends AppTest {
	private static final AtomicLong phones = new AtomicLong(System.currentTimeMillis() % 100000000);

	@Before
	public void returningUser() {
		// not a first start, so a login goes on to the main screen rather than the guide
		app().getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE).edit().putInt("is_first", 1).commit();
	}

	/** A mobile number no account has yet. */
	static String phone() {
		return "137" + String.format("%08d", phones.incrementAndGet() % 100000000);
	}

	/** The main screen on its more tab, reached from the launcher as a guest. */
	static MainActivity more() throws Exception {
		MainActivity main = next(Robolectric.buildActivity(LaunchActivity.class).setup().get(), MainActivity.class);
		((RadioGroup) main.findViewById(R.id.rg_bottom_info)).check(R.id.tb_more);
		return main;
	}

	/** The screen that from starts next, built from its intent as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(screen, next[0]).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	static void toast(String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** The alert dialog with this message, once it shows. */
	static AlertDialog dialog(String message) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static Object cached(String key) {
		return DataCache.getInstance().getCache().getCacheItem(key);
	}

	/** Logs in on the login screen opened from the more tab; returns the new main screen. */
	static MainActivity login(MainActivity main, String id, String password) throws Exception {
		click(main, R.id.user_login);
		MoreUserLoginActivity login = next(main, MoreUserLoginActivity.class);
		type(login, R.id.user_name_edt, id);
		type(login, R.id.user_password_edt, password);
		click(login, R.id.login_button);
		waitFor(() -> login.isFinishing() && cached("userInfoList") != null);
		MainActivity after = next(login, MainActivity.class);
		((RadioGroup) after.findViewById(R.id.rg_bottom_info)).check(R.id.tb_more);
		return after;
	}

	/** What the business server holds of an account (205024). */
	static Map<String, String> account(String userId) {
		Parameter p = new Parameter();
		p.addParameter("funcid", "205024");
		p.addParameter("user_id", userId);
		DefaultResults r = call(p);
		return Map.of("email", r.getString("email"), "head_notice", r.getString("head_notice"),
				"sent_sms_state", r.getString("sent_sms_state"));
	}

	/** 205005 straight to the server: its error code. */
	static int serverLogin(String id, String password) {
		Parameter p = new Parameter();
		p.addParameter("funcid", "205005");
		p.addParameter("login_id", id);
		p.addParameter("password", password);
		return call(p).errorCode();
	}

	@SuppressWarnings("unchecked")
	static String userId() {
		return ((Map<String, String>) cached("loginList")).get("user_id");
	}
}
