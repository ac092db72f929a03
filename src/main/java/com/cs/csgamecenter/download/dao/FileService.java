/*
 * Keeps one row per download address in a local SQLite table, holding the save path, bytes
 * written, total size and state. save inserts or replaces the whole row. Each getter reads one row
 * and falls back to a fixed default when the address has no row.
 */
package com.cs.csgamecenter.download.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录（每个下载地址一行）
 */
public class FileService {

	public static final int STATE_NONE = -1;
	public static final int STATE_PAUSE = 1002;
	public static final int STATE_DONE = 1003;
	public static final int STATE_RUNNING = 1004;

	/**
	 * Built on the application context so that the caller's context is not kept.
	 */
	private SQLiteOpenHelper mHelper;

	public FileService(Context context) {
		mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "download.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS download (url TEXT PRIMARY KEY, path TEXT, done INTEGER, total INTEGER, state INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	private Cursor query(String url, String column) {
		return mHelper.getReadableDatabase().rawQuery("SELECT " + column + " FROM download WHERE url = ?", new String[] { url });
	}

	/** 下载状态: -1 未下载, 1002 暂停, 1003 完成, 1004 下载中 */
	public int getDownLoadState(String url) {
		Cursor c = query(url, "state");
		try {
			return c.moveToFirst() ? c.getInt(0) : STATE_NONE;
		} finally {
			c.close();
		}
	}

	/** {已下载, 总大小} */
	public int[] getDownloadLength(String url) {
		Cursor c = query(url, "done, total");
		try {
			// With no row the result is {0, 0}; callers read index 1 for the total.
			return c.moveToFirst() ? new int[] { c.getInt(0), c.getInt(1) } : new int[] { 0, 0 };
		} finally {
			c.close();
		}
	}

	/** 本地保存路径, 没有记录返回null */
	public String getSavePath(String url) {
		Cursor c = query(url, "path");
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** 保存下载记录 */
	public void save(String url, String path, int done, int total, int state) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("path", path);
		values.put("done", done);
		values.put("total", total);
		values.put("state", state);
		// CONFLICT_REPLACE on the url primary key makes this an upsert, so every call must pass
		// all five values.
		mHelper.getWritableDatabase().insertWithOnConflict("download", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
