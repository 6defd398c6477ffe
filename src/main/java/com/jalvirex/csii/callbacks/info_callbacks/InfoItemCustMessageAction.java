/*
 * Fills the InfoActivity article detail view from the article map that InfoItemCustRequest packs
 * into a Bundle, then starts the follow-up requests. The callback returned by custInfo checks the
 * "key" flag and the context type, then reads the first map of the "list" entry. It writes the
 * title, date, HTML body and counters into the activity's views, scrolls to the top and swaps the
 * list layout for the detail layout. It then starts a view-count request, picks one of three quote
 * requests from the stock_codes and index_ids values, and finally requests the discussion list.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvitix.activitys.InfoActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.tools.Tools;

import java.util.ArrayList;
import java.util.Map;

/**
 * 当点击从最新资讯栏进入C级界面的详情
 * 
 */

public class InfoItemCustMessageAction {
	private LinearLayout lay_collect;
	private LinearLayout lay_comment;
	private LinearLayout lay_oppose;
	private LinearLayout lay_other_people;
	private LinearLayout lay_support;
	private LinearLayout sv_lay;
	
	/**
	 * The shared DataCache instance supplies the member cache that is read for the login map each
	 * time an article is rendered.
	 */
	DataCache cache = DataCache.getInstance();
	MemberCache memberCache = cache.getCache();
	
