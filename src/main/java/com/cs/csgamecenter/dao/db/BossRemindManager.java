/*
 * Stores boss reminder records in the boss_remind table and reads them back, covering the generic
 * Dao methods plus per-server queries and single-flag updates. A record is identified by the
 * triple of server id, boss name and map rather than by its autoincrement id, so lookups, updates
 * and deletes share the same three-part where clause. Each method that touches the table opens a
 * writable database from the helper, runs one statement and closes it before returning.
 * saveOrUpdate runs queryBossRemind and then save or update, opening and closing the database once
 * for each.
 */
package com.cs.csgamecenter.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cs.csgamecenter.dao.common.TableUtil;
import com.cs.csgamecenter.dao.entity.BossRemind;

import java.util.ArrayList;
import java.util.List;

public class BossRemindManager implements BossRemindDao{
	
	/**
	 * Created per manager; each getInstance call makes a new manager and with it a new helper.
	 */
	private GameCenterOpenHelper helper;
	
	public static BossRemindManager getInstance(Context context){
		return new BossRemindManager(context);
	}
	
	private BossRemindManager(Context context){
		helper = new GameCenterOpenHelper(context);
	}
	
	@Override
	public void save(BossRemind bossRemind) {
		// The first writable open creates the table through GameCenterOpenHelper.onCreate.
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(TableUtil.BossRemindTable.BOSS_SERVER_ID, bossRemind.getBossServerId());
		values.put(TableUtil.BossRemindTable.BOSS_NAME, bossRemind.getBossName());
		values.put(TableUtil.BossRemindTable.BOSS_MAP, bossRemind.getBossMap());
		values.put(TableUtil.BossRemindTable.BOSS_REFRESH, bossRemind.getRefreshTime());
		// The flag columns are integers, so booleans are stored as 1 or 0; readers treat only 1 as
		// true.
		values.put(TableUtil.BossRemindTable.BOSS_ISREMIND, bossRemind.isRemind() ? 1 : 0);
		values.put(TableUtil.BossRemindTable.BOSS_ISATTENTE, bossRemind.isAttente() ? 1 : 0);
		values.put(TableUtil.BossRemindTable.BOSS_REMIND_TIME, bossRemind.getClockTime());
		
		// boss_id is left out so SQLite assigns the next autoincrement value. Nothing in the
		// schema makes the server, name and map triple unique, so saving the same triple twice
		// yields two rows; saveOrUpdate checks first to avoid that.
		db.insert(TableUtil.BossRemindTable.TABLE_NAME, null, values);
		
		if(db != null){
			db.close();
		}
	}

	@Override
	public void delete(Integer key) {
	}

