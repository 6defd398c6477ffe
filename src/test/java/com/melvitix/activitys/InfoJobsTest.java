/*
 * Drives the info tab and the screens it opens under Robolectric: each test builds the main screen
 * the way the launcher starts it, as a guest or with a saved login, waits for rows to load, then
 * clicks, flings or drags views and checks started intents, toasts and adapter counts. Server
 * state the screens only read, such as orders, watch-list picks and comments, is set up directly
 * with call() and funcid parameters before the screen opens. Loads finish asynchronously, so
 * nearly every step is an action followed by waitFor on a visible result, and tests that check
 * that something did not happen use settle or endJobs first.
 */
package com.melvitix.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.csii.AppTest;
import com.jalvirex.csii.DbHelper.PropertiesDao;
import com.jalvirex.csii.R;
import com.jalvirex.csii.fragments.InfoFragment;
import com.jalvirex.csii.pullDownView.PullDownView;
import com.jalvirex.csii.tools.TimeTool;

/** The info tab's jobs (I1-I9) from the main screen, against the server replacement. */
public class InfoJobsTest extends AppTest {

	// ---- I1 guide

	@Test
	public void i1GuideShowsProductsAndOpensIssueAfterIntro() throws Exception {
		// A null mobile means no saved login, so the launcher opens the main screen as a guest.
		MainActivity main = main(null);
		ListView lv = guide(main);
		View row = lv.getChildAt(0);
		// The first of the three guide rows is product 5, as the issue's product_id extra below
		// confirms.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("中证快报", text(row, R.id.dy_product_name));
		assertEquals("(延时1天)", text(row, R.id.tv_postpone_hint));
		assertTrue(text(row, R.id.dy_text_title_1).length() > 0);
		// As a guest, subscribe goes to the login screen rather than to an order.
		row.findViewById(R.id.btn_subscribe).performClick();
		assertEquals(MoreUserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		row.findViewById(R.id.dy_text_title_1).performClick();
		// The first title tap shows an intro dialog, and the issue is started only after its
		// button is pressed, so the started intent is read after the click.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_i_know).performClick();
		Intent issue = shadowOf(main).getNextStartedActivity();
		assertEquals("5", issue.getStringExtra("product_id"));
		// The issue's date extra begins with the row's date text and may carry more, such as a
		// time of day.
		assertTrue(issue.getStringExtra("date").startsWith(text(row, R.id.dy_text_date)));
		// the intro shows once: the next tap opens the issue at once
		Dialog intro = ShadowDialog.getLatestDialog();
		row.findViewById(R.id.dy_text_title_1).performClick();
		assertSame(intro, ShadowDialog.getLatestDialog());
		assertNotNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void i1SubscribeHiddenOnlyForLivePaidSubscription() throws Exception {
		String mobile = newUser();
		String uid = userId(mobile);
		// Product 5 gets an order, and 205041 then sets that order's state to 1; product 6 gets
		// only a 205045 entry.
		Parameter order = param("205039", uid, "product_id", "5", "order_cycle", "1", "order_num", "1", "price", "588.0");
		String orderId = call(order).getString("order_id");
		assertEquals(0, call(param("205041", uid, "order_id", orderId, "state", "1")).errorCode());
		assertEquals(0, call(param("205045", uid, "product_id", "6")).errorCode());
		ListView lv = guide(main(mobile));
		// Only row 0, product 5 with the state-1 order, hides subscribe, and INVISIBLE keeps the
		// button's space in the row; product 6 with its 205045 entry keeps a visible button.
		assertEquals(View.INVISIBLE, lv.getChildAt(0).findViewById(R.id.btn_subscribe).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.btn_subscribe).getVisibility());
	}

	@Test
	public void i1ServerErrorShowsRefreshLayer() throws Exception {
		// beforeMain runs after the launcher's intent is captured but before the main screen is
		// set up, so the armed 205002 failure is meant for the main screen's guide load, not the
		// launcher's requests.
		MainActivity main = main(null, () -> server.failNext("205002", -1));
		View layer = info(main).infoSubscriptionView.findViewById(R.id.layout_net_refresh);
		waitFor(() -> layer.getVisibility() == View.VISIBLE);
		layer.findViewById(R.id.but_daodu_refresh).performClick();
		// The layer is gone as soon as refresh is clicked, before the reload ends; guide() then
		// waits for the rows.
		assertEquals(View.GONE, layer.getVisibility());
		assertEquals(3, guide(main).getAdapter().getCount());
	}

	// ---- I2 issue by date

	@Test
	public void i2IssueFlingsToEarlierDatesAndPicksADate() throws Exception {
		InfoSubscriptionActivity issue = issue(main(null), 0);
		TextView date = (TextView) issue.findViewById(R.id.tv_date);
		TextView text = (TextView) issue.findViewById(R.id.text);
		String first = date.getText().toString();
		String firstText = text.getText().toString();
		// A fling from x=400 to x=50 is right to left and opens an earlier issue; dates are
		// yyyy-MM-dd, as the format check in the picker test shows, so compareTo orders them by
		// day.
		fling(issue.findViewById(R.id.yuedu_scorrview), 400, 50);
		waitFor(() -> !date.getText().toString().equals(first));
		assertTrue(date.getText().toString().compareTo(first) < 0);
		assertNotEquals(firstText, text.getText().toString());
		// The opposite fling, 50 to 400, walks forward again to the first issue and its text.
		fling(issue.findViewById(R.id.yuedu_scorrview), 50, 400);
		waitFor(() -> date.getText().toString().equals(first));
		assertEquals(firstText, text.getText().toString());
		// Four days back from today, picked in the date popup and confirmed with button_on.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -4);
		DatePicker picker = openPicker(issue);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.button_on).performClick();
		waitFor(() -> !date.getText().toString().equals(first));
		// The shown date may be the chosen day or an earlier one, not only equal; %tF prints
		// yyyy-MM-dd, so the string compare matches the date order.
		assertTrue(date.getText().toString().compareTo(String.format("%tF", day)) <= 0);
		// the chosen date is a page of the history: a right fling goes back to the first issue
		fling(issue.findViewById(R.id.yuedu_scorrview), 50, 400);
		waitFor(() -> date.getText().toString().equals(first));
	}

