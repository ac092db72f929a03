/*
 * A dialog with one text field and cancel/confirm buttons that both go to onClick; the trimmed
 * entry reaches the callback set by setOnUserInfoCallback only on confirm.
 */
package com.cs.csgamecenter.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cs.csgamecenter.R;
import com.cs.csgamecenter.util.CommonUtil;

/**
 * 区服选择：输入区服号，确定后交给{@link OnInfoCallback#editInfo(String)}；不能为空
 */
public class UserInfoSelectDialog extends BaseDialog {

	private EditText mEdtInfo;
	private OnInfoCallback mCallback;

	/** type为要填写的信息（调用处都是6：区服），cancelable为能否按返回键关闭 */
	public UserInfoSelectDialog(Context context, int type, boolean cancelable) {
		super(context, cancelable);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.dialog_user_info_select);
	}

	@Override
	protected void findViewById() {
		mEdtInfo = (EditText) findViewById(R.id.edt_userinfo_select);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_userinfo_cancel).setOnClickListener(this);
		findViewById(R.id.btn_userinfo_positive).setOnClickListener(this);
	}

	public void setOnUserInfoCallback(OnInfoCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this handler; the view id tells confirm from cancel.
		boolean positive = v.getId() == R.id.btn_userinfo_positive;
		String info = mEdtInfo.getText().toString().trim();
		if (positive && TextUtils.isEmpty(info)) {
			CommonUtil.showMessage(getContext(), "请输入区服号");
			return;
		}
		// Reached by cancel, or by confirm with non-empty text; the dialog closes first, then only
		// confirm calls back, and with no callback set the entry is dropped.
		dismiss();
		if (positive && mCallback != null) {
			mCallback.editInfo(info);
		}
	}

	public interface OnInfoCallback {
		void editInfo(String info);
	}
}