	@Override
	public void deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where clause and null arguments delete every row, for all servers.
		db.delete(TableUtil.BossRemindTable.TABLE_NAME, null, null);
		if(db != null){
			db.close();
		}
	}

	@Override
	public void update(BossRemind bossRemind) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Every column is rewritten, including the three key columns, which receive the same
		// values they are matched on.
		values.put(TableUtil.BossRemindTable.BOSS_SERVER_ID, bossRemind.getBossServerId());
		values.put(TableUtil.BossRemindTable.BOSS_NAME, bossRemind.getBossName());
		values.put(TableUtil.BossRemindTable.BOSS_MAP, bossRemind.getBossMap());
		values.put(TableUtil.BossRemindTable.BOSS_REFRESH, bossRemind.getRefreshTime());
		values.put(TableUtil.BossRemindTable.BOSS_ISREMIND, bossRemind.isRemind() ? 1 : 0);
		values.put(TableUtil.BossRemindTable.BOSS_ISATTENTE, bossRemind.isAttente() ? 1 : 0);
		values.put(TableUtil.BossRemindTable.BOSS_REMIND_TIME, bossRemind.getClockTime());
		
		String whereClause = TableUtil.BossRemindTable.BOSS_SERVER_ID + " = ? and " + TableUtil.BossRemindTable.BOSS_NAME
				+ " = ? and " + TableUtil.BossRemindTable.BOSS_MAP + " = ? ";
		
		// Selection arguments are strings, so the server id is bound as text, for example 12
		// becomes "12"; the numeric affinity of the column lets SQLite compare it as a number.
		String[] whereArgs = {bossRemind.getBossServerId() + "", bossRemind.getBossName(), bossRemind.getBossMap()};
		
		// Rows with a different triple are untouched; if none match, nothing is written.
		db.update(TableUtil.BossRemindTable.TABLE_NAME, values, whereClause, whereArgs);
		
		if(db != null){
			db.close();
		}
	}

	@Override
	public BossRemind query(Integer key) {
		return null;
	}

	@Override
	public List<BossRemind> queryAll() {
		List<BossRemind> bossReminds = new ArrayList<BossRemind>();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		String sql = "select * from " + TableUtil.BossRemindTable.TABLE_NAME;
		Cursor cs = db.rawQuery(sql, null);
		
		// The null check guards both the loop and the close below; an empty table yields an empty
		// list.
		while(cs != null && cs.moveToNext()){
			// Column positions are looked up by name on each row, so the reads do not depend on
			// the column order of the table.
			long bossServerId = cs.getLong(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_SERVER_ID));
			String bossName = cs.getString(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_NAME));
			String bossMap = cs.getString(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_MAP));
			long refreshTime = cs.getLong(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_REFRESH));
			int isRemind = cs.getInt(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_ISREMIND));
			int isAttente = cs.getInt(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_ISATTENTE));
			long remindTime = cs.getLong(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_REMIND_TIME));
			
			// Only a stored 1 becomes true; 0 or any other integer becomes false.
			BossRemind bossRemind = new BossRemind(bossServerId, bossName, bossMap, refreshTime, isRemind == 1, isAttente == 1, remindTime);
			bossReminds.add(bossRemind);
		}
		if(cs != null){
			cs.close();
		}
		// The database is closed after the cursor, since the cursor must be read while its
		// connection is open.
		if(db != null){
			db.close();
		}
		return bossReminds;
	}

	@Override
	public BossRemind queryBossRemind(long severId, String bossname, String bossmap) {
		BossRemind bossRemind = null;
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		String sql = "select * from " + TableUtil.BossRemindTable.TABLE_NAME + " where " 
				+ TableUtil.BossRemindTable.BOSS_SERVER_ID + " = ? and " + TableUtil.BossRemindTable.BOSS_NAME
				+ " = ? and " + TableUtil.BossRemindTable.BOSS_MAP + " = ? ";
		
		// The arguments follow the placeholder order: server id as text, boss name, then map.
		Cursor cs = db.rawQuery(sql, new String[]{severId + "", bossname, bossmap});
		
		while(cs != null && cs.moveToNext()){
			long bossServerId = cs.getLong(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_SERVER_ID));
			String bossName = cs.getString(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_NAME));
			String bossMap = cs.getString(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_MAP));
			long refreshTime = cs.getLong(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_REFRESH));
			int isRemind = cs.getInt(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_ISREMIND));
			int isAttente = cs.getInt(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_ISATTENTE));
			long remindTime = cs.getLong(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_REMIND_TIME));
			bossRemind = new BossRemind(bossServerId, bossName, bossMap, refreshTime, isRemind == 1, isAttente == 1, remindTime);
		}
		
		if(cs != null){
			cs.close();
		}
		
		if(db != null){
			db.close();
		}
		
		return bossRemind;
	}

	@Override
	public void saveOrUpdate(BossRemind record) {
		// The lookup picks the branch: no matching triple inserts a new row, an existing one has
		// all its columns replaced by update.
		BossRemind bossRemind = queryBossRemind(record.getBossServerId(), 
				record.getBossName(), record.getBossMap());
		if(bossRemind == null){
			save(record);
		} else {
			update(record);
		}
		
	}

	@Override
	public void delete(long serverId, String bossname, String bossMap) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String whereClause = TableUtil.BossRemindTable.BOSS_SERVER_ID + " = ? and " + TableUtil.BossRemindTable.BOSS_NAME
				+ " = ? and " + TableUtil.BossRemindTable.BOSS_MAP + " = ? ";
		String[] whereArgs = {serverId + "", bossname, bossMap};
		// Removes every row with this triple, duplicates included.
		db.delete(TableUtil.BossRemindTable.TABLE_NAME, whereClause, whereArgs);
		if(db != null){
			db.close();
		}
	}

	@Override
	public void updateBossIsRemind(long serverId, String bossname, String bossmap, boolean isRemind) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only the reminder flag is written; the other columns of the matched rows keep their
		// values.
		values.put(TableUtil.BossRemindTable.BOSS_ISREMIND, isRemind ? 1 : 0);
		String whereClause = TableUtil.BossRemindTable.BOSS_SERVER_ID + " = ? and " + TableUtil.BossRemindTable.BOSS_NAME
				+ " = ? and " + TableUtil.BossRemindTable.BOSS_MAP + " = ? ";
		String[] whereArgs = {serverId + "", bossname, bossmap};
		
		db.update(TableUtil.BossRemindTable.TABLE_NAME, values, whereClause, whereArgs);
		if(db != null){
			db.close();
		}
	}

	@Override
	public void updateBossIsAttente(long serverId, String bossname, String bossmap, boolean isAttente) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only the attention flag is written; the reminder flag and the times stay as they were.
		values.put(TableUtil.BossRemindTable.BOSS_ISATTENTE, isAttente ? 1 : 0);
		String whereClause = TableUtil.BossRemindTable.BOSS_SERVER_ID + " = ? and " + TableUtil.BossRemindTable.BOSS_NAME
				+ " = ? and " + TableUtil.BossRemindTable.BOSS_MAP + " = ? ";
		String[] whereArgs = {serverId + "", bossname, bossmap};
		
		db.update(TableUtil.BossRemindTable.TABLE_NAME, values, whereClause, whereArgs);
		if(db != null){
			db.close();
		}
	}

	@Override
	public List<BossRemind> queryAll(long serverId) {
		List<BossRemind> bossReminds = new ArrayList<BossRemind>();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		String sql = "select * from " + TableUtil.BossRemindTable.TABLE_NAME + " where " +
				TableUtil.BossRemindTable.BOSS_SERVER_ID + " = ? ";
		// Returns every row for one server in no set order; an unknown server gives an empty list.
		Cursor cs = db.rawQuery(sql, new String[]{serverId + ""});
		
		while(cs != null && cs.moveToNext()){
			long bossServerId = cs.getLong(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_SERVER_ID));
			String bossName = cs.getString(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_NAME));
			String bossMap = cs.getString(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_MAP));
			long refreshTime = cs.getLong(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_REFRESH));
			int isRemind = cs.getInt(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_ISREMIND));
			int isAttente = cs.getInt(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_ISATTENTE));
			long remindTime = cs.getLong(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_REMIND_TIME));
			
			BossRemind bossRemind = new BossRemind(bossServerId, bossName, bossMap, refreshTime, isRemind == 1, isAttente == 1, remindTime);
			bossReminds.add(bossRemind);
		}
		if(cs != null){
			cs.close();
		}
		if(db != null){
			db.close();
		}
		
		return bossReminds;
	}

	@Override
	public List<BossRemind> queryAllAttente(long serverId) {
		List<BossRemind> bossReminds = new ArrayList<BossRemind>();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		
		String sql = "select * from " + TableUtil.BossRemindTable.TABLE_NAME + " where " +
				TableUtil.BossRemindTable.BOSS_SERVER_ID + " = ? and " +
						TableUtil.BossRemindTable.BOSS_ISATTENTE + " = ? ";
		// The flag is matched against "1", so only rows stored with attention on are returned for
		// this server.
		Cursor cs = db.rawQuery(sql, new String[]{serverId + "", "1"});
		
		while(cs != null && cs.moveToNext()){
			long bossServerId = cs.getLong(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_SERVER_ID));
			String bossName = cs.getString(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_NAME));
			String bossMap = cs.getString(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_MAP));
			long refreshTime = cs.getLong(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_REFRESH));
			int isRemind = cs.getInt(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_ISREMIND));
			int isAttente = cs.getInt(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_ISATTENTE));
			long remindTime = cs.getLong(cs.getColumnIndex(TableUtil.BossRemindTable.BOSS_REMIND_TIME));
			
			BossRemind bossRemind = new BossRemind(bossServerId, bossName, bossMap, refreshTime, isRemind == 1, isAttente == 1, remindTime);
			bossReminds.add(bossRemind);
		}
		if(cs != null){
			cs.close();
		}
		if(db != null){
			db.close();
		}
		
		return bossReminds;
	}

}
