/*
 * Reads and writes the login and boss_clock tables through the database handle shared by
 * CSDBHelper. Each getInstance call builds a new manager, but all managers use that same
 * connection, so nothing here opens or closes it. Account rows are matched by user name and clock
 * rows by name. The insertOrUpdate methods query first and then choose an insert or an update, so
 * callers that go through them never attempt a second insert on a unique column.
 */
package com.cs.csgamecenter.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cs.csgamecenter.dao.entity.Account;
import com.cs.csgamecenter.dao.entity.BossClock;

import java.util.ArrayList;
import java.util.List;

public class CSDBManager {
	private SQLiteDatabase db;
	
	private CSDBManager(Context context){
		db = CSDBHelper.getInstance(context);
	}
	
	public static CSDBManager getInstance(Context context){
		return new CSDBManager(context);
	}
	
	/**
	 * 保存账号信息
	 * 
	 * @param account
	 */
	public void saveAccount(Account account){
		ContentValues values = new ContentValues();
		values.put(CSDBHelper.USER_NAME, account.getUserName());
		values.put(CSDBHelper.PASSWORD, account.getPassword());
		values.put(CSDBHelper.SESSION_ID, account.getSessionId());
		values.put(CSDBHelper.LOGIN_TIME, account.getLoginTime());
		// insert returns -1 instead of throwing on a constraint failure, so saving a user name
		// that is already present leaves the existing row as it was.
		db.insert(CSDBHelper.TABLE_NAME, null, values);
	}
	
	/**
	 * 根据用户名删除账号信息
	 */
	public void deleteAccount(String username){
		// The user name is bound as a parameter; a name with no row deletes nothing.
		db.execSQL("delete from " + CSDBHelper.TABLE_NAME + " where "
				+ CSDBHelper.USER_NAME + " = ? ", new Object[]{username});
	}
	
	/**
	 * 清空账号缓存信息
	 */
	public void deleteCache(){
		// Removes every login row but keeps the table itself.
		db.execSQL("delete from " + CSDBHelper.TABLE_NAME);
	}
	
	/**
	 * 根据用户名查询账号信息
	 * @param username
	 * @return
	 */
	public Account findAccountByUserName(String username){
		// Stays null when no row matches; because username is UNIQUE at most one row can match, so
		// the loop assigns at most once.
		Account account = null;
		Cursor r = db.rawQuery("select * from " + CSDBHelper.TABLE_NAME + " where "
				+ CSDBHelper.USER_NAME + " = ? ", new String[]{username});
		while(r.moveToNext()){
			String userName = r.getString(r.getColumnIndex(CSDBHelper.USER_NAME));
			String password = r.getString(r.getColumnIndex(CSDBHelper.PASSWORD));
			String sessionId = r.getString(r.getColumnIndex(CSDBHelper.SESSION_ID));
			long loginTime = r.getLong(r.getColumnIndex(CSDBHelper.LOGIN_TIME));
			account = new Account(userName, password, sessionId, loginTime);
		}
		r.close();
		return account;
	}
	
	/**
	 * 查询所有的Account
	 */
	public List<Account> findAllAccount(){
		List<Account> accountList = new ArrayList<Account>();
		// Gives an empty list, not null, when the table is empty; with no ORDER BY the row order
		// is whatever the query returns.
		Cursor r = db.rawQuery("select * from " + CSDBHelper.TABLE_NAME, null);
		while(r.moveToNext()){
			String userName = r.getString(r.getColumnIndex(CSDBHelper.USER_NAME));
			String password = r.getString(r.getColumnIndex(CSDBHelper.PASSWORD));
			String sessionId = r.getString(r.getColumnIndex(CSDBHelper.SESSION_ID));
			long loginTime = r.getLong(r.getColumnIndex(CSDBHelper.LOGIN_TIME));
			Account account = new Account(userName, password, sessionId, loginTime);
			accountList.add(account);
		}
		r.close();
		return accountList;
	}
	
