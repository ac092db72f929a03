/*
 * Holds the remind and follow flags for one boss on a server. Identity rests only on the server
 * id, boss name and map. The refresh time, the flags and the clock time can therefore change
 * without affecting equality or the hash.
 */
package com.cs.csgamecenter.dao.entity;

import android.text.TextUtils;

/**
 * A boss of a server with its follow and remind flags; equal when server, name and map match.
 */
public class BossRemind {

	private long bossServerId;
	private String bossName;
	private String bossMap;
	private long refreshTime;
	private boolean isRemind;
	private boolean isAttente;
	private long clockTime;

	public BossRemind(long bossServerId, String bossName, String bossMap, long refreshTime) {
		// The short form starts with both flags off and clockTime 0.
		this(bossServerId, bossName, bossMap, refreshTime, false, false, 0L);
	}

	public BossRemind(long bossServerId, String bossName, String bossMap, long refreshTime,
			boolean isRemind, boolean isAttente, long clockTime) {
		this.bossServerId = bossServerId;
		this.bossName = bossName;
		this.bossMap = bossMap;
		this.refreshTime = refreshTime;
		this.isRemind = isRemind;
		this.isAttente = isAttente;
		this.clockTime = clockTime;
	}

	public long getBossServerId() {
		return bossServerId;
	}

	public String getBossName() {
		return bossName;
	}

	public String getBossMap() {
		return bossMap;
	}

	public long getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(long refreshTime) {
		this.refreshTime = refreshTime;
	}

	public boolean isRemind() {
		return isRemind;
	}

	public void setRemind(boolean isRemind) {
		this.isRemind = isRemind;
	}

	public boolean isAttente() {
		return isAttente;
	}

	public void setAttente(boolean isAttente) {
		this.isAttente = isAttente;
	}

	public long getClockTime() {
		return clockTime;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BossRemind)) {
			return false;
		}
		BossRemind other = (BossRemind) o;
		// TextUtils.equals treats two null names or two null maps as equal.
		return bossServerId == other.bossServerId && TextUtils.equals(bossName, other.bossName)
				&& TextUtils.equals(bossMap, other.bossMap);
	}

	@Override
	public int hashCode() {
		// Consistent with equals, which compares the same three values. The long id is cut to an
		// int and name and map are joined, so ("ab","c") and ("a","bc") hash alike while remaining
		// unequal.
		return (int) bossServerId * 31 + (bossName + bossMap).hashCode();
	}
}
