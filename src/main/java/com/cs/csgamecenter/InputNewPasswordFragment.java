/*
 * Final step of the password reset flow. The two new-password fields are checked for format and
 * equality, and then both are posted as step 6 to the reset endpoint. When the server returns
 * status "0", the host activity is finished. The server's message is shown whether or not the step
 * succeeded. Both fields go through the same format check that the username step uses.
 */
package com.cs.csgamecenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cs.csgamecenter.entity.Response;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.httpprogress.DefaultHttpProgress;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.ProgressDataCallback;
import com.cs.csgamecenter.util.CommonUtil;

import org.apache.http.Header;

public class InputNewPasswordFragment extends BaseFragment {
	public static final String TAG = "InputUserNameFragment";

	/**
	 * 重复输入新密码
	 */
	private EditText mExtInputRepeatNewPwd;

	private EditText mExtInputnewPwd;

	private Button mBtnSetNewPassword;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modifypwd_setnewpwd:
			setNewPassword();
			break;

		default:
			break;
		}
	}

	/**
	 * The checks run in order and stop at the first failure: format of the first field, format of
	 * the repeat, then equality. Two entries that both pass the format check but differ get only
	 * the mismatch toast.
	 */
	private void setNewPassword() {
		String newPassword = mExtInputnewPwd.getText().toString().trim();
		String repeatNewPassword = mExtInputRepeatNewPwd.getText().toString()
				.trim();
		if (!CommonUtil.isUserNameCorrect(newPassword)) {
			Toast.makeText(getActivity(), "密码格式错误", Toast.LENGTH_SHORT).show();
		} else if (!CommonUtil.isUserNameCorrect(repeatNewPassword)) {
			Toast.makeText(getActivity(), "重复密码格式错误", Toast.LENGTH_SHORT).show();
		} else if (!repeatNewPassword.equals(newPassword)) {
			Toast.makeText(getActivity(), "密码输入不一致", Toast.LENGTH_SHORT).show();
		} else {
			// The step number selects this stage of the same endpoint, which the username fragment
			// calls with steps 2 and 3 and the code fragment calls with step 4.
			RequestParams params = new RequestParams();
			params.put("do", "cellphone");
			params.put("step", "6");
			params.put("password", newPassword);
			params.put("password2", repeatNewPassword);
			params.put("return_json", "1");
			JHttpClient.postFromServer(getActivity(),
					"https://www.gamesite.example/getpass.php", params,
					Response.class, new ProgressDataCallback<Response>(
							new DefaultHttpProgress(getActivity(), "修改密码中...")) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								Response data) {
							// Status "0" means success: finishing the activity ends the whole
							// reset flow, while the message toast below still runs on this
							// callback.
							if (data.getStatus().equals("0")) {
								getActivity().finish();
							}
							CommonUtil.showMessage(getActivity(),
									data.getMsg());
						}
					});
		}
	}

	@Override
	protected void findViewById() {
		mExtInputnewPwd = (EditText) findViewById(R.id.ext_modifypwd_newpwd);
		mBtnSetNewPassword = (Button) findViewById(R.id.btn_modifypwd_setnewpwd);
		mExtInputRepeatNewPwd = (EditText) findViewById(R.id.ext_modifypwd_repeatnewpwd);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.fragment_input_newpassword);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		mBtnSetNewPassword.setOnClickListener(this);
	}

	@Override
	protected void getExtraParams() {

	}

}
