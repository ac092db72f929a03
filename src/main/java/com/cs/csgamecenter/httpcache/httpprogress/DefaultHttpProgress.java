/*
 * Adapts a ProgressDialog to HttpProgress: the dialog is built once in the constructor with its
 * message, and show and dismiss forward to it unchanged.
 */
package com.cs.csgamecenter.httpcache.httpprogress;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A ProgressDialog showing the message.
 */
public class DefaultHttpProgress implements HttpProgress {

	private ProgressDialog mDialog;

	public DefaultHttpProgress(Context context, String message) {
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(message);
	}

	@Override
	public void show() {
		mDialog.show();
	}

	@Override
	public void dismiss() {
		mDialog.dismiss();
	}
}
