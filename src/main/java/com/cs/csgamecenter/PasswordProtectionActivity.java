/*
 * Lets the logged-in user set or change a security question and answer. processLogic reads the
 * current UserInfo from the application object and, when a question is already stored, reveals the
 * old-answer field. setPasswordProtection checks the same condition to decide whether to send that
 * field. A submission needs a non-empty question and answer after trimming, posts them, and shows
 * the server's message or a network error.
 */
package com.cs.csgamecenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cs.csgamecenter.entity.Response;
import com.cs.csgamecenter.entity.UserInfo;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.httpprogress.DefaultHttpProgress;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.ProgressDataCallback;
import com.cs.csgamecenter.util.CommonUtil;

import org.apache.http.Header;

public class PasswordProtectionActivity extends BaseActivity {

	private Button mBtnPositive;
	private EditText mEtQuestion;
	private EditText mEtAnswer;
	private EditText mEtOldAnswer;
	private UserInfo mUserInfo;
	
	@Override
	protected void getExtraParams() {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_pwdprotection_positive: //确定
			setPasswordProtection();
			break;
		}
	}

	//设置密保
	private void setPasswordProtection() {
		String question = mEtQuestion.getText().toString().trim();
		String answer = mEtAnswer.getText().toString().trim();
		// The question is checked first, so when both fields are empty only the question error is
		// shown.
		if(TextUtils.isEmpty(question)){
			CommonUtil.showMessage(mContext, "问题不能为空!");
		}else if(TextUtils.isEmpty(answer)){
			CommonUtil.showMessage(mContext, "答案不能为空!");
		}else{
			RequestParams params = new RequestParams();
			params.put("do", "pwd_bh");
			params.put("question", question);
			params.put("answer", answer);
			// Same test as in processLogic, so old_answer is sent exactly when its field was made
			// visible; it is trimmed but not required to be non-empty.
			if(!TextUtils.isEmpty(mUserInfo.getQuestion())){
				params.put("old_answer", mEtOldAnswer.getText().toString().trim());
			}
			JHttpClient.post(this, "http://s.gamecenter.example/users/users_do.php", params, Response.class, new ProgressDataCallback<Response>(new DefaultHttpProgress(mContext, "正在设置密保...")) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, Response data) {
					// The server's message is shown whatever its status; the UserInfo read in
					// processLogic is left unchanged.
					CommonUtil.showMessage(mContext, data.getMsg());
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					CommonUtil.showMessage(mContext, "网络错误");
				}
			});
		}
		
	}

	@Override
	protected void findViewById() {
		mEtQuestion = (EditText) findViewById(R.id.et_pwdprotection_question);
		mEtAnswer = (EditText) findViewById(R.id.et_pwdprotection_answer);
		mEtOldAnswer = (EditText) findViewById(R.id.et_pwdprotection_oldanswer);
		mBtnPositive = (Button) findViewById(R.id.btn_pwdprotection_positive);		
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_passwordprotected);
	}

	@Override
	protected void processLogic() {
		mTxtTitle.setText("设置密保");
		// mUserInfo is read once here and reused by setPasswordProtection for every later
		// submission.
		mUserInfo = CommonUtil.getApplication(this).getUserInfo();
		if(!TextUtils.isEmpty(mUserInfo.getQuestion())){ //已设密保，修改时要填原答案
			mEtOldAnswer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		mBtnPositive.setOnClickListener(this);
	}

}
