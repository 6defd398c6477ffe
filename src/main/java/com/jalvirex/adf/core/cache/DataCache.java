/*
 * Holds the one process-wide MemberCache; getInstance returns the eagerly created singleton and
 * getCache its cache.
 */
package com.jalvirex.adf.core.cache;

/**
 * Process-wide singleton holding the one shared MemberCache.
 */
public class DataCache {
	private static final DataCache instance = new DataCache();

	private final MemberCache cache = new MemberCache();

	private DataCache() {
	}

	public static DataCache getInstance() {
		return instance;
	}

	public MemberCache getCache() {
		return cache;
	}
}
