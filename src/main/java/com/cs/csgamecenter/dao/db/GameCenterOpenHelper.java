/*
 * Opens the game_center database named in TableUtil and defines its single boss_remind table. On
 * first open, onCreate builds the table. On a version increase, onUpgrade drops it with all its
 * rows and builds it again, so stored reminders do not survive a schema change.
 */
package com.cs.csgamecenter.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cs.csgamecenter.dao.common.TableUtil;

public class GameCenterOpenHelper extends SQLiteOpenHelper {

	public GameCenterOpenHelper(Context context) {
		super(context, TableUtil.DB_NAME, null, TableUtil.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建老板情况表
		String bossRemind_sql = "create table if not exists " + TableUtil.BossRemindTable.TABLE_NAME
				+ "( " + TableUtil.BossRemindTable.BOSS_ID + " integer primary key autoincrement,"
				+ TableUtil.BossRemindTable.BOSS_SERVER_ID + " long ,"
				+ TableUtil.BossRemindTable.BOSS_NAME + " text ,"
				+ TableUtil.BossRemindTable.BOSS_MAP + " text ,"
				+ TableUtil.BossRemindTable.BOSS_REFRESH + " long ,"
				+ TableUtil.BossRemindTable.BOSS_ISREMIND + " integer ,"
				+ TableUtil.BossRemindTable.BOSS_ISATTENTE + " integer ,"	+ " "
				+ TableUtil.BossRemindTable.BOSS_REMIND_TIME + " long )";
		
		// The generated statement is written to the info log under this tag before it runs.
		Log.i("bossremind_table_sql", bossRemind_sql);
		db.execSQL(bossRemind_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String dropBossRemind_sql = "drop table if exists " + TableUtil.BossRemindTable.TABLE_NAME;
		db.execSQL(dropBossRemind_sql);
		onCreate(db);
	}

}
