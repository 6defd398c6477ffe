package com.jalvirex.limitup.android.pay.alipay;

/**
 * The text that PayTask.pay returns, resultStatus={9000};memo={…};result={…}, split into the
 * status and the result. A part that is missing reads as null; "{}" reads as "".
 */
public class PayResult {

	private static final String[] KEYS = { "resultStatus", "memo", "result" };

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * The text between key={ and the last } before the next part (or the end), so a value may
	 * itself hold ; or }.
	 */
	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		int start = raw.startsWith(prefix) ? 0 : raw.indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		start = raw.indexOf(prefix, start) + prefix.length();
		int end = raw.length();
		for (String other : KEYS) {
			int next = raw.indexOf(";" + other + "={", start);
			if (next >= 0 && next < end) {
				end = next;
			}
		}
		int close = raw.lastIndexOf('}', end - 1);
		if (close < start) {
			return "";
		}
		return raw.substring(start, close);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
