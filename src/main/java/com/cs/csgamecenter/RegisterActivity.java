/*
 * Registers a new account. A tap on the register button proceeds only when the protocol box is
 * ticked, and tapping the text beside the box toggles it. register requires both the name and the
 * password to be 6 to 20 characters after trimming, then posts them. On status "0" it saves the
 * account to the local database and replaces this screen with LoginActivity, asking it to log in
 * automatically.
 */
package com.cs.csgamecenter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamecenter.dao.CSDBManager;
import com.cs.csgamecenter.dao.entity.Account;
import com.cs.csgamecenter.entity.RegisterResponse;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.httpprogress.DefaultHttpProgress;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.ProgressDataCallback;
import com.cs.csgamecenter.util.CommonUtil;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity {
	
	public static final String TAG = "RegisterActivity";
	
	private Button mBtnRegister;
	private EditText mExtAccount;
	private EditText mExtPasswrod;
	private TextView mTxtCheckBox;
	private CheckBox mCboxAgreenProtocol;
	
	

		@Override
	protected void getExtraParams() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_register_register: //注册
			// Registration is blocked until the agreement box is ticked; otherwise only a prompt
			// is shown.
			if(mCboxAgreenProtocol.isChecked()){
				register();
			}else{
				CommonUtil.showMessage(mContext, "请选择用户服务协议");
			}
			break;
		case R.id.txt_register_checkbox:
			// Tapping the label flips the checkbox, so the text works as part of the same control.
			mCboxAgreenProtocol.setChecked(!mCboxAgreenProtocol.isChecked());
			break;
		}
	}

	//向服务器发送请求，注册
	private void register() {
		final String userName = mExtAccount.getText().toString().trim();
		final String password = mExtPasswrod.getText().toString().trim();
		
		// Length is measured after trimming and both bounds are inclusive: "  abc  " counts as 3
		// and is rejected, while 6 or 20 characters pass.
		if(userName.length() < 6 || userName.length() > 20){
			Toast.makeText(mContext, getResourceString(R.string.account_format_error), Toast.LENGTH_SHORT).show();
		} else if(password.length() < 6 || password.length() > 20){
			Toast.makeText(mContext, getResourceString(R.string.password_format_error), Toast.LENGTH_SHORT).show();
		} else{

			RequestParams params = new RequestParams();
			params.put("username", userName);
			params.put("password", password);
			// referer, game_id and server are always sent, as empty strings.
			params.put("referer", "");
			params.put("game_id", "");
			params.put("server", "");
			
			JHttpClient.postFromServer(mContext, "https://s.gamecenter.example/api/register.php", params, RegisterResponse.class, new ProgressDataCallback<RegisterResponse>(new DefaultHttpProgress(mContext, "正在注册中...")) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, RegisterResponse data) {
					if(data.getStatus().equals("0")){
						// On success the account is stored with the password as entered, an empty
						// third field and the current time in milliseconds, before the login
						// screen starts.
						CSDBManager.getInstance(mContext).insertOrUpdateAccount(new Account(userName, password, "", System.currentTimeMillis()));
						startLoginActivity(true);
					}
					// The server's message is shown both on success and for any non-"0" status.
					CommonUtil.showMessage(mContext, data.getMsg());
				}
			});
		}
	}
	
	@Override
	protected void findViewById() {
		mBtnRegister = (Button) findViewById(R.id.btn_register_register);
		mExtAccount = (EditText) findViewById(R.id.ext_register_username);
		mExtPasswrod = (EditText) findViewById(R.id.ext_register_password);
		mTxtCheckBox = (TextView) findViewById(R.id.txt_register_checkbox);
		mCboxAgreenProtocol = (CheckBox) findViewById(R.id.cbox_register_agreeprotocol);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void processLogic() {
		mTxtTitle.setText("注册");
	}

	@Override
	protected void setListener() {
		mBtnRegister.setOnClickListener(this);
		mTxtCheckBox.setOnClickListener(this);
	}
	
	//转到登录页面中去
	private void startLoginActivity(boolean autoLogin){
		Intent login = new Intent(mContext, LoginActivity.class);
		login.putExtra("autoLogin", autoLogin);
		startActivity(login);
		// Finishing removes this screen, so going back from the login screen does not return to
		// registration.
		finish();
	}

}
