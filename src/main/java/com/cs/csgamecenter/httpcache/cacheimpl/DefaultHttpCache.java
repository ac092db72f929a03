/*
 * Implements HttpCache by checking connectivity first and the cache database second, so a stored
 * body counts as a hit only while offline.
 */
package com.cs.csgamecenter.httpcache.cacheimpl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cs.csgamecenter.httpcache.cache.HttpCache;
import com.cs.csgamecenter.httpcache.dao.DBManager;

/**
 * Hit when the key is stored and there is no connected network.
 */
public class DefaultHttpCache implements HttpCache {

	private Context mContext;

	public DefaultHttpCache(Context context) {
		mContext = context;
	}

	@Override
	public boolean getHttpCache(String key) {
		NetworkInfo info = ((ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo gives null with no network; the database lookup runs only when
		// offline, so a stored key while online still gives false.
		return (info == null || !info.isConnected())
				&& DBManager.getInstance(mContext).findCacheByUrl(key) != null;
	}
}
