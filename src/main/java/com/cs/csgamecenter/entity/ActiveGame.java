package com.cs.csgamecenter.entity;

/**
 * A game of an event; artlink is the article page.
 */
public class ActiveGame {

	private String title;
	private String artlink;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtlink() {
		return artlink;
	}

	public void setArtlink(String artlink) {
		this.artlink = artlink;
	}
}
