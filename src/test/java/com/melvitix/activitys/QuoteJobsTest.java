/*
 * Robolectric tests of the quotes tab and the screens it opens: indices, A shares with sort,
 * market and paging, industries, the watch list, index and stock details, search and stock news.
 * Each test enters through startAsGuest or startLoggedIn, which set the main and quotes fields
 * that the other helpers read. Watch lists are seeded on the server with watch() before login, and
 * the login waits until the app's DataCache holds them. Rows are driven with hand-made gestures:
 * item clicks, long presses, scrolls to the end with an idle report, and a pull-down touch
 * sequence. Paging state is checked through the adapter counts and the cache.
 */
package com.melvitix.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.csii.AppTest;
import com.jalvirex.csii.R;
import com.jalvirex.csii.DbHelper.StockInfoDao;
import com.jalvirex.csii.entitys.ConjunctureSingleEntity;
import com.jalvirex.csii.fragments.ConjunctureFragment;
import com.jalvirex.csii.fragments.InfoFragment;
import com.jalvirex.csii.pullDownView.PullDownView;

/**
 * Quote jobs Q1-Q8: the main screen's quotes tab and the screens it opens, against the server
 * replacement.
 */
public class QuoteJobsTest extends AppTest {
	/**
	 * This is null until a start method runs follow(), so each helper that uses it must come after
	 * that.
	 */
	private MainActivity main;
	/**
	 * This is the tab's fragment, looked up by the tag "conjunctureFragment".
	 */
	private ConjunctureFragment quotes;

	@Test
	public void q1QuotesTabListsIndicesSharesIndustriesAndLoadsMoreAtTheEnd() throws Exception {
		startAsGuest();
		// The index page shows first, with four indices.
		waitFor(() -> quotes.getDanpanAdapter().getCount() == 4);
		assertEquals(View.VISIBLE, view(R.id.lv_dapan).getVisibility());
		page(R.id.rb_stock_single);
		// The first A-share page holds 14 rows.
		waitFor(() -> quotes.getConjunctureSingleAdapter().getCount() == 14);
		ListView shares = ((PullDownView) view(R.id.lv_hq_single)).getListView();
		scrollToEnd(shares);
		// Scrolling to the end appends the next page, so 14 rows become 25 with 11 added.
		waitFor(() -> quotes.getConjunctureSingleAdapter().getCount() == 25);
		// all 25 shares are in, each once
		scrollToEnd(shares);
		settle(500);
		// Counting distinct stock codes proves that no row was loaded twice.
		assertEquals(25, IntStream.range(0, quotes.getConjunctureSingleAdapter().getCount())
				.mapToObj(i -> share(i).getStock_code()).distinct().count());
		page(R.id.rb_manage_trade);
		// The industry page lists 16 industries.
		waitFor(() -> quotes.getConjunctureTradeAdapter().getCount() == 16);
		assertEquals(View.VISIBLE, view(R.id.lv_trade_stock).getVisibility());
	}

	@Test
	public void q1SharesSortSwitchMarketTypeAndPage() throws Exception {
		startAsGuest();
		firstShare();
		// By default the rows are ordered by change, largest first, so row 0 is above row 13.
		assertTrue(change(0) > change(13));
		// The sort label flips the order to smallest first.
		view(R.id.tv_sort).performClick();
		waitFor(() -> change(0) < change(13));
		scrollToEnd(((PullDownView) view(R.id.lv_hq_single)).getListView());
		waitFor(() -> quotes.getConjunctureSingleAdapter().getCount() == 25);
		// The ascending order holds over all 25 rows, across the page boundary.
		for (int i = 1; i < 25; i++) {
			assertTrue(change(i - 1) <= change(i));
		}
		quotes.getCyb().performClick();
		// Switching market reloads the list with that market's four rows.
		waitFor(() -> quotes.getConjunctureSingleAdapter().getCount() == 4);
		assertEquals("创业板", text(view(R.id.single_stock_name)));
		// Switching back to Shanghai A reloads its first page of 14.
		quotes.getSh_a().performClick();
		waitFor(() -> quotes.getConjunctureSingleAdapter().getCount() == 14);
		PullDownView pull = (PullDownView) view(R.id.lv_hq_single);
		((ViewGroup) shadowOf(pull.getListView()).getFooterViews().get(0)).getChildAt(0).performClick();
		// The footer button swaps in page 2 (11 rows) instead of appending, unlike the scroll,
		// which gives 25.
		waitFor(() -> quotes.getConjunctureSingleAdapter().getCount() == 11);
		pullDown(pull);
		// Pulling down goes back to page 1, with 14 rows again.
		waitFor(() -> quotes.getConjunctureSingleAdapter().getCount() == 14);
	}

