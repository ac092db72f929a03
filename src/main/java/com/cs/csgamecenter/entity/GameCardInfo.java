/*
 * Plain data for one gift card, with all fields as strings: its own id, the gameId of the game it
 * belongs to, an allServer value, a display name and an icon path.
 */
package com.cs.csgamecenter.entity;

/**
 * A gift card of a game.
 */
public class GameCardInfo {

	private String id;
	private String gameId;
	private String allServer;
	private String name;
	private String iconPath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getAllServer() {
		return allServer;
	}

	public void setAllServer(String allServer) {
		this.allServer = allServer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
}
