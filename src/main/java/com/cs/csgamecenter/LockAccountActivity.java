/*
 * Displays and changes whether the signed-in account is locked. On load, the lock status is
 * fetched by GET and the server's lock field drives the checkbox, image, text and background.
 * Toggling the checkbox sends a lock or unlock request. mIsLockAccount holds the last state the
 * server confirmed, and the checkbox handler sends a request only when the box differs from it.
 * Each request is signed with the MD5 of the username followed by a fixed suffix.
 */
package com.cs.csgamecenter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamecenter.entity.AccountLock;
import com.cs.csgamecenter.entity.UserInfo;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.httpprogress.DefaultHttpProgress;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.ProgressDataCallback;
import com.cs.csgamecenter.util.CommonUtil;
import com.cs.csgamecenter.util.MD5;

import org.apache.http.Header;

public class LockAccountActivity extends BaseActivity {
	private ImageView mImgLock;
	private TextView mTxtLock;
	private CheckBox mCoxLock;
	private UserInfo mUserInfo;
	/**
	 * A lock field equal to "1" means locked; any other value is shown as unlocked.
	 */
	private static final String LOCK_SUCCESS  = "1";
	private RelativeLayout mRlayoutLockAccount;
	/**
	 * 是否锁定帐号，默认不锁定
	 */
	private boolean mIsLockAccount;
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void findViewById() {
		mImgLock = (ImageView) findViewById(R.id.img_lock);
		mTxtLock = (TextView) findViewById(R.id.txt_lock);
		mCoxLock = (CheckBox) findViewById(R.id.cbx_lock);
		mRlayoutLockAccount = (RelativeLayout) findViewById(R.id.lockaccount_rlayout);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_lockorunlock);
	}

	@Override
	protected void processLogic() {
		mTxtTitle.setText("账号锁定");
		mUserInfo = CommonUtil.getApplication(mContext).getUserInfo();
		queryAccountLock(mUserInfo.getUsername());
	}

	@Override
	protected void setListener() {
		mCoxLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// This comparison keeps programmatic setChecked calls in changeLockState from
				// sending another request. For example, after the query reports "1", the flag is
				// already true when the box turns checked, so neither branch runs.
				if(isChecked && mIsLockAccount == false){
					lockAccount(true,mUserInfo.getUsername());
				}
				if(isChecked == false && mIsLockAccount == true){
					lockAccount(false,mUserInfo.getUsername());
				}
			}});
	}

	@Override
	protected void getExtraParams() {
		
	}
	/**
	 * <p>查询帐号是否锁定
	 *
	 * @param userName
	 */
	private void queryAccountLock(final String userName) {
		// The signature is sent alongside the username as the sign parameter, and the same
		// derivation is repeated for lock and unlock.
		String sign = MD5.getMD5(userName+"SIGN_KEY_PLACEHOLDER");
		RequestParams params = new RequestParams();
		params.put("do", "lock-status");
		params.put("username", userName);
		params.put("sign", sign);
		JHttpClient
				.getFromServer(mContext,
						"http://www.gamesite.example/api/mobile_app/app.php",
						params,
						AccountLock.class,
						new ProgressDataCallback<AccountLock>(
								new DefaultHttpProgress(mContext, "正在查询账号是否锁定...")) {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									AccountLock  data) {
								if (data.getStatus().equals("0")) {
									// The flag is set before changeLockState so that the listener,
									// fired when the box changes, sees matching values.
									mIsLockAccount = data.getLock().equals(LOCK_SUCCESS);
									changeLockState(data);
								}
								CommonUtil.showMessage(mContext, data.getMsg());
							}
						});
	}
	/**
	 * <p>锁定账号
	 *
	 * @param lock
	 * @param userName
	 */
	private void lockAccount(final boolean lock,final String userName) {
		String sign = MD5.getMD5(userName + "SIGN_KEY_PLACEHOLDER");
		RequestParams params = new RequestParams();
		// The same endpoint handles both actions; only the do value changes.
		params.put("do", lock == true ? "lock" : "unlock");
		params.put("username", userName);
		params.put("sign", sign);
		JHttpClient
				.getFromServer(
						mContext,
						"http://www.gamesite.example/api/mobile_app/app.php",
						params,
						AccountLock.class,
						new ProgressDataCallback<AccountLock>(
								new DefaultHttpProgress(mContext, lock == true ? "正在锁定账号..."
										: "正在解锁账号...")) {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									AccountLock data) {
								if (data.getStatus().equals("0")) {
									// The flag takes the requested value, while the views follow
									// the lock field the server returned in this response.
									mIsLockAccount = lock;
									changeLockState(data);
								}
								CommonUtil.showMessage(mContext, data.getMsg());
							}
						});
	}
	
	/**
	 * CheckBox.setChecked notifies the listener only when the value actually changes, so
	 * repainting with the current state never reaches lockAccount.
	 */
	public void changeLockState(AccountLock data){
		boolean isLock  = data.getLock().equals(LOCK_SUCCESS);
		mCoxLock.setChecked(isLock);
		mImgLock.setImageResource(isLock?R.drawable.hang_up:R.drawable.hang_down);
		mTxtLock.setText(isLock?"您的账号已经锁定":"您的账号没有锁定");
		mRlayoutLockAccount.setBackgroundDrawable(isLock?new ColorDrawable(Color.parseColor("#00B700")):new ColorDrawable(Color.parseColor("#B3B4B3")));
	}
}
