package com.cs.csgamecenter.httpcache.http;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * android-async-http client; getHttpClient exposes the cookie store. getUrlWithQueryString is inherited.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	@Override
	public DefaultHttpClient getHttpClient() {
		return (DefaultHttpClient) super.getHttpClient();
	}
}
