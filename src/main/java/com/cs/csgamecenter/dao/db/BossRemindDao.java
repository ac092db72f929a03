package com.cs.csgamecenter.dao.db;

import com.cs.csgamecenter.dao.entity.BossRemind;

import java.util.List;

public interface BossRemindDao extends Dao<Integer, BossRemind>{
	
	/**
	 * 保存或更新
	 * @param record
	 */
	void saveOrUpdate(BossRemind record);
	
	/**
	 * 查询某服所有数据
	 * @param serverId
	 * @return
	 */
	List<BossRemind> queryAll(long serverId);
	
	/**
	 * 查询所有关注的老板
	 * 
	 * @param serverId
	 * @return
	 */
	List<BossRemind> queryAllAttente(long serverId);
	
	/**
	 * 查询
	 * @param severId
	 * @param bossname
	 * @param bossmap
	 * @return
	 */
	BossRemind queryBossRemind(long severId, String bossname, String bossmap);
	
	/***
	 * 删除
	 */
	void delete(long serverId, String bossname, String bossMap);
	
	/**
	 * 更新是否提醒字段
	 */
	void updateBossIsRemind(long serverId, String bossname, String bossmap, boolean isRemind);
	
	/**
	 * 更新是否关注字段
	 * @param serverId
	 * @param bossname
	 * @param bossmap
	 * @param isAttente
	 */
	void updateBossIsAttente(long serverId, String bossname, String bossmap, boolean isAttente);
}
