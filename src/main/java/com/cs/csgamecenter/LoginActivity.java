/*
 * Login screen: a button click or an autoLogin extra posts the name and password. A status of "0"
 * stores the account in the local database and saves this host's cookies as a JSON array in
 * preferences. checkLogin then fetches the user info with the returned session id, stores it in
 * the application object, and opens either the phone-binding screen or the main screen, finishing
 * this one. checkLogin is public and reports through a callback, so callers on other threads can
 * reuse the same verification.
 */
package com.cs.csgamecenter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.cs.csgamecenter.dao.CSDBManager;
import com.cs.csgamecenter.dao.entity.Account;
import com.cs.csgamecenter.entity.LoginResponse;
import com.cs.csgamecenter.entity.UserInfo;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.httpprogress.DefaultHttpProgress;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.ProgressDataCallback;
import com.cs.csgamecenter.util.CommonUtil;
import com.cs.csgamecenter.util.SharedPreferenceUtil;
import com.cs.csgamecenter.widget.QQLoginDialog;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

public class LoginActivity extends BaseActivity {

	private static final String USERS_DO = "https://s.gamecenter.example/users/users_do.php";

	private EditText mExtAccount;
	private EditText mExtPassword;
	/**
	 * Read from the autoLogin extra; when true, processLogic logs in at once with the last stored
	 * account.
	 */
	private boolean mAutoLogin;

	/**
	 * Tells a caller of checkLogin the outcome; success fires only after the next screen has been
	 * started.
	 */
	public interface CheckLoginCallback {
		void success();

		void failed();
	}

	@Override
	protected void getExtraParams() {
		mAutoLogin = getIntent().getBooleanExtra("autoLogin", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_login:
			// Both fields are trimmed, so leading or trailing spaces never reach the server.
			login(mExtAccount.getText().toString().trim(), mExtPassword.getText().toString().trim());
			break;
		case R.id.txt_login_register:
			startActivity(new Intent(mContext, RegisterActivity.class));
			break;
		case R.id.txt_login_findpwd:
			startActivity(new Intent(mContext, FindPasswordActivity.class));
			break;
		case R.id.btn_login_qq:
			new QQLoginDialog(this).show();
			break;
		}
	}

	//登录成功后保存账号和cookie，再验证登录
	private void login(final String userName, final String password) {
		RequestParams params = new RequestParams();
		params.put("do", "login");
		params.put("username", userName);
		params.put("password", password);
		JHttpClient.postFromServer(mContext, USERS_DO, params, LoginResponse.class, new ProgressDataCallback<LoginResponse>(new DefaultHttpProgress(mContext, "正在登录...")) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, LoginResponse data) {
				// Any status other than "0" shows the server's message and stores nothing.
				if (data.getStatus().equals("0")) {
					// Stored before verification, so the account stays saved even if the user-info
					// check later fails.
					CSDBManager.getInstance(mContext).insertOrUpdateAccount(new Account(userName, password, data.getSession_id(), System.currentTimeMillis()));
					JSONArray cookies = new JSONArray();
					// Each kept cookie becomes a "name=value" string; for example, a cookie sid
					// with value 42 is stored as "sid=42".
					for (Cookie cookie : JHttpClient.getCookies()) {
						//只存登录站点的cookie，找回密码站点的同名会话不能覆盖它
						if (cookie.getDomain().equals(Uri.parse(USERS_DO).getHost())) {
							cookies.add(cookie.getName() + "=" + cookie.getValue());
						}
					}
					SharedPreferenceUtil.savePreference(mContext, "loginCookie", cookies.toJSONString());
					// The callback is empty because checkLogin itself navigates and finishes this
					// screen.
					checkLogin(data.getSession_id(), userName, new CheckLoginCallback() {
						@Override
						public void success() {
						}

						@Override
						public void failed() {
						}
					});
				} else {
					CommonUtil.showMessage(mContext, data.getMsg());
				}
			}
		});
	}

	//验证登录并取用户信息；没绑定手机的先去绑定，否则进主页面
	public void checkLogin(final String sessionId, final String userName, final CheckLoginCallback callback) {
		//QQ登录页的回调在WebView的JS线程，请求和界面操作都放到主线程
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Sent as a GET with the session id from the login reply, together with the user
				// name.
				RequestParams params = new RequestParams();
				params.put("do", "user_info");
				params.put("session_id", sessionId);
				params.put("username", userName);
				JHttpClient.getFromServer(mContext, USERS_DO, params, UserInfo.class, new ProgressDataCallback<UserInfo>(new DefaultHttpProgress(mContext, "正在验证登录...")) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, UserInfo data) {
						if (data.getStatus().equals("0")) {
							CommonUtil.getApplication(mContext).setUserInfo(data);
							// A null or empty phone sends the user to binding first; the user name
							// is passed on in both cases.
							Intent intent = new Intent(mContext, TextUtils.isEmpty(data.getPhone()) ? BindPhoneActivity.class : MainActivity.class);
							intent.putExtra("userName", userName);
							startActivity(intent);
							finish();
							// Runs after finish(), so the callback must not expect this activity
							// to stay visible.
							callback.success();
						} else {
							CommonUtil.showMessage(mContext, data.getMsg());
							callback.failed();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// The parent's failure handling runs first, then the caller is told
						// through failed().
						super.onFailure(statusCode, headers, responseString, throwable);
						callback.failed();
					}
				});
			}
		});
	}

	@Override
	protected void findViewById() {
		mExtAccount = (EditText) findViewById(R.id.ext_login_username);
		mExtPassword = (EditText) findViewById(R.id.ext_login_password);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void processLogic() {
		mTxtTitle.setText("登录");
		if (mAutoLogin) { //注册成功后用最后保存的账号自动登录
			// Resends the name and password of the most recently stored account, the same pair
			// that login saved after an earlier success.
			Account account = CSDBManager.getInstance(mContext).findLastAccount();
			login(account.getUserName(), account.getPassword());
		}
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_login_login).setOnClickListener(this);
		findViewById(R.id.txt_login_register).setOnClickListener(this);
		findViewById(R.id.txt_login_findpwd).setOnClickListener(this);
		findViewById(R.id.btn_login_qq).setOnClickListener(this);
	}
}
