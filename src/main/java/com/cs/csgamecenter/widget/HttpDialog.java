/*
 * A non-cancelable dialog that only inflates the loading layout; every other hook and onClick does
 * nothing, so it closes only when the caller dismisses it.
 */
package com.cs.csgamecenter.widget;

import android.content.Context;
import android.view.View;

import com.cs.csgamecenter.R;

/**
 * 请求进行中显示的加载对话框，请求结束时由调用者dismiss
 */
public class HttpDialog extends BaseDialog {

	public HttpDialog(Context context) {
		super(context, false);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.layout_http_loading);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
	}
}
