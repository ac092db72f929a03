/*
 * Home screen: every child of the menu layout gets this activity as its click listener. A click
 * opens the class in SCREENS at the same index as the clicked child.
 */
package com.cs.csgamecenter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cs.cs.cleanmaster.ui.CleanCenterActivity;

/**
 * 主页面：每个按钮打开一个功能页面（按钮顺序与SCREENS一致）
 */
public class MainActivity extends BaseActivity {

	private static final Class<?>[] SCREENS = {ActiveActivity.class, BossAlarmClockActivity.class, PackageActivity.class,
			GameDownloadActivity.class, SafetyCenterActivity.class, HangUpActivity.class, CleanCenterActivity.class, AboutActivity.class};

	private ViewGroup mLlayoutMenu;

	@Override
	protected void getExtraParams() {

	}

	@Override
	public void onClick(View v) {
		// The child's position picks the class; for example, the third child (index 2) opens
		// PackageActivity. The menu must therefore have no more children than SCREENS has entries.
		startActivity(new Intent(mContext, SCREENS[mLlayoutMenu.indexOfChild(v)]));
	}

	@Override
	protected void findViewById() {
		mLlayoutMenu = (ViewGroup) findViewById(R.id.llayout_main_menu);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void processLogic() {
		mTxtTitle.setText("游戏中心");
	}

	@Override
	protected void setListener() {
		for (int i = 0; i < mLlayoutMenu.getChildCount(); i++) {
			mLlayoutMenu.getChildAt(i).setOnClickListener(this);
		}
	}
}
