/*
 * Shows the account's security state and links to the password, lock, self-check and
 * security-question screens. processLogic takes UserInfo from the application object. initUI then
 * paints the panel red with a warning and opens AccountDangerDialog when the login-error flag is
 * "1", and paints it green otherwise. unLockAccount asks the server to clear the flag; on status
 * "0" it repaints the panel green and sets the flag to "0" on mUserInfo. It is reached from the
 * dialog's confirm button or by tapping the alert icon.
 */
package com.cs.csgamecenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamecenter.entity.Response;
import com.cs.csgamecenter.entity.UserInfo;
import com.cs.csgamecenter.httpcache.httpprogress.DefaultHttpProgress;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.ProgressDataCallback;
import com.cs.csgamecenter.util.CommonUtil;
import com.cs.csgamecenter.widget.AccountDangerDialog;

import org.apache.http.Header;

public class SafetyCenterActivity extends BaseActivity {

	/**
	 * Hex colours parsed with Color.parseColor for the panel background: green for safe, red for
	 * at risk.
	 */
	private static final String GREEN = "#07B01F";//绿色
	private static final String RED = "#CC5446";//红色
	private TextView mTxtAlert;
	private TextView mTxtTime;
	private TextView mTxtAddress;
	private RelativeLayout mRlayoutModityPwd;
	private RelativeLayout mRlayoutLock;
	private RelativeLayout mRlayoutSelf;
	private RelativeLayout mRlayoutSetPwdProtected;
	private LinearLayout mContent;
	private ImageView mImgAlert;
	
	private UserInfo mUserInfo;
	
	@Override
	protected void getExtraParams() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rlayout_moditypwd://修改密码
			accessActivity(ModifyPasswordActivity.class);
			break;
		case R.id.rlayout_lock: //锁定账号
			accessActivity(LockAccountActivity.class);
			break;
		case R.id.rlayout_self: //自助安全查询
			accessActivity(SelfActivity.class);
			break;
		case R.id.rlayout_setpwdprotected:
			accessActivity(PasswordProtectionActivity.class);
			break;
		case R.id.img_account_safetytips: //是否解除安全风险
			// Tapping the icon unlocks only when a user is loaded and its flag is anything other
			// than "0"; initUI, by contrast, shows the risk state only for "1".
			if(mUserInfo != null && !"0".equals(mUserInfo.getIsLoginError())){
				unLockAccount();
			}
			break;
		case R.id.txt_back:
			finish();
			break;
		}
	}

	/**
	 * Starts the given activity with no extras; the four settings rows all go through here.
	 */
	public void accessActivity(Class<?> clazz){
		Intent intent = new Intent(mContext, clazz);
		startActivity(intent);
	}
	
	@Override
	protected void findViewById() {
		mTxtAlert = (TextView) findViewById(R.id.txt_account_safetytips);
		mTxtAddress = (TextView) findViewById(R.id.txt_account_address);
		mTxtTime = (TextView) findViewById(R.id.txt_account_time);
		mRlayoutModityPwd = (RelativeLayout) findViewById(R.id.rlayout_moditypwd);
		mRlayoutLock = (RelativeLayout) findViewById(R.id.rlayout_lock);
		mRlayoutSelf = (RelativeLayout) findViewById(R.id.rlayout_self);
		mRlayoutSetPwdProtected = (RelativeLayout) findViewById(R.id.rlayout_setpwdprotected);
		mImgAlert = (ImageView) findViewById(R.id.img_account_safetytips);
		mContent = (LinearLayout) findViewById(R.id.ll_content);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_safety_center);
	}

	@Override
	protected void processLogic() {
		mUserInfo = CommonUtil.getApplication(this).getUserInfo();
		initUI();
		mTxtTitle.setText("安全中心");
	}

	//初始化控件数据
	private void initUI() {
		// With no user, the texts, icon and background keep their layout defaults and no dialog
		// appears.
		if(mUserInfo != null){
			
			//"1" 标识有风险
			if("1".equals(mUserInfo.getIsLoginError())){
				mTxtAlert.setText("您的账号存在风险");
				mImgAlert.setImageResource(R.drawable.account_danger);
				
				Drawable drawable = new ColorDrawable(Color.parseColor(RED));
				mContent.setBackgroundDrawable(drawable);
				// The dialog opens only after the panel has been painted red, so it sits over the
				// risk state.
				showDangerDialog();
			}else{
				mTxtAlert.setText("您的账号暂无风险");
				mImgAlert.setImageResource(R.drawable.account_safety);
				Drawable drawable = new ColorDrawable(Color.parseColor(GREEN));
				mContent.setBackgroundDrawable(drawable);
			}
			mTxtAddress.setText("上次登录地点:" +mUserInfo.getLastLoginAddress());
			mTxtTime.setText("上次登录时间:" + mUserInfo.getLastLoginTime());
		}
	}

	//弹出自主解除dialog
	private void showDangerDialog() {
		AccountDangerDialog accountDangerDialog = new AccountDangerDialog(SafetyCenterActivity.this);
		accountDangerDialog.show();
		accountDangerDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.btn_account_cancel:
					// Cancel leaves the account flagged and only changes the prompt, pointing the
					// user to the icon for unlocking later.
					mTxtAlert.setText("点击图标解锁账号");
					break;
				case R.id.btn_account_positive:
					unLockAccount();//解除锁定
					break;
				}
			}
		});
	}

	@Override
	protected void setListener() {
		mTxtBack.setOnClickListener(this);
		mRlayoutModityPwd.setOnClickListener(this);
		mRlayoutLock.setOnClickListener(this);
		mRlayoutSelf.setOnClickListener(this);
		mRlayoutSetPwdProtected.setOnClickListener(this);
		mImgAlert.setOnClickListener(this);
	}

	//解除锁定
	protected void unLockAccount() {
		// No request parameters are sent, and the progress text is shown while the call runs.
		JHttpClient.getFromServer(this, "http://s.gamecenter.example/users/users_do.php?do=login_exception", null, Response.class, new ProgressDataCallback<Response>(new DefaultHttpProgress(this, "正在解除账号锁定...")) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, Response data) {
				// Only status "0" changes the icon, text, colour and flag; the server's message is
				// shown after every successful response.
				if(data.getStatus().equals("0")){
					mImgAlert.setImageResource(R.drawable.account_safety);
					mTxtAlert.setText("您的账号暂无风险");
					Drawable drawable = new ColorDrawable(Color.parseColor(GREEN));
					mContent.setBackgroundDrawable(drawable);
					mUserInfo.setIsLoginError("0");
				}
				CommonUtil.showMessage(mContext, data.getMsg());
			}
		});
	}
}
