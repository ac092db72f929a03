/*
 * Static entry point over one shared AsyncHttpClient that adds a database-backed response cache.
 * Each typed get/post overload picks a parser (a given BaseParse, or a FastJsonParserObject built
 * from a Class) and a cache (a given HttpCache, a new DefaultHttpCache, or null for the FromServer
 * variants), then calls getServerData. That method builds a key from the full URL plus the method
 * name. If the cache accepts the key, getCache parses the stored body from DBManager; otherwise
 * the request is sent with a JAsyncHttpResponseHandler that carries the parser, key, cache and
 * callback.
 */
package com.cs.csgamecenter.httpcache.work;

import android.content.Context;
import android.util.Log;

import com.cs.csgamecenter.httpcache.cache.HttpCache;
import com.cs.csgamecenter.httpcache.cacheimpl.DefaultHttpCache;
import com.cs.csgamecenter.httpcache.dao.DBManager;
import com.cs.csgamecenter.httpcache.dao.entity.ServerDataCache;
import com.cs.csgamecenter.httpcache.http.AsyncHttpClient;
import com.cs.csgamecenter.httpcache.http.AsyncHttpResponseHandler;
import com.cs.csgamecenter.httpcache.http.JAsyncHttpResponseHandler;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.parser.BaseParse;
import com.cs.csgamecenter.httpcache.parserimpl.FastJsonParserObject;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class JHttpClient {

	public static final String GET = "get";
	public static final String POST = "post";
	public static final Long NOT_EXPIRED = Long.MAX_VALUE;

	/**
	 * One client is shared by every static method, so headers and the cookie store set through
	 * this class apply to all later requests.
	 */
	public static AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	public static void post(String urlString, RequestParams params,
			AsyncHttpResponseHandler handler) {
		mAsyncHttpClient.post(urlString, params, handler);
	}

	public static void get(String urlString, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		mAsyncHttpClient.get(urlString, params, responseHandler);
	}

	public static void setCookieStore(CookieStore cookieStore) {
		mAsyncHttpClient.setCookieStore(cookieStore);
	}

	public static void addHeader(String header, String value) {
		mAsyncHttpClient.addHeader(header, value);
	}

	public static void removeHeader(String header) {
		mAsyncHttpClient.removeHeader(header);
	}

	public static List<Cookie> getCookies() {
		return mAsyncHttpClient.getHttpClient().getCookieStore().getCookies();
	}

	/**
	 * The store is cleared first, so the list replaces the current cookies rather than adding to
	 * them. An empty list leaves no cookies, and a null list throws after the clear has already
	 * happened.
	 */
	public static void addCookie(List<Cookie> cookies) {
		mAsyncHttpClient.getHttpClient().getCookieStore().clear();
		for (Cookie cookie : cookies) {
			mAsyncHttpClient.getHttpClient().getCookieStore().addCookie(cookie);
		}
	}

	/**
	 * get url with a query string
	 * 
	 * @return url
	 */
	public static String getUrlWithQueryString(String url, RequestParams params) {
		// The returned string is also the base of the cache key in getServerData.
		return AsyncHttpClient.getUrlWithQueryString(true, url, params);
	}

	private static <T> void getServerData(Context context, String urlString,
			RequestParams params, BaseParse<T> baseParse, String method,
			HttpCache httpCache, DataCallback<T> callBack) {

		// Fails fast before any cache lookup or network work.
		if (baseParse == null) {
			throw new RuntimeException("parser is not null !");
		}

		String httpUrl = JHttpClient.getUrlWithQueryString(urlString, params)
				.concat(method);
		// A null cache skips the lookup and always goes to the network; otherwise the stored copy
		// is served only when getHttpCache returns true for this key.
		if (httpCache != null && httpCache.getHttpCache(httpUrl)) {
			getCache(context, baseParse, callBack, httpUrl);

		} else {
			// A method string other than "get" or "post" sends no request and calls no callback
			// method.
			if (method != null && method.equals(GET)) {
				JHttpClient.get(urlString, params,
						new JAsyncHttpResponseHandler(context, baseParse,
								httpUrl, httpCache, callBack));
			} else if (method != null && method.equals(POST)) {
				JHttpClient.post(urlString, params,
						new JAsyncHttpResponseHandler(context, baseParse,
								httpUrl, httpCache, callBack));
			}
		}
	}

	public static <T> void getCache(Context context, BaseParse<T> baseParse,
			DataCallback<T> callBack, String httpUrl) {
		// On this path onStart and onFinish are never called. Success reports a fixed 200 with
		// null headers, and both a missing row and a parse failure report 500, told apart only by
		// the message.
		ServerDataCache serverDataCache = DBManager.getInstance(context)
				.findCacheByUrl(httpUrl);

		if (null != serverDataCache) {
			try {
				// The try also wraps onSuccess, so an exception thrown inside the caller's
				// onSuccess lands in the catch and is followed by onFailure.
				T t = baseParse.parseJSON(serverDataCache.getServerData());
				callBack.onSuccess(200, null, t);
				Log.i(JHttpClient.class.getSimpleName(),
						"Data taken from the cache");
			} catch (Exception exception) {
				callBack.onFailure(500, null, "parser cache exception", null);
			}
		} else {
			callBack.onFailure(500, null, "httpCache is null", null);
		}
	}

	public static <T> void post(Context context, String urlString,
			RequestParams params, BaseParse<T> baseParse, HttpCache httpCache,
			DataCallback<T> callBack) {
		getServerData(context, urlString, params, baseParse, POST, httpCache,
				callBack);
	}

	public static <T> void post(Context context, String urlString,
			RequestParams params, BaseParse<T> baseParse, DataCallback<T> callBack) {
		// Each call creates a new DefaultHttpCache, so the overloads without a cache argument do
		// the cache lookup by default.
		getServerData(context, urlString, params, baseParse, POST,
				new DefaultHttpCache(context), callBack);
	}

	public static <T> void get(Context context, String urlString,
			RequestParams params, BaseParse<T> baseParse, HttpCache httpCache,
			DataCallback<T> callBack) {
		getServerData(context, urlString, params, baseParse, GET, httpCache,
				callBack);
	}

	public static <T> void get(Context context, String urlString,
			RequestParams params, BaseParse<T> baseParse, DataCallback<T> callBack) {
		getServerData(context, urlString, params, baseParse, GET,
				new DefaultHttpCache(context), callBack);
	}

	public static <T> void getFromServer(Context context, String urlString,
			RequestParams params, BaseParse<T> baseParse, DataCallback<T> callBack) {
		// Passing null as the cache makes getServerData skip the lookup and always request from
		// the network.
		getServerData(context, urlString, params, baseParse, GET, null,
				callBack);
	}

	public static <T> void postFromServer(Context context, String urlString,
			RequestParams params, BaseParse<T> baseParse, DataCallback<T> callBack) {
		getServerData(context, urlString, params, baseParse, POST, null,
				callBack);
	}

	public static <T> void post(Context context, String urlString,
			RequestParams params, Class<T> clazz, HttpCache httpCache,
			DataCallback<T> callBack) {
		// Same path as the BaseParse overloads; the Class is wrapped in a FastJsonParserObject so
		// the body is parsed by fastjson into that type.
		getServerData(context, urlString, params, new FastJsonParserObject<T>(
				clazz), POST, httpCache, callBack);
	}

	public static <T> void post(Context context, String urlString,
			RequestParams params, Class<T> clazz, DataCallback<T> callBack) {
		getServerData(context, urlString, params, new FastJsonParserObject<T>(
				clazz), POST, new DefaultHttpCache(context), callBack);
	}

	public static <T> void get(Context context, String urlString,
			RequestParams params, Class<T> clazz, HttpCache httpCache,
			DataCallback<T> callBack) {
		getServerData(context, urlString, params, new FastJsonParserObject<T>(
				clazz), GET, httpCache, callBack);
	}

	public static <T> void get(Context context, String urlString,
			RequestParams params, Class<T> clazz, DataCallback<T> callBack) {
		getServerData(context, urlString, params, new FastJsonParserObject<T>(
				clazz), GET, new DefaultHttpCache(context), callBack);
	}

	public static <T> void getFromServer(Context context, String urlString,
			RequestParams params, Class<T> clazz, DataCallback<T> callBack) {
		getServerData(context, urlString, params, new FastJsonParserObject<T>(
				clazz), GET, null, callBack);
	}

	public static <T> void postFromServer(Context context, String urlString,
			RequestParams params, Class<T> clazz, DataCallback<T> callBack) {
		getServerData(context, urlString, params, new FastJsonParserObject<T>(
				clazz), POST, null, callBack);
	}
}
