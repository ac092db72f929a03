/*
 * Startup screen with no layout of its own: it asks the application to copy its database, then
 * requests the banner list. On either success or failure it stores the list in the application and
 * opens the login screen. Login therefore starts only after the request has finished. The splash
 * screen finishes itself so that Back does not return to it.
 */
package com.cs.csgamecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cs.csgamecenter.entity.Banner;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.parserimpl.FastJsonParserArray;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.SimpleDataCallback;
import com.cs.csgamecenter.util.CommonUtil;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：复制缓存数据库，加载Banner，然后进入登录
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtil.getApplication(this).copyDataBase();
		RequestParams params = new RequestParams();
		params.put("do", "banner");
		JHttpClient.get(this, "http://api.example/api/app.php", params, new FastJsonParserArray<Banner>(Banner.class), new SimpleDataCallback<List<Banner>>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, List<Banner> data) {
				// data is the reply parsed as a JSON array of Banner objects.
				startLogin(data);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				startLogin(new ArrayList<Banner>()); //失败时给空列表，Banner页面不会拿到null
			}
		});
	}

	private void startLogin(List<Banner> banner) {
		CommonUtil.getApplication(this).setBanner(banner);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
