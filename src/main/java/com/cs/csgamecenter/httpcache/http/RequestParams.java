/*
 * Adds nothing to android-async-http's RequestParams; it only gives the type a home in this
 * package.
 */
package com.cs.csgamecenter.httpcache.http;

public class RequestParams extends com.loopj.android.http.RequestParams {
}