	@Test
	public void q1LoadMoreSendsOnePageAtATimeAlsoAfterAnIndustryListPaged() throws Exception {
		startAsGuest();
		firstShare();
		page(R.id.rb_manage_trade);
		ListView industries = (ListView) view(R.id.lv_trade_stock);
		waitFor(() -> industries.getChildCount() > 0);
		click(industries, 0);
		// open() waits for the started intent, so the row click may start the screen later.
		ConjunctureTradeActivity trade = open(main, ConjunctureTradeActivity.class);
		waitFor(() -> trade.getConjunctureSingleAdapter() != null);
		((ViewGroup) shadowOf(trade.getSingleStockPullDownView().getListView()).getFooterViews().get(0)).getChildAt(0).performClick();
		// After the footer tap, the industry screen's page counter in the cache reads 2.
		waitFor(() -> cache().getIntegerCacheItem("curPage_tradestock") == 2);
		page(R.id.rb_stock_single);
		ListView shares = ((PullDownView) view(R.id.lv_hq_single)).getListView();
		scrollToEnd(shares);
		scrollToEnd(shares);
		waitFor(() -> quotes.getConjunctureSingleAdapter().getCount() == 25);
		settle(500);
		// The A-share load-more must still add only one page after the industry list paged, so two
		// scrolls end at 25 rows, not more.
		assertEquals(25, quotes.getConjunctureSingleAdapter().getCount());
	}

