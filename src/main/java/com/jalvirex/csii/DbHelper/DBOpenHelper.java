/*
 * Creates the app's SQLite database with a stock-info table and a key/value property table, taking
 * the database name and version from the configuration store. The DAO classes each build their own
 * instance of this helper to open connections.
 */
package com.jalvirex.csii.DbHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalvirex.adf.tools.ConfigStore;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static int version = 1;
	private static String dbname = "csii.db";

	public DBOpenHelper(Context context) {
		super(context, dbname, null, version);
	}

	public static final String TABLE_STOCK_INFO = "t_stock_info";

	public static final String STOCK_CODE = "_stock_code";

	public static final String STOC_KNAME = "_stock_name";

	public static final String TYPE = "_type";

	public static final String MARKET_CODE = "_market_code";

	public static final String ABBREVIATION = "_abbreviation";

	/**
	 * Columns are declared in the order code, name, market, type, abbreviation; StockInfoDao
	 * inserts positional values in that order and reuses this statement to recreate the table.
	 */
	public static final String SQL_CREATE_TABLE_STOCK_INFO = "CREATE TABLE IF NOT EXISTS "+TABLE_STOCK_INFO+" ( "+STOCK_CODE+" varchar(10)  primary key ,"+STOC_KNAME+" varchar(50) ,"+MARKET_CODE+" varchar(50) ,"+TYPE+" varchar(20), "+ABBREVIATION+" varchar(20) )";

	// The defaults above are replaced by the values from the configuration
	static {
		// Static initializers run in source order, so these assignments overwrite the field
		// initializers before any constructor passes dbname and version to SQLiteOpenHelper.
		version = ConfigStore.getIntConfigValue("database",
				"VERSION");
		dbname = ConfigStore.getConfigValue("database", "DATABASE_NAME");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps both statements harmless when a table is already present.
		db.execSQL(SQL_CREATE_TABLE_STOCK_INFO);
		
		db.execSQL("CREATE TABLE IF NOT EXISTS t_system_property(key varchar(100) primary key,value varchar(1000) not null,category varchar(10))");
		
		Log.e("stock_name_sql", "---表创建成功---ok");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
