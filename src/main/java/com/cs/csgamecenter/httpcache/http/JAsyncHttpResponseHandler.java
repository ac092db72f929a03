/*
 * Bridges the byte-level response handler to a DataCallback: start and finish pass straight
 * through, and bodies are decoded to text with the handler's charset before parsing. A body that
 * fails to parse goes to onFailure with its status and text, and is not cached. Whether to write
 * the cache depends only on the HttpCache being non-null; the policy method itself is not called
 * here.
 */
package com.cs.csgamecenter.httpcache.http;

import android.content.Context;

import com.cs.csgamecenter.httpcache.cache.HttpCache;
import com.cs.csgamecenter.httpcache.dao.DBManager;
import com.cs.csgamecenter.httpcache.parser.BaseParse;
import com.cs.csgamecenter.httpcache.work.DataCallback;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Parses a reply for a DataCallback; with a cache, a parsed body is stored under cacheKey.
 */
public class JAsyncHttpResponseHandler<T> extends AsyncHttpResponseHandler {

	private Context mContext;
	private BaseParse<T> mBaseParse;
	private String mCacheKey;
	private HttpCache mHttpCache;
	private DataCallback<T> mCallBack;

	public JAsyncHttpResponseHandler(Context context, BaseParse<T> baseParse,
			String cacheKey, HttpCache httpCache, DataCallback<T> callBack) {
		mContext = context;
		mBaseParse = baseParse;
		mCacheKey = cacheKey;
		mHttpCache = httpCache;
		mCallBack = callBack;
	}

	@Override
	public void onStart() {
		mCallBack.onStart();
	}

	@Override
	public void onFinish() {
		mCallBack.onFinish();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String result = TextHttpResponseHandler.getResponseString(responseBody, getCharset());
		T data;
		try {
			data = mBaseParse.parseJSON(result);
		} catch (Exception e) {
			// Parse errors reuse the failure path, so the callback sees the status passed to
			// onSuccess together with the exception.
			mCallBack.onFailure(statusCode, headers, result, e);
			return;
		}
		// The cache is written only after parsing succeeds, so bodies stored by this handler are
		// ones the parser accepted.
		if (mHttpCache != null) {
			DBManager.getInstance(mContext).saveCache(mCacheKey, result);
		}
		mCallBack.onSuccess(statusCode, headers, data);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		mCallBack.onFailure(statusCode, headers,
				TextHttpResponseHandler.getResponseString(responseBody, getCharset()), error);
	}
}
