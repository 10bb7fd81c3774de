/*
 * Keeps one static SQLiteDatabase for the process behind static query, insert, update and delete
 * helpers. Constructing a MyDBHelper registers it as the static helper. db() opens the database
 * through that helper on first use, and again after closeDatabase. Column-to-value maps become
 * parameterised WHERE clauses. getNewPrimaryKey hands out local keys under the class lock.
 */
package au.com.pelnovan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import au.com.pelnovan.constants.DB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One SQLite database shared by the whole process. The tables are made from the DBFields column
 * lists, id columns INTEGER and the rest TEXT. A constructed helper is kept statically, and the database opens on
 * first use. Where maps match rows on every key given (a null value matches NULL).
 */
public class MyDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "smarttrips.db";
	private static MyDBHelper helper;
	private static SQLiteDatabase database;
	/**
	 * The last local key handed out for each table; cleared only when a helper for a new
	 * application replaces the old one.
	 */
	private static final Map<String, Long> lastKeys = new HashMap<>();
	private final Context app;

	public interface CityDeleteListener {
		void success();
	}

	public MyDBHelper(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, 1);
		app = context.getApplicationContext();
		synchronized (MyDBHelper.class) {
			// A new application (not a second init) replaces the helper.
			if (helper == null || helper.app != app) {
				// Closing the old connection makes the next db() call open through the new helper.
				closeDatabase();
				lastKeys.clear();
				helper = this;
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created, at version 1; each table comes from
		// the DBFields list named beside it.
		createTable(db, DB.Table.TRIPS, DBFields.getTripsFields());
		createTable(db, DB.Table.MESSAGES, DBFields.getMessageFields());
		createTable(db, DB.Table.DOCUMENTS, DBFields.getDocumentsFields());
		createTable(db, DB.Table.GUIDES, DBFields.getGuideFields());
		createTable(db, DB.Table.VOUCHERS, DBFields.getVouchersList());
		createTable(db, DB.Table.DIARY, DBFields.getDiaryFields());
		createTable(db, DB.Table.DIARY_FILES, DBFields.getDiaryFilesFields());
		createTable(db, DB.Table.MY_DOCUMENTS, DBFields.getMyDocumentsFields());
		createTable(db, DB.Table.MY_DOCUMENT_FILES, DBFields.getMyDocumentsFilesFileds());
		createTable(db, DB.Table.NOTIFICATION, DBFields.getNotificationFields());
		createTable(db, DB.Table.WEB_CHECKIN, DBFields.getWebCheckinFields());
		createTable(db, DB.Table.USEFUL_LINKS, DBFields.getUsefulLinksFields());
		createTable(db, DB.Table.TRIP_CHECK_LIST, DBFields.getTripCheckListFields());
		createTable(db, DB.Table.CURRENCY_ITEMS, DBFields.getCurrencyItemFields());
		createTable(db, DB.Table.CURRENCY_RATES, DBFields.getCurrencyRateFields());
		createTable(db, DB.Table.WEATHER_JSONDATA_TABLE, DBFields.getWeatherJsonFields());
		createTable(db, DB.Table.WEATHER_DATA_TABLE, DBFields.getWeatherFields());
		createTable(db, DB.Table.CITY_DATA_TABLE, DBFields.getCityFields());
		createTable(db, DB.Table.BOOK_MARK, DBFields.getBookmarkFields());
	}

	private static void createTable(SQLiteDatabase db, String table, List<String> columns) {
		StringBuilder sql = new StringBuilder();
		// id columns sort as numbers ("1001" after "42"); any other value stays text
		for (String column : columns)
			sql.append(sql.length() == 0 ? "" : ", ").append(column).append(column.endsWith("id") ? " INTEGER" : " TEXT");
		// Example: columns ["tripid", "name"] give "tripid INTEGER, name TEXT". The ending test is
		// case-sensitive, so "tripId" stays TEXT. IF NOT EXISTS leaves a table that is already
		// there untouched.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + sql + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static synchronized SQLiteDatabase db() {
		// A MyDBHelper must have been constructed before the first call, since the database opens
		// through the static helper.
		if (database == null || !database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	public static void openAndCreateDataBase() {
		db();
	}

	public static void openDataBase() {
		db();
	}

	public static synchronized void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/** Fills args and returns "a = ? AND b IS NULL ..." for the map, or null for no map. */
	private static String where(Map<String, String> where, List<String> args) {
		if (where == null || where.isEmpty()) {
			// A null or empty map gives a null selection, which matches every row.
			return null;
		}
		StringBuilder sql = new StringBuilder();
		for (Map.Entry<String, String> e : where.entrySet()) {
			// Example: {tripid=7, ischanged=null} gives "tripid = ? AND ischanged IS NULL" with
			// args ["7"]; each arg is added in the same pass as its placeholder, so they stay in
			// step whatever order the map iterates in.
			sql.append(sql.length() > 0 ? " AND " : "").append(e.getKey());
			if (e.getValue() == null) {
				sql.append(" IS NULL");
			} else {
				sql.append(" = ?");
				args.add(e.getValue());
			}
		}
		return sql.toString();
	}

	private static Map<String, String> map(String column, String value) {
		Map<String, String> where = new HashMap<>();
		where.put(column, value);
		return where;
	}

	public static Cursor fetchTableData(String table, String[] columns, Map<String, String> where) {
		List<String> args = new ArrayList<>();
		String selection = where(where, args);
		// A null columns array returns every column; the caller owns the cursor and must close it.
		return db().query(table, columns, selection, args.toArray(new String[0]), null, null, null);
	}

	/** values.get(i) goes into columns.get(i), stored as text. */
	public static void insertTableData(String table, List<String> columns, List<?> values) {
		ContentValues row = new ContentValues();
		// values needs at least columns.size() entries; any extra ones are ignored.
		for (int i = 0; i < columns.size(); i++) {
			Object value = values.get(i);
			row.put(columns.get(i), value == null ? null : value.toString());
		}
		db().insert(table, null, row);
	}

	public static void updateTableData(String table, Map<String, String> values, Map<String, String> where) {
		ContentValues row = new ContentValues();
		for (Map.Entry<String, String> e : values.entrySet()) {
			row.put(e.getKey(), e.getValue());
		}
		List<String> args = new ArrayList<>();
		String selection = where(where, args);
		// A null or empty where map updates every row of the table.
		db().update(table, row, selection, args.toArray(new String[0]));
	}

	public static void deleteTableData(String table) {
		db().delete(table, null, null);
	}

	public static void deleteTableData(String table, String column, String value) {
		List<String> args = new ArrayList<>();
		// A null value deletes the rows where the column IS NULL.
		db().delete(table, where(map(column, value), args), args.toArray(new String[0]));
	}

	public static Cursor rawQuery(String sql) {
		return db().rawQuery(sql, null);
	}

	public static boolean checkWhetherRecordExists(String table, String column, String value) {
		Cursor cursor = fetchTableData(table, null, map(column, value));
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Next number in the table's local key column (DBFields), above both the stored keys and the
	 * keys handed out before, so two threads never get the same key.
	 */
	public static synchronized String getNewPrimaryKey(String table) {
		String column = DBFields.getLocalPrimaryKeyName(table);
		long next = 1;
		// The CAST makes keys stored as text compare as numbers, so "10" beats "9"; an empty table
		// gives NULL and leaves next at 1.
		Cursor cursor = db().rawQuery("SELECT MAX(CAST(" + column + " AS INTEGER)) FROM " + table, null);
		if (cursor.moveToFirst() && !cursor.isNull(0)) {
			next = cursor.getLong(0) + 1;
		}
		cursor.close();
		Long last = lastKeys.get(table);
		// Example: a stored maximum of 41 gives 42, but if 45 was already handed out the key
		// becomes 46. Keys handed out but never stored are still skipped.
		if (last != null && last >= next) {
			next = last + 1;
		}
		lastKeys.put(table, next);
		return String.valueOf(next);
	}

	public static boolean CheckCityIsExistsOrNot(String cityCountryFlag) {
		return checkWhetherRecordExists(DB.Table.WEATHER_JSONDATA_TABLE, DB.Params.CITY_COUNTRY_FLAG, cityCountryFlag);
	}

	public static void deleteCityIfExistsOrNot(String cityCountryFlag, CityDeleteListener listener) {
		deleteTableData(DB.Table.WEATHER_JSONDATA_TABLE, DB.Params.CITY_COUNTRY_FLAG, cityCountryFlag);
		// The listener runs on the caller's thread once the delete returns, whether or not any row
		// matched.
		listener.success();
	}
}