	/**
	 * 最后登陆的账号
	 * @return
	 */
	public Account findLastAccount(){
		Account account = null;
		// Sorting by login time descending puts the newest login first, so reading only the first
		// row yields the latest account, or null on an empty table; for example, rows with times
		// 100 and 250 return the one with 250.
		Cursor r = db.rawQuery("select * from " + CSDBHelper.TABLE_NAME + " order by "
				+ CSDBHelper.LOGIN_TIME + " desc ", null);
		
		if(r.moveToNext()){
			String userName = r.getString(r.getColumnIndex(CSDBHelper.USER_NAME));
			String password = r.getString(r.getColumnIndex(CSDBHelper.PASSWORD));
			String sessionId = r.getString(r.getColumnIndex(CSDBHelper.SESSION_ID));
			long loginTime = r.getLong(r.getColumnIndex(CSDBHelper.LOGIN_TIME));
			account = new Account(userName, password, sessionId, loginTime);
		}
		
		r.close();
		return account;
	}
	
	/**
	 * 更新账号信息
	 * @param account
	 */
	public void updateAccount(Account account){
		// The argument array follows the placeholder order: login time, password, session id, then
		// the user name used as the match key, which is itself never rewritten; a name with no row
		// changes nothing.
		db.execSQL("update " + CSDBHelper.TABLE_NAME + " set  "
				+ CSDBHelper.LOGIN_TIME + " = ? , " +  CSDBHelper.PASSWORD + " = ? ,"
				+ CSDBHelper.SESSION_ID + " = ? where " +  CSDBHelper.USER_NAME + " = ? "
				, new Object[]{account.getLoginTime(), account.getPassword(), 
				account.getSessionId(), account.getUserName()});
	}
	
	/**
	 * 账号已存在则更新，否则保存
	 */
	public void insertOrUpdateAccount(Account account){
		// The lookup picks the branch: an unknown name inserts a new row, a known one has its
		// other three columns overwritten.
		Account temp = findAccountByUserName(account.getUserName());
		if(temp == null){
			saveAccount(account);
		} else {
			updateAccount(account);
		}
	}
	
	/**
	 * *********************** 自定义闹钟 *************************
	 */
	
	public void saveBossClock(BossClock bossClock){
		// Column names are written out literally and must match the boss_clock table created in
		// CSDBHelper.
		ContentValues values = new ContentValues();
		values.put("name", bossClock.getName());
		values.put("time", bossClock.getTime());
		values.put("delayTime", bossClock.getDelayTime());
		db.insert("boss_clock", null, values);
	}
	
	public void updateBossClock(BossClock bossClock){
		// Matched by name; time and delayTime are replaced, and a name with no row changes
		// nothing.
		db.execSQL("update boss_clock set time = ? , delayTime = ? "
				+ "where name = ? ", new Object[]{bossClock.getTime(), 
				bossClock.getDelayTime(), bossClock.getName()});
	}
	
	public BossClock findBossClock(String name){
		BossClock bossClock = null;
		Cursor rs = db.rawQuery("select * from boss_clock where name = ? ", new String[]{name});
		while(rs.moveToNext()){
			String clockName = rs.getString(rs.getColumnIndex("name"));
			long time = rs.getLong(rs.getColumnIndex("time"));
			int delayTime = rs.getInt(rs.getColumnIndex("delayTime"));
			bossClock = new BossClock(clockName, time, delayTime);
		}
		rs.close();
		return bossClock;
	}
	
	public void deleteBossClock(String name){
		// Deleting a name that has no row leaves the table unchanged.
		db.execSQL("delete from boss_clock where name = ? ", new String[]{name});
	}
	
	/**
	 * 更新、插入
	 */
	public void insertOrUpdateBossClock(BossClock bossClock){
		// Same look-up-then-write pattern as insertOrUpdateAccount, keyed on the clock name.
		BossClock temp = findBossClock(bossClock.getName());
		if(temp == null){
			saveBossClock(bossClock);
		} else {
			updateBossClock(bossClock);
		}
	}
	
	
}
