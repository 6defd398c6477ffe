package server;

import com.jalvirex.sidiinfo.v3.security.DES;
import com.jalvirex.sidiinfo.v3.security.MD5;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * The business functions (funcid 2050xx) of the server replacement. Users, watch lists, votes, comments,
 * feedback, recommendations, SMS, orders and subscriptions live in memory for the life of the process;
 * products, prices, articles, FAQ, system messages, versions and the payment partner come from the data
 * files. An article's date is its age before the server started. Every article list keeps the entitlement
 * delay: a user sees an article only once it is older than the postpone of the user's live subscription type
 * for its product (the free type without one), and never later than the window the client sends.
 */
final class Business {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** How long a reset-password code stays valid. */
	private static final Duration CODE_LIFE = Duration.ofMinutes(10);

	private static final class User {
		int id;
		String loginId, password, name, mobile, email, uniqueKey;
		String sentSmsState = "1";
		String headNotice = "0";
	}

	private static final class Article {
		String id, productId, category, title, keyword, stockCodes, indexIds, energy, energyCode, introduction, content;
		LocalDateTime published;
		int scan, collect, support, oppose, comments;
	}

	private static final class Subscription {
		int userId;
		String productId;
		char type;
		LocalDate begin, end;
		LocalDateTime subscribed;
	}

	private static final class Order {
		int id, userId, num;
		String productId;
		char cycle, state;
	}

	private static final class Comment {
		int id, userId, support, oppose;
		String articleId, content;
		LocalDateTime created;
	}

	private static final class Suggestion {
		int id, userId;
		String text;
		LocalDateTime date;
	}

	private final Quotes quotes;
	private final Map<String, Map<String, String>> products = new LinkedHashMap<String, Map<String, String>>();
	private final List<Map<String, String>> prices;
	private final List<Map<String, String>> faq;
	private final List<Map<String, String>> messages;
	private final List<Map<String, String>> versions;
	private final Map<String, String> partner;
	/** Newest first. */
	private final List<Article> articles = new ArrayList<Article>();
	private final Map<String, Article> articleById = new HashMap<String, Article>();

	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	/** Per user, newest first: {market, stock_code, create_date} and {industry_code, create_date}. */
	private final Map<Integer, List<String[]>> watchStocks = new HashMap<Integer, List<String[]>>();
	private final Map<Integer, List<String[]>> watchIndustries = new HashMap<Integer, List<String[]>>();
	private final List<Subscription> subscriptions = new ArrayList<Subscription>();
	private final List<Order> orders = new ArrayList<Order>();
	/** Newest first. */
	private final List<Comment> comments = new ArrayList<Comment>();
	/** Done once per user: "user:article:collect", "user:article:vote", "user:comment:vote". */
	private final Set<String> marks = new HashSet<String>();
	private final List<Suggestion> suggestions = new ArrayList<Suggestion>();
	/** Mobiles of the friends recommended. */
	private final Set<String> recommendations = new HashSet<String>();
	/** {mobile, content} of every SMS sent. */
	private final List<String[]> outbox = new ArrayList<String[]>();
	/** Mobile to the expiry of the last reset-password code. */
	private final Map<String, LocalDateTime> codes = new HashMap<String, LocalDateTime>();

	private final SecureRandom random = new SecureRandom();
	private final String publicKey;
	private final String rsaPrivate;
	private final String rsaPublic;
	private int nextUser = 1;
	private int nextOrder = 1;
	private int nextComment = 1;
	private int nextSuggestion = 1;
	/** The APK address 205038 gives, set once the port is known. */
	String downloadUrl = "";

