package com.jalvirex.adf;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.csii.AppTest;
import com.melvitix.activitys.RecommendFriendActivity;

/**
 * The framework rules the jobs rest on: the business envelope and its cursor, results reaching
 * the main thread with the starting screen, and the null body of a failed post.
 */
public class FrameworkRulesTest extends AppTest {
	/** Rows are read as the requests do: do { row } while (next()), guarded by size() > 0. */
	private static List<String> titles(DefaultResults r) {
		List<String> seen = new ArrayList<String>();
		if (r.size() > 0) {
			do {
				seen.add(r.getString("title") + "/" + r.getInteger("product_id"));
			} while (r.next());
		}
		return seen;
	}

	@Test
	public void defaultResultsReadsRowsNoRowsAndErrors() {
		DefaultResults rows = new DefaultResults("{\"errorNo\":0,\"errorInfo\":\"\",\"results\":["
				+ "{\"title\":\"a\",\"product_id\":\"5\",\"price\":\"12.5\",\"keyword\":\"\"},"
				+ "{\"title\":\"b\",\"product_id\":6}]}");
		assertEquals(0, rows.errorCode());
		assertEquals(Double.valueOf(12.5), rows.getDouble("price"));
		assertEquals("", rows.getString("keyword"));
		assertNull(rows.getString("absent"));
		assertEquals(Arrays.asList("a/5", "b/6"), titles(rows));

		// "results":null is no rows; a field read before the size check gives null
		DefaultResults none = new DefaultResults("{\"errorNo\":0,\"errorInfo\":\"\",\"results\":null}");
		assertEquals(0, none.errorCode());
		assertNull(none.getString("publish_date"));
		assertEquals(Collections.emptyList(), titles(none));

		DefaultResults error = new DefaultResults("{\"errorNo\":-20500504,\"errorInfo\":\"密码错误，登录失败\",\"results\":null}");
		assertEquals(-20500504, error.errorCode());
		assertEquals("密码错误，登录失败", error.errorMessage());
		assertEquals(0, error.size());
	}

	@Test
	public void transferActionReachesTheMainThreadWithTheStartingScreen() throws Exception {
		final RecommendFriendActivity screen = Robolectric.buildActivity(RecommendFriendActivity.class).setup().get();
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		final CallBack.MessageCallBack record = new CallBack.MessageCallBack() {
			@Override
			public void handler(Context context, int what, Bundle data) {
				seen.add(what + ":" + (data == null ? null : data.getString("k")) + ":" + (context == screen) + ":"
						+ (Looper.myLooper() == Looper.getMainLooper()));
			}
		};
		screen.startTask(new CallBack.SchedulerCallBack() {
			@Override
			public void handler(MessageAction action) {
				Bundle data = new Bundle();
				data.putString("k", Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker");
				action.transferAction(3, data, record);
				action.transferAction(4, null, record);
				// started off the main thread, as the pay thread does
				screen.startTask(new CallBack.SchedulerCallBack() {
					@Override
					public void handler(MessageAction inner) {
						inner.transferAction(-1, null, record);
					}
				});
			}
		});
		waitFor(() -> seen.size() == 3);
		assertEquals(Arrays.asList("3:worker:true:true", "4:null:true:true", "-1:null:true:true"), seen);
	}

	@Test
	public void postGivesNullWhenTheServerCannotBeReached() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int closed = socket.getLocalPort();
		socket.close();
		Parameter p = new Parameter();
		p.addParameter("funcid", "205027");
		// the callers' "network error" path: null, no exception
		assertNull(new HttpRequest().post("http://127.0.0.1:" + closed + "/servlet/json", p));
	}
}
