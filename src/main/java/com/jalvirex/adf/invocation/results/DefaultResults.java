package com.jalvirex.adf.invocation.results;

import com.jalvirex.adf.core.Results;
import com.jalvirex.adf.tools.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Wraps a business server response {"errorNo":int,"errorInfo":"..","results":[{..}]|null}. Each
 * row is a JSON object read by field name. The cursor starts at row 0.
 */
public class DefaultResults implements Results {
	private JSONArray result = null;//结果集合
	private int currentIndex = 0;//当前结果指向
	private int errorCode;//结果代码
	private String errorMessage;//结果错误消息

	/**
	 * As in MyCustResult, fields read before a parse failure keep their values; results stays
	 * null, so size() is 0.
	 * @param resultString json text of the response
	 */
	public DefaultResults(String resultString) {
		try {
			JSONObject jsonOBJ = new JSONObject(resultString);
			this.errorCode = jsonOBJ.getInt("errorNo");
			Object info = jsonOBJ.opt("errorInfo");
			this.errorMessage = info == null || info == JSONObject.NULL ? null : info.toString();
			// "results": null means no rows
			this.result = jsonOBJ.optJSONArray("results");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return the raw value of the field in the current row, or null for no row, a missing key
	 *         or a JSON null
	 */
	private Object value(String field) {
		if (this.result == null || field == null || currentIndex < 0 || currentIndex >= size()) {
			return null;
		}
		JSONObject row = this.result.optJSONObject(currentIndex);
		if (row == null) {
			return null;
		}
		Object value = row.opt(field);
		return value == JSONObject.NULL ? null : value;
	}

	@Override
	public String getString(String field) {
		Object value = value(field);
		if (value == null) {
			return null;
		}
		String text = value.toString();
		// Empty values are returned as "".
		return Utilities.isEmptyAsString(text) ? "" : text;
	}

	@Override
	public Integer getInteger(String field) {
		Object value = value(field);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value != null) {
			try {
				return Integer.valueOf(value.toString().trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	@Override
	public Double getDouble(String field) {
		Object value = value(field);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value != null) {
			try {
				return Double.valueOf(value.toString().trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	@Override
	public boolean getBoolean(String field) {
		Object value = value(field);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value != null && Boolean.parseBoolean(value.toString().trim());
	}

	@Override
	public Object getObject(String field) {
		return value(field);
	}

	@Override
	public boolean next() {
		// As in MyCustResult: advance, then check; past the end the index is -1.
		this.currentIndex++;
		boolean bl = this.currentIndex < this.size();
		if (!bl) {
			this.currentIndex = -1;
		}
		return bl;
	}

	@Override
	public int size() {
		return this.result == null ? 0 : this.result.length();
	}

	/**
	 * @return the row at index as a map (empty values as ""), or null if there is no such row
	 */
	@Override
	public Map<String, Object> getResult(int index) {
		JSONObject row = this.result == null ? null : this.result.optJSONObject(index);
		if (row == null) {
			return null;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = row.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = row.opt(key);
			if (value == JSONObject.NULL) {
				map.put(key, null);
			} else if (Utilities.isEmptyAsString(value.toString())) {
				map.put(key, "");
			} else {
				map.put(key, value);
			}
		}
		return map;
	}

	/**
	 * @return an iterator over the rows as maps
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Iterator iterator() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < size(); i++) {
			rows.add(getResult(i));
		}
		return rows.iterator();
	}

	@Override
	public String errorMessage() {
		return this.errorMessage;
	}

	@Override
	public int errorCode() {
		return this.errorCode;
	}

	@Override
	public void reset() {
		this.currentIndex = 0;
	}
}
