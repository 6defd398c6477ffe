package com.jalvirex.adf.core;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request fields in the order they were added. HttpRequest posts every entry, so values that are
 * not request fields must be removed before posting.
 */
public class Parameter implements Serializable {
	private static final long serialVersionUID = 1L;

	private LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

	public Parameter() {
	}

	/**
	 * Adds or replaces a field. null values are kept.
	 */
	public void addParameter(String key, Object value) {
		params.put(key, value);
	}

	public Object getObject(String key) {
		return params.get(key);
	}

	/**
	 * @return the value as text, or null if absent
	 */
	public String getString(String key) {
		Object value = params.get(key);
		return value == null ? null : value.toString();
	}

	public boolean isExistKey(String key) {
		return params.containsKey(key);
	}

	public Object removeParameter(String key) {
		return params.remove(key);
	}

	public void clearParameter() {
		params.clear();
	}

	/**
	 * The entries in order, read only; HttpRequest posts them.
	 */
	public Map<String, Object> getParameters() {
		return Collections.unmodifiableMap(params);
	}
}
