/*
 * Holds a group label and its list of GameInfo entries; both fields stay null until their setters
 * are called.
 */
package com.cs.csgamecenter.entity;

import java.util.List;

/**
 * A named group of games.
 */
public class GameInfoGroup {

	private String group;
	private List<GameInfo> list;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public List<GameInfo> getList() {
		return list;
	}

	public void setList(List<GameInfo> list) {
		this.list = list;
	}
}
