/*
 * Robolectric tests for the rest of the More tab: notification settings, recommending a friend,
 * feedback and FAQ, product introduction, version check and subscriptions. Each test starts on the
 * main screen through AccountSteps helpers, drives the screens by clicks and typing, and checks
 * toasts. Where the app writes to the server, the test also reads the record back through
 * account(id) or server.lastSms. A toast that may repeat is matched by count as well as text
 * through nextToast, and a feedback tab is built from its tab intent through shownTab.
 */
package com.melvitix.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.csii.R;

/**
 * Jobs M8-M12 and M15 (the rest of the more tab) from the main screen, against the server replacement.
 */
public class MoreJobsTest extends AccountSteps {

	/** The next toast, once it shows with this text. */
	static void nextToast(String text, int shownBefore) throws Exception {
		// The count taken before the action makes this wait for a fresh toast, because the same
		// text may already be the latest one, as happens when two settings are saved in a row.
		waitFor(() -> ShadowToast.shownToastCount() > shownBefore && text.equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- M8

	@Test
	public void notificationSettingsSaveChangedValues() throws Exception {
		MainActivity guest = more();
		click(guest, R.id.ll_msg_notice);
		// The guest is refused before any screen opens, so the toast is read at once without
		// waiting.
		assertEquals(" 请您登录后再进行消息通知的设置! ", ShadowToast.getTextOfLatestToast());
		MainActivity main = login(guest, newUser(), "123456");
		// The id is used to read the account's stored settings on the server after each change.
		String id = userId();
		click(main, R.id.ll_msg_notice);
		MsgNoticeActivity notice = next(main, MsgNoticeActivity.class);
		CheckBox top = (CheckBox) notice.findViewById(R.id.user_notify_top);
		RadioGroup advice = (RadioGroup) notice.findViewById(R.id.rg_advice);
		// the account's settings as 205024 gave them: head_notice 0, sent_sms_state 1
		assertTrue(top.isChecked());
		assertEquals(R.id.user_notify_all, advice.getCheckedRadioButtonId());
		int shown = ShadowToast.shownToastCount();
		// Flipping the checkbox saves immediately; head_notice goes from 0 to 1.
		top.performClick();
		nextToast("设置已成功保存!", shown);
		assertEquals("1", account(id).get("head_notice"));
		shown = ShadowToast.shownToastCount();
		// Choosing the important-only option stores sent_sms_state 0.
		notice.findViewById(R.id.user_notify_important).performClick();
		nextToast("设置已成功保存!", shown);
		assertEquals("0", account(id).get("sent_sms_state"));
		click(notice, R.id.ib_back);
		assertTrue(notice.isFinishing());
	}

	// ---- M9

	@Test
	public void recommendFriendTextsANewNumberOnce() throws Exception {
		// This second account exists only so its number gets the already-registered reply.
		String registered = newUser();
		String me = newUser();
		MainActivity main = login(more(), me, "123456");
		click(main, R.id.ll_recommend_friend);
		RecommendFriendActivity recommend = next(main, RecommendFriendActivity.class);
		// This number has ten digits, and it is refused locally, since the toast is read without
		// waiting.
		type(recommend, R.id.et_friend_phone_num, "1380013800");
		click(recommend, R.id.btn_recommend);
		assertEquals("手机号格式错误，请重新输入", ShadowToast.getTextOfLatestToast());

		type(recommend, R.id.et_friend_phone_num, registered);
		click(recommend, R.id.btn_recommend);
		toast("该好友已注册，推荐其他好友吧~");
		// After the registered-number reply, the field is cleared and the button is locked into a
		// countdown.
		assertEquals("", text(recommend, R.id.et_friend_phone_num));
		View button = recommend.findViewById(R.id.btn_recommend);
		assertFalse(button.isClickable());
		assertTrue(text(recommend, R.id.btn_recommend).endsWith("秒后重新获取"));
		// Advancing the main looper clock by 60 s runs the countdown out, so the button text and
		// clickability return.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("推荐", text(recommend, R.id.btn_recommend));
		assertTrue(button.isClickable());

		String friend = phone();
		type(recommend, R.id.et_friend_phone_num, friend);
		click(recommend, R.id.btn_recommend);
		toast("您的推荐短信已经发送成功");
		AlertDialog done = dialog("您的推荐好友请求已经成功受理");
		// The server's copy of the SMS sent to the friend must name the recommending user's
		// mobile.
		assertTrue(server.lastSms(friend).contains(me));
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the dialog button posted, which clears the field.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(recommend, R.id.et_friend_phone_num));

		// someone recommends the same friend again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		type(recommend, R.id.et_friend_phone_num, friend);
		click(recommend, R.id.btn_recommend);
		toast("该好友已经被其他用户推荐，请您重新选择其他好友");
	}

	// ---- M10

	/** The screen of the tab shown, built from the tab's intent (the host keeps tabs from starting screens). */
	static <T extends Activity> T shownTab(FeedBackTabActivity tabs, Class<T> screen) {
		// The content intent of the current tab is read through the tab spec's shadow.
		TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getCurrentTabSpec();
		Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The returned screen is built apart from the host, so its views are not inside the tab
		// host's window.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void guestFeedbackRefusedAndFaqListed() throws Exception {
		MainActivity main = more();
		click(main, R.id.tv_feedback);
		FeedBackTabActivity tabs = next(main, FeedBackTabActivity.class);
		MoreFeedbackActivity feedback = shownTab(tabs, MoreFeedbackActivity.class);
		// The loading layout hides once the first load finishes, so typing starts on a settled
		// screen.
		waitFor(() -> feedback.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
		type(feedback, R.id.et_comment, "希望增加港股行情");
		click(feedback, R.id.btn_submit_advice);
		toast("您尚未登录,不能进行意见反馈！");

		// The FAQ radio switches the current tab, and shownTab then asserts that FAQActivity is
		// shown.
		tabs.findViewById(R.id.rb_usual_question).performClick();
		FAQActivity faq = shownTab(tabs, FAQActivity.class);
		waitFor(() -> faq.getmFAQList().getAdapter().getCount() == 5);
		assertEquals(View.GONE, faq.findViewById(R.id.layout_loading).getVisibility());
		click(tabs, R.id.img_return);
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void feedbackSentShowsFirstInListAndOnlyToItsUser() throws Exception {
		MainActivity main = login(more(), newUser(), "123456");
		click(main, R.id.tv_feedback);
		MoreFeedbackActivity feedback = shownTab(next(main, FeedBackTabActivity.class), MoreFeedbackActivity.class);
		waitFor(() -> feedback.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
		// A new account has no feedback, so the list starts empty.
		assertEquals(0, feedback.getLv_feedback().getAdapter().getCount());
		click(feedback, R.id.btn_submit_advice);
		// The empty comment is refused locally, with no server call.
		assertEquals("意见反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.et_comment, "希望增加港股行情");
		click(feedback, R.id.btn_submit_advice);
		toast("意见反馈成功！");
		ListView list = feedback.getLv_feedback();
		// After a successful send, the list holds exactly the new entry, at position 0.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("希望增加港股行情", text(list.getAdapter().getView(0, null, list), R.id.suggestion));
		// after 注销登录 a guest sees none of it
		click(main, R.id.but_exit_app);
		click(main, R.id.tv_feedback);
		MoreFeedbackActivity guest = shownTab(next(main, FeedBackTabActivity.class), MoreFeedbackActivity.class);
		// The guest's screen is freshly built after logout and shows none of the user's entries.
		assertEquals(0, guest.getLv_feedback().getAdapter().getCount());
	}

	// ---- M11

	@Test
	public void productIntroductionOpensAndCloses() throws Exception {
		MainActivity main = more();
		click(main, R.id.ll_product_introduce);
		ProductIntroduceActivity intro = next(main, ProductIntroduceActivity.class);
		assertEquals("产品介绍", text(intro, R.id.tv_title));
		click(intro, R.id.ib_back);
		assertTrue(intro.isFinishing());
	}

	// ---- M12

	@Test
	public void versionInfoChecksForUpdate() throws Exception {
		MainActivity main = more();
		click(main, R.id.tv_version_info);
		CheckUpdateActivity check = next(main, CheckUpdateActivity.class);
		assertEquals("当前版本：1.0", text(check, R.id.tv_update_version));
		// the server's newest version is this one
		toast("当前已是最新版本");
		assertFalse(check.getmCheckingDialog().isShowing());
		// Tapping update repeats the check and repeats the same toast, so the match goes by count.
		int shown = ShadowToast.shownToastCount();
		click(check, R.id.btn_update);
		nextToast("当前已是最新版本", shown);
	}

	// ---- M15

	@Test
	public void subscriptionsListShowsTrial() throws Exception {
		login(more(), newUser(), "123456");
		// This call adds a product for the user straight on the server, so the subscription list
		// has one row when built.
		Parameter trial = new Parameter();
		trial.addParameter("funcid", "205045");
		trial.addParameter("user_id", userId());
		trial.addParameter("product_id", "5");
		// errorCode 0 is the accepted answer.
		assertEquals(0, call(trial).errorCode());
		// The list screen is built directly, not through the More tab.
		MoreSubscriptionActivity list = Robolectric.buildActivity(MoreSubscriptionActivity.class).setup().get();
		waitFor(() -> list.getLv_subscription().getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, list.getLv_subscription().getVisibility());
		// With rows present, the list shows and the empty layout is gone.
		assertEquals(View.GONE, list.getSubscription_layout().getVisibility());
		ListView lv = list.getLv_subscription();
		assertEquals("中证快报", text(lv.getAdapter().getView(0, null, lv), R.id.dy_product_name));
		click(list, R.id.but_exist_info);
		assertTrue(list.isFinishing());
	}

	/**
	 * This reads a TextView inside a row that getView built or that is shown in a screen.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
