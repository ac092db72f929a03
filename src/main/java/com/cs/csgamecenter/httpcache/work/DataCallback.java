/*
 * Receives a request's outcome. onSuccess carries the parsed value, onFailure carries a status, a
 * message and an optional cause, and onStart and onFinish are lifecycle hooks.
 */
package com.cs.csgamecenter.httpcache.work;

import org.apache.http.Header;

public interface DataCallback<T> {

	public void onStart();

	public void onSuccess(int statusCode, Header[] headers, T response);

	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable);

	public void onFinish();
}
