package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the server replacement's data files (UTF-8 CSV with a header line, fields in double quotes where
 * they hold commas, quotes or line breaks). The folder is the system property server.data, else
 * stubs/server/data found from the working directory or above the class files; a file missing there
 * is looked up on the class path beside this class.
 */
final class Csv {

	private static final Pattern AGO = Pattern.compile("(\\d+)([dhm])");

	static File dir() {
		String prop = System.getProperty("server.data");
		if (prop != null && prop.length() > 0) {
			return new File(prop);
		}
		File here = new File("stubs/server/data");
		if (here.isDirectory()) {
			return here;
		}
		try {
			File d = new File(Csv.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (; d != null; d = d.getParentFile()) {
				File f = new File(d, "stubs/server/data");
				if (f.isDirectory()) {
					return f;
				}
			}
		} catch (Exception e) {
			// no code source: the class path lookup below is left
		}
		return here;
	}

	/** The rows of a data file, each keyed by the header names. */
	static List<Map<String, String>> read(String name) throws IOException {
		File f = new File(dir(), name);
		InputStream in = f.isFile() ? new FileInputStream(f) : Csv.class.getResourceAsStream("data/" + name);
		if (in == null) {
			throw new IOException("data file not found: " + f.getAbsolutePath());
		}
		List<String[]> lines;
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			lines = parse(r);
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (lines.isEmpty()) {
			return rows;
		}
		String[] head = lines.get(0);
		for (int i = 1; i < lines.size(); i++) {
			String[] cells = lines.get(i);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int j = 0; j < head.length; j++) {
				row.put(head[j], j < cells.length ? cells[j] : "");
			}
			rows.add(row);
		}
		return rows;
	}

	/** An age such as "1d3h20m" (days, hours, minutes). */
	static Duration ago(String s) {
		Duration d = Duration.ZERO;
		Matcher m = AGO.matcher(s);
		while (m.find()) {
			long n = Long.parseLong(m.group(1));
			d = d.plus(m.group(2).equals("d") ? Duration.ofDays(n) : m.group(2).equals("h") ? Duration.ofHours(n) : Duration.ofMinutes(n));
		}
		return d;
	}

	private static List<String[]> parse(Reader r) throws IOException {
		StringBuilder text = new StringBuilder();
		char[] buf = new char[8192];
		for (int n; (n = r.read(buf)) != -1;) {
			text.append(buf, 0, n);
		}
		List<String[]> lines = new ArrayList<String[]>();
		List<String> cells = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		int i = 0;
		int len = text.length();
		while (i < len) {
			char c = text.charAt(i++);
			if (c == '"') {
				// a quoted part runs to the next lone quote; "" stands for one quote
				while (i < len) {
					char q = text.charAt(i++);
					if (q != '"') {
						cell.append(q);
					} else if (i < len && text.charAt(i) == '"') {
						cell.append('"');
						i++;
					} else {
						break;
					}
				}
			} else if (c == ',') {
				cells.add(cell.toString());
				cell.setLength(0);
			} else if (c == '\n') {
				if (cell.length() > 0 || !cells.isEmpty()) {
					cells.add(cell.toString());
					lines.add(cells.toArray(new String[0]));
				}
				cell.setLength(0);
				cells.clear();
			} else if (c != '\r') {
				cell.append(c);
			}
		}
		if (cell.length() > 0 || !cells.isEmpty()) {
			cells.add(cell.toString());
			lines.add(cells.toArray(new String[0]));
		}
		return lines;
	}
}
