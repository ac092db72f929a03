package com.cs.csgamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.cs.csgamecenter.entity.ActiveInfo;
import com.cs.csgamecenter.httpcache.dao.DBManager;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.parserimpl.FastJsonParserArray;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.SimpleDataCallback;

import java.util.List;
import java.util.function.Consumer;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class CacheTest extends TestBase {

	static final String URL = "http://api.example/api/app.php";
	static final FastJsonParserArray<ActiveInfo> EVENTS = new FastJsonParserArray<ActiveInfo>(ActiveInfo.class);
	final Context ctx = RuntimeEnvironment.getApplication();

	static class Got extends SimpleDataCallback<List<ActiveInfo>> {
		List<ActiveInfo> data;
		boolean done;

		@Override
		public void onSuccess(int statusCode, Header[] headers, List<ActiveInfo> d) {
			data = d;
			done = true;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String body, Throwable t) {
			done = true;
		}
	}

	static RequestParams params(String... kv) {
		RequestParams p = new RequestParams();
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		return p;
	}

	/** Runs one call to its answer; returns how many requests reached the backend. */
	static int backend(Got got, Consumer<Got> call) throws Exception {
		int n = StubServer.LOG.size();
		call.accept(got);
		waitFor(() -> got.done);
		assertNotNull("answered", got.data);
		return StubServer.LOG.size() - n;
	}

	void offline() {
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void freshReplyIsStoredAndAnsweredOfflineWithoutBackend() throws Exception {
		Got fresh = new Got(), cached = new Got();
		assertEquals(1, backend(fresh, g -> JHttpClient.get(ctx, URL, params("do", "huodong"), EVENTS, g)));
		assertNotNull(DBManager.getInstance(ctx).findCacheByUrl(URL + "?do=huodongget"));
		offline();
		assertEquals(0, backend(cached, g -> JHttpClient.get(ctx, URL, params("do", "huodong"), EVENTS, g)));
		assertEquals(2, cached.data.size());
		assertEquals(JSON.toJSONString(fresh.data), JSON.toJSONString(cached.data));
	}

	@Test
	public void hitNeedsTheKeyOfTheSameMethodAndNoNetwork() throws Exception {
		DBManager.getInstance(ctx).saveCache(URL + "?do=huodongget", "[{\"id\":\"1\",\"step\":\"x\"}]");
		// an entry alone is no hit while the network is up
		assertEquals(1, backend(new Got(), g -> JHttpClient.get(ctx, URL, params("do", "huodong"), EVENTS, g)));
		offline();
		// same URL and params by post: key ...post, not the get's entry; its reply is stored under its own key
		assertEquals(1, backend(new Got(), g -> JHttpClient.post(ctx, URL, params("do", "huodong"), EVENTS, g)));
		assertNotNull(DBManager.getInstance(ctx).findCacheByUrl(URL + "?do=huodongpost"));
		// *FromServer never reads the cache
		assertEquals(1, backend(new Got(), g -> JHttpClient.getFromServer(ctx, URL, params("do", "huodong"), EVENTS, g)));
		assertEquals(1, backend(new Got(), g -> JHttpClient.postFromServer(ctx, URL, params("do", "huodong"), EVENTS, g)));
		// a miss without network still goes to the network
		assertEquals(1, backend(new Got(), g -> JHttpClient.get(ctx, URL, params("do", "huodong_game_list", "id", "7"), EVENTS, g)));
	}
}
