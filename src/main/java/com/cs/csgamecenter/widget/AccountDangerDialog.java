/*
 * Shows the account-risk layout as a dialog that the back key cannot cancel; both buttons route
 * through onClick, which closes the dialog first and then forwards the clicked view.
 */
package com.cs.csgamecenter.widget;

import android.content.Context;
import android.view.View;

import com.cs.csgamecenter.R;

/**
 * 账号风险提示：取消/解除两个按钮的点击交给setOnClickListener设置的监听，然后关闭
 */
public class AccountDangerDialog extends BaseDialog {

	private View.OnClickListener mListener;

	public AccountDangerDialog(Context context) {
		super(context, false);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.dialog_account_danger);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_account_cancel).setOnClickListener(this);
		findViewById(R.id.btn_account_positive).setOnClickListener(this);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The listener may be null; callers tell the two buttons apart by v.getId().
		if (mListener != null) {
			mListener.onClick(v);
		}
	}
}
