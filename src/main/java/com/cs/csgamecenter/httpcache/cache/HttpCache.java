package com.cs.csgamecenter.httpcache.cache;

/**
 * Cache policy: true = answer the request with the key from the local cache.
 */
public interface HttpCache {

	public boolean getHttpCache(String key);
}
