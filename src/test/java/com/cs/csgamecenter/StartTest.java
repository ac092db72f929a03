/*
 * Checks that the splash, once opened, starts LoginActivity next and has filled the application's
 * banner list by that time.
 */
package com.cs.csgamecenter;

import static org.junit.Assert.*;

import android.content.Intent;

import com.cs.csgamecenter.application.GameCenterApplication;

import org.junit.Test;

public class StartTest extends TestBase {

	@Test
	public void splashLoadsBannersThenOpensLogin() throws Exception {
		open(SplashActivity.class);
		Intent next = started();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(GameCenterApplication.getApp().getBanner().isEmpty());
	}
}
