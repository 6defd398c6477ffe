/*
 * Stores and searches stock records in the t_stock_info table. Bulk loads call beginTrans, then
 * insert or insertList on that transaction's connection, then commit, which always marks success
 * and closes the database. The query and count methods and clearTableData each open the writable
 * database themselves and close it when done.
 */
package com.jalvirex.csii.DbHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalvirex.csii.entitys.StockInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class StockInfoDao {
	private DBOpenHelper helper;

	public StockInfoDao(Context context) {
		this.helper = new DBOpenHelper(context);
	}

	private SQLiteDatabase db;

	public void beginTrans() {
		db = helper.getWritableDatabase();
		db.beginTransaction();
	}

	public void commit() {
		Log.e("关闭数据库", "-----ok----");
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Values go in column order (code, name, market, type, abbreviation) and must match the table
	 * definition in DBOpenHelper; a duplicate code violates the primary key and the exception
	 * reaches the caller.
	 */
	public void insert(StockInfoEntity stock) {
		db.execSQL("insert into t_stock_info values (?,?,?,?,?)",
				new Object[] { stock.getStockcode(), stock.getStockname(),
						stock.getStockmarket(), stock.getType(),
						stock.getAbbreviation() });
	}

	public void insertList(List<StockInfoEntity> stocks) {
		for (StockInfoEntity stockInfoEntity : stocks) {
			insert(stockInfoEntity);
		}
	}

	/**
	 * Empties the table by dropping and recreating it rather than deleting rows.
	 */
	public void clearTableData() {
		db = helper.getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS " + DBOpenHelper.TABLE_STOCK_INFO);
		db.execSQL(DBOpenHelper.SQL_CREATE_TABLE_STOCK_INFO);
		db.close();
	}

	private ArrayList<StockInfoEntity> query(String sql, String[] parameters) {
		db = helper.getWritableDatabase();
		ArrayList<StockInfoEntity> stockList = new ArrayList<StockInfoEntity>();
		Cursor cursor = db.rawQuery(sql, parameters);
		while (cursor.moveToNext()) {
			StockInfoEntity stockInfo = new StockInfoEntity();
			stockInfo.setStockcode(cursor.getString(cursor
					.getColumnIndex("_stock_code")));
			stockInfo.setStockname(cursor.getString(cursor
					.getColumnIndex("_stock_name")));
			stockInfo.setStockmarket(cursor.getString(cursor
					.getColumnIndex("_market_code")));
			stockInfo.setAbbreviation(cursor.getString(cursor
					.getColumnIndex("_abbreviation")));
			stockInfo.setType(cursor.getString(cursor
					.getColumnIndex("_type")));
			stockList.add(stockInfo);
		}
		cursor.close();
		db.close();
		return stockList;
	}

	public ArrayList<StockInfoEntity> queryStock(String[] stockCodes) {
		StringBuilder buffer = new StringBuilder(256);
		String[] args = new String[stockCodes.length];
		// Builds one placeholder per code, e.g. three codes give "?,?,?" and the clause "in
		// (?,?,?)", with args holding the codes in the same order.
		for (int i = 0; i < stockCodes.length; i++) {
			if (i > 0)
				buffer.append(",");
			buffer.append("?");
			args[i] = String.valueOf(stockCodes[i]);
		}

		String sql = "select * from t_stock_info where _stock_code in ("
				+ buffer.toString() + ")";
		Log.e("sql", sql);
		return query(sql, args);
	}

	public ArrayList<StockInfoEntity> queryAllStock() {
		String sql = "select * from  t_stock_info";
		return query(sql, null);
	}

	public ArrayList<StockInfoEntity> queryStockByCode(String stockCode) {
		// Each argument wraps the text in %, so "600" matches any row whose code, name or
		// abbreviation contains "600"; at most 10 rows come back.
		String sql = "select * from t_stock_info where _stock_code   like ?   or _stock_name like ? or _abbreviation  like ? limit 10";
		return query(sql, new String[] { "%" + stockCode + "%",
				"%" + stockCode + "%", "%" + stockCode + "%" });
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

	public int getStockCount() {
		int nCount = 0;
		db = helper.getWritableDatabase();
		String sql = "select count(*) from " + DBOpenHelper.TABLE_STOCK_INFO;
		Cursor cursor = db.rawQuery(sql, null);
		// Reads the single count(*) row; the 0 default is returned only if the cursor has no first
		// row.
		if (cursor.moveToFirst()) {
			nCount = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return nCount;
	}
}