	/**
	 * Each call builds a new callback. It acts only when the Bundle's "key" is "true" and the
	 * context's class is exactly InfoActivity, so a subclass of InfoActivity is ignored.
	 */
	public CallBack.MessageCallBack custInfo() {
		return new CallBack.MessageCallBack() {

			@Override
			public void handler(Context context, int action_id, Bundle params) {
				try {
					String list_key = params.getString("key");
					ArrayList<Parcelable> arrayList = params
							.getParcelableArrayList("list");
					// Element 0 of "list" is itself the ArrayList of maps built by
					// InfoItemCustRequest. Only that list's first map is read below, so it must
					// hold at least one map.
					ArrayList<Map<String, String>> mapArrayList = (ArrayList<Map<String, String>>) arrayList
							.get(0);
						
					// The Bundle must carry "key", because the equals call on a null key throws
					// before the context check runs.
					if (list_key.equals("true")
							&& context.getClass().equals(InfoActivity.class)) {
						final InfoActivity ac = (InfoActivity) context;
						final TextView title = (TextView) ac
								.findViewById(R.id.info_item_title);// 标题
						TextView date = (TextView) ac
								.findViewById(R.id.info_item_date);// 发布日期
						TextView content = (TextView) ac
								.findViewById(R.id.info_item_content);// 正文
						TextView scan_num = (TextView) ac
								.findViewById(R.id.scan_num);// 浏览次数
						TextView collect_num = (TextView) ac
								.findViewById(R.id.collect_num);// 收藏人数
						TextView oppose_num = (TextView) ac.findViewById(
								R.id.oppose_num);// 反对人数
						TextView support_num = (TextView) ac
								.findViewById(R.id.support_num);// 支持人数
						TextView comment_num = (TextView) ac
								.findViewById(R.id.comment_num);// 评论人数
						LinearLayout layout_infotiem = (LinearLayout) ac
								.findViewById(R.id.infoitem_layout);// listview
						LinearLayout lay_info = (LinearLayout) ac.findViewById(R.id.lay_info);// layout
						ScrollView sv_info = ac.getScrollView();// scollview
						lay_other_people = (LinearLayout) ac.findViewById(R.id.lay_other_people);// layout界面其它人讨论
						LinearLayout lay_stock = ac.getLay_stock();// layout界面股票对应的大盘
						ListView lv_stock = ac.getLv_info_stock();// 股票对应的大盘列表
						
						
						// The label shows the server's count plus one, so the current view is
						// counted: "41" is shown as "42". A missing or non-numeric scan_num throws
						// NumberFormatException here, before any view is filled or any request is
						// started.
						String scan = mapArrayList.get(0).get("scan_num");
						int new_scan = Integer.parseInt(scan);
						new_scan++;
						String s_scan = String.valueOf(new_scan);

						title.setText(mapArrayList.get(0).get("title"));// 标题
						date.setText(mapArrayList.get(0).get("publish_date"));// 发布日期
						content.setText(Html.fromHtml(mapArrayList.get(0).get(
								"content")));// 正文
						scan_num.setText(s_scan);// 浏览次数
						collect_num.setText(mapArrayList.get(0)
								.get("collect_num"));// 收藏人数
						comment_num
								.setText(mapArrayList.get(0).get("comment_num"));// 评论人数
						support_num
								.setText(mapArrayList.get(0).get("support_num"));// 支持人数
						oppose_num
								.setText(mapArrayList.get(0).get("oppose_num"));// 反对人数

						String product_id = mapArrayList.get(0)
								.get("product_id");// 产品ID

						// Resets the scroll position so a newly opened article starts at its top
						// instead of the previous offset.
						sv_info.scrollTo(0, 0);
						// Switches from the list layout to the detail layout within the same
						// activity.
						layout_infotiem.setVisibility(View.GONE);
						lay_info.setVisibility(View.VISIBLE);
						
						// 判断用户登录状态
						Map<String, String> login_list = (Map<String, String>) memberCache
								.getCacheItem("loginList");
						// 判断用户已登录
						if (login_list != null && login_list.size() != 0) {
							// 发送浏览次数参数
							Parameter scan_param = new Parameter();
							// Both branches send the same view-count request. A logged-in user
							// only adds user_id from the cached login map, and an empty login map
							// counts as logged out.
							scan_param.addParameter("funcid", "205003");
							scan_param.addParameter("article_id",
									mapArrayList.get(0).get("article_id"));
							scan_param.addParameter("operate", "0");
							scan_param.addParameter("user_id",
									login_list.get("user_id"));

							ac.startTask(new InfoItemScanCustRequest(scan_param));
						} else {
							// 发送未登录浏览次数参数
							Parameter scan_param = new Parameter();
							scan_param.addParameter("funcid", "205003");
							scan_param.addParameter("article_id", mapArrayList
									.get(0).get("article_id"));
							scan_param.addParameter("operate", "0");
							ac.startTask(new InfoItemScanCustRequest(scan_param));
						}
						// 判断股票代码为空或指数代码为空
						String stock_list = mapArrayList.get(0).get("stock_codes") == null ? ""
								: mapArrayList.get(0).get("stock_codes").toString().trim();
						// A missing stock_codes or index_ids value is treated as empty.
						String index_list = mapArrayList.get(0).get("index_ids") == null ? ""
								: mapArrayList.get(0).get("index_ids").toString().trim();
						// Both values were trimmed, so whitespace-only codes count as empty. In
						// that case the quote area and its list are hidden and no quote request is
						// sent.
						if (stock_list.equals("") && index_list.equals("")) {
							lay_stock.setVisibility(View.GONE);
							lv_stock.setVisibility(View.GONE);
						} else {
							if (!stock_list.equals("")) {
								// Stock codes without SH:000001 go to the single-stock request
								// with a field list. When SH:000001 is present, non-empty
								// index_ids win and go to the trade request. Otherwise the stock
								// codes go to the Dapan request with no field list. Example:
								// stock_codes "SH:000001" with empty index_ids starts
								// InfoActivityStockDapanCustRequest.
								if (!stock_list.contains("SH:000001")) {
									String stock = Tools.splitTool(stock_list, ",").trim();
									Parameter param_stock = new Parameter();
									param_stock.addParameter("funcno", "20000");
									param_stock.addParameter("version", "1");
									param_stock.addParameter("stock_list", stock);
									param_stock
											.addParameter("field",
													"22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27");
									ac.startTask(new InfoActivityStockSingleCustRequest(
											param_stock));
								} else {
									if (!index_list.equals("")) {
										String index = Tools.splitTool(index_list,
												",").trim();
										Parameter index_param = new Parameter();
										index_param.addParameter("funcno", "20100");
										index_param.addParameter("version", "1");
										index_param.addParameter("bk_list", index);
										ac.startTask(new InfoActivityStockTradeCustRequest(
												index_param));
									} else {
										String stock = Tools.splitTool(stock_list,
												",").trim();
										Parameter param_stock = new Parameter();
										param_stock.addParameter("funcno", "20000");
										param_stock.addParameter("version", "1");
										param_stock.addParameter("stock_list", stock);
										ac.startTask(new InfoActivityStockDapanCustRequest(
												param_stock));
									}
								}
							} else if (!index_list.equals("")) {
								// With no stock codes but some index ids, only the index request
								// is sent.
								String index = Tools.splitTool(index_list, ",")
										.trim();
								Parameter index_param = new Parameter();
								index_param.addParameter("funcno", "20100");
								index_param.addParameter("version", "1");
								index_param.addParameter("bk_list", index);
								ac.startTask(new InfoActivityStockTradeCustRequest(
										index_param));
							}
							// The quote area is shown as soon as a request has started, before its
							// data arrives. lv_stock's visibility is not changed on this path.
							lay_stock.setVisibility(View.VISIBLE);
						}

						// 请求其它人正在讨论的列表
						Parameter other_people = new Parameter();
						// The discussion request is sent for every rendered article, whether or
						// not a quote request was sent, using cur_num "1" and page_num "5".
						other_people.addParameter("funcid", "205000");
						other_people.addParameter("article_id", mapArrayList.get(0).get("article_id"));
						other_people.addParameter("cur_num", "1");
						other_people.addParameter("page_num", "5");
						ac.startTask(new InfoActivityOtherPeopleCustRequest(
								other_people));
					}
				} catch (NumberFormatException e) {
					// Only NumberFormatException is caught. It is printed, and the remaining view
					// updates and requests after the failing parse are skipped.
					e.printStackTrace();
				}
			}
		};
	}

}
