package com.cs.csgamecenter.httpcache.http;

/**
 * Raw-bytes response callback of android-async-http.
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
