/*
 * Creates and shares one writable SQLite database with two tables: login rows keyed by a unique
 * user name, and boss_clock rows keyed by a unique name. Callers get the database through the
 * static getInstance, which builds a helper once and keeps its writable handle for the rest of the
 * process. onCreate lays out both tables the first time the file is opened.
 */
package com.cs.csgamecenter.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CSDBHelper extends SQLiteOpenHelper{
	
	public static final String DB_NAME = "csgamecenter.db";
	
	public static final String TABLE_NAME = "login";
	
	public static final String ID = "_id";
	
	public static final String USER_NAME = "username";
	
	public static final String PASSWORD = "password";
	
	public static final String SESSION_ID = "sessionid";
	
	public static final String LOGIN_TIME = "logintime";
	
	/**
	 * Process-wide handle, set by getInstance on first use and returned unchanged to every later
	 * caller.
	 */
	public static SQLiteDatabase mDatabase = null;
	
	public CSDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}
	
	public static SQLiteDatabase getInstance(Context context) {
		if(mDatabase == null){
			synchronized (SQLiteDatabase.class) {
				// Checked again inside the lock so that two threads which both passed the outer
				// check still open the database only once.
				if(mDatabase == null){
					mDatabase = new CSDBHelper(context).getWritableDatabase();
				}
			}
			
		}
		return mDatabase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String loginSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
				+ " " +ID + " INTEGER PRIMARY KEY , "
				+ USER_NAME + " VARCHAR UNIQUE , "
				+ PASSWORD + " VARCHAR NOT NULL , "
				+ SESSION_ID + " VARCHAR NOT NULL ,"
				+ LOGIN_TIME + " LONG NOT NULL ) ";
		
		// 老板闹钟 存储自定义老板刷新时间设定
		String bossClockSql = "CREATE TABLE IF NOT EXISTS boss_clock("
		+ "_id INTEGER PRIMARY KEY , name TEXT UNIQUE , time LONG  , delayTime INTEGER)";
		
		db.execSQL(loginSql);
		db.execSQL(bossClockSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
}
