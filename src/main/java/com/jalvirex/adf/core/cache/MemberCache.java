package com.jalvirex.adf.core.cache;

import java.util.HashMap;

/**
 * Key/value cache shared by the UI and worker threads. null values are kept (e.g. null
 * "loginList" means logged out).
 */
public class MemberCache {
	private final HashMap<String, Object> items = new HashMap<String, Object>();

	MemberCache() {
	}

	/**
	 * Adds or replaces an item.
	 */
	public synchronized void addCacheItem(String key, Object value) {
		items.put(key, value);
	}

	/**
	 * @return the item, or null if absent
	 */
	public synchronized Object getCacheItem(String key) {
		return items.get(key);
	}

	/**
	 * @return the stored number as int, 0 if absent
	 */
	public synchronized int getIntegerCacheItem(String key) {
		Object value = items.get(key);
		return value == null ? 0 : ((Number) value).intValue();
	}

	/**
	 * @return the item as text, or null if absent
	 */
	public synchronized String getStringCacheItem(String key) {
		Object value = items.get(key);
		return value == null ? null : value.toString();
	}

	public synchronized boolean isExistKey(String key) {
		return items.containsKey(key);
	}

	public synchronized Object remove(String key) {
		return items.remove(key);
	}
}
