/*
 * Bean for one downloadable game: id, name, type, icon and Android link, all kept as strings and
 * read or written through getters and setters. Nothing is validated, so any field may be null or
 * empty.
 */
package com.cs.csgamecenter.entity;

/**
 * A downloadable game.
 */
public class GameLink {

	private String id;
	private String name;
	private String type;
	private String icon;
	private String androidLink;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAndroidLink() {
		return androidLink;
	}

	public void setAndroidLink(String androidLink) {
		this.androidLink = androidLink;
	}
}
