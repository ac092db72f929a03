/*
 * Runs the password-recovery flow as three steps in one content area: enter the user name, enter
 * the validation code, then set the new password. Each step fragment's callback checks the radio
 * button for the next step and swaps in the fragment it is given. setListener dereferences the two
 * fragments created in processLogic, so it relies on processLogic having run first.
 */
package com.cs.csgamecenter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;

import com.cs.csgamecenter.dialoginterface.OnSwitchFragmentCallback;
import com.cs.csgamecenter.util.CommonUtil;

public class FindPasswordActivity extends BaseActivity {
	
	private InputUserNameFragment mInputUserNameFragment;
	private InputValidateCodeFragment mInputValidateCodeFragment;
	public RadioGroup mRadioGroup;
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void findViewById() {
		mRadioGroup = (RadioGroup) findViewById(R.id.rgp_findpwd);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_find_password);
	}

	@Override
	protected void processLogic() {
		mTxtTitle.setText("找回密码");
		mInputUserNameFragment = new InputUserNameFragment();
		mInputValidateCodeFragment = new InputValidateCodeFragment();
		// The flow always starts at the user-name step; the other fragments are shown only through
		// the callbacks below.
		CommonUtil.switchToFragment(mContext, R.id.ll_modifypwd_content, mInputUserNameFragment, "");
	}

	@Override
	protected void setListener() {
		mInputUserNameFragment.setOnSwitchFragmentCallback(new OnSwitchFragmentCallback() {
			@Override
			public void switchFragment(Fragment fragement) {
				// Checking the radio button marks progress; the fragment shown is the one the
				// callback receives, not a fixed field.
				mRadioGroup.check(R.id.rbtn_findpwd_input_validate_code);
				CommonUtil.switchToFragment(mContext, R.id.ll_modifypwd_content, fragement, "");
			}

		});
		mInputValidateCodeFragment.setOnSwitchFragmentCallback(new OnSwitchFragmentCallback() {

			@Override
			public void switchFragment(Fragment fragement) {
				mRadioGroup.check(R.id.rbtn_findpwd_setpwd);
				CommonUtil.switchToFragment(mContext, R.id.ll_modifypwd_content, fragement, "");
			}

		});		
		mTxtBack.setOnClickListener(this);
	}

	@Override
	protected void getExtraParams() {
		
	}

}
