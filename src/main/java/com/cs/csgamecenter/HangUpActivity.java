/*
 * Shows whether the current account is hanging and keeps that flag plus two alert settings (sound,
 * vibrate) in shared preferences. The hang flag is stored under the user's own username with a
 * default of false; the other two use fixed keys with a default of true. processLogic reads these
 * values into the checkboxes and paints the status views, and setListener wires handlers that
 * write them back. Tapping the hang box changes the saved flag and the visuals first, then binds
 * or unbinds the push alias. If that call fails, the box is set back, which saves the old value
 * again.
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

import com.cs.csgamecenter.application.GameCenterApplication;
import com.cs.csgamecenter.entity.UserInfo;
import com.cs.csgamecenter.util.SharedPreferenceUtil;
import com.igexin.sdk.PushManager;

/**
 * <p>hangup</p>
 * 
 */
public class HangUpActivity extends BaseActivity {
	/** hangup status */
	private CheckBox mCbxGameOutLine;
	/** hangup sound */
	private CheckBox mCbxSound;
	/** hangup vibrate */
	private CheckBox mCbxVibrate;
	/** notify ImageView */
	private ImageView mImgHangUp;
	/** layout */
	private RelativeLayout mRlayoutHang;
	/** text */
	private TextView mTxtNote;
	/** userinfo */
	private UserInfo mUserInfo;
	/**
	 * Only the back view is handled here: it closes the screen, and every other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		default:
			break;
		}

	}
	@Override
	protected void findViewById() {
		mCbxGameOutLine = (CheckBox) findViewById(R.id.cbx_setting_outline);
		mCbxSound = (CheckBox) findViewById(R.id.cbx_setting_sound);
		mCbxVibrate = (CheckBox) findViewById(R.id.cbx_setting_vibrate);
		mImgHangUp = (ImageView) findViewById(R.id.img_hang_up);
		mRlayoutHang = (RelativeLayout) findViewById(R.id.rlayout_hang);
		mTxtNote = (TextView) findViewById(R.id.txt_hang_note);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_hang_up);
	}

	@Override
	protected void processLogic() {
		mTxtTitle.setText("挂机神器");
		// The username is used directly as the preference key, so each account that signs in on
		// this device keeps its own hang flag.
		mUserInfo = ((GameCenterApplication)getApplication()).getUserInfo();
		boolean isHang = (Boolean) SharedPreferenceUtil.getPreference(this,mUserInfo.getUsername(), false);
		mImgHangUp.setImageResource(isHang?R.drawable.hang_up:R.drawable.hang_down);
		// Green means hanging and grey means offline; the checked-change handler repeats this same
		// mapping, so the two places must be edited together.
		mRlayoutHang.setBackgroundDrawable(isHang?new ColorDrawable(Color.parseColor("#00B700")):new ColorDrawable(Color.parseColor("#B1B2B1")));
		mTxtNote.setText(isHang?"您的账号正在挂机":"您的账号已掉线");
		mCbxGameOutLine.setChecked(isHang);
		// These key strings must match the ones the sound and vibrate listeners save under, or the
		// setting written there will not be read back here.
		mCbxSound.setChecked((Boolean) SharedPreferenceUtil.getPreference(this, "hand_up_sound",true)); 
		mCbxVibrate.setChecked((Boolean) SharedPreferenceUtil.getPreference(this, "hand_up_vibrate",true));
	}

	@Override
	protected void setListener() {
		// A checkbox tap toggles the state before click listeners run, so this handler saves and
		// repaints before the push call below is tried.
		mCbxGameOutLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				SharedPreferenceUtil.savePreference(HangUpActivity.this,mUserInfo.getUsername(), isChecked);
				mImgHangUp.setImageResource(isChecked?R.drawable.hang_up:R.drawable.hang_down);
				mRlayoutHang.setBackgroundDrawable(isChecked?new ColorDrawable(Color.parseColor("#00B700")):new ColorDrawable(Color.parseColor("#B1B2B1")));
				mTxtNote.setText(isChecked?"您的账号正在挂机":"您的账号已掉线");
			}});
		mCbxGameOutLine.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// This already holds the new state after the toggle, for example true right after
				// the user turns hanging on.
				boolean isChecked = mCbxGameOutLine.isChecked();
				if(isChecked){
					UserInfo ui = ((GameCenterApplication)getApplication()).getUserInfo();
					// If binding the alias fails, setting the box back to unchecked fires the
					// checked-change handler, which saves false and shows the offline look again.
					if (!PushManager.getInstance().bindAlias(getApplicationContext(),ui.getUsername())) {
						mCbxGameOutLine.setChecked(false);
					}
				}else{
					UserInfo ui = ((GameCenterApplication)getApplication()).getUserInfo();
					// The reverse case: a failed unbind puts the box back to checked, and the
					// handler saves true again.
					if (!PushManager.getInstance().unBindAlias(getApplicationContext(), ui.getUsername(), true)) {
						mCbxGameOutLine.setChecked(true);
					}
				}
			}});
		
		mCbxSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				SharedPreferenceUtil.savePreference(mContext, "hand_up_sound", isChecked);
			}});
		mCbxVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				SharedPreferenceUtil.savePreference(mContext, "hand_up_vibrate", isChecked);
			}});
	}

	@Override
	protected void getExtraParams() {

	}
}
