/*
 * Adapter with empty onStart and onFinish, so subclasses implement only onSuccess and onFailure.
 */
package com.cs.csgamecenter.httpcache.work;

public abstract class SimpleDataCallback<T> implements DataCallback<T> {
	public static final String TAG = "SimpleDataCallback";

	@Override
	public void onStart() {

	}

	@Override
	public void onFinish() {

	}
}
