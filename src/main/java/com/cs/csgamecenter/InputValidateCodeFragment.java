/*
 * Third step of the password reset flow. The entered code is posted as step 4 without any local
 * check, so even an empty code is sent. When the server returns status "0", the new-password
 * fragment is shown. On any other status, the server's message is shown in a toast; a success
 * shows no message.
 */
package com.cs.csgamecenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cs.csgamecenter.dialoginterface.OnSwitchFragmentCallback;
import com.cs.csgamecenter.entity.Response;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.httpprogress.DefaultHttpProgress;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.ProgressDataCallback;
import com.cs.csgamecenter.util.CommonUtil;

import org.apache.http.Header;

public class InputValidateCodeFragment extends BaseFragment {
	public static final String TAG = "InputUserNameFragment";

	/**
	 * 输入验证码
	 */
	private EditText mExtValidateCode;

	private Button mBtnCheckValidateCode;

	private OnSwitchFragmentCallback mSwitchFragmentCallback;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modifypwd_checkvalidatecode:
			checkValidateCode();
			break;

		default:
			break;
		}
	}

	/**
	 * Only trimming is applied to the code, so for example " 1234 " is sent as "1234".
	 */
	private void checkValidateCode() {
		String validateCode = mExtValidateCode.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("do", "cellphone");
		params.put("step", "4");
		params.put("captcha", validateCode);
		params.put("return_json", "1");
		JHttpClient.postFromServer(getActivity(),
				"http://www.gamesite.example/getpass.php", params, Response.class,
				new ProgressDataCallback<Response>(new DefaultHttpProgress(
						getActivity(), "校验手机验证码...")) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							Response data) {
						// On success, the callback (if one is set) receives one new
						// InputNewPasswordFragment. Then a separate new instance is placed
						// straight into ll_modifypwd_content with an empty tag, so the switch
						// happens even when no callback was set.
						if (data.getStatus().equals("0")) {
							if (mSwitchFragmentCallback != null) {
								mSwitchFragmentCallback
										.switchFragment(new InputNewPasswordFragment());
							}
							CommonUtil.switchToFragment(getActivity(),
									R.id.ll_modifypwd_content,
									new InputNewPasswordFragment(), "");
						} else {
							Toast.makeText(getActivity(), data.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void findViewById() {
		mExtValidateCode = (EditText) findViewById(R.id.ext_modifypwd_validatecode);
		mBtnCheckValidateCode = (Button) findViewById(R.id.btn_modifypwd_checkvalidatecode);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.fragment_input_validatecode);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		mBtnCheckValidateCode.setOnClickListener(this);
	}

	@Override
	protected void getExtraParams() {

	}

	/**
	 * Stores the listener that the success branch uses to ask for the next fragment; it may stay
	 * null.
	 */
	public void setOnSwitchFragmentCallback(
			OnSwitchFragmentCallback switchFragmentCallback) {
		this.mSwitchFragmentCallback = switchFragmentCallback;
	}
}
