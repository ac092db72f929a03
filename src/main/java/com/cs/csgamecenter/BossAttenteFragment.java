/*
 * Shows the bosses the user follows on one game server and keeps their alarm state in step with
 * the local database. Pull-to-refresh, becoming visible and the first load call getBossInfoList.
 * Its callback copies server refresh times onto matching followed entries, saves them and then
 * reloads the list through queryAttenteBoss. Events posted by the hosting activity either set
 * reminders on every listed boss or clear them all through remind, or switch the server and
 * reload. mServerId must be a decimal number string, because every database call parses it with
 * Long.parseLong.
 */
package com.cs.csgamecenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cs.csgamecenter.adapter.AllBossAdapter;
import com.cs.csgamecenter.application.GameCenterApplication;
import com.cs.csgamecenter.dao.db.BossRemindManager;
import com.cs.csgamecenter.dao.entity.BossRemind;
import com.cs.csgamecenter.dao.service.DaoFactory;
import com.cs.csgamecenter.entity.Boss;
import com.cs.csgamecenter.entity.BossInfo;
import com.cs.csgamecenter.entity.GameInfo;
import com.cs.csgamecenter.eventbus.RefreshBossAttente;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.SimpleDataCallback;
import com.cs.csgamecenter.util.CommonUtil;
import com.cs.csgamecenter.util.MD5;
import com.cs.csgamecenter.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BossAttenteFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView mXListView;
	private List<BossRemind> mBossReminds = new ArrayList<BossRemind>();
	private AllBossAdapter mAdapter;
	private String mServerId;
	private GameInfo mGame;
	/**
	 * The DAO is built once from the application context when the fragment is constructed; the
	 * other paths fetch it again from the activity.
	 */
	private BossRemindManager bossRemindDao = DaoFactory.getBossRemindDao(GameCenterApplication.getApp());

	@Override
	public void onClick(View v) {

	}

	/**
	 * @param remind
	 *            true 一键提醒 false 一键取消
	 */
	private void remind(boolean remind) {
		// Runs two passes: first it flips the flag on every adapter item and redraws once, then it
		// writes each flag to the database and resets that boss's alarm.
		int size = mAdapter.getCount();
		for (int i = 0; i < size; i++) {
			mAdapter.getItem(i).setRemind(remind);
		}
		mAdapter.notifyDataSetChanged();
		for (int i = 0; i < size; i++) {
			DaoFactory.getBossRemindDao(getActivity()).updateBossIsRemind(Long.parseLong(mServerId),
					mAdapter.getItem(i).getBossName(), mAdapter.getItem(i).getBossMap(), remind);
			BossRemind item = mAdapter.getItem(i);
			// The alarm key is server id, boss name and map joined as text, so the old alarm is
			// always cancelled before a new one may be set; the list index i goes to
			// startBossClock.
			CommonUtil.cancleBossClock(getActivity(), item.getBossServerId() + item.getBossName() + item.getBossMap());
			if (remind) {
				CommonUtil.startBossClock(getActivity(), i, item);
			}
		}

	}

	@Override
	protected void findViewById() {
		mXListView = (XListView) findViewById(R.id.boss_attente_xlistview);
		mXListView.setPullRefreshEnable(true);
		mXListView.setPullLoadEnable(false);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.fragment_boss_attente);
	}

	@Override
	protected void processLogic() {
		// The request is asynchronous, so the adapter below is normally in place before the
		// callback reaches queryAttenteBoss.
		getBossInfoList(mServerId, 0);
		mAdapter = new AllBossAdapter(getActivity(), mBossReminds, AllBossAdapter.BOSS_ATTENTE);
		mXListView.setAdapter(mAdapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Auto-refreshes only when the fragment is resumed, is now visible and its list view
		// exists, since the hint can arrive before the view is built.
		if (isResumed() && isVisibleToUser && mXListView != null) {
			mXListView.autoRefresh();
		}
	}

	public void queryAttenteBoss() {
		// Skips the reload when the fragment is detached or its activity is closing, so
		// getActivity is not dereferenced after teardown.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Clears and refills the same list object the adapter holds, so notifyDataSetChanged is
		// enough to show the new rows.
		mBossReminds.clear();
		List<BossRemind> allAttenteBoss = DaoFactory.getBossRemindDao(getActivity()).queryAllAttente(
				Long.parseLong(mServerId));
		mBossReminds.addAll(allAttenteBoss);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		mXListView.setXListViewListener(this);
	}

	@Override
	protected void getExtraParams() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mServerId = bundle.getString("serverId");
			mGame = JSON.parseObject(bundle.getString("boss"), GameInfo.class);
		}
	}

	@Override
	public void onRefresh() {
		getBossInfoList(mServerId, 0);
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Ends both the refresh and load-more animations and stamps the header; onFinish and onFailure
	 * both call it.
	 */
	private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		mXListView.setRefreshTime("刚刚");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void getBossInfoList(final String serverId, final int type) {
		// Without game data from the arguments no request is sent, so the pull-refresh header is
		// never stopped by onLoad.
		if (mGame == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("do", "boss_time_tips_list");
		params.put("category", mGame.getCategory());
		params.put("game_id", mGame.getId());
		params.put("alias", mGame.getAliax());
		params.put("server_id", serverId);
		params.put("sign", MD5.getMD5("boss_time_tips_list" + "SIGN_SECRET_PLACEHOLDER"));
		JHttpClient.getFromServer(getActivity(), "http://api.gamecenter.example/api/app.php", params, Boss.class,
				new SimpleDataCallback<Boss>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, Boss response) {
				if (response.getStatus() == 0 && response.getBossInfos() != null) {
					List<BossRemind> temp = new ArrayList<BossRemind>();
					for (BossInfo bossInfo : response.getBossInfos()) {
						// Each server entry becomes a BossRemind with both flags false; the time
						// string must parse as a long.
						temp.add(new BossRemind(Long.parseLong(serverId), bossInfo.getBossName(), bossInfo.getMap(),
								Long.parseLong(bossInfo.getTime()), false, false, 0L));
					}
					for (BossRemind item : temp) {
						// Matches are found with BossRemind.equals against the followed entries
						// already loaded; when that list is empty, as on the very first load,
						// nothing is saved and only the query runs.
						for (BossRemind attente : mBossReminds) {
							if (item.equals(attente)) {
								attente.setAttente(true);
								attente.setRefreshTime(item.getRefreshTime());
								// Persists the server's refresh time on the followed entry, so the
								// list reloaded just after shows it.
								bossRemindDao.saveOrUpdate(attente);
								break;
							}
						}
					}
					queryAttenteBoss();
				} else {
					CommonUtil.showMessage(getActivity(), "没有返回数据");
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				onLoad();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				CommonUtil.showMessage(getActivity(), "没有返回数据");
				onLoad();
			}
		});
	}

	/**
	 * 订阅 一键提醒/一键取消 及重选服, 刷新关注列表
	 * 
	 * @param event
	 */
	public void onEventMainThread(RefreshBossAttente event) {
		// Type 1 turns reminders on and type 2 turns them off for every listed boss; any other
		// type switches to the event's server if one is given and reloads.
		if (event.getType() == 1) {
			remind(true);
		} else if (event.getType() == 2) {
			remind(false);
		} else {
			String serverId = event.getServerId();
			if (!TextUtils.isEmpty(serverId)) {
				mServerId = serverId;
			}
			queryAttenteBoss();
			mAdapter.notifyDataSetChanged();
		}
	}
}
