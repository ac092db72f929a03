/*
 * Ties a request's lifecycle to an HttpProgress: onStart shows it and onFinish dismisses it,
 * leaving onSuccess to subclasses.
 */
package com.cs.csgamecenter.httpcache.work;

import com.cs.csgamecenter.application.GameCenterApplication;
import com.cs.csgamecenter.httpcache.httpprogress.HttpProgress;
import com.cs.csgamecenter.util.CommonUtil;

import org.apache.http.Header;

/**
 * Shows the progress while a request runs; a failure shows a generic message.
 */
public abstract class ProgressDataCallback<T> implements DataCallback<T> {

	private HttpProgress mHttpProgress;

	public ProgressDataCallback(HttpProgress httpProgress) {
		mHttpProgress = httpProgress;
	}

	@Override
	public void onStart() {
		mHttpProgress.show();
	}

	@Override
	public void onFinish() {
		mHttpProgress.dismiss();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// Uses the application context, so the toast needs no activity; the status, body and error
		// are ignored.
		CommonUtil.showMessage(GameCenterApplication.getApp(), "网络错误");
	}
}
