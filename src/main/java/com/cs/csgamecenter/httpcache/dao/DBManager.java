/*
 * Keeps one response body per url in SQLite behind a process-wide singleton. saveCache writes with
 * replace, and because url is the primary key a second save for the same url overwrites the first
 * row. findCacheByUrl reads back only the data column. The time column is filled on save but not
 * read here.
 */
package com.cs.csgamecenter.httpcache.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cs.csgamecenter.httpcache.dao.entity.ServerDataCache;

/**
 * Response cache in jhttpcache.db, table server_data_cache (url, data, time).
 */
public class DBManager extends SQLiteOpenHelper {

	private static final String TABLE = "server_data_cache";
	private static DBManager mInstance;
	private Context mContext;

	/** One instance per application context. */
	public static synchronized DBManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Rebuilt when the application context differs, and it is only ever built with the
		// application context, so no activity context is held.
		if (mInstance == null || mInstance.mContext != app) {
			mInstance = new DBManager(app);
		}
		return mInstance;
	}

	private DBManager(Context context) {
		super(context, "jhttpcache.db", null, 1);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (url TEXT PRIMARY KEY, data TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ServerDataCache findCacheByUrl(String url) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "data" }, "url = ?",
				new String[] { url }, null, null, null);
		// moveToFirst is false when no row matches, giving null, which DefaultHttpCache treats as
		// a miss.
		ServerDataCache cache = cursor.moveToFirst() ? new ServerDataCache(cursor.getString(0)) : null;
		cursor.close();
		return cache;
	}

	/** Stores or replaces the body under url. */
	public void saveCache(String url, String data) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("data", data);
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().replace(TABLE, null, values);
	}
}
