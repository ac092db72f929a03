/*
 * Hosts two tabs for one game server: a list of all bosses and the followed list. Both fragments
 * get the same arguments bundle. The shared action text in the title bar decides which event is
 * posted. On the first tab it posts RefreshAllBoss. On the second it toggles between remind-all
 * and cancel-all, posting RefreshBossAttente with type 1 or 2.
 */
package com.cs.csgamecenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cs.csgamecenter.entity.GameInfo;
import com.cs.csgamecenter.eventbus.RefreshAllBoss;
import com.cs.csgamecenter.eventbus.RefreshBossAttente;
import com.cs.csgamecenter.eventbus.UpdateBossInfoTitle;
import com.cs.csgamecenter.util.SharedPreferenceUtil;
import com.cs.csgamecenter.widget.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BossInfoActivity extends BaseActivity {

	/**
	 * Tab positions, which must match the order fragments are added in initPageFragment.
	 */
	public final static int ALL_BOSS = 0;
	public static final int BOSS_ATTENTE = 1;

	private PagerSlidingTabStrip mPageIndicator;
	private ViewPager mPager;
	private String[] mPageTitle;
	private List<Fragment> mFraments = new ArrayList<Fragment>();
	private GameInfo mGame;
	private String mServerId;
	/**
	 * Holds the second tab's current toggle label, so switching back to that tab restores it
	 * rather than showing the first tab's text.
	 */
	private String mAttentActionTitle;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void findViewById() {
		mPageIndicator = (PagerSlidingTabStrip) findViewById(R.id.tab_indicator);
		mPager = (ViewPager) findViewById(R.id.pager);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_tab_bossinfo);
	}

	@Override
	protected void processLogic() {
		mAttentActionTitle = "一键提醒";
		mTxtAction.setVisibility(View.VISIBLE);
		mPageTitle = getResources().getStringArray(R.array.boss_info_title);
		initPageFragment();

		if (mGame != null) {
			mTxtTitle.setText(mGame.getName() + mServerId + "服");
		}

		// The fragments must exist before the adapter is set, because getItem reads them straight
		// from mFraments.
		mPager.setAdapter(new BossInfoPagerAdapter(getSupportFragmentManager()));

		mPageIndicator.setViewPager(mPager);
		// Registers for UpdateBossInfoTitle events only once the views and title are set up;
		// onDestroy undoes it.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initPageFragment() {
		AllBossInfoFragment allBossFragment = new AllBossInfoFragment();
		BossAttenteFragment attenteFragment = new BossAttenteFragment();
		Bundle allbossBundle = new Bundle();
		// When no game was passed an empty string is stored; the fragments then parse it and leave
		// their game null.
		allbossBundle.putString("boss", mGame != null ? JSON.toJSONString(mGame) : "");
		allbossBundle.putString("serverId", mServerId);
		allBossFragment.setArguments(allbossBundle);
		// Both fragments share one Bundle object, so they read the same game and server id.
		attenteFragment.setArguments(allbossBundle);

		mFraments.add(allBossFragment);
		mFraments.add(attenteFragment);
	}

	@Override
	protected void setListener() {
		mPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only the text changes here; the click handler below reads that text back to
				// decide which event to send.
				switch (position) {
				case ALL_BOSS:
					mTxtAction.setText("重新选服");
					break;
				case BOSS_ATTENTE:
					mTxtAction.setText(mAttentActionTitle);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mTxtAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dispatches on the label itself, so these strings must stay identical to the ones
				// set in onPageSelected and processLogic.
				String action = mTxtAction.getText().toString();
				if (action.equals("重新选服")) {
					EventBus.getDefault().post(new RefreshAllBoss(1));
				} else if (action.equals("一键提醒")) {
					EventBus.getDefault().post(new RefreshBossAttente(1));
					mTxtAction.setText("一键取消");
					// Keeps the remembered label in step with the toggle, e.g. after a remind-all
					// tap the second tab shows the cancel-all label until tapped again.
					mAttentActionTitle = "一键取消";
				} else if (action.equals("一键取消")) {
					EventBus.getDefault().post(new RefreshBossAttente(2));
					mTxtAction.setText("一键提醒");
					mAttentActionTitle = "一键提醒";
				}
			}
		});

	}

	@Override
	protected void getExtraParams() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mGame = JSON.parseObject(bundle.getString("boss"), GameInfo.class);
			mServerId = bundle.getString("serverId");
			if (mGame != null) {
				// Remembers the chosen server id under the game name as the preference key.
				SharedPreferenceUtil.savePreference(mContext, mGame.getName(), mServerId);
			}

		}
	}

	/**
	 * 订阅 重选服,刷新 title
	 * 
	 * @param event
	 */
	public void onEventMainThread(UpdateBossInfoTitle event) {
		// Only the title changes here; the stored mServerId keeps its old value.
		String serverId = event.getServerId();
		if (mGame != null) {
			mTxtTitle.setText(mGame.getName() + serverId + "服");
		}
	}

	private class BossInfoPagerAdapter extends FragmentPagerAdapter {

		public BossInfoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFraments.get(position);
		}

		@Override
		public int getCount() {
			return mFraments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from the boss_info_title array by index, so the array needs at least as
			// many entries as there are fragments, which is two.
			return mPageTitle[position];
		}
	}

}
