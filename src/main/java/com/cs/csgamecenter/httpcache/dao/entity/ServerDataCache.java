/*
 * Wraps the data column text of one cache row, as returned by DBManager.findCacheByUrl.
 */
package com.cs.csgamecenter.httpcache.dao.entity;

/**
 * One stored response body.
 */
public class ServerDataCache {

	private String serverData;

	public ServerDataCache(String serverData) {
		this.serverData = serverData;
	}

	public String getServerData() {
		return serverData;
	}
}
