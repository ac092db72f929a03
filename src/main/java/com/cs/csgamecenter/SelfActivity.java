/*
 * Reuses ActiveDetailActivity by writing a fixed page address and title into its own intent before
 * the parent reads the extras.
 */
package com.cs.csgamecenter;

/**
 * 自助安全查询：用ActiveDetailActivity显示服务器的自助页面（带登录cookie）
 */
public class SelfActivity extends ActiveDetailActivity {

	@Override
	protected void getExtraParams() {
		getIntent().putExtra("active_detail_url", "http://s.gamecenter.example/users/self.php");
		getIntent().putExtra("title", "自助安全查询");
		super.getExtraParams();
	}
}
