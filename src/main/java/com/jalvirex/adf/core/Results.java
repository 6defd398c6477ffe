package com.jalvirex.adf.core;

import java.util.Iterator;
import java.util.Map;

/**
 * A parsed server response: error code and message plus result rows read through a cursor.
 */
public interface Results {
	String getString(String field);

	Integer getInteger(String field);

	Double getDouble(String field);

	boolean getBoolean(String field);

	Object getObject(String field);

	/**
	 * Moves to the next row.
	 * @return false when there is none
	 */
	boolean next();

	int size();

	Map<String, Object> getResult(int index);

	@SuppressWarnings("rawtypes")
	Iterator iterator();

	String errorMessage();

	int errorCode();

	/**
	 * Moves back to the first row.
	 */
	void reset();
}
