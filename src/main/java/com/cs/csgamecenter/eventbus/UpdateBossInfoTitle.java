package com.cs.csgamecenter.eventbus;

/**
 * The server id shown in the boss screen's title.
 */
public class UpdateBossInfoTitle {

	private String serverId;

	public UpdateBossInfoTitle(String serverId) {
		this.serverId = serverId;
	}

	public String getServerId() {
		return serverId;
	}
}
