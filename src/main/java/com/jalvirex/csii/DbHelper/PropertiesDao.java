/*
 * Reads and writes rows of the t_system_property table, which maps a key to a value and a
 * category. Writes go through a transaction opened by beginTrans and finished by commit, and both
 * use the shared db field, so the insertOrUpdate calls must come between them. The query methods
 * open the database themselves and leave it open until close is called.
 */
package com.jalvirex.csii.DbHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.Utilities;

import java.util.HashMap;
import java.util.Map;

public class PropertiesDao {
	private DBOpenHelper helper;

	private SQLiteDatabase db;

	/**
	 * Set by the map form of insertOrUpdate when a statement fails; commit then skips
	 * setTransactionSuccessful, so endTransaction rolls all writes of the transaction back.
	 */
	private boolean failed;

	public PropertiesDao(Context context) {
		this.helper = new DBOpenHelper(context);
	}

	public void beginTrans() {
		db = helper.getWritableDatabase();
		db.beginTransaction();
		// Reset here so a failure in an earlier transaction does not block this one.
		failed = false;
		Logger.info(getClass(), "启动事务");
	}

	public void commit() {
		if (!failed) {
			db.setTransactionSuccessful();
		}
		db.endTransaction();
		db.close();
		Logger.info(getClass(), "数据库已关闭");
	}

	/**
	 * Inserts each key that is absent. An existing key is overwritten only when isUpdate is true.
	 * A null or empty category is stored as "". An SQLException skips the remaining keys and is
	 * not rethrown; commit then rolls the transaction back.
	 */
	public void insertOrUpdate(Map<String, String> param, String category,
			boolean isUpdate) {
		if (Utilities.isEmptyAsString(category)) {
			category = "";
		}
		Map<String, String> map = null;
		try {
			for (String k : param.keySet()) {
				// Runs on the open transaction's connection (isConnect false), so the existence
				// check also sees rows written earlier in this loop.
				map = query("select * from t_system_property where key=?",
						new String[] { k }, false);
				if (map.isEmpty()) {
					db.execSQL(
							"insert into t_system_property values (?,?,?)",
							new String[] { k, param.get(k), category });
				} else {
					if (isUpdate == true) {
						db.execSQL(
								"update t_system_property set value=?,category=? where key=?",
								new String[] { param.get(k), category, k });
					}
				}
			}
		} catch (SQLException e) {
			failed = true;
			e.printStackTrace();
		}
		Logger.info(PropertiesDao.class, "insertOrUpdate: " + param);
	}

	/**
	 * Single-key form with the same insert-or-update rule, but the lookup runs outside the try and
	 * an SQLException does not set failed, so commit still marks the transaction successful.
	 */
	public void insertOrUpdate(String p_key, String p_value, String category,
			boolean isUpdate) {

		if (Utilities.isEmptyAsString(category)) {
			category = "";
		}
		Map<String, String> map = query(
				"select * from t_system_property where key=?",
				new String[] { p_key }, false);
		try {
			if (map.isEmpty()) {
				db.execSQL("insert into t_system_property values (?,?,?)",
						new String[] { p_key, p_value, category });
			} else {
				if (isUpdate == true) {
					db.execSQL(
							"update t_system_property set value=?,category=? where key=?",
							new String[] { p_value, category, p_key });
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteByKey(String key) {
		db = helper.getWritableDatabase();
		try {
			db.execSQL("DELETE FROM t_system_property WHERE key=?", new Object[] { key });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike deleteByKey, an SQL error here propagates to the caller.
	 */
	public void deleteByCategory(String category) {
		db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM t_system_property WHERE category=?",new String[]{category});
	}

	/**
	 * Collects each row as key to value; since key is the primary key, a key lookup yields at most
	 * one entry. Any exception is printed and the rows read so far are returned, so a failed
	 * lookup looks like an absent key to insertOrUpdate.
	 */
	private Map<String, String> query(String sql, String[] parameters,
			boolean isConnect) {
		Map<String, String> attribute = new HashMap<String, String>();
		try {
			if (isConnect) {
				db = helper.getWritableDatabase();
			}
			Cursor cursor = db.rawQuery(sql, parameters);
			while (cursor.moveToNext()) {
				attribute.put(
						cursor.getString(cursor.getColumnIndex("key")),
						cursor.getString(cursor.getColumnIndex("value")));
			}
			if (cursor != null) {
				cursor.close();
			}
			return attribute;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attribute;
	}

	public void close() {
		try {
			if (db != null) {
				db.close();
			}
			if (helper != null) {
				helper.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Map<String, String> queryByKey(String key) {
		String sql = "select * from t_system_property where key=?";
		return query(sql, new String[] { key }, true);
	}

	public Map<String, String> queryByCategory(String category) {
		String sql = "select * from t_system_property where category=?";
		return query(sql, new String[] { category }, true);
	}
}
