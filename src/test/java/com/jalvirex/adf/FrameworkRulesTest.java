package com.jalvirex.adf;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.AppTest;
import com.jalvirex.csii.DbHelper.DBOpenHelper;
import com.jalvirex.csii.entitys.InformationProductEntity;
import com.jalvirex.csii.entitys.MySubscriptionEntity;
import com.jalvirex.csii.tools.CacheTool;
import com.jalvirex.csii.tools.CompetenceHelper;
import com.melvitix.activitys.RecommendFriendActivity;

/**
 * The framework rules the jobs rest on: the business envelope and its cursor, results reaching
 * the main thread with the starting screen, the configuration, the entitlement date rules and the
 * null body of a failed post.
 */
public class FrameworkRulesTest extends AppTest {
	private static final long MINUTE = 60 * 1000L;
	private static final long DAY = 24 * 60 * MINUTE;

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
	public void configStoreHoldsEveryItemOfConfigurationXml() throws Exception {
		NodeList sections = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("res/xml/configuration.xml")).getElementsByTagName("section");
		int items = 0;
		for (int i = 0; i < sections.getLength(); i++) {
			Element section = (Element) sections.item(i);
			NodeList list = section.getElementsByTagName("item");
			for (int j = 0; j < list.getLength(); j++, items++) {
				Element item = (Element) list.item(j);
				assertEquals(item.getAttribute("value"),
						ConfigStore.getConfigValue(section.getAttribute("name"), item.getAttribute("name")));
			}
		}
		assertTrue(items >= 7);
		assertEquals(Integer.parseInt(ConfigStore.getConfigValue("database", "VERSION")),
				ConfigStore.getIntConfigValue("database", "VERSION"));
		// a missing key reads as null (ProductIconHelper: "A missing value also enables them")
		assertNull(ConfigStore.getConfigValue("system", "NO_SUCH_KEY"));
		assertEquals(ConfigStore.getConfigValue("database", "DATABASE_NAME"), new DBOpenHelper(app()).getDatabaseName());
	}

	@Test
	public void fullTextRightComparesDateOnlyAndDateTimeEnds() throws Exception {
		MemberCache cache = DataCache.getInstance().getCache();
		InformationProductEntity product = new InformationProductEntity();
		product.setProductId(5);
		product.setFullRead('0');
		cache.addCacheItem(CacheTool.PRODUCT_CONFIG, new ArrayList<InformationProductEntity>(Arrays.asList(product)));
		MySubscriptionEntity sub = new MySubscriptionEntity();
		sub.setProductId(5);
		sub.setType('1');
		cache.addCacheItem(CacheTool.MY_SUBSCRITPTION_LIST, new ArrayList<MySubscriptionEntity>(Arrays.asList(sub)));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		long now = System.currentTimeMillis();

		// the server's date-only end counts from 00:00:00 of that day
		sub.setEndDate(day.format(new Date(now)));
		assertFalse(CompetenceHelper.isPermitToReadFullPage(5));
		sub.setEndDate(day.format(new Date(now + DAY)));
		assertTrue(CompetenceHelper.isPermitToReadFullPage(5));
		// a date-time end is compared with the time of day too
		sub.setEndDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - 5 * MINUTE)));
		assertFalse(CompetenceHelper.isPermitToReadFullPage(5));

		// the month of the issue date picker
		assertEquals("03", Utilities.lpad("3", 2, '0'));
		assertEquals("12", Utilities.lpad("12", 2, '0'));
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
