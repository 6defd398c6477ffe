package server;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The quote functions (funcno 20000, 20001, 20002, 20007, 20100, 21000, 21100) over the data files
 * securities.csv, industries.csv, kline.csv (daily bars, days_back 0 = the latest trading day) and
 * minutes.csv (the latest day's minute series). The bars are laid on the weekdays that end today, or last
 * Friday at a weekend. Rows are string arrays in the order of the requested field ids.
 */
final class Quotes {

	static final String DEFAULT_FIELDS = "22:24:2:10:11:9:12:14:6:23:21:3:1:8:13:26:31:27";

	/** A stock or an index; bars are {open, high, low, close, volume, amount}, oldest first. */
	static final class Security {
		String market, code, name, abbreviation, board, industry;
		long totalShares, floatShares;
		double eps, nav;
		double[][] bars;
		final List<double[]> minutes = new ArrayList<double[]>();

		boolean isIndex() {
			return board.isEmpty();
		}

		double[] last() {
			return bars[bars.length - 1];
		}

		double prevClose() {
			return bars.length > 1 ? bars[bars.length - 2][3] : bars[0][0];
		}
	}

	static final class Industry {
		String code, name;
		final List<Security> members = new ArrayList<Security>();
	}

	private final Map<String, Security> securities = new LinkedHashMap<String, Security>();
	private final Map<String, Industry> industries = new LinkedHashMap<String, Industry>();
	/** Trading days, oldest first, one per bar. */
	private final List<LocalDate> days = new ArrayList<LocalDate>();

	Quotes() throws IOException {
		for (Map<String, String> r : Csv.read("industries.csv")) {
			Industry ind = new Industry();
			ind.code = r.get("code");
			ind.name = r.get("name");
			industries.put(ind.code, ind);
		}
		for (Map<String, String> r : Csv.read("securities.csv")) {
			Security s = new Security();
			s.market = r.get("market");
			s.code = r.get("code");
			s.name = r.get("name");
			s.abbreviation = r.get("abbreviation");
			s.board = r.get("board");
			s.industry = r.get("industry");
			s.totalShares = Long.parseLong(r.get("total_shares"));
			s.floatShares = Long.parseLong(r.get("float_shares"));
			s.eps = Double.parseDouble(r.get("eps"));
			s.nav = Double.parseDouble(r.get("nav"));
			securities.put(s.market + ":" + s.code, s);
			Industry ind = industries.get(s.industry);
			if (ind != null) {
				ind.members.add(s);
			}
		}
		List<Map<String, String>> kline = Csv.read("kline.csv");
		int count = 0;
		for (Map<String, String> r : kline) {
			count = Math.max(count, Integer.parseInt(r.get("days_back")) + 1);
		}
		for (Security s : securities.values()) {
			s.bars = new double[count][];
		}
		for (Map<String, String> r : kline) {
			Security s = securities.get(r.get("symbol"));
			s.bars[count - 1 - Integer.parseInt(r.get("days_back"))] = new double[] {
					Double.parseDouble(r.get("open")), Double.parseDouble(r.get("high")), Double.parseDouble(r.get("low")),
					Double.parseDouble(r.get("close")), Double.parseDouble(r.get("volume")), Double.parseDouble(r.get("amount")) };
		}
		for (Map<String, String> r : Csv.read("minutes.csv")) {
			securities.get(r.get("symbol")).minutes.add(new double[] {
					Integer.parseInt(r.get("time")), Double.parseDouble(r.get("price")), Double.parseDouble(r.get("volume")) });
		}
		LocalDate d = LocalDate.now();
		while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
			d = d.minusDays(1);
		}
		while (days.size() < count) {
			days.add(0, d);
			do {
				d = d.minusDays(1);
			} while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY);
		}
	}

	Reply call(String funcno, Map<String, String> p) {
		switch (funcno) {
		case "20000":
			return quote(p);
		case "20001":
			return timeShare(p);
		case "20002":
			return kline(p);
		case "20007":
			return search(p);
		case "20100":
			return sectors(p);
		case "21000":
		case "21100":
			return ranked(p);
		default:
			return Reply.error(-1, "未知的功能号：" + funcno);
		}
	}

	/** 20000: one row per known security of stock_list, in the order asked. */
	private Reply quote(Map<String, String> p) {
		int[] fields = fields(p.get("field"));
		List<String[]> rows = new ArrayList<String[]>();
		for (String sym : split(p.get("stock_list"))) {
			Security s = securities.get(sym);
			if (s != null) {
				rows.add(row(s, fields));
			}
		}
		return Reply.list(rows);
	}

	/** 20001: the latest day's minutes as {HHmm, price, running average price, volume}. */
	private Reply timeShare(Map<String, String> p) {
		Security s = securities.get(p.get("market") + ":" + p.get("stock_code"));
		if (s == null || s.minutes.isEmpty()) {
			return Reply.error(-1, "没有该证券的分时数据");
		}
		List<String[]> rows = new ArrayList<String[]>();
		double money = 0;
		double volume = 0;
		for (double[] m : s.minutes) {
			money += m[1] * m[2];
			volume += m[2];
			rows.add(new String[] { String.valueOf((int) m[0]), price(m[1]), price(volume > 0 ? money / volume : m[1]),
					String.valueOf((long) m[2]) });
		}
		return Reply.list(rows);
	}

	/** 20002: the last count day, week or month bars as {yyyyMMdd, open, high, close, low (x100), volume, amount}. */
	private Reply kline(Map<String, String> p) {
		Security s = securities.get(p.get("market") + ":" + p.get("stock_code"));
		if (s == null) {
			return Reply.error(-1, "没有该证券的K线数据");
		}
		String type = p.containsKey("type") ? p.get("type") : "day";
		List<double[]> bars = new ArrayList<double[]>();
		List<LocalDate> dates = new ArrayList<LocalDate>();
		Object group = null;
		for (int i = 0; i < s.bars.length; i++) {
			double[] b = s.bars[i];
			LocalDate d = days.get(i);
			Object g = type.equals("week") ? d.get(IsoFields.WEEK_BASED_YEAR) * 100 + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
					: type.equals("month") ? d.getYear() * 100 + d.getMonthValue() : (Object) d;
			if (!type.equals("day") && g.equals(group)) {
				// same week or month: first open, last close, highest high, lowest low, summed volume and amount
				double[] a = bars.get(bars.size() - 1);
				a[1] = Math.max(a[1], b[1]);
				a[2] = Math.min(a[2], b[2]);
				a[3] = b[3];
				a[4] += b[4];
				a[5] += b[5];
				dates.set(dates.size() - 1, d);
			} else {
				bars.add(b.clone());
				dates.add(d);
			}
			group = g;
		}
		int count = number(p.get("count"), 100);
		int from = count > 0 ? Math.max(0, bars.size() - count) : 0;
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = from; i < bars.size(); i++) {
			double[] b = bars.get(i);
			LocalDate d = dates.get(i);
			rows.add(new String[] { String.valueOf(d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth()),
					cents(b[0]), cents(b[1]), cents(b[3]), cents(b[2]), String.valueOf((long) b[4]), String.valueOf(Math.round(b[5])) });
		}
		return Reply.list(rows);
	}

	/** 20007: stocks of the board types asked whose code starts with q or whose name or abbreviation holds it. */
	private Reply search(Map<String, String> p) {
		Set<String> boards = boards(p.get("type"));
		String q = p.containsKey("q") ? p.get("q").trim() : "";
		int count = number(p.get("count"), -1);
		List<String[]> rows = new ArrayList<String[]>();
		for (Security s : securities.values()) {
			if (s.isIndex() || (boards != null && !boards.contains(s.board))) {
				continue;
			}
			if (q.length() > 0 && !s.code.startsWith(q) && !s.name.contains(q) && !s.abbreviation.contains(q.toUpperCase())) {
				continue;
			}
			if (count > 0 && rows.size() >= count) {
				break;
			}
			rows.add(new String[] { s.code, s.name, s.market, s.board, s.abbreviation });
		}
		return Reply.list(rows);
	}

	/**
	 * 20100: sector rows {name, code, level, high, low, open, previous level, amount, volume, change fraction,
	 * leading stock MARKET:CODE, its price, its change fraction, its name}; all sectors when bk_list is empty.
	 */
	private Reply sectors(Map<String, String> p) {
		List<String> codes = split(p.get("bk_list"));
		if (codes.isEmpty()) {
			codes = new ArrayList<String>(industries.keySet());
		}
		List<String[]> rows = new ArrayList<String[]>();
		int last = days.size() - 1;
		for (String code : codes) {
			Industry ind = industries.get(code);
			if (ind == null || ind.members.isEmpty()) {
				continue;
			}
			double[] now = level(ind, last);
			double prev = last > 0 ? level(ind, last - 1)[3] : now[0];
			Security lead = null;
			double amount = 0;
			double volume = 0;
			for (Security s : ind.members) {
				if (lead == null || change(s) > change(lead)) {
					lead = s;
				}
				amount += s.last()[5];
				volume += s.last()[4];
			}
			rows.add(new String[] { ind.name, ind.code, price(now[3]), price(now[1]), price(now[2]), price(now[0]), price(prev),
					String.valueOf(Math.round(amount)), String.valueOf(Math.round(volume)), fraction(now[3] / prev - 1),
					lead.market + ":" + lead.code, price(lead.last()[3]), fraction(change(lead)), lead.name });
		}
		return Reply.list(rows);
	}

	/** 21000 (board types in type) and 21100 (members of bk_code): sorted by field sort, order 0 down, 1 up, one page. */
	private Reply ranked(Map<String, String> p) {
		List<Security> list = new ArrayList<Security>();
		if (p.containsKey("bk_code")) {
			Industry ind = industries.get(p.get("bk_code"));
			if (ind != null) {
				list.addAll(ind.members);
			}
		} else {
			Set<String> boards = boards(p.get("type"));
			for (Security s : securities.values()) {
				if (!s.isIndex() && (boards == null || boards.contains(s.board))) {
					list.add(s);
				}
			}
		}
		final int sort = number(p.get("sort"), 1);
		Comparator<Security> by = sort == 22 || sort == 23 || sort == 24 ? Comparator.comparing((Security s) -> value(s, sort))
				: Comparator.comparingDouble((Security s) -> amount(s, sort));
		Collections.sort(list, "1".equals(p.get("order")) ? by : by.reversed());
		int size = Math.max(1, number(p.get("rowOfPage"), 14));
		int page = Math.max(1, number(p.get("curPage"), 1));
		int[] fields = fields(p.get("field"));
		List<String[]> rows = new ArrayList<String[]>();
		for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
			rows.add(row(list.get(i), fields));
		}
		return Reply.list(rows);
	}

	/** The name of a security (MARKET:CODE) or a sector (BKnnnn), "" if unknown. */
	String name(String code) {
		Security s = securities.get(code);
		if (s != null) {
			return s.name;
		}
		Industry ind = industries.get(code);
		return ind != null ? ind.name : "";
	}

	/** Percent change of a security or sector from the last close before the day of since to the latest close. */
	double changeSince(String code, LocalDateTime since) {
		int base = 0;
		for (int i = 0; i < days.size(); i++) {
			if (days.get(i).isBefore(since.toLocalDate())) {
				base = i;
			}
		}
		int last = days.size() - 1;
		Security s = securities.get(code);
		if (s != null) {
			return (s.bars[last][3] / s.bars[base][3] - 1) * 100;
		}
		Industry ind = industries.get(code);
		if (ind != null && !ind.members.isEmpty()) {
			return (level(ind, last)[3] / level(ind, base)[3] - 1) * 100;
		}
		return 0;
	}

	/** A sector's {open, high, low, close} on a day: 1000 times the members' mean ratio to their first close. */
	private double[] level(Industry ind, int day) {
		double[] l = new double[4];
		for (Security s : ind.members) {
			for (int k = 0; k < 4; k++) {
				l[k] += s.bars[day][k] / s.bars[0][3] * 1000 / ind.members.size();
			}
		}
		return l;
	}

	private static double change(Security s) {
		return s.last()[3] / s.prevClose() - 1;
	}

	private String[] row(Security s, int[] fields) {
		String[] r = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			r[i] = value(s, fields[i]);
		}
		return r;
	}

	/** A field by id, as the app reads it; total value (31) is in units of 100 million, which the app shows as is. */
	private static String value(Security s, int field) {
		switch (field) {
		case 22:
			return s.name;
		case 24:
			return s.code;
		case 23:
			return s.market;
		case 21:
			return s.isIndex() ? "1" : "2";
		case 2:
			// suspended (no trade on the latest day): the price the client takes as 停盘
			return s.last()[4] == 0 ? "0.0" : price(amount(s, field));
		case 10: case 11: case 9: case 12: case 3: case 13: case 26: case 31:
			return price(amount(s, field));
		case 14: case 6: case 27:
			return String.valueOf(Math.round(amount(s, field)));
		case 1: case 8:
			return fraction(amount(s, field));
		default:
			return "";
		}
	}

	private static double amount(Security s, int field) {
		double[] b = s.last();
		switch (field) {
		case 2:
			return b[3];
		case 10:
			return b[1];
		case 11:
			return b[2];
		case 9:
			return b[0];
		case 12:
			return s.prevClose();
		case 14:
			return b[5];
		case 6:
			return b[4];
		case 3:
			return b[3] - s.prevClose();
		case 1:
			return change(s);
		case 8:
			return s.floatShares > 0 ? b[4] * 100 / s.floatShares : 0;
		case 13:
			return s.eps > 0 ? b[3] / s.eps : 0;
		case 26:
			return s.nav;
		case 31:
			return b[3] * s.totalShares / 1e8;
		case 27:
			return b[3] * s.floatShares;
		default:
			return 0;
		}
	}

	private static int[] fields(String field) {
		List<String> ids = Arrays.asList((field == null || field.trim().isEmpty() ? DEFAULT_FIELDS : field).split(":"));
		int[] f = new int[ids.size()];
		for (int i = 0; i < f.length; i++) {
			f[i] = number(ids.get(i), -1);
		}
		return f;
	}

	/** Board codes joined by ':', null (any board) when absent. */
	private static Set<String> boards(String type) {
		if (type == null || type.trim().isEmpty()) {
			return null;
		}
		return new HashSet<String>(Arrays.asList(type.trim().split(":")));
	}

	/** Items joined by '|' or ',', empty ones dropped. */
	static List<String> split(String list) {
		List<String> items = new ArrayList<String>();
		if (list != null) {
			for (String s : list.split("[|,]")) {
				if (s.trim().length() > 0) {
					items.add(s.trim());
				}
			}
		}
		return items;
	}

	static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	private static String price(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static String fraction(double v) {
		return String.format(Locale.ROOT, "%.4f", v);
	}

	private static String cents(double v) {
		return String.valueOf(Math.round(v * 100));
	}
}
