/*
 * Change-password screen: the positive button trims the three fields and checks the new and the
 * repeated password with CommonUtil.isUserNameCorrect and for equality. Only when all checks pass
 * does it post all three values. The server's message is shown whether or not the change
 * succeeded, and status "0" also closes the screen.
 */
package com.cs.csgamecenter;

import android.view.View;
import android.widget.EditText;

import com.cs.csgamecenter.entity.Response;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.httpprogress.DefaultHttpProgress;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.ProgressDataCallback;
import com.cs.csgamecenter.util.CommonUtil;

import org.apache.http.Header;

/**
 * 修改密码：原密码、新密码、重复新密码
 */
public class ModifyPasswordActivity extends BaseActivity {

	private EditText mExtOldPwd;
	private EditText mExtNewPwd;
	private EditText mExtRepeatNewPwd;

	@Override
	protected void getExtraParams() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modifypwd_positive:
			modifyPassword();
			break;
		}
	}

	private void modifyPassword() {
		String oldPassword = mExtOldPwd.getText().toString().trim();
		String newPassword = mExtNewPwd.getText().toString().trim();
		String repeatNewPassword = mExtRepeatNewPwd.getText().toString().trim();
		// The checks stop at the first failure, so only one message appears; the old password is
		// sent as typed and is not checked here.
		if (!CommonUtil.isUserNameCorrect(newPassword)) {
			CommonUtil.showMessage(mContext, "密码格式错误");
		} else if (!CommonUtil.isUserNameCorrect(repeatNewPassword)) {
			CommonUtil.showMessage(mContext, "重复密码格式错误");
		} else if (!repeatNewPassword.equals(newPassword)) {
			CommonUtil.showMessage(mContext, "密码输入不一致");
		} else {
			RequestParams params = new RequestParams();
			params.put("do", "modify_pwd");
			params.put("old_password", oldPassword);
			params.put("password", newPassword);
			params.put("password2", repeatNewPassword);
			JHttpClient.postFromServer(mContext, "https://s.gamecenter.example/users/users_do.php", params, Response.class, new ProgressDataCallback<Response>(new DefaultHttpProgress(mContext, "修改密码中...")) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, Response data) {
					if (data.getStatus().equals("0")) {
						// The message below is shown in both the success and the failure case,
						// after finish has been requested on success.
						finish();
					}
					CommonUtil.showMessage(mContext, data.getMsg());
				}
			});
		}
	}

	@Override
	protected void findViewById() {
		mExtOldPwd = (EditText) findViewById(R.id.ext_modifypwd_oldpwd);
		mExtNewPwd = (EditText) findViewById(R.id.ext_modifypwd_newpwd);
		mExtRepeatNewPwd = (EditText) findViewById(R.id.ext_modifypwd_repeatnewpwd);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_modify_password);
	}

	@Override
	protected void processLogic() {
		mTxtTitle.setText("修改密码");
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_modifypwd_positive).setOnClickListener(this);
	}
}