	@Test
	public void i2Product6FlingsBackIssueByIssue() throws Exception {
		InfoSubscriptionActivity issue = issue(main(null), 1);
		assertEquals("中证投资参考", text(issue, R.id.tv_title_dy));
		TextView date = (TextView) issue.findViewById(R.id.tv_date);
		// Each of three right-to-left flings must land on an earlier date that falls on a Sunday
		// or a Wednesday, the two days product 6 has issues on.
		for (int i = 0; i < 3; i++) {
			String before = date.getText().toString();
			fling(issue.findViewById(R.id.yuedu_scorrview), 400, 50);
			waitFor(() -> date.getText().toString().compareTo(before) < 0);
			int day = TimeTool.getDayOfWeek(date.getText().toString());
			assertTrue(day == Calendar.SUNDAY || day == Calendar.WEDNESDAY);
		}
	}

	@Test
	public void i2PickerRefusesDatesAfterTheIssueAndServerErrorToasts() throws Exception {
		InfoSubscriptionActivity issue = issue(main(null), 0);
		TextView date = (TextView) issue.findViewById(R.id.tv_date);
		String first = date.getText().toString();
		DatePicker picker = openPicker(issue);
		// Asking for January 1 of next year is not kept: the picker reads back the shown issue's
		// date, so dates after the issue cannot be chosen.
		picker.updateDate(picker.getYear() + 1, 0, 1);
		assertEquals(first, String.format("%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
		// The failure is armed only after the picker check, so only the fling's issue request
		// fails; the toast appears and the date stays on the first issue.
		server.failNext("205008", -1);
		fling(issue.findViewById(R.id.yuedu_scorrview), 400, 50);
		waitFor(() -> "网络不给力，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(first, date.getText().toString());
	}

	@Test
	public void i2PickerOkWithoutAChangeKeepsTheIssue() throws Exception {
		InfoSubscriptionActivity issue = issue(main(null), 0);
		String first = text(issue, R.id.tv_date);
		openPicker(issue);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.button_on).performClick();
		// OK without a change closes the popup; settle then gives any load it might start time to
		// finish before the date is checked.
		assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());
		settle(300);
		assertEquals(first, text(issue, R.id.tv_date));
	}

	@Test
	public void i2NotificationReopensTheOpenIssueAtItsDate() throws Exception {
		InfoSubscriptionActivity issue = issue(main(null), 0);
		TextView date = (TextView) issue.findViewById(R.id.tv_date);
		String latest = date.getText().toString();
		fling(issue.findViewById(R.id.yuedu_scorrview), 400, 50);
		waitFor(() -> !date.getText().toString().equals(latest));
		String earlier = date.getText().toString();
		fling(issue.findViewById(R.id.yuedu_scorrview), 400, 50);
		// Two flings back, so the issue on screen is older than earlier, the date the notification
		// names.
		waitFor(() -> !date.getText().toString().equals(earlier));
		// a notification of the earlier issue is tapped while the screen is on top, with the main screen gone
		new android.app.Instrumentation().callActivityOnNewIntent(issue, new Intent(app(), InfoSubscriptionActivity.class)
				.putExtra("product_id", "5").putExtra("product_name", "中证快报").putExtra("date", earlier + " 23:59:59")
				.putExtra("from", "from_notification").putExtra("mainactivity_isExist", "notExist"));
		// endJobs lets the work started by the new intent finish before the next fling, so the
		// fling moves from the reopened issue.
		endJobs();
		fling(issue.findViewById(R.id.yuedu_scorrview), 400, 50);
		waitFor(() -> !date.getText().toString().equals(earlier));
		fling(issue.findViewById(R.id.yuedu_scorrview), 50, 400);
		// A fling back from the reopened issue returns to earlier, so earlier is now the newest
		// page of this screen's history.
		waitFor(() -> date.getText().toString().equals(earlier));
		issue.findViewById(R.id.img_yuedu_return).performClick();
		// peekNextStartedActivity waits without consuming the intent, so getNextStartedActivity
		// can still read it on the next line.
		waitFor(() -> shadowOf(issue).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(issue).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void i2IssueOfProduct7IsAListOfItsArticles() throws Exception {
		// Product 7 is opened straight from an intent, and its date is today at 23:59:59, the same
		// form the notification test uses.
		Intent in = new Intent(app(), InfoSubscriptionActivity.class).putExtra("product_id", "7")
				.putExtra("product_name", "中证前瞻").putExtra("date", String.format("%tF 23:59:59", Calendar.getInstance()));
		InfoSubscriptionActivity issue = Robolectric.buildActivity(InfoSubscriptionActivity.class, in).setup().get();
		ListView lv = (ListView) issue.findViewById(R.id.lv_gst);
		waitFor(() -> lv.getVisibility() == View.VISIBLE && lv.getAdapter().getCount() > 0);
		// For this product the issue is a list of its articles in lv_gst, and the scroll view used
		// for flings is hidden.
		assertEquals(View.GONE, issue.findViewById(R.id.yuedu_scorrview).getVisibility());
	}

	// ---- I3 category news

	@Test
	public void i3CategoryNewsRefreshesAndLoadsMoreToTheLastPage() throws Exception {
		MainActivity main = main(null);
		PullDownView single = tab(main, R.id.rb_single);
		ListView lv = single.getListView();
		// The first page has 10 rows; the footer text's parent is the clickable load-more row.
		assertEquals(10, info(main).getInfoSingleAdapter().getCount());
		View more = (View) single.findViewById(R.id.pulldown_footer_text).getParent();
		more.performClick();
		// The second page adds one row, 10 + 1 = 11, so the next click reaches the last-page
		// toast.
		waitFor(() -> info(main).getInfoSingleAdapter().getCount() == 11);
		more.performClick();
		waitFor(() -> "亲！已经是最后一页了...".equals(ShadowToast.getTextOfLatestToast()));
		pull(single);
		// A pull refresh starts again from page one, back to 10 rows.
		waitFor(() -> info(main).getInfoSingleAdapter().getCount() == 10);
		// The list view's count includes its footer, so the footer is subtracted to compare with
		// the adapter's 10.
		assertEquals(10, lv.getAdapter().getCount() - lv.getFooterViewsCount());
	}

	// ---- I4 filter and search

	@Test
	public void i4FilterByProductAndSearchByKeyword() throws Exception {
		MainActivity main = main(null);
		tab(main, R.id.rb_single);
		menu(main, R.id.rb_info_pp_jue);
		// The rb_info_pp_jue filter leaves three rows, and each has product_id 6.
		waitFor(() -> info(main).getInfoSingleAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			assertEquals("6", info(main).getInfoSingleAdapter().alist.get(i).getProduct_id());
		}
		Dialog search = menu(main, R.id.rb_info_pp_search);
		((TextView) search.findViewById(R.id.et_search_input)).setText("白酒");
		search.findViewById(R.id.btn_search).performClick();
		waitFor(() -> info(main).getInfoSingleAdapter().getCount() == 1);
		assertEquals("快报：五粮液召开经销商大会", info(main).getInfoSingleAdapter().alist.get(0).getTitle());
		// A search that finds a match closes its dialog.
		assertFalse(search.isShowing());
		// the search was of all products: back on the tab, the filter says so
		tab(main, R.id.rb_trade);
		// rb_single is clicked directly rather than through tab(), so there is no wait for rows;
		// the filter state is read from the latest popup window's all button.
		main.findViewById(R.id.rb_single).performClick();
		assertTrue(((RadioButton) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.rb_info_pp_all)).isChecked());
	}

	@Test
	public void i4EmptyKeywordIsRefusedAndNoMatchHasNoMore() throws Exception {
		MainActivity main = main(null);
		PullDownView hg = tab(main, R.id.rb_macroscopic);
		Dialog search = menu(main, R.id.rb_info_pp_search);
		// With an empty keyword the refusal toast is shown at once and the dialog stays open.
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("请您输入关键字后，再进行搜索", ShadowToast.getTextOfLatestToast());
		assertTrue(search.isShowing());
		((TextView) search.findViewById(R.id.et_search_input)).setText("没有这个词");
		search.findViewById(R.id.btn_search).performClick();
		waitFor(() -> info(main).getInfoMacroscopicAdapter().getCount() == 0);
		((View) hg.findViewById(R.id.pulldown_footer_text).getParent()).performClick();
		assertEquals("亲！已经是最后一页了...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void i4FilterIsCheckedAgainOnReturnToItsTab() throws Exception {
		MainActivity main = main(null);
		tab(main, R.id.rb_single);
		menu(main, R.id.rb_info_pp_jue);
		waitFor(() -> info(main).getInfoSingleAdapter().getCount() == 3);
		tab(main, R.id.rb_trade);
		// The jue button is taken from the latest popup while on the trade tab, where it is not
		// checked.
		RadioButton jue = (RadioButton) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.rb_info_pp_jue);
		assertFalse(jue.isChecked());
		settle(300);
		assertEquals(9, info(main).getInfoTradeAdapter().getCount()); // its first visit loaded its 9 rows once
		tab(main, R.id.rb_single);
		// The same RadioButton instance is checked again on return to the single tab, so the
		// filter menu's check follows the tab being shown.
		assertTrue(jue.isChecked());
		settle(300);
		// After the settle the single tab still holds its three filtered rows, not a fresh
		// unfiltered page.
		assertEquals(3, info(main).getInfoSingleAdapter().getCount());
	}

	// ---- I5 attention

	@Test
	public void i5AttentionShowsNewsOfTheWatchLists() throws Exception {
		MainActivity main = attention();
		ListView lv = ((PullDownView) info(main).infoAttentionView.findViewById(R.id.lv_attention)).getListView();
		// Five news rows come from the one stock and one industry attention() watches; the footer
		// is left out of the count.
		assertEquals(5, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		assertEquals("石油板块午后走弱", text(lv.getChildAt(0), R.id.tv_all));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals("705", in.getStringExtra("article_id"));
		assertEquals("中证前瞻", in.getStringExtra("product_name"));
	}

	@Test
	public void i5AttentionFilterKeepsTheProductAndOpensTheShownRow() throws Exception {
		MainActivity main = attention();
		ListView lv = ((PullDownView) info(main).infoAttentionView.findViewById(R.id.lv_attention)).getListView();
		menu(main, R.id.rb_info_pp_zao);
		// With rb_info_pp_zao only one row is left, and the wait also needs the shown row's title,
		// so the tap below opens that row and not a stale one.
		waitFor(() -> info(main).getInfoAttentionAdapter().getCount() == 1 && lv.getChildAt(0) != null
				&& "快报：海康威视股价震荡回落".equals(String.valueOf(((TextView) lv.getChildAt(0).findViewById(R.id.tv_all)).getText())));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals("511", in.getStringExtra("article_id"));
		assertEquals("中证快报", in.getStringExtra("product_name"));
		menu(main, R.id.rb_info_pp_jue);
		waitFor(() -> info(main).getInfoAttentionAdapter().getCount() == 1);
		assertEquals("609", info(main).getInfoAttentionAdapter().alist.get(0).getArticle_id());
		menu(main, R.id.rb_info_pp_gu);
		// The per-product counts 1, 1 and 3 add up to the five rows shown with all.
		waitFor(() -> info(main).getInfoAttentionAdapter().getCount() == 3);
		menu(main, R.id.rb_info_pp_all);
		waitFor(() -> info(main).getInfoAttentionAdapter().getCount() == 5);
		// a new pick with product 5 news, and back to 关注: the filter holds for the new rows
		menu(main, R.id.rb_info_pp_zao);
		waitFor(() -> info(main).getInfoAttentionAdapter().getCount() == 1);
		// The logged-in user's id is read from the cached loginList map that the login fills.
		String uid = ((Map<?, ?>) DataCache.getInstance().getCache().getCacheItem("loginList")).get("user_id").toString();
		// A second stock is added to the watch list on the server, behind the screen's back, while
		// the zao filter is still picked.
		assertEquals(0, call(param("205009", uid, "market", "SH", "stock_code", "601318", "operate_type", "0")).errorCode());
		// Leaving for the single tab and coming back to attention asks again for the watch lists
		// and the feed.
		main.findViewById(R.id.rb_single).performClick();
		main.findViewById(R.id.rb_attention).performClick();
		// 205017 and 205018 run side by side and the feed is asked for when 205018 ends, so the
		// feed takes the new stock once the cached watch list holds it
		endJobs();
		main.findViewById(R.id.rb_single).performClick();
		main.findViewById(R.id.rb_attention).performClick();
		// The second round shows the new stock's product 5 news with the zao filter still in
		// force: two rows, 507 first.
		waitFor(() -> info(main).getInfoAttentionAdapter().getCount() == 2);
		assertEquals("507", info(main).getInfoAttentionAdapter().alist.get(0).getArticle_id());
	}

	@Test
	public void i5AttentionNeedsALogin() throws Exception {
		MainActivity main = main(null);
		main.findViewById(R.id.rb_attention).performClick();
		// As a guest the attention tab is refused with a toast at once, without a request.
		assertEquals("您尚未登录，不能查看关注！", ShadowToast.getTextOfLatestToast());
		// the same after a user signs out on the more tab
		main = main(newUser());
		// but_exit_app signs the user out from the more tab; attention then gives the same
		// refusal.
		main.findViewById(R.id.but_exit_app).performClick();
		main.findViewById(R.id.rb_attention).performClick();
		assertEquals("您尚未登录，不能查看关注！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void i5AttentionNeedsPicks() throws Exception {
		MainActivity main = main(newUser());
		main.findViewById(R.id.rb_attention).performClick();
		// A new user has no picks, and this toast comes only after a load, hence the wait.
		waitFor(() -> "您尚未自选个股或是行业，没有关注的资讯！".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- I6 article detail

	@Test
	public void i6ArticleShowsDetailAndRelatedQuotes() throws Exception {
		// The scan count is read through 205001 before the screen opens; the detail screen must
		// then show one more than it.
		int scans = Integer.parseInt(call(param("205001", "", "article_id", "704")).getString("scan_num"));
		InfoActivity a = firstSingleArticle(main(null));
		assertEquals("中兴通讯中标运营商集采项目", text(a, R.id.info_item_title));
		assertEquals("中证前瞻", text(a, R.id.txt_title_item));
		assertTrue(text(a, R.id.info_item_content).contains("中兴通讯"));
		assertEquals(String.valueOf(scans + 1), text(a, R.id.scan_num));
		assertEquals(View.VISIBLE, a.findViewById(R.id.lay_info).getVisibility());
		waitFor(() -> count(a, R.id.lv_info_stock) == 1);
		// The article's one related quote is stock 000063.
		assertEquals("000063", text(((ListView) a.findViewById(R.id.lv_info_stock)).getChildAt(0), R.id.stock_code));
	}

	@Test
	public void i6OthersReadingShareTheArticlesKeyword() throws Exception {
		InfoActivity a = article("705");
		waitFor(() -> count(a, R.id.lv_info_other) > 0);
		ListView others = (ListView) a.findViewById(R.id.lv_info_other);
		// The others-reading list has three rows, and each title contains the current article's
		// keyword.
		assertEquals(3, others.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertTrue(text(others.getChildAt(i), R.id.tv_other_title).contains("石油"));
		}
		// a row comes back to this screen (singleTop); its comments are then of the new article
		String title = text(a, R.id.info_item_title);
		others.performItemClick(others.getChildAt(2), 2, 2);
		Intent row = shadowOf(a).getNextStartedActivity();
		// The started intent is handed back to the same screen through onNewIntent, as a singleTop
		// activity receives it; the wait is for the new title.
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(a, row);
		waitFor(() -> !text(a, R.id.info_item_title).equals(title));
		a.findViewById(R.id.lay_comment).performClick();
		// The comment screen is opened with the new article's id, not the first one's.
		assertEquals(row.getStringExtra("article_id"), shadowOf(a).getNextStartedActivity().getStringExtra("article_id"));
	}

	// ---- I7 votes

	@Test
	public void i7SupportOpposeAndCollectOncePerUser() throws Exception {
		InfoActivity a = firstSingleArticle(main(newUser()));
		// The expected counts are taken from the screen before any click: support and collect each
		// by one, oppose unchanged.
		String support = String.valueOf(Integer.parseInt(text(a, R.id.support_num)) + 1);
		String oppose = text(a, R.id.oppose_num);
		String collect = String.valueOf(Integer.parseInt(text(a, R.id.collect_num)) + 1);
		a.findViewById(R.id.lay_support).performClick();
		waitFor(() -> text(a, R.id.support_num).equals(support));
		assertEquals("支持成功！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.lay_oppose).performClick();
		// After supporting, oppose on the same article is refused and its count stays as it was.
		waitFor(() -> "您已经进行过对应操作，不能重复操作!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(oppose, text(a, R.id.oppose_num));
		a.findViewById(R.id.lay_collect).performClick();
		waitFor(() -> text(a, R.id.collect_num).equals(collect));
		a.findViewById(R.id.lay_collect).performClick();
		// A second collect is refused and the count stays at its first increase.
		waitFor(() -> "您已收藏，不能重复收藏！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(collect, text(a, R.id.collect_num));
	}

	@Test
	public void i7VotesNeedALogin() throws Exception {
		InfoActivity a = article("705");
		a.findViewById(R.id.lay_support).performClick();
		// As a guest both votes are refused with toasts at once.
		assertEquals("您还没有登录，不能支持！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.lay_collect).performClick();
		assertEquals("您还没有登录，不能收藏！", ShadowToast.getTextOfLatestToast());
	}

	// ---- I8 comments

	@Test
	public void i8CommentsListPostAndVote() throws Exception {
		String mobile = newUser();
		CommentActivity c = comments(firstSingleArticle(main(mobile)));
		// The new article has no comments, so the list load ends in the no-comments toast.
		waitFor(() -> "没有相关评论呢？马上评论吧！".equals(ShadowToast.getTextOfLatestToast()));
		c.findViewById(R.id.btn_submit).performClick();
		// An empty comment is refused before any request.
		assertEquals("评论内容不能为空，请您填写需要评论的内容！", ShadowToast.getTextOfLatestToast());
		((TextView) c.findViewById(R.id.et_comment)).setText("很有参考价值");
		c.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		ListView lv = (ListView) c.findViewById(R.id.lv_comment);
		waitFor(() -> lv.getChildCount() == 1);
		// The first comment is floor #1; its user name begins with the mobile and its text ends
		// with the posted words.
		assertEquals("#1", text(lv.getChildAt(0), R.id.floor_id));
		assertTrue(text(lv.getChildAt(0), R.id.user_name).startsWith(mobile));
		assertTrue(text(lv.getChildAt(0), R.id.comment_content).endsWith("很有参考价值"));
		lv.getChildAt(0).findViewById(R.id.lay_comment_support).performClick();
		// Supporting a comment raises its count to 1; opposing the same comment is then refused
		// and oppose stays 0.
		waitFor(() -> text(lv.getChildAt(0), R.id.comment_support).equals("1"));
		lv.getChildAt(0).findViewById(R.id.lay_comment_oppose).performClick();
		waitFor(() -> "您已反对，不能重复反对！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", text(lv.getChildAt(0), R.id.comment_oppose));
	}

	@Test
	public void i8CommentNeedsALogin() throws Exception {
		CommentActivity c = comments(article("705"));
		((TextView) c.findViewById(R.id.et_comment)).setText("很有参考价值");
		c.findViewById(R.id.btn_submit).performClick();
		// A guest's comment is refused with a toast even with text entered.
		assertEquals("您还未登录，不能评论，请在更多中登录！", ShadowToast.getTextOfLatestToast());
	}

	// ---- I9 related quotes

	@Test
	public void i9RelatedStockOpensItsScreenAndPlusAddsItOnce() throws Exception {
		InfoActivity a = firstSingleArticle(main(newUser()));
		waitFor(() -> count(a, R.id.lv_info_stock) == 1);
		ListView lv = (ListView) a.findViewById(R.id.lv_info_stock);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(ConjunctureSingleActivity.class.getName(), in.getComponent().getClassName());
		// A stock row opens the single-stock screen with a tradeEntity extra.
		assertNotNull(in.getSerializableExtra("tradeEntity"));
		String name = text(lv.getChildAt(0), R.id.stock_name);
		lv.getChildAt(0).findViewById(R.id.img_single_jia).performClick();
		// The first plus adds the stock under its shown name; the second is refused because it is
		// already in the list.
		waitFor(() -> ("添加<" + name + ">成功！").equals(ShadowToast.getTextOfLatestToast()));
		lv.getChildAt(0).findViewById(R.id.img_single_jia).performClick();
		waitFor(() -> "您已添加自选不能重复添加！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void i9RelatedIndexAndIndustryOpenTheirScreens() throws Exception {
		InfoActivity index = article("501");
		waitFor(() -> count(index, R.id.lv_info_stock) == 1);
		ListView lv = (ListView) index.findViewById(R.id.lv_info_stock);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// Article 501's related row is an index and opens the index screen; article 504's is
		// industry BK0473 and opens the industry screen with that code.
		assertEquals(ConjunctureDapanActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		InfoActivity industry = article("504");
		waitFor(() -> count(industry, R.id.lv_info_stock) == 1);
		ListView lv2 = (ListView) industry.findViewById(R.id.lv_info_stock);
		lv2.performItemClick(lv2.getChildAt(0), 0, 0);
		Intent in = shadowOf(industry).getNextStartedActivity();
		assertEquals(ConjunctureTradeActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("BK0473", in.getStringExtra("stock_code"));
	}

	@Test
	public void i9PlusNeedsALogin() throws Exception {
		InfoActivity a = article("704");
		waitFor(() -> count(a, R.id.lv_info_stock) == 1);
		ListView lv = (ListView) a.findViewById(R.id.lv_info_stock);
		lv.getChildAt(0).findViewById(R.id.img_single_jia).performClick();
		// As a guest plus is refused with a toast at once.
		assertEquals("您未登陆，不能添加自选！", ShadowToast.getTextOfLatestToast());
	}

	// ---- after a login

	@Test
	public void afterALoginOnlyTheNewMainScreenAnswers() throws Exception {
		// The old main screen is built as a guest and kept as a controller so the test can stop
		// and destroy it itself.
		ActivityController<MainActivity> old = mainScreen(null, null);
		old.get().findViewById(R.id.tb_more).performClick();
		old.get().findViewById(R.id.user_login).performClick();
		MoreUserLoginActivity login = Robolectric.buildActivity(MoreUserLoginActivity.class,
				shadowOf(old.get()).getNextStartedActivity()).setup().get();
		((TextView) login.findViewById(R.id.user_name_edt)).setText(newUser());
		((TextView) login.findViewById(R.id.user_password_edt)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		// it clears the old main screen off the task, as Android does
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Robolectric does not act on the flag, so the old screen is paused, stopped and destroyed
		// by hand before the new one is built.
		old.pause().stop().destroy();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		// Toasts are reset so the count below holds only those raised after the new screen starts.
		ShadowToast.reset();
		main.findViewById(R.id.rb_attention).performClick();
		waitFor(() -> ShadowToast.showedToast("您尚未自选个股或是行业，没有关注的资讯！"));
		settle(300);
		// Exactly one toast after the settle means only the new screen answered the attention tap.
		assertEquals(1, ShadowToast.shownToastCount());
		// "+" on the quotes tab switches the info tab to 个股, its rows once
		main.findViewById(R.id.tb_conjuncture).performClick();
		View quotes = main.getSupportFragmentManager().findFragmentByTag("conjunctureFragment").getView();
		quotes.findViewById(R.id.rb_stock_single).performClick();
		ListView shares = ((PullDownView) quotes.findViewById(R.id.lv_hq_single)).getListView();
		// More than one child means at least one stock row is laid out.
		waitFor(() -> shares.getChildCount() > 1);
		shares.getChildAt(0).findViewById(R.id.img_single_jia).performClick();
		waitFor(() -> info(main).getInfoSingleAdapter().getCount() > 0);
		settle(300);
		// Exactly ten rows after the settle, the size of one first page as the category test
		// shows, means the switch loaded the info tab's single list only once.
		assertEquals(10, info(main).getInfoSingleAdapter().getCount());
	}

	// ---- helpers

	private MainActivity main(String mobile) throws Exception {
		return main(mobile, null);
	}

	/**
	 * The main screen as the launcher opens it (not a first run); with a mobile, after the saved login of
	 * that user. beforeMain runs once the launcher is done, before the main screen starts.
	 */
	private MainActivity main(String mobile, Runnable beforeMain) throws Exception {
		// Returns the activity of the set-up controller.
		return mainScreen(mobile, beforeMain).get();
	}

	private ActivityController<MainActivity> mainScreen(String mobile, Runnable beforeMain) throws Exception {
		// is_first set to 1 keeps the launcher off its first-run path.
		app().getSharedPreferences("UPDATE_HISTORY", 0).edit().putInt("is_first", 1).commit();
		if (mobile != null) {
			Map<String, String> login = new HashMap<String, String>();
			login.put("login_id", mobile);
			login.put("password", "123456");
			PropertiesDao dao = new PropertiesDao(app());
			dao.beginTrans();
			// The saved login row is written in a transaction and committed before the launcher
			// starts, so the launcher finds it.
			dao.insertOrUpdate(login, "login", true);
			dao.commit();
			dao.close();
		}
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Intent[] next = new Intent[1];
		// The wait needs an intent that names a component, so an intent without one is passed
		// over.
		waitFor(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null && next[0].getComponent() != null);
		if (beforeMain != null) {
			beforeMain.run();
		}
		// setup() runs the main screen's create, start and resume on the launcher's intent.
		return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
	}

	private static InfoFragment info(MainActivity main) {
		// Looks up the info fragment by its tag; later lookups go through this.
		return (InfoFragment) main.getSupportFragmentManager().findFragmentByTag("infoFragment");
	}

	/** The guide list once it shows its rows. */
	private static ListView guide(MainActivity main) throws Exception {
		ListView lv = (ListView) info(main).infoSubscriptionView.findViewById(R.id.lv_subscription);
		// Waits until the list is visible with at least two rows laid out.
		waitFor(() -> lv.getVisibility() == View.VISIBLE && lv.getChildCount() > 1);
		return lv;
	}

	/** A product's latest issue, opened from its guide row (0 is product 5, 1 product 6). */
	private static InfoSubscriptionActivity issue(MainActivity main, int row) throws Exception {
		guide(main).getChildAt(row).findViewById(R.id.dy_text_title_1).performClick();
		// Passes the intro dialog, which comes up on the title tap, so the issue is started.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_i_know).performClick();
		InfoSubscriptionActivity issue = Robolectric.buildActivity(InfoSubscriptionActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The issue is ready once its text view has content.
		waitFor(() -> text(issue, R.id.text).length() > 0);
		return issue;
	}

	private static DatePicker openPicker(InfoSubscriptionActivity issue) {
		issue.findViewById(R.id.layout_date).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		// The date popup must be showing before its picker is used.
		assertTrue(popup.isShowing());
		return (DatePicker) popup.getContentView().findViewById(R.id.date_picker);
	}

	/** Checks a category tab and waits for its first rows. */
	private static PullDownView tab(MainActivity main, int button) throws Exception {
		main.findViewById(button).performClick();
		InfoFragment f = info(main);
		// rb_single and rb_trade map to their own page and list; any other button falls to the
		// macroscopic page and lv_hg.
		View page = button == R.id.rb_single ? f.infoSingleView : button == R.id.rb_trade ? f.infoTradeView : f.infoHgView;
		PullDownView list = (PullDownView) page.findViewById(button == R.id.rb_single ? R.id.lv_single
				: button == R.id.rb_trade ? R.id.lv_trade : R.id.lv_hg);
		// More than one child means rows are laid out, so callers can tap getChildAt(0).
		waitFor(() -> list.getListView().getChildCount() > 1);
		return list;
	}

	/** Opens the filter menu and picks a button; for search, the search dialog. */
	private static Dialog menu(MainActivity main, int button) {
		main.findViewById(R.id.rg_rank).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
		// For search this is the search dialog; for other buttons it is whatever dialog was shown
		// last, and callers ignore it.
		return ShadowDialog.getLatestDialog();
	}

	/** A user watching a stock and an industry, on the attention tab with its rows. */
	private MainActivity attention() throws Exception {
		String mobile = newUser();
		String uid = userId(mobile);
		// The watch picks are made on the server before the screen opens: one stock through 205009
		// and one industry through 205010, both with operate_type 0.
		assertEquals(0, call(param("205009", uid, "market", "SH", "stock_code", "601857", "operate_type", "0")).errorCode());
		assertEquals(0, call(param("205010", uid, "industry_code", "BK0447", "operate_type", "0")).errorCode());
		MainActivity main = main(mobile);
		// the feed is built from the cached watch lists, which the launch fills
		waitFor(() -> DataCache.getInstance().getCache().getCacheItem("zixuanStockList") instanceof List
				&& !((List<?>) DataCache.getInstance().getCache().getCacheItem("zixuanStockList")).isEmpty());
		main.findViewById(R.id.rb_attention).performClick();
		ListView lv = ((PullDownView) info(main).infoAttentionView.findViewById(R.id.lv_attention)).getListView();
		// More than one child means the news rows are laid out.
		waitFor(() -> lv.getChildCount() > 1);
		return main;
	}

	/** The first article of the single-stock tab, opened by a tap. */
	private static InfoActivity firstSingleArticle(MainActivity main) throws Exception {
		ListView lv = tab(main, R.id.rb_single).getListView();
		// Taps the first row, then builds the detail screen from the intent the tap started.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		InfoActivity a = Robolectric.buildActivity(InfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor(() -> text(a, R.id.info_item_title).length() > 0);
		return a;
	}

	/** An article's detail screen as a notification opens it. */
	private static InfoActivity article(String id) throws Exception {
		// The screen is built straight from an intent, with from set to from_mainactivity.
		Intent in = new Intent(app(), InfoActivity.class).putExtra("article_id", id).putExtra("from", "from_mainactivity");
		InfoActivity a = Robolectric.buildActivity(InfoActivity.class, in).setup().get();
		waitFor(() -> text(a, R.id.info_item_title).length() > 0);
		return a;
	}

	private static CommentActivity comments(InfoActivity a) {
		a.findViewById(R.id.lay_comment).performClick();
		// Builds the comment screen from the intent the comment tap started.
		return Robolectric.buildActivity(CommentActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
	}

	/** The user id of a registered user (a login on the server, as a set-up step). */
	private static String userId(String mobile) {
		Parameter p = new Parameter();
		p.addParameter("funcid", "205005");
		p.addParameter("login_id", mobile);
		p.addParameter("password", "123456");
		// The password is the same fixed one the tests use for every user.
		return call(p).getString("user_id");
	}

	private static Parameter param(String funcid, String userId, String... pairs) {
		Parameter p = new Parameter();
		p.addParameter("funcid", funcid);
		p.addParameter("user_id", userId);
		// pairs are read as key, value, key, value; an odd count fails at pairs[i + 1] with an
		// index error.
		for (int i = 0; i < pairs.length; i += 2) {
			p.addParameter(pairs[i], pairs[i + 1]);
		}
		return p;
	}

	private static int count(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		// Gives 0 while the list is hidden or has no adapter, so waitFor can poll before the data
		// arrives.
		return lv.getVisibility() != View.VISIBLE || lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A horizontal fling across a view. */
	private static void fling(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		// Down, move to the midpoint and up, 10 ms apart at y=100; for 400 to 50 the move is at
		// x=225, a fast swipe that counts as a fling.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/** Drags a pull-down list from its top far enough to refresh. */
	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Two moves, to y=100 and then y=600, pull the list 590 pixels down from y=10 before the
		// release.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 600, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 600, 0));
	}
}
