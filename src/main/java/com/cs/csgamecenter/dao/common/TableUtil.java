/*
 * Holds the file name, schema version and column names of the boss_remind table, so
 * GameCenterOpenHelper and BossRemindManager build their SQL from the same strings.
 */
package com.cs.csgamecenter.dao.common;

public class TableUtil {	
	public static final String DB_NAME = "game_center.db";
	
	/**
	 * Raising this makes GameCenterOpenHelper drop boss_remind and create it again.
	 */
	public static final int DB_VERSION = 1;
	
	public static class BossRemindTable{
		public final static String TABLE_NAME = "boss_remind";
		
		public final static String BOSS_ID = "boss_id";
		public final static String BOSS_SERVER_ID = "boss_server_id";
		public final static String BOSS_NAME = "boss_name";
		public final static String BOSS_MAP = "boss_map";
		public final static String BOSS_REFRESH = "boss_refresh";
		public final static String BOSS_ISREMIND = "boss_isremind";
		public final static String BOSS_ISATTENTE = "boss_isattente";
		public final static String BOSS_REMIND_TIME = "boss_remind_time";
	}
}
