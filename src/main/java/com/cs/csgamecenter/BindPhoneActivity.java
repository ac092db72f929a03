/*
 * Binds a phone number to the signed-in user with two posts to the users endpoint. Step 1 asks the
 * server to send a code to the number, and step 2 sends the number together with the code. On
 * success, the app's user info gets the new phone and the screen moves on to MainActivity.
 */
package com.cs.csgamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.csgamecenter.entity.Response;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.httpprogress.DefaultHttpProgress;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.ProgressDataCallback;
import com.cs.csgamecenter.util.CommonUtil;

import org.apache.http.Header;

/**
 * 绑定手机界面
 */
public class BindPhoneActivity extends BaseActivity {
    
    private TextView mTxtUserName;
    private EditText mEtPhoneNumber;
    private EditText mEtValidateCode;
    private Button mBtnGetValidate;
    private Button mBtnBindPhone;
    private String mUserName;
    /**
     * Set only when a code is requested; the bind step uses this value, not the text field.
     */
    private String mPhoneNumber;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_bindphone_validatecode:
        	getMobileValidateCode();
            break;
        case R.id.btn_bindphone_bind:
        	bindMobile();
            break;
        default:
            break;
        }
    }

	/**
	 * Uses the number captured in getMobileValidateCode, so editing the field after asking for a
	 * code changes nothing here.
	 */
	private void bindMobile() {
		String validataCode=mEtValidateCode.getText().toString().trim();
		if(!CommonUtil.isPhoneNumber(mPhoneNumber)){
			CommonUtil.showMessage(mContext, "手机号码错误");
			return;
		}
		// An empty code is rejected locally, before any request is sent.
		if(!TextUtils.isEmpty(validataCode)){
			RequestParams params=new RequestParams();
			params.put("do", "bind_cellphone");
			params.put("step", "2");
			params.put("cellphone", mPhoneNumber);
			params.put("captcha", validataCode);
			params.put("unbind", "0");
			
			JHttpClient.postFromServer(mContext, "https://s.gamecenter.example/users/users_do.php", params, Response.class, new ProgressDataCallback<Response>(new DefaultHttpProgress(mContext, "正在验证手机验证码...")) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, Response data) {
					// Status is compared as the string "0". Any other status keeps the user on
					// this screen.
					if(data.getStatus().equals("0")){
						// Stores the result of CommonUtil.getNotCompletePhoneNumber for the
						// number, not the number as typed.
						CommonUtil.getApplication(mContext).getUserInfo().setPhone(CommonUtil.getNotCompletePhoneNumber(mPhoneNumber));
						Intent main=new Intent(mContext,MainActivity.class);
						startActivity(main);
						finish();
					}
					// The server's message is shown on both success and failure.
					CommonUtil.showMessage(mContext, data.getMsg());
				}
			});
		}else{
			CommonUtil.showMessage(mContext, "验证码不能为空");
		}
		
	}

	private void getMobileValidateCode() {
		// The number is trimmed before checking, so spaces around it don't fail validation.
		mPhoneNumber=mEtPhoneNumber.getText().toString().trim();
		if(CommonUtil.isPhoneNumber(mPhoneNumber)){
			RequestParams params=new RequestParams();
			params.put("do", "bind_cellphone");
			params.put("step", "1");
			params.put("cellphone", mPhoneNumber);
			
			JHttpClient.postFromServer(mContext, "https://s.gamecenter.example/users/users_do.php", params, Response.class, new ProgressDataCallback<Response>(new DefaultHttpProgress(mContext, "正在获取手机验证码...")) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, Response data) {
					// Only the server message is shown; nothing else from the response is kept.
					CommonUtil.showMessage(mContext, data.getMsg());
				}
			});
			
		}else{
			CommonUtil.showMessage(mContext, "手机号码错误");
		}
		
	}

    @Override
    protected void findViewById() {
        mTxtUserName = (TextView) findViewById(R.id.txt_bindphone_username);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_bindphone_phonenumber);
        mEtValidateCode = (EditText) findViewById(R.id.et_bindphone_validate);
        mBtnGetValidate = (Button) findViewById(R.id.btn_bindphone_validatecode);
        mBtnBindPhone = (Button) findViewById(R.id.btn_bindphone_bind);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_bind_mobile);
    }

    @Override
    protected void processLogic() {
                mTxtTitle.setText("绑定手机");
               mTxtUserName.setText(mUserName);
    }

    @Override
    protected void setListener() {
        mBtnGetValidate.setOnClickListener(this);
        mBtnBindPhone.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras the name stays null and the username label shows nothing.
            mUserName = bundle.getString("userName");
        }
    }

}
