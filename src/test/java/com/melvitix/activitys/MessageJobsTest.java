/*
 * Robolectric tests for the system-message list, its detail screen and the new-message hint on the
 * main screen. The list test builds the list, opens a row through the intent it records, and
 * builds the detail from that intent. The hint test seeds the "UPDATE_HISTORY" preferences with an
 * older last-seen time, goes from the launcher to the main screen, then builds the list. The main
 * screen's pause and resume around that step are what update both hints.
 */
package com.melvitix.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.AppTest;
import com.jalvirex.csii.R;

/**
 * Jobs G1 and G2: the system message list and detail, and the new-message dot on the main screen.
 */
public class MessageJobsTest extends AppTest {

	/** G1: the list shows the messages newest first and numbered; a row opens its detail. */
	@Test
	public void systemMessagesListAndDetail() throws Exception {
		// setup() runs create through resume, but the rows arrive later, so the adapter is waited
		// for rather than read at once.
		final SystemMsgActivity list = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.lv_system_msg);
		waitFor(() -> rows.getAdapter() != null);
		ListAdapter adapter = rows.getAdapter();
		assertEquals(3, adapter.getCount());
		assertEquals(View.GONE, list.findViewById(R.id.tv_no_system_msg).getVisibility());
		// Each list title carries a 1-based number before the text, and the detail title checked
		// below has none.
		assertEquals("1. 中证前瞻试用开放", text(adapter.getView(0, null, rows), R.id.tv_system_msg_title));
		assertEquals("2. 系统维护通知", text(adapter.getView(1, null, rows), R.id.tv_system_msg_title));
		// The second row's time is kept so the detail screen can be shown to carry the same time.
		String time = text(adapter.getView(1, null, rows), R.id.tv_system_msg_time);

		// The started intent is only recorded by the shadow, so the detail screen is built by hand
		// from it.
		rows.performItemClick(rows, 1, 1);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(SystemMsgDetailActivity.class.getName(), opened.getComponent().getClassName());
		final SystemMsgDetailActivity detail = Robolectric.buildActivity(SystemMsgDetailActivity.class, opened).setup().get();
		// The detail fills its fields after a request, so the title is empty until then.
		waitFor(() -> text(detail, R.id.tv_system_msg_title).length() > 0);
		assertEquals("系统维护通知", text(detail, R.id.tv_system_msg_title));
		assertTrue(text(detail, R.id.tv_system_msg_content).startsWith("系统将于本周六凌晨进行例行维护"));
		assertEquals(time, text(detail, R.id.tv_system_msg_time));

		list.findViewById(R.id.ib_back).performClick();
		assertTrue(list.isFinishing());
	}

	/** G1: a message the server does not have shows the server's error. */
	@Test
	public void missingMessageShowsServerError() throws Exception {
		// "99" is an id the server has no message for, so the toast reports the server's error
		// code and message.
		Intent intent = new Intent(app(), SystemMsgDetailActivity.class).putExtra("msg_id", "99");
		Robolectric.buildActivity(SystemMsgDetailActivity.class, intent).setup();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("调用接口异常：错误代码（-20502601），异常信息（消息不存在）", ShadowToast.getTextOfLatestToast());
	}

	/** G2: after a start, a message newer than the last seen shows the dot on the main screen and in More until the list is opened. */
	@Test
	public void newMessageDotClearsOnceRead() throws Exception {
		final SharedPreferences history = app().getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE);
		// 2 * 86400000 ms is two days, so any message from the last two days is newer than this
		// last-seen time.
		String twoDaysAgo = Utilities.parseDateTimeToString(new Date(System.currentTimeMillis() - 2 * 86400000L), true);
		// commit() writes at once, so the launcher built below reads the seeded time.
		history.edit().putString("last_sys_msg_time", twoDaysAgo).commit();

		// The quote tests set this same flag before launching, and with it set the launcher starts
		// MainActivity, whose intent is taken below.
		history.edit().putInt("is_first", 1).commit();
		final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		waitFor(() -> launch.isFinishing());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				shadowOf(launch).getNextStartedActivity()).setup();
		final MainActivity main = controller.get();
		waitFor(() -> main.getmNewHint().getVisibility() == View.VISIBLE);
		assertTrue(history.getBoolean("have_new_sys_msg", false));
		// The check both raises the flag and moves the last-seen time past the seeded one.
		assertTrue(Utilities.laterDate(history.getString("last_sys_msg_time", ""), twoDaysAgo));
		main.findViewById(R.id.tb_more).performClick();
		settle(0);
		View more = main.getSupportFragmentManager().findFragmentByTag("moreFragment").getView();
		// The More hint is asserted only after a stop-to-resume cycle, so this test relies on the
		// resume path to show it.
		controller.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, more.findViewById(R.id.tv_sys_msg_new_hint).getVisibility());

		more.findViewById(R.id.ll_system_msg).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(SystemMsgActivity.class.getName(), opened.getComponent().getClassName());
		// Main is paused and stopped before the list is built, as Android would do when the list
		// covers it.
		controller.pause().stop();
		Robolectric.buildActivity(SystemMsgActivity.class, opened).setup();
		// Building the list is what clears the flag, before main resumes.
		assertFalse(history.getBoolean("have_new_sys_msg", true));
		controller.restart().start().resume();
		assertEquals(View.GONE, main.getmNewHint().getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.tv_sys_msg_new_hint).getVisibility());
	}

	/**
	 * There are two overloads because View and Activity each have findViewById but share no type
	 * that declares it.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
