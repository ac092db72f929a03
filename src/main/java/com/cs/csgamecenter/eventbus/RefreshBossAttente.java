package com.cs.csgamecenter.eventbus;

/**
 * Followed bosses: type 1 = remind all, 2 = cancel all, else reload (switching to serverId when set).
 */
public class RefreshBossAttente {

	private int type;
	private String serverId;

	public RefreshBossAttente() {
	}

	public RefreshBossAttente(int type) {
		this.type = type;
	}

	public RefreshBossAttente(String serverId) {
		this.serverId = serverId;
	}

	public int getType() {
		return type;
	}

	public String getServerId() {
		return serverId;
	}
}