	@Test
	public void q1WatchListShowsStocksAndIndustriesAndDeletesOnLongPress() throws Exception {
		String mobile = newUser();
		String id = userId(mobile);
		watch(id, "205009", "market", "SH", "stock_code", "600519");
		watch(id, "205010", "industry_code", "BK0477");
		// One watched stock is seeded, so the login waits for a stock list of size 1.
		startLoggedIn(mobile, 1);
		page(R.id.rb_zx);
		waitFor(() -> quotes.getConjunctureOptionalSingleAdapter().getCount() == 1);
		ListView stocks = (ListView) view(R.id.lv_optional_single_stock);
		waitFor(() -> stocks.getChildCount() == 1);
		assertTrue(text(stocks.getChildAt(0)).contains("贵州茅台"));
		// The long press shows the row's delete layout, and the confirm button inside it sends the
		// delete.
		longPress(stocks, 0);
		assertEquals(View.VISIBLE, stocks.getChildAt(0).findViewById(R.id.delete_layout).getVisibility());
		stocks.getChildAt(0).findViewById(R.id.delete_sure).performClick();
		waitFor(() -> "删除自选股成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After the delete succeeds, the adapter is empty.
		assertEquals(0, quotes.getConjunctureOptionalSingleAdapter().getCount());
		// The switch shows the industry watch list, where the one seeded industry appears.
		view(R.id.zixuan_change_lay).performClick();
		waitFor(() -> quotes.getConjunctureOptionalTradeAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, view(R.id.zixuan_trade_layout).getVisibility());
	}

	@Test
	public void q1WatchListNeedsLoginSaysWhenEmptyAndIsEachUsersOwn() throws Exception {
		startAsGuest();
		page(R.id.rb_zx);
		// A guest is refused at once with a toast.
		assertEquals("您尚未登录，不能查看自选！", ShadowToast.getTextOfLatestToast());
		// A watches a stock and an industry; B, who watches nothing, then logs in on the same phone
		String a = newUser();
		watch(userId(a), "205009", "market", "SH", "stock_code", "600519");
		watch(userId(a), "205010", "industry_code", "BK0477");
		startLoggedIn(a, 1);
		page(R.id.rb_zx);
		waitFor(() -> quotes.getConjunctureOptionalSingleAdapter().getCount() == 1);
		main.findViewById(R.id.tb_info).performClick();
		main.findViewById(R.id.rb_attention).performClick();
		// The info tab's 关注 feed fills from A's watch list, so it must be in before B logs in.
		waitFor(() -> attention().getCount() > 0);
		endJobs(); // every screen's 关注 answer is in
		main.findViewById(R.id.tb_more).performClick();
		main.findViewById(R.id.user_login).performClick();
		// B logs in from the More tab on the same main screen, with no watched stocks.
		logIn(open(main, MoreUserLoginActivity.class), newUser(), 0);
		// B's empty industry list in the cache shows that A's lists were replaced.
		waitFor(() -> ((List<?>) cache().getCacheItem("zixuanTradeList")).isEmpty());
		page(R.id.rb_zx);
		// Nothing of A's remains: the empty-list toast shows, the switch is hidden, and both
		// adapters are empty.
		assertEquals("您尚未自选相关股票！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(R.id.zixuan_change_lay).getVisibility());
		assertEquals(0, quotes.getConjunctureOptionalSingleAdapter().getCount());
		assertEquals(0, attention().getCount());
	}

	@Test
	public void q2IndexDetailShowsHeaderChartsAndRefreshes() throws Exception {
		startAsGuest();
		waitFor(() -> quotes.getDanpanAdapter().getCount() == 4);
		ListView indices = (ListView) view(R.id.lv_dapan);
		waitFor(() -> indices.getChildCount() == 4);
		// Index row 0 is 上证指数, as the title check below shows.
		click(indices, 0);
		ConjunctureDapanActivity index = open(main, ConjunctureDapanActivity.class);
		String name = ((TextView) index.findViewById(R.id.txt_title_xq)).getText().toString();
		assertEquals("上证指数", name);
		assertTrue(((TextView) index.findViewById(R.id.tv_stockchart_amount)).getText().toString().endsWith("亿"));
		// The two charts show only once their data has arrived.
		waitFor(() -> index.getTimeChartView().getVisibility() == View.VISIBLE
				&& index.getDaykLineView().getVisibility() == View.VISIBLE);
		((RadioGroup) index.findViewById(R.id.rg_stock)).check(R.id.rb_daykline_dapan);
		// The day-K choice makes the time chart INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, index.getTimeChartView().getVisibility());
		index.findViewById(R.id.but_dptitlebar_refresh).performClick();
		// The refresh toast is "大盘" followed by the index name.
		waitFor(() -> ("大盘" + name + "数据已刷新").equals(ShadowToast.getTextOfLatestToast()));
		index.findViewById(R.id.img_return_dapan_xq).performClick();
		assertTrue(index.isFinishing());
	}

	@Test
	public void q3StockDetailShowsChartsRefreshesAndAddsToWatchList() throws Exception {
		// The account is logged in with nothing watched, so the add button is shown.
		startLoggedIn(newUser(), 0);
		ConjunctureSingleEntity first = firstShare();
		click(((PullDownView) view(R.id.lv_hq_single)).getListView(), 0);
		ConjunctureSingleActivity stock = open(main, ConjunctureSingleActivity.class);
		assertEquals(first.getStock_name(), ((TextView) stock.findViewById(R.id.txt_title_xq)).getText().toString());
		waitFor(() -> stock.getTimeShareView().getVisibility() == View.VISIBLE
				&& stock.getDaykLineView().getVisibility() == View.VISIBLE);
		stock.findViewById(R.id.but_ggtitlebar_refresh).performClick();
		waitFor(() -> (first.getStock_name() + "数据已刷新").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, stock.getBut_ggtitlebar_select().getVisibility());
		stock.getBut_ggtitlebar_select().performClick();
		waitFor(() -> ("添加<" + first.getStock_name() + ">成功！").equals(ShadowToast.getTextOfLatestToast()));
		// Once added, the button is hidden.
		waitFor(() -> stock.getBut_ggtitlebar_select().getVisibility() == View.INVISIBLE);
		// opened again, the stock is already watched
		ConjunctureSingleActivity again = Robolectric.buildActivity(ConjunctureSingleActivity.class, stock.getIntent()).setup().get();
		assertEquals(View.INVISIBLE, again.getBut_ggtitlebar_select().getVisibility());
	}

	@Test
	public void q4IndustryStocksPageBothWaysAndOpenAStock() throws Exception {
		startAsGuest();
		page(R.id.rb_manage_trade);
		waitFor(() -> quotes.getConjunctureTradeAdapter().getCount() == 16);
		ListView industries = (ListView) view(R.id.lv_trade_stock);
		waitFor(() -> industries.getChildCount() > 0);
		assertTrue(text(industries.getChildAt(0)).contains("银行"));
		click(industries, 0);
		ConjunctureTradeActivity trade = open(main, ConjunctureTradeActivity.class);
		// The adapter is created after the first answer, so the wait checks for null before
		// counting the 5 rows.
		waitFor(() -> trade.getConjunctureSingleAdapter() != null && trade.getConjunctureSingleAdapter().getCount() == 5);
		PullDownView pull = trade.getSingleStockPullDownView();
		((ViewGroup) shadowOf(pull.getListView()).getFooterViews().get(0)).getChildAt(0).performClick();
		waitFor(() -> cache().getIntegerCacheItem("curPage_tradestock") == 2);
		// Page 2 of this industry has no rows, so the footer leaves the list empty.
		assertEquals(0, trade.getConjunctureSingleAdapter().getCount());
		pullDown(pull);
		// Pulling down returns to page 1 with its 5 rows.
		waitFor(() -> cache().getIntegerCacheItem("curPage_tradestock") == 1
				&& trade.getConjunctureSingleAdapter().getCount() == 5);
		// The click needs a row view, not only the adapter data.
		waitFor(() -> pull.getListView().getChildCount() > 1);
		click(pull.getListView(), 0);
		ConjunctureSingleActivity stock = open(trade, ConjunctureSingleActivity.class);
		assertTrue(text(stock.findViewById(R.id.txt_title_xq)).contains("银行"));
	}

	@Test
	public void q5SearchQuickFromTheStockTableThenFullAndOpenTheStock() throws Exception {
		startAsGuest();
		page(R.id.rb_stock_single);
		view(R.id.btn_search_single).performClick();
		SingleStockSearchActivity search = open(main, SingleStockSearchActivity.class);
		// 茅台 is found in the local table that the launcher downloaded.
		quickSearch(search, "茅台");
		// B shares are not in the local table
		((EditText) search.findViewById(R.id.et_search_input)).setText("长安");
		// A name missing from the local table shows the no-data hint.
		waitFor(() -> search.getmNoDataHint().getVisibility() == View.VISIBLE);
		// The search button asks the server, which finds the one match.
		search.findViewById(R.id.btn_search).performClick();
		waitFor(() -> search.getmAdapter().getCount() == 1);
		assertEquals(View.GONE, search.getmLoadingView().getVisibility());
		ListView results = (ListView) search.findViewById(R.id.lv_single_stock_search_result);
		waitFor(() -> results.getChildCount() == 1);
		click(results, 0);
		ConjunctureSingleActivity stock = open(search, ConjunctureSingleActivity.class);
		// The opened stock is the one the server search found.
		assertEquals("长安B", text(stock.findViewById(R.id.txt_title_xq)));
	}

	@Test
	public void q6WatchedStockOpensItsDetailWithHeaderAndChart() throws Exception {
		String mobile = newUser();
		watch(userId(mobile), "205009", "market", "SH", "stock_code", "600519");
		startLoggedIn(mobile, 1);
		page(R.id.rb_zx);
		ListView stocks = (ListView) view(R.id.lv_optional_single_stock);
		waitFor(() -> stocks.getChildCount() == 1);
		click(stocks, 0);
		ConjunctureZixuanActivity detail = open(main, ConjunctureZixuanActivity.class);
		// The list entry is taken to compare its values with the detail header.
		ConjunctureSingleEntity watched = (ConjunctureSingleEntity) quotes.getConjunctureOptionalSingleAdapter().getItem(0);
		assertEquals("贵州茅台", text(detail.findViewById(R.id.stock_name_xq)));
		assertEquals("600519", text(detail.findViewById(R.id.stock_code_xq)));
		assertEquals(watched.getCurrent_price(), text(detail.findViewById(R.id.current_price_xq)));
		// The 0.006 tolerance covers a difference from rounding at the second decimal.
		assertEquals(Double.parseDouble(watched.getChange()), Double.parseDouble(text(detail.findViewById(R.id.zhangdie_xq))), 0.006);
		// The percent must have exactly two decimals and may be negative.
		assertTrue(text(detail.findViewById(R.id.zhangfu_xq)).matches("-?\\d+\\.\\d\\d%"));
		// The time-share header fills after its own request.
		waitFor(() -> "贵州茅台".equals(text(detail.timeShareView.findViewById(R.id.mingcheng))));
		assertEquals("600519", text(detail.timeShareView.findViewById(R.id.daima)));
		assertFalse(text(detail.timeShareView.findViewById(R.id.junjia)).isEmpty());
		((RadioGroup) detail.findViewById(R.id.rg_zixuan_xq)).check(R.id.rb_kline_zixuan);
		// The K-line choice moves the pager to page 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.conjuncyure_zixuan_viewpager)).getCurrentItem());
		// the A-share list still goes on with its second page
		detail.findViewById(R.id.img_return_zixuan_xq).performClick();
		page(R.id.rb_stock_single);
		ListView shares = ((PullDownView) view(R.id.lv_hq_single)).getListView();
		waitFor(() -> shares.getChildCount() > 1);
		scrollToEnd(shares);
		// Leaving the detail must not stop the A-share list from loading its second page.
		waitFor(() -> quotes.getConjunctureSingleAdapter().getCount() == 25);
	}

	@Test
	public void q7StockNewsOpenFromTheStockDetailShowEachStocksOwn() throws Exception {
		startAsGuest();
		page(R.id.rb_stock_single);
		view(R.id.btn_search_single).performClick();
		SingleStockSearchActivity search = open(main, SingleStockSearchActivity.class);
		quickSearch(search, "茅台");
		ListView results = (ListView) search.findViewById(R.id.lv_single_stock_search_result);
		waitFor(() -> results.getChildCount() == 1);
		click(results, 0);
		ConjunctureSingleActivity stock = open(search, ConjunctureSingleActivity.class);
		stock.findViewById(R.id.but_ggtitlebar_stock).performClick();
		Intent next = shadowOf(stock).getNextStartedActivity();
		// The news screen gets the stock as market and code joined by a colon.
		assertEquals("SH:600519", next.getStringExtra("stock_codes"));
		ConjunctureInfoActivity news = Robolectric.buildActivity(ConjunctureInfoActivity.class, next).setup().get();
		ListView list = ((PullDownView) news.findViewById(R.id.lv_conjuncture_info)).getListView();
		waitFor(() -> list.getChildCount() > 1);
		// (?s) lets . match newlines, since a row's text can span several lines.
		assertTrue(text(list.getChildAt(0)).matches("(?s).*(茅台|白酒).*"));
		news.findViewById(R.id.img_return_ci).performClick();
		assertTrue(news.isFinishing());
		// then a stock the server has no news of: none, and the loading text ends
		stock.findViewById(R.id.img_return_single_xq).performClick();
		quickSearch(search, "浦发");
		// The row text is checked as well as the count, because the results may still show the 茅台
		// row.
		waitFor(() -> results.getChildCount() == 1 && text(results.getChildAt(0)).contains("浦发"));
		click(results, 0);
		ConjunctureSingleActivity other = open(search, ConjunctureSingleActivity.class);
		other.findViewById(R.id.but_ggtitlebar_stock).performClick();
		// none of the first stock's news while its answer is on the way
		ActivityController<ConjunctureInfoActivity> opening = Robolectric.buildActivity(ConjunctureInfoActivity.class,
				shadowOf(other).getNextStartedActivity()).create();
		// Only create() has run, so this checks the adapter before any answer can arrive.
		assertEquals(0, opening.get().getConjunctureinfoAdapter().getCount());
		// The rest of the lifecycle runs by hand, with postCreate(null) as setup() would call it.
		ConjunctureInfoActivity none = opening.start().postCreate(null).resume().visible().get();
		// The loading text hides when the request ends, and the stock has no news.
		waitFor(() -> none.findViewById(R.id.tv_pb_hg).getVisibility() == View.GONE);
		assertEquals(0, none.getConjunctureinfoAdapter().getCount());
	}

	@Test
	public void q8AddsStockAndIndustryOnceAndRefusesRepeats() throws Exception {
		// already watching a stock and an industry on the server
		String mobile = newUser();
		watch(userId(mobile), "205009", "market", "SH", "stock_code", "600519");
		watch(userId(mobile), "205010", "industry_code", "BK0477");
		startLoggedIn(mobile, 1);
		ConjunctureSingleEntity first = firstShare();
		ListView shares = ((PullDownView) view(R.id.lv_hq_single)).getListView();
		View plus = shares.getChildAt(0).findViewById(R.id.img_single_jia);
		plus.performClick();
		// The add button on the first A-share row adds that stock.
		waitFor(() -> ("添加<" + first.getStock_name() + ">成功！").equals(ShadowToast.getTextOfLatestToast()));
		plus.performClick();
		// Adding the same stock a second time is refused.
		waitFor(() -> "您已添加自选不能重复添加！".equals(ShadowToast.getTextOfLatestToast()));
		page(R.id.rb_manage_trade);
		ListView industries = (ListView) view(R.id.lv_trade_stock);
		waitFor(() -> industries.getChildCount() > 0);
		View tradePlus = industries.getChildAt(0).findViewById(R.id.trade_jia);
		tradePlus.performClick();
		waitFor(() -> "添加<银行>行业成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the recorded toasts makes the repeat check below see only toasts shown after
		// this point.
		ShadowToast.reset();
		tradePlus.performClick();
		waitFor(() -> "您已添加自选不能重复添加！".equals(ShadowToast.getTextOfLatestToast()));
		// 自选 then shows the server's and the added ones
		page(R.id.rb_zx);
		// The watch lists show the seeded entry plus the added one, for stocks and then for
		// industries.
		waitFor(() -> quotes.getConjunctureOptionalSingleAdapter().getCount() == 2);
		view(R.id.zixuan_change_lay).performClick();
		waitFor(() -> quotes.getConjunctureOptionalTradeAdapter().getCount() == 2);
	}

	@Test
	public void q8RefusesGuestsAndDeletingAStockNoLongerWatched() throws Exception {
		startAsGuest();
		firstShare();
		ListView shares = ((PullDownView) view(R.id.lv_hq_single)).getListView();
		shares.getChildAt(0).findViewById(R.id.img_single_jia).performClick();
		// A guest's add is refused at once, with no request.
		assertEquals("您尚未登陆，不能添加自选！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		page(R.id.rb_manage_trade);
		ListView industries = (ListView) view(R.id.lv_trade_stock);
		waitFor(() -> industries.getChildCount() > 0);
		industries.getChildAt(0).findViewById(R.id.trade_jia).performClick();
		assertEquals("您尚未登陆，不能添加自选！", ShadowToast.getTextOfLatestToast());

		String mobile = newUser();
		String id = userId(mobile);
		watch(id, "205009", "market", "SH", "stock_code", "600519");
		startLoggedIn(mobile, 1);
		page(R.id.rb_zx);
		ListView stocks = (ListView) view(R.id.lv_optional_single_stock);
		waitFor(() -> stocks.getChildCount() == 1);
		// removed elsewhere meanwhile
		watch(id, "205009", "market", "SH", "stock_code", "600519", "operate_type", "1");
		longPress(stocks, 0);
		stocks.getChildAt(0).findViewById(R.id.delete_sure).performClick();
		waitFor(() -> "无对应自选股票,删除失败！".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- the way in

	/** The main screen as the launcher opens it for a guest, on its quotes tab. */
	private void startAsGuest() throws Exception {
		notFirstRun();
		// With the flag set, the launcher starts MainActivity, which follow() builds.
		follow(Robolectric.buildActivity(LaunchActivity.class).setup().get());
	}

	private void startLoggedIn(String mobile, int watchedStocks) throws Exception {
		notFirstRun();
		// The login screen is built directly, without passing through the launcher.
		logIn(Robolectric.buildActivity(MoreUserLoginActivity.class).setup().get(), mobile, watchedStocks);
	}

	/** Logs in on the login screen, which opens the main screen; on its quotes tab once the watch lists are in. */
	private void logIn(MoreUserLoginActivity login, String mobile, int watchedStocks) throws Exception {
		((EditText) login.findViewById(R.id.user_name_edt)).setText(mobile);
		((EditText) login.findViewById(R.id.user_password_edt)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		// Both cached watch lists must be present and the stock list must match watchedStocks, so
		// callers pass the count they seeded or the wait never succeeds.
		waitFor(() -> cache().getCacheItem("zixuanTradeList") != null && cache().getCacheItem("zixuanStockList") != null
				&& ((List<?>) cache().getCacheItem("zixuanStockList")).size() == watchedStocks);
		endJobs(); // the industry list comes in its own request
		// The login screen starts the main screen, which follow() builds from the recorded intent.
		follow(login);
	}

	private static void notFirstRun() {
		// Mode 0 is MODE_PRIVATE, and this is the same file and key the message tests seed.
		app().getSharedPreferences("UPDATE_HISTORY", 0).edit().putInt("is_first", 1).commit();
	}

	private void follow(Activity from) throws Exception {
		// main is set before the fragment lookup, which reads it.
		main = open(from, MainActivity.class);
		((RadioGroup) main.findViewById(R.id.rg_bottom_info)).check(R.id.tb_conjuncture);
		// The fragment is looked up after the quotes tab is checked.
		quotes = (ConjunctureFragment) main.getSupportFragmentManager().findFragmentByTag("conjunctureFragment");
	}

	/** Builds the screen from that the app started, as Android would. */
	private static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
		// The one-element array lets the lambda store the intent, since a lambda cannot assign a
		// local variable.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// The class is checked first, so a wrong screen fails here rather than at a later cast.
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(screen, next[0]).setup().get();
	}

	/** The user id of an account, as a login answers it. */
	private static String userId(String mobile) {
		// The same mobile and password the tests log in with are sent, and user_id is read from
		// the answer.
		Parameter login = new Parameter();
		login.addParameter("funcid", "205005");
		login.addParameter("login_id", mobile);
		login.addParameter("password", "123456");
		return call(login).getString("user_id");
	}

	/** Adds to (or with operate_type 1 removes from) a user's watch list on the server, as another device would. */
	private static void watch(String userId, String funcid, String... pairs) {
		Parameter p = new Parameter();
		p.addParameter("funcid", funcid);
		p.addParameter("user_id", userId);
		// operate_type "0" goes first, and the pairs follow in order; an odd number of pairs
		// throws at pairs[i + 1].
		p.addParameter("operate_type", "0");
		for (int i = 0; i < pairs.length; i += 2) {
			p.addParameter(pairs[i], pairs[i + 1]);
		}
		// Any error code other than 0 fails the test at the seeding step.
		assertEquals(0, call(p).errorCode());
	}

	// ---- the quotes tab

	/** Taps a page's radio button (RadioGroup.check would run the page's listener twice). */
	private void page(int radio) {
		view(radio).performClick();
	}

	private View view(int id) {
		// The search covers only the fragment's views, not the rest of the main screen.
		return quotes.getView().findViewById(id);
	}

	/** The info tab's 关注 feed. */
	private android.widget.BaseAdapter attention() {
		// The info fragment is found by the tag "infoFragment".
		return ((InfoFragment) main.getSupportFragmentManager().findFragmentByTag("infoFragment")).getInfoAttentionAdapter();
	}

	/** Opens the A-share page; returns the stock of its first row. */
	private ConjunctureSingleEntity firstShare() throws Exception {
		page(R.id.rb_stock_single);
		ListView shares = ((PullDownView) view(R.id.lv_hq_single)).getListView();
		// This waits for more than one row view, then reads the item at adapter position 0.
		waitFor(() -> shares.getChildCount() > 1);
		return (ConjunctureSingleEntity) shares.getItemAtPosition(0);
	}

	/** The change in percent of the A-share page's row. */
	private double change(int position) {
		// A value that is not a number throws NumberFormatException and fails the test.
		return Double.parseDouble(share(position).getPriceChange());
	}

	private ConjunctureSingleEntity share(int position) {
		return (ConjunctureSingleEntity) quotes.getConjunctureSingleAdapter().getItem(position);
	}

	/** Types once the launcher has downloaded the stock table, which the quick search reads; waits for its one row. */
	private static void quickSearch(SingleStockSearchActivity search, String text) throws Exception {
		// The table's row count is polled until the launcher's download is in.
		waitFor(() -> {
			try {
				return new StockInfoDao(app()).getStockCount() > 0;
			} catch (RuntimeException e) {
				return false; // still being written
			}
		});
		((EditText) search.findViewById(R.id.et_search_input)).setText(text);
		// Each term used in these tests is expected to match exactly one stock.
		waitFor(() -> search.getmAdapter().getCount() == 1);
	}

	// ---- gestures

	private static void click(ListView list, int position) {
		// getChildAt counts only visible rows, so the position is shifted by the first visible
		// one; an off-screen position gives null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static void longPress(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The long-click listener is called directly, skipping touch handling; the row must be
		// visible.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
	}

	/** Scrolls the list to its last row and lets it come to rest there. */
	private static void scrollToEnd(ListView list) {
		// The loop makes at most 20 half-height steps and stops once the last row is visible; a
		// 400 px list moves 200 px per step.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		// Scrolling by code reports no end of scroll, so SCROLL_STATE_IDLE is passed to the list's
		// own scroll listener by hand.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Drags the list down from its top far enough to refresh. */
	private static void pullDown(PullDownView view) {
		long t = SystemClock.uptimeMillis();
		// The touch goes down at y 10, moves to 60 and then to 1000, and lifts at 1000; this 990
		// px drag goes far enough to refresh.
		float[] ys = { 10, 60, 1000, 1000 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// All events share one timestamp and x 10.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
		}
	}

	private static String text(View view) {
		// A row that is not a TextView is read through its shadow's innerText.
		return view instanceof TextView ? ((TextView) view).getText().toString() : shadowOf(view).innerText();
	}

	private static com.jalvirex.adf.core.cache.MemberCache cache() {
		// This is the app-wide cache that holds the watch lists and page counters the tests wait
		// on.
		return DataCache.getInstance().getCache();
	}
}
