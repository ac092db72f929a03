/*
 * First step of the password reset flow. The username is checked locally and posted as step 2. If
 * the server answers with status "0", step 3 is sent at once to request a code, and this second
 * request shows no progress dialog. When step 3 returns a numeric status of zero or more, the
 * registered switch callback is asked to show the code-entry fragment. If no callback was set
 * through setOnSwitchFragmentCallback, the server's message still appears but the screen does not
 * advance.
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
import com.cs.csgamecenter.httpcache.work.SimpleDataCallback;
import com.cs.csgamecenter.util.CommonUtil;

import org.apache.http.Header;

public class InputUserNameFragment extends BaseFragment {
	public static final String TAG = "InputUserNameFragment";

	/**
	 * 输入用户名
	 */
	private EditText mExtInputUsername;

	private Button mBtnGetPhoneNumber;

	private OnSwitchFragmentCallback mSwitchFragmentCallback;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modifypwd_getphonenumber:
			getBindPhoneNumber();
			break;
		default:
			break;
		}
	}

	/**
	 * A badly formatted username stops here with a toast, and no request is sent.
	 */
	private void getBindPhoneNumber() {
		String username = mExtInputUsername.getText().toString().trim();
		if (!CommonUtil.isUserNameCorrect(username)) {
			Toast.makeText(getActivity(), "用户名格式错误", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("do", "cellphone");
			params.put("step", "2");
			params.put("username", username);
			params.put("return_json", "1");
			params.put("no_code", "1");
			JHttpClient.postFromServer(getActivity(),
					"http://www.gamesite.example/getpass.php", params,
					Response.class, new ProgressDataCallback<Response>(
							new DefaultHttpProgress(getActivity(), "获取绑定的手机号码...")) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								Response data) {
							// Step 3 is sent only after step 2 returns "0", because step 3 itself
							// carries no username.
							if (data.getStatus().equals("0")) {
								sendValidateCode();
							}
							// The server message is shown for every result, including success.
							Toast.makeText(getActivity(), data.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Any status that is a number of zero or more counts as success here, unlike the other steps,
	 * which accept only the exact string "0".
	 */
	protected void sendValidateCode() {
		RequestParams params = new RequestParams();
		params.put("do", "cellphone");
		params.put("step", "3");
		params.put("return_json", "1");
		params.put("no_code", "1");
		JHttpClient.postFromServer(getActivity(),
				"http://www.gamesite.example/getpass.php", params, Response.class,
				new SimpleDataCallback<Response>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							Response data) {
						// The isNumber check runs first, so a non-numeric status is skipped
						// instead of making parseInt throw NumberFormatException.
						if (CommonUtil.isNumber(data.getStatus())
								&& Integer.parseInt(data.getStatus()) >= 0) {
							if (mSwitchFragmentCallback != null) {
								mSwitchFragmentCallback
										.switchFragment(new InputValidateCodeFragment());
							}
						}
						Toast.makeText(getActivity(), data.getMsg(),
								Toast.LENGTH_SHORT).show();
					}

					// Of the requests in this flow, this is the only one in this class that
					// overrides failure, showing a generic network error toast.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						CommonUtil.showMessage(getActivity(), "网络错误");
					}
				});
	}

	@Override
	protected void findViewById() {
		mExtInputUsername = (EditText) findViewById(R.id.ext_modifypwd_username);
		mBtnGetPhoneNumber = (Button) findViewById(R.id.btn_modifypwd_getphonenumber);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.fragment_input_username);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		mBtnGetPhoneNumber.setOnClickListener(this);
	}

	@Override
	protected void getExtraParams() {

	}

	/**
	 * Must be called before the user submits; otherwise the code-entry screen is never reached
	 * through the callback.
	 */
	public void setOnSwitchFragmentCallback(
			OnSwitchFragmentCallback switchFragmentCallback) {
		this.mSwitchFragmentCallback = switchFragmentCallback;
	}

}