	Business(Quotes quotes) throws IOException {
		this.quotes = quotes;
		for (Map<String, String> r : Csv.read("products.csv")) {
			products.put(r.get("product_id"), r);
		}
		prices = Csv.read("prices.csv");
		faq = Csv.read("faq.csv");
		messages = Csv.read("messages.csv");
		versions = Csv.read("versions.csv");
		partner = Csv.read("partner.csv").get(0);
		LocalDateTime start = LocalDateTime.now().withNano(0);
		for (Map<String, String> r : faq) {
			r.put("create_date", TIME.format(start.minus(Csv.ago(r.remove("ago")))));
		}
		for (Map<String, String> r : messages) {
			r.put("create_date", TIME.format(start.minus(Csv.ago(r.remove("ago")))));
		}
		for (Map<String, String> r : Csv.read("articles.csv")) {
			Article a = new Article();
			a.id = r.get("article_id");
			a.productId = r.get("product_id");
			a.category = r.get("category");
			a.title = r.get("title");
			a.keyword = r.get("keyword");
			a.stockCodes = r.get("stock_codes");
			a.indexIds = r.get("index_ids");
			a.energy = r.get("energy");
			a.energyCode = r.get("energy_code");
			a.introduction = r.get("introduction");
			a.content = r.get("content");
			a.published = start.minus(Csv.ago(r.get("ago")));
			// product 6 comes out on Sundays and Wednesdays: its articles go back to the last such day (up
			// to 3 days; its free delay of 5 days keeps what a guest sees the same on every weekday)
			while (a.productId.equals("6") && a.published.getDayOfWeek() != DayOfWeek.SUNDAY
					&& a.published.getDayOfWeek() != DayOfWeek.WEDNESDAY) {
				a.published = a.published.minusDays(1);
			}
			articles.add(a);
			articleById.put(a.id, a);
		}
		articles.sort((x, y) -> y.published.compareTo(x.published));
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			key.append(Character.forDigit(random.nextInt(16), 16));
		}
		publicKey = key.toString();
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024, random);
			KeyPair pair = gen.generateKeyPair();
			rsaPrivate = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
			rsaPublic = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/** True when both are given and the key is not the user's current one (signed in elsewhere since). */
	synchronized boolean staleKey(String userId, String key) {
		if (empty(userId) || empty(key)) {
			return false;
		}
		User u = users.get(Quotes.number(userId, -1));
		return u == null || !key.equals(u.uniqueKey);
	}

	/** The text of the last SMS sent to a mobile, null if none. */
	synchronized String lastSms(String mobile) {
		for (int i = outbox.size() - 1; i >= 0; i--) {
			if (outbox.get(i)[0].equals(mobile)) {
				return outbox.get(i)[1];
			}
		}
		return null;
	}

	synchronized Reply call(String funcid, Map<String, String> p) {
		switch (funcid) {
		case "205000":
			return articleList(p);
		case "205001":
			return article(p);
		case "205002":
			return productList(p);
		case "205003":
			return articleOperation(p);
		case "205005":
			return login(p);
		case "205008":
			return issue(p);
		case "205009":
			return watchStock(p);
		case "205010":
			return watchIndustry(p);
		case "205013":
			return postComment(p);
		case "205014":
			return commentList(p);
		case "205015":
			return voteComment(p);
		case "205017":
			return watchedStocks(p);
		case "205018":
			return watchedIndustries(p);
		case "205019":
			return energy(p);
		case "205024":
			return userInfo(p);
		case "205025":
			return messageList(p);
		case "205026":
			return message(p);
		case "205027":
			return faqList(p);
		case "205028":
			return sendFeedback(p);
		case "205029":
			return feedbackList(p);
		case "205030":
			return register(p);
		case "205031":
			return checkLoginId(p);
		case "205032":
			return editProfile(p);
		case "205033":
			return newSince(p, "7");
		case "205034":
			return newSince(p, "5", "6");
		case "205035":
			return introduction(p);
		case "205036":
			return changePassword(p);
		case "205037":
			return subscriptionList(p);
		case "205038":
			return checkUpdate(p);
		case "205039":
			return createOrder(p);
		case "205041":
			return orderState(p);
		case "205042":
			return sendSms(p);
		case "205043":
			return partnerConfig();
		case "205044":
			return priceList(p);
		case "205045":
			return trial(p);
		case "205046":
			return simpleList(p);
		case "205049":
			return recommend(p);
		case "205064":
			return Reply.ok(list(row("publicKey", publicKey)));
		case "205067":
			return resetCode(p);
		case "205068":
			return resetPassword(p);
		default:
			return Reply.error(-1, "未知的功能号：" + funcid);
		}
	}

	// ---- articles

	/** 205000: by product, stock, end date, or "others read" (same keyword as article_id, else the latest). */
	private Reply articleList(Map<String, String> p) {
		List<Article> list = visible(user(p), p);
		boolean others = p.containsKey("article_id");
		if (others) {
			Article self = articleById.get(get(p, "article_id"));
			String keyword = self != null ? self.keyword : get(p, "article_id");
			List<Article> same = new ArrayList<Article>();
			for (Article a : list) {
				if (a.keyword.equals(keyword)) {
					same.add(a);
				}
			}
			if (!same.isEmpty()) {
				list = same;
			}
		}
		String productId = get(p, "product_id");
		List<String> stocks = Quotes.split(get(p, "stock_codes"));
		List<Article> found = new ArrayList<Article>();
		for (Article a : list) {
			if ((productId.isEmpty() || a.productId.equals(productId)) && (stocks.isEmpty() || matches(a.stockCodes, stocks))) {
				found.add(a);
			}
		}
		List<Map<String, String>> rows = page(found, p, "cur_num", "page_num", a -> {
			Map<String, String> r = listRow(a);
			r.put("product_name", productName(a.productId));
			return r;
		});
		// callers other than "others read" read row 0 unchecked, so no row is an error for them
		return rows.isEmpty() && !others ? Reply.error(-20500001, "没有相关资讯") : Reply.ok(rows);
	}

	/** 205001 */
	private Reply article(Map<String, String> p) {
		Article a = articleById.get(get(p, "article_id"));
		if (a == null) {
			return Reply.error(-20500101, "资讯不存在");
		}
		return Reply.ok(list(row("article_id", a.id, "product_id", a.productId, "category", a.category, "title", a.title,
				"publish_date", TIME.format(a.published), "content", a.content, "stock_codes", a.stockCodes, "index_ids", a.indexIds,
				"scan_num", a.scan, "comment_num", a.comments, "collect_num", a.collect, "support_num", a.support,
				"oppose_num", a.oppose)));
	}

	/** 205003: operate 0 view, 1 collect, 2 support, 3 oppose (one vote of either kind per user). */
	private Reply articleOperation(Map<String, String> p) {
		Article a = articleById.get(get(p, "article_id"));
		if (a == null) {
			return Reply.error(-20500302, "资讯不存在");
		}
		String op = get(p, "operate");
		if (op.equals("0")) {
			a.scan++;
			return Reply.ok(null);
		}
		User u = user(p);
		if (u == null) {
			return Reply.error(-20500301, "您尚未登录");
		}
		if (op.equals("1")) {
			if (!marks.add(u.id + ":" + a.id + ":collect")) {
				return Reply.error(-20500303, "您已收藏，不能重复收藏");
			}
			a.collect++;
		} else if (op.equals("2") || op.equals("3")) {
			if (!marks.add(u.id + ":" + a.id + ":vote")) {
				return Reply.error(-20500304, "您已经进行过对应操作");
			}
			if (op.equals("2")) {
				a.support++;
			} else {
				a.oppose++;
			}
		} else {
			return Reply.error(-20500305, "操作类型错误");
		}
		return Reply.ok(null);
	}

	/** 205008: the issue (day) of a product's newest article at or before publish_date (a bare date means its end), else the oldest. */
	private Reply issue(Map<String, String> p) {
		String productId = get(p, "product_id");
		List<Article> list = new ArrayList<Article>();
		for (Article a : visible(user(p), p)) {
			if (a.productId.equals(productId)) {
				list.add(a);
			}
		}
		if (list.isEmpty()) {
			return Reply.error(-20500801, "没有该产品的资讯");
		}
		LocalDateTime bound = time(get(p, "publish_date"), true);
		if (bound == null) {
			bound = LocalDateTime.now();
		}
		if (list.get(list.size() - 1).published.isAfter(bound)) {
			bound = list.get(list.size() - 1).published.toLocalDate().atTime(23, 59, 59);
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		LocalDate day = null;
		for (Article a : list) {
			if (!a.published.isAfter(bound)) {
				if (day == null) {
					day = a.published.toLocalDate();
				}
				if (a.published.toLocalDate().equals(day)) {
					rows.add(row("article_id", a.id, "product_id", a.productId, "title", a.title, "content", a.content,
							"publish_date", TIME.format(a.published)));
				}
			}
		}
		return Reply.ok(rows);
	}

	/** 205019: articles with an energy signal in direction, published within date_term, with the move since. */
	private Reply energy(Map<String, String> p) {
		String direction = get(p, "direction");
		String term = get(p, "date_term");
		Duration span = term.equals("1") ? Duration.ofDays(14) : term.equals("2") ? Duration.ofDays(30)
				: term.equals("3") ? Duration.ofDays(182) : Duration.ofDays(1);
		LocalDateTime from = LocalDateTime.now().minus(span);
		List<Article> found = new ArrayList<Article>();
		for (Article a : visible(user(p), p)) {
			if (a.energy.equals(direction) && !a.energyCode.isEmpty() && !a.published.isBefore(from)) {
				found.add(a);
			}
		}
		return Reply.ok(page(found, p, "cur_page", "row_num", a -> row("product_id", a.productId, "product_name",
				productName(a.productId), "article_id", a.id, "title", a.title, "publish_date", TIME.format(a.published),
				"code", a.energyCode, "name", quotes.name(a.energyCode), "uppcent",
				String.format(Locale.ROOT, "%.2f", quotes.changeSince(a.energyCode, a.published)), "energy_type", direction)));
	}

	/** 205033, 205034: articles of the products published after start_date. */
	private Reply newSince(Map<String, String> p, String... productIds) {
		LocalDateTime start = time(get(p, "start_date"), false);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Article a : visible(user(p), p)) {
			if (List.of(productIds).contains(a.productId) && (start == null || a.published.isAfter(start))) {
				rows.add(row("article_id", a.id, "product_id", a.productId, "title", a.title, "introduction", a.introduction,
						"publish_date", TIME.format(a.published)));
			}
		}
		return Reply.ok(rows);
	}

	/** 205035: the introductions of a product's latest issue day up to end_date. */
	private Reply introduction(Map<String, String> p) {
		String productId = get(p, "product_id");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		LocalDate day = null;
		for (Article a : visible(user(p), p)) {
			if (a.productId.equals(productId)) {
				if (day == null) {
					day = a.published.toLocalDate();
				}
				if (a.published.toLocalDate().equals(day)) {
					rows.add(row("publish_date", TIME.format(a.published), "introduction", a.introduction));
				}
			}
		}
		return rows.isEmpty() ? Reply.error(-20503501, "没有导读") : Reply.ok(rows);
	}

	/** 205046: by category, keyword and the watched stocks or industries, newest first. */
	private Reply simpleList(Map<String, String> p) {
		String category = get(p, "category");
		String keyword = get(p, "keyword");
		List<String> stocks = Quotes.split(get(p, "stock_codes"));
		List<String> industries = Quotes.split(get(p, "index_ids"));
		List<Article> found = new ArrayList<Article>();
		for (Article a : visible(user(p), p)) {
			if (!category.isEmpty() && !a.category.equals(category)) {
				continue;
			}
			if (!keyword.isEmpty() && !a.title.contains(keyword) && !a.keyword.contains(keyword) && !a.content.contains(keyword)) {
				continue;
			}
			if ((!stocks.isEmpty() || !industries.isEmpty()) && !matches(a.stockCodes, stocks) && !matches(a.indexIds, industries)) {
				continue;
			}
			found.add(a);
		}
		return Reply.ok(page(found, p, "cur_num", "page_num", Business::listRow));
	}

	/** The articles a user may see by now, newest first, within product_and_date and end_date when sent. */
	private List<Article> visible(User u, Map<String, String> p) {
		Map<String, LocalDateTime[]> window = null;
		if (!get(p, "product_and_date").isEmpty()) {
			window = new HashMap<String, LocalDateTime[]>();
			for (String item : get(p, "product_and_date").split("\\|")) {
				String[] f = item.split(",", -1);
				window.put(f[0].trim(), new LocalDateTime[] { f.length > 1 ? time(f[1], false) : null, f.length > 2 ? time(f[2], true) : null });
			}
		}
		LocalDateTime end = time(get(p, "end_date"), true);
		Map<String, LocalDateTime> cutoffs = new HashMap<String, LocalDateTime>();
		List<Article> list = new ArrayList<Article>();
		for (Article a : articles) {
			if (a.published.isAfter(cutoffs.computeIfAbsent(a.productId, id -> cutoff(u, id)))) {
				continue;
			}
			if (window != null) {
				LocalDateTime[] w = window.get(a.productId);
				if (w == null || (w[0] != null && a.published.isBefore(w[0])) || (w[1] != null && a.published.isAfter(w[1]))) {
					continue;
				}
			}
			if (end == null || !a.published.isAfter(end)) {
				list.add(a);
			}
		}
		return list;
	}

	/** The newest publish time a user (null for a guest) may see of a product: now less the postpone of the type. */
	private LocalDateTime cutoff(User u, String productId) {
		Map<String, String> product = products.get(productId);
		LocalDateTime now = LocalDateTime.now();
		if (product == null) {
			return now;
		}
		char type = '2';
		Subscription s = u == null ? null : liveSubscription(u, productId);
		if (s != null) {
			type = s.type;
		}
		String field = type == '0' ? "probation_postpone" : type == '1' ? "vip_postpone" : type == '3' ? "test_postpone"
				: type == '4' ? "give_postpone" : "free_postpone";
		String unit = product.get(field + "_unit");
		int n = Quotes.number(product.get(field), 0);
		switch (unit.isEmpty() ? ' ' : unit.charAt(0)) {
		case '0':
			return now.minusMinutes(n);
		case '1':
			return now.minusDays(n);
		case '2':
			return now.minusDays(30L * n);
		case '3':
			return now.minusDays(365L * n);
		case '4':
			return now.minusHours(n);
		default:
			return now;
		}
	}

	/** The first of a user's subscriptions to a product whose end date is still ahead. */
	private Subscription liveSubscription(User u, String productId) {
		for (Subscription s : subscriptions) {
			if (s.userId == u.id && s.productId.equals(productId) && s.end.atStartOfDay().isAfter(LocalDateTime.now())) {
				return s;
			}
		}
		return null;
	}

	private static Map<String, String> listRow(Article a) {
		return row("title", a.title, "category", a.category, "article_id", a.id, "stock_codes", a.stockCodes, "publish_date",
				TIME.format(a.published), "product_id", a.productId, "direction", "", "keyword", a.keyword, "index_ids", a.indexIds);
	}

	/** True if one of the comma-separated codes is wanted; a wanted code without market matches any market. */
	private static boolean matches(String codes, List<String> wanted) {
		for (String c : Quotes.split(codes)) {
			for (String w : wanted) {
				if (c.equals(w) || (w.indexOf(':') < 0 && c.endsWith(":" + w))) {
					return true;
				}
			}
		}
		return false;
	}

	// ---- comments

	/** 205013: the new comment, in the 205014 row form. */
	private Reply postComment(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return Reply.error(-20501301, "您尚未登录");
		}
		if (get(p, "content").isEmpty()) {
			return Reply.error(-20501302, "评论内容不能为空");
		}
		Article a = articleById.get(get(p, "other_id"));
		if (a == null) {
			return Reply.error(-20501303, "资讯不存在");
		}
		Comment c = new Comment();
		c.id = nextComment++;
		c.userId = u.id;
		c.articleId = a.id;
		c.content = get(p, "content");
		c.created = LocalDateTime.now();
		comments.add(0, c);
		a.comments++;
		return Reply.ok(list(commentRow(c)));
	}

	/** 205014: an article's comments, newest first. */
	private Reply commentList(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Comment c : comments) {
			if (c.articleId.equals(get(p, "other_id"))) {
				rows.add(commentRow(c));
			}
		}
		return Reply.ok(rows);
	}

	/** 205015: operate_type 0 support, 1 oppose; one vote per user and comment. */
	private Reply voteComment(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return Reply.error(-20501501, "您尚未登录");
		}
		for (Comment c : comments) {
			if (String.valueOf(c.id).equals(get(p, "comment_id"))) {
				if (!marks.add(u.id + ":" + c.id + ":comment")) {
					return Reply.error(-20501505, "您已经评价过该评论");
				}
				if (get(p, "operate_type").equals("1")) {
					c.oppose++;
				} else {
					c.support++;
				}
				return Reply.ok(list(row("comment_id", c.id)));
			}
		}
		return Reply.error(-20501502, "评论不存在");
	}

	private Map<String, String> commentRow(Comment c) {
		User author = users.get(c.userId);
		return row("user_id", c.userId, "comment_id", c.id, "content", c.content, "create_date", TIME.format(c.created), "name",
				author != null ? author.name : "", "support_num", c.support, "oppose_num", c.oppose);
	}

	// ---- accounts

	/** 205005: by login id or mobile; a new unique_key each time. */
	private Reply login(Map<String, String> p) {
		User u = byLogin(get(p, "login_id"));
		if (u == null) {
			return Reply.error(-20500503, "用户不存在，登录失败");
		}
		if (!u.password.equals(p.get("password"))) {
			return Reply.error(-20500504, "密码错误，登录失败");
		}
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			key.append(Character.forDigit(random.nextInt(16), 16));
		}
		u.uniqueKey = key.toString();
		return Reply.ok(list(row("login_id", u.loginId, "name", u.name, "user_id", u.id, "unique_key", u.uniqueKey)));
	}

	/** 205030: the full form, or the quick one (login id, name and mobile all the phone number). */
	private Reply register(Map<String, String> p) {
		String loginId = get(p, "login_id");
		String password = p.containsKey("password") ? p.get("password") : "";
		if (loginId.isEmpty() || password.isEmpty()) {
			return Reply.error(-20503003, "登录名和密码不能为空");
		}
		if (!password.equals(p.get("repassword"))) {
			return Reply.error(-20503002, "两次输入的密码不一致");
		}
		String mobile = get(p, "mobile");
		if (byLogin(loginId) != null) {
			return Reply.error(-20503001, "登录名已存在");
		}
		if (!mobile.isEmpty() && byLogin(mobile) != null) {
			return Reply.error(-20503001, "此手机号已经被注册");
		}
		User u = new User();
		u.id = nextUser++;
		u.loginId = loginId;
		u.password = password;
		u.name = get(p, "name").isEmpty() ? loginId : get(p, "name");
		u.mobile = mobile;
		u.email = get(p, "email");
		users.put(u.id, u);
		return Reply.ok(null);
	}

	/** 205031: state 0 registered, 1 free. */
	private Reply checkLoginId(Map<String, String> p) {
		return Reply.ok(list(row("state", byLogin(get(p, "login_id")) != null ? "0" : "1")));
	}

	/** 205024 */
	private Reply userInfo(Map<String, String> p) {
		if (get(p, "user_id").isEmpty()) {
			return Reply.error(-20501701, "您尚未登录");
		}
		User u = user(p);
		if (u == null) {
			return Reply.ok(null);
		}
		return Reply.ok(list(row("login_id", u.loginId, "user_id", u.id, "name", u.name, "email", u.email, "mobile", u.mobile,
				"sent_sms_state", u.sentSmsState, "head_notice", u.headNotice)));
	}

	/** 205032: only the fields sent (email, head_notice, sent_sms_state). */
	private Reply editProfile(Map<String, String> p) {
		if (get(p, "user_id").isEmpty()) {
			return Reply.error(-20503201, "您尚未登录");
		}
		User u = user(p);
		if (u == null) {
			return Reply.error(-20503202, "用户不存在");
		}
		if (p.containsKey("email")) {
			u.email = get(p, "email");
		}
		if (p.containsKey("head_notice")) {
			u.headNotice = get(p, "head_notice");
		}
		if (p.containsKey("sent_sms_state")) {
			u.sentSmsState = get(p, "sent_sms_state");
		}
		return Reply.ok(null);
	}

	/** 205036 */
	private Reply changePassword(Map<String, String> p) {
		if (get(p, "user_id").isEmpty()) {
			return Reply.error(-20503601, "您尚未登录");
		}
		User u = user(p);
		if (u == null) {
			return Reply.error(-20503602, "用户不存在");
		}
		if (!u.password.equals(p.get("old_password"))) {
			return Reply.error(-20503606, "原密码错误");
		}
		String password = p.containsKey("password") ? p.get("password") : "";
		if (password.isEmpty()) {
			return Reply.error(-20503603, "新密码不能为空");
		}
		if (!password.equals(p.get("repassword"))) {
			return Reply.error(-20503607, "两次输入的新密码不一致");
		}
		u.password = password;
		return Reply.ok(null);
	}

	/** 205042: no gateway; the message goes to the outbox. */
	private Reply sendSms(Map<String, String> p) {
		String mobile = get(p, "mobile");
		if (!mobile.matches("\\d{11}")) {
			return Reply.error(-20504203, "手机号码格式不正确");
		}
		if (get(p, "content").isEmpty()) {
			return Reply.error(-20504203, "短信内容不能为空");
		}
		outbox.add(new String[] { mobile, get(p, "content") });
		return Reply.ok(null);
	}

	/** 205049: a friend is recommended once. */
	private Reply recommend(Map<String, String> p) {
		String to = get(p, "to_user_no");
		if (to.isEmpty()) {
			return Reply.error(-20504901, "被推荐人手机号不能为空");
		}
		if (recommendations.contains(to)) {
			return Reply.error(-20504905, "该好友已被推荐过");
		}
		recommendations.add(to);
		return Reply.ok(null);
	}

	/**
	 * 205067: a six-digit code, texted and sent back as security_code = A⁻¹(md5Lock(mobile) + A⁻¹(code)),
	 * where A is authcode "ENCODE" with the 205064 key, which the app applies twice to read it.
	 */
	private Reply resetCode(Map<String, String> p) {
		String mobile = get(p, "mobile");
		if (mobile.isEmpty() || byLogin(mobile) == null) {
			return Reply.error(-20506701, "手机号码不存在");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, LocalDateTime.now().plus(CODE_LIFE));
		outbox.add(new String[] { mobile, "您的验证码是" + code + "，10分钟内有效。" });
		String key = publicKey.substring(0, 16);
		String inner = DES.authcode(code, "DECODE", key);
		return Reply.ok(list(row("security_code", DES.authcode(MD5.md5Lock(mobile) + inner, "DECODE", key))));
	}

	/** 205068: the passwords come as authcode "DECODE" with the 205064 key; a code must have been sent lately. */
	private Reply resetPassword(Map<String, String> p) {
		String mobile = get(p, "mobile");
		User u = byLogin(mobile);
		if (mobile.isEmpty() || u == null) {
			return Reply.error(-20506801, "用户不存在");
		}
		LocalDateTime sent = codes.get(mobile);
		if (sent == null || LocalDateTime.now().isAfter(sent)) {
			return Reply.error(-20506802, "请先获取验证码");
		}
		String key = publicKey.substring(0, 16);
		String password;
		String repassword;
		try {
			password = DES.authcode(get(p, "password"), "ENCODE", key);
			repassword = DES.authcode(get(p, "repassword"), "ENCODE", key);
		} catch (IllegalArgumentException e) {
			return Reply.error(-20506803, "密码格式不正确");
		}
		if (password.isEmpty()) {
			return Reply.error(-20506803, "密码不能为空");
		}
		if (!password.equals(repassword)) {
			return Reply.error(-20506804, "两次输入的密码不一致");
		}
		u.password = password;
		codes.remove(mobile);
		return Reply.ok(null);
	}

	/** A user by login id, else by mobile. */
	private User byLogin(String id) {
		if (id.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (u.loginId.equals(id)) {
				return u;
			}
		}
		for (User u : users.values()) {
			if (u.mobile.equals(id)) {
				return u;
			}
		}
		return null;
	}

	private User user(Map<String, String> p) {
		return users.get(Quotes.number(get(p, "user_id"), -1));
	}

	// ---- watch lists

	/** 205009: operate_type 0 add, 1 delete. */
	private Reply watchStock(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return Reply.error(-20500901, "您尚未登录");
		}
		String market = get(p, "market");
		String code = get(p, "stock_code");
		if (market.isEmpty() || code.isEmpty()) {
			return Reply.error(-20500902, "股票代码不能为空");
		}
		List<String[]> list = watchStocks.computeIfAbsent(u.id, id -> new ArrayList<String[]>());
		int at = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i)[0].equals(market) && list.get(i)[1].equals(code)) {
				at = i;
			}
		}
		if (get(p, "operate_type").equals("1")) {
			if (at < 0) {
				return Reply.error(-20500907, "该股票不在自选股中");
			}
			list.remove(at);
		} else {
			if (at >= 0) {
				return Reply.error(-20500906, "该股票已在自选股中");
			}
			list.add(0, new String[] { market, code, TIME.format(LocalDateTime.now()) });
		}
		return Reply.ok(null);
	}

	/** 205010: operate_type 0 add, 1 delete. */
	private Reply watchIndustry(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return Reply.error(-20501001, "您尚未登录");
		}
		String code = get(p, "industry_code");
		if (code.isEmpty()) {
			return Reply.error(-20501002, "行业代码不能为空");
		}
		List<String[]> list = watchIndustries.computeIfAbsent(u.id, id -> new ArrayList<String[]>());
		int at = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i)[0].equals(code)) {
				at = i;
			}
		}
		if (get(p, "operate_type").equals("1")) {
			if (at < 0) {
				return Reply.error(-20501006, "该行业不在自选中");
			}
			list.remove(at);
		} else {
			if (at >= 0) {
				return Reply.error(-20501005, "该行业已在自选中");
			}
			list.add(0, new String[] { code, TIME.format(LocalDateTime.now()) });
		}
		return Reply.ok(null);
	}

	/** 205017 */
	private Reply watchedStocks(Map<String, String> p) {
		if (get(p, "user_id").isEmpty()) {
			return Reply.error(-20501701, "您尚未登录");
		}
		User u = user(p);
		if (u == null) {
			return Reply.error(-20501702, "用户不存在");
		}
		return Reply.ok(page(watchStocks.getOrDefault(u.id, new ArrayList<String[]>()), p, "cur_page", "row_num",
				w -> row("market", w[0], "stock_code", w[1], "create_date", w[2])));
	}

	/** 205018 */
	private Reply watchedIndustries(Map<String, String> p) {
		if (get(p, "user_id").isEmpty()) {
			return Reply.error(-20501701, "您尚未登录");
		}
		User u = user(p);
		if (u == null) {
			return Reply.error(-20501702, "用户不存在");
		}
		return Reply.ok(page(watchIndustries.getOrDefault(u.id, new ArrayList<String[]>()), p, "cur_page", "row_num",
				w -> row("industry_code", w[0], "create_date", w[1])));
	}

	// ---- messages, FAQ, feedback, version

	/** 205025: newest first, created within start_date and end_date. */
	private Reply messageList(Map<String, String> p) {
		List<Map<String, String>> found = within(messages, p);
		found.sort((x, y) -> y.get("create_date").compareTo(x.get("create_date")));
		return Reply.ok(page(found, p, "cur_page", "row_num", m -> row("msg_id", m.get("msg_id"), "title", m.get("title"),
				"create_date", m.get("create_date"))));
	}

	/** 205026 */
	private Reply message(Map<String, String> p) {
		for (Map<String, String> m : messages) {
			if (m.get("msg_id").equals(get(p, "msg_id"))) {
				return Reply.ok(list(row("title", m.get("title"), "content", m.get("content"), "create_date", m.get("create_date"))));
			}
		}
		return Reply.error(-20502601, "消息不存在");
	}

	/** 205027 */
	private Reply faqList(Map<String, String> p) {
		return Reply.ok(page(within(faq, p), p, "cur_page", "row_num", q -> row("question", q.get("question"), "answer",
				q.get("answer"), "create_date", q.get("create_date"))));
	}

	private static List<Map<String, String>> within(List<Map<String, String>> rows, Map<String, String> p) {
		LocalDateTime start = time(get(p, "start_date"), false);
		LocalDateTime end = time(get(p, "end_date"), true);
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : rows) {
			LocalDateTime t = LocalDateTime.parse(r.get("create_date"), TIME);
			if ((start == null || !t.isBefore(start)) && (end == null || !t.isAfter(end))) {
				found.add(r);
			}
		}
		return found;
	}

	/** 205028 */
	private Reply sendFeedback(Map<String, String> p) {
		if (get(p, "user_id").isEmpty()) {
			return Reply.error(-20502801, "您尚未登录");
		}
		String text = get(p, "suggestion");
		if (text.isEmpty()) {
			return Reply.error(-20502802, "反馈内容不能为空");
		}
		User u = user(p);
		if (u == null) {
			return Reply.error(-20502803, "用户不存在");
		}
		Suggestion s = new Suggestion();
		s.id = nextSuggestion++;
		s.userId = u.id;
		s.text = text;
		s.date = LocalDateTime.now();
		suggestions.add(0, s);
		return Reply.ok(null);
	}

	/** 205029: the user's feedback, newest first; no reply is ever written here. */
	private Reply feedbackList(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return Reply.error(-20502901, "您尚未登录");
		}
		List<Suggestion> mine = new ArrayList<Suggestion>();
		for (Suggestion s : suggestions) {
			if (s.userId == u.id) {
				mine.add(s);
			}
		}
		return Reply.ok(page(mine, p, "cur_page", "row_num", s -> row("user_id", s.userId, "start_date", get(p, "start_date"),
				"suggestion_id", s.id, "suggestion", s.text, "suggestion_date", TIME.format(s.date), "reply", "")));
	}

	/** 205038: the newest version; link_url is this server's download address. */
	private Reply checkUpdate(Map<String, String> p) {
		Map<String, String> newest = null;
		for (Map<String, String> v : versions) {
			if (newest == null || Quotes.number(v.get("version_no"), 0) > Quotes.number(newest.get("version_no"), 0)) {
				newest = v;
			}
		}
		if (newest == null) {
			return Reply.error(-20503801, "没有版本信息");
		}
		return Reply.ok(list(row("version_no", newest.get("version_no"), "version_name", newest.get("version_name"),
				"version_intro", newest.get("version_intro"), "link_url", downloadUrl, "update_type", newest.get("update_type"))));
	}

	// ---- products, orders, subscriptions

	/** 205002: the products with their delays; create_date is the newest issue the user may see. */
	private Reply productList(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String id : products.keySet()) {
			rows.add(productRow(user(p), id));
		}
		return Reply.ok(rows);
	}

	private Map<String, String> productRow(User u, String productId) {
		Map<String, String> r = new LinkedHashMap<String, String>(products.get(productId));
		String latest = "";
		for (Article a : visible(u, new HashMap<String, String>())) {
			if (a.productId.equals(productId)) {
				latest = TIME.format(a.published);
				break;
			}
		}
		r.put("create_date", latest);
		return r;
	}

	/** 205037: a user's subscriptions; with product_id, that product's configuration instead. */
	private Reply subscriptionList(Map<String, String> p) {
		String productId = get(p, "product_id");
		if (!productId.isEmpty()) {
			if (!products.containsKey(productId)) {
				return Reply.error(-20503702, "产品不存在");
			}
			Map<String, String> r = productRow(user(p), productId);
			// the keys as the app spells them
			r.put("free_postpne_unit", r.get("free_postpone_unit"));
			r.put("test_post_unit", r.get("test_postpone_unit"));
			return Reply.ok(list(r));
		}
		if (get(p, "user_id").isEmpty()) {
			return Reply.error(-20503701, "您尚未登录");
		}
		User u = user(p);
		if (u == null) {
			return Reply.error(-20503702, "用户不存在");
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Subscription s : subscriptions) {
			if (s.userId == u.id) {
				rows.add(row("product_id", s.productId, "type", s.type, "user_id", s.userId, "begin_date", s.begin.toString(),
						"end_date", s.end.toString(), "subscribe_date", TIME.format(s.subscribed)));
			}
		}
		return Reply.ok(rows);
	}

	/** 205044 */
	private Reply priceList(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : prices) {
			if (r.get("product_id").equals(get(p, "product_id"))) {
				rows.add(row("price", r.get("price"), "price_cycle", r.get("price_cycle"), "product_id", r.get("product_id"),
						"product_name", productName(r.get("product_id"))));
			}
		}
		return Reply.ok(rows);
	}

	/** 205039: order_cycle 0 month, 1 year, at the listed price; state 0 until paid. */
	private Reply createOrder(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return Reply.error(-20504203, "请先登录");
		}
		String productId = get(p, "product_id");
		String cycle = get(p, "order_cycle");
		int num = Quotes.number(get(p, "order_num"), 0);
		if (num < 1) {
			return Reply.error(-20504203, "订购数量不正确");
		}
		Double listed = null;
		for (Map<String, String> r : prices) {
			if (r.get("product_id").equals(productId) && r.get("price_cycle").equals(cycle)) {
				listed = Double.valueOf(r.get("price"));
			}
		}
		double price;
		try {
			price = Double.parseDouble(get(p, "price"));
		} catch (NumberFormatException e) {
			price = -1;
		}
		if (listed == null || Math.abs(listed - price) > 0.005) {
			return Reply.error(-20504203, "产品价格不符，请重新获取价格");
		}
		Order o = new Order();
		o.id = nextOrder++;
		o.userId = u.id;
		o.productId = productId;
		o.cycle = cycle.charAt(0);
		o.num = num;
		o.state = '0';
		orders.add(o);
		return Reply.ok(list(row("order_id", o.id, "state", o.state)));
	}

	/** 205041: state 1 marks the order paid and grants or extends the VIP subscription it buys. */
	private Reply orderState(Map<String, String> p) {
		User u = user(p);
		for (Order o : orders) {
			if (u != null && o.userId == u.id && String.valueOf(o.id).equals(get(p, "order_id"))) {
				if (get(p, "state").equals("1") && o.state != '1') {
					o.state = '1';
					grant(u, o);
				}
				return Reply.ok(list(row("state", o.state)));
			}
		}
		return Reply.error(-20504101, "订单不存在");
	}

	private void grant(User u, Order o) {
		LocalDate today = LocalDate.now();
		Subscription vip = null;
		for (Subscription s : subscriptions) {
			if (s.userId == u.id && s.productId.equals(o.productId) && s.type == '1') {
				vip = s;
			}
		}
		if (vip == null) {
			vip = new Subscription();
			vip.userId = u.id;
			vip.productId = o.productId;
			vip.type = '1';
			vip.end = today;
			subscriptions.add(0, vip);
		}
		if (!vip.end.isAfter(today)) {
			vip.begin = today;
			vip.end = today;
		}
		vip.end = o.cycle == '0' ? vip.end.plusMonths(o.num) : vip.end.plusYears(o.num);
		vip.subscribed = LocalDateTime.now();
	}

	/** 205045: one trial per user and product (refused after any subscription to it), for probation_term. */
	private Reply trial(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return Reply.error(-20504501, "请先登录");
		}
		Map<String, String> product = products.get(get(p, "product_id"));
		if (product == null) {
			return Reply.error(-20504502, "产品不存在");
		}
		for (Subscription s : subscriptions) {
			if (s.userId == u.id && s.productId.equals(product.get("product_id"))) {
				return Reply.error(-20504505, "您已经试用过该产品");
			}
		}
		Subscription s = new Subscription();
		s.userId = u.id;
		s.productId = product.get("product_id");
		s.type = '0';
		s.begin = LocalDate.now();
		int n = Quotes.number(product.get("probation_term"), 0);
		String unit = product.get("probation_term_unit");
		s.end = unit.equals("1") ? s.begin.plusDays(n) : unit.equals("2") ? s.begin.plusMonths(n)
				: unit.equals("3") ? s.begin.plusYears(n) : s.begin.plusDays(1);
		s.subscribed = LocalDateTime.now();
		subscriptions.add(s);
		return Reply.ok(null);
	}

	/** 205043: the payment partner, with the key pair made at start. */
	private Reply partnerConfig() {
		return Reply.ok(list(row("partner", partner.get("partner"), "seller", partner.get("seller"), "rsa_private", rsaPrivate,
				"rsa_alipay_public", rsaPublic, "alipay_plugin_name", partner.get("alipay_plugin_name"))));
	}

	private String productName(String productId) {
		Map<String, String> product = products.get(productId);
		return product != null ? product.get("product_name") : "";
	}

	// ---- helpers

	/**
	 * One page (1-based number under pageKey, size under sizeKey, 10 if absent) with cur_page and total_page in
	 * every row; total_page is at least 1.
	 */
	private static <T> List<Map<String, String>> page(List<T> items, Map<String, String> p, String pageKey, String sizeKey,
			Function<T, Map<String, String>> toRow) {
		int size = Quotes.number(get(p, sizeKey), 10);
		if (size < 1) {
			size = 10;
		}
		int page = Math.max(1, Quotes.number(get(p, pageKey), 1));
		int total = Math.max(1, (items.size() + size - 1) / size);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = (page - 1) * size; i < items.size() && i < page * size; i++) {
			Map<String, String> r = toRow.apply(items.get(i));
			r.put("cur_page", String.valueOf(page));
			r.put("total_page", String.valueOf(total));
			rows.add(r);
		}
		return rows;
	}

	/** A row from key, value pairs; values are written as text. */
	private static Map<String, String> row(Object... kv) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
		}
		return r;
	}

	private static List<Map<String, String>> list(Map<String, String> row) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.add(row);
		return rows;
	}

	/** A parameter, trimmed; "" when absent or sent as the text null. */
	private static String get(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null || v.trim().equals("null") ? "" : v.trim();
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty() || s.trim().equals("null");
	}

	/** yyyy-MM-dd HH:mm:ss, or a bare date taken as its start or end; null if empty or unreadable. */
	private static LocalDateTime time(String s, boolean endOfDay) {
		s = s == null ? "" : s.trim();
		try {
			if (s.length() == 10) {
				LocalDate d = LocalDate.parse(s);
				return endOfDay ? d.atTime(23, 59, 59) : d.atStartOfDay();
			}
			return s.isEmpty() ? null : LocalDateTime.parse(s, TIME);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
