package com.jalvirex.csii;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import com.jalvirex.adf.core.CoreApplication;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.tools.ConfigStore;

import server.StockServer;

/**
 * Base of the app's tests: the server replacement on the port configuration.xml names, a clean
 * shared cache per test, and waiting for the app's worker threads to reach the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StockServer server;
	private static int users = 0;

	@Before
	public void startServerAndClearCache() throws Exception {
		if (server == null) {
			try {
				server = StockServer.start(new java.net.URL(ConfigStore.getConfigValue("system", "URL_HTTP")).getPort());
			} catch (java.net.BindException e) {
				// already listening, started by an earlier test class in another class loader
			}
		}
		Field items = MemberCache.class.getDeclaredField("items");
		items.setAccessible(true);
		((HashMap<?, ?>) items.get(DataCache.getInstance().getCache())).clear();
	}

	/** Lets this test's jobs end, so that none of them reaches the next test's screens. */
	@After
	public void endJobs() throws Exception {
		Field pool = CoreApplication.TaskScheduler.class.getDeclaredField("pool");
		pool.setAccessible(true);
		ThreadPoolExecutor jobs = (ThreadPoolExecutor) pool.get(null);
		for (int i = 0; i < 3; i++) {
			waitFor(() -> jobs.getActiveCount() == 0);
			settle(100);
		}
	}

	/** Runs the main looper until the condition holds (the app's jobs run on worker threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a while, for jobs whose result is that nothing changes. */
	protected static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers a new account on the server replacement and returns its login id (password "123456"). */
	protected static String newUser() {
		String mobile = "139" + String.format("%08d", (System.nanoTime() / 1000 + users++) % 100000000);
		Parameter p = new Parameter();
		p.addParameter("funcid", "205030");
		p.addParameter("login_id", mobile);
		p.addParameter("name", mobile);
		p.addParameter("mobile", mobile);
		p.addParameter("password", "123456");
		p.addParameter("repassword", "123456");
		call(p);
		return mobile;
	}

	/** A direct call of the business server, for a test's set-up or check. */
	protected static DefaultResults call(Parameter p) {
		try {
			byte[] body = new HttpRequest().post(ConfigStore.getConfigValue("system", "URL_HTTP"), p);
			return new DefaultResults(new String(body, "UTF-8"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	protected static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
