package server;

import java.util.List;
import java.util.Map;

/**
 * One answer of the server replacement and its JSON form: {"errorNo":0,"errorInfo":"","results":[...]|null}.
 * Business rows are maps (JSON objects keyed by field), quote rows are string arrays (JSON arrays read by
 * position). Every value is written as a JSON string.
 */
final class Reply {

	final int errorNo;
	final String errorInfo;
	/** null when there is no row. */
	final List<?> rows;

	private Reply(int errorNo, String errorInfo, List<?> rows) {
		this.errorNo = errorNo;
		this.errorInfo = errorInfo;
		this.rows = rows;
	}

	/** Success; an empty list is sent as null. */
	static Reply ok(List<?> rows) {
		return new Reply(0, "", rows == null || rows.isEmpty() ? null : rows);
	}

	/** Success with an empty array rather than null (quote lists). */
	static Reply list(List<?> rows) {
		return new Reply(0, "", rows);
	}

	static Reply error(int errorNo, String errorInfo) {
		return new Reply(errorNo, errorInfo, null);
	}

	String toJson() {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"errorNo\":").append(errorNo).append(",\"errorInfo\":");
		string(sb, errorInfo);
		sb.append(",\"results\":");
		if (rows == null) {
			sb.append("null");
		} else {
			sb.append('[');
			for (int i = 0; i < rows.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				Object row = rows.get(i);
				if (row instanceof Map) {
					sb.append('{');
					boolean first = true;
					for (Map.Entry<?, ?> e : ((Map<?, ?>) row).entrySet()) {
						if (!first) {
							sb.append(',');
						}
						first = false;
						string(sb, String.valueOf(e.getKey()));
						sb.append(':');
						string(sb, e.getValue() == null ? "" : String.valueOf(e.getValue()));
					}
					sb.append('}');
				} else {
					sb.append('[');
					String[] cells = (String[]) row;
					for (int j = 0; j < cells.length; j++) {
						if (j > 0) {
							sb.append(',');
						}
						string(sb, cells[j] == null ? "" : cells[j]);
					}
					sb.append(']');
				}
			}
			sb.append(']');
		}
		return sb.append('}').toString();
	}

	private static void string(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}
}
