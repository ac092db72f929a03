/*
 * Plain data for one banner, filled from the JSON array that SplashActivity parses and kept in the
 * application for later screens.
 */
package com.cs.csgamecenter.entity;

/**
 * picurl is relative to BannerAdapter.PIC; a non-empty redirecturl wins over artlink.
 */
public class Banner {

	private String picurl;
	private String artlink;
	private String title;
	private String redirecturl;

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getArtlink() {
		return artlink;
	}

	public void setArtlink(String artlink) {
		this.artlink = artlink;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRedirecturl() {
		return redirecturl;
	}

	public void setRedirecturl(String redirecturl) {
		this.redirecturl = redirecturl;
	}
}
