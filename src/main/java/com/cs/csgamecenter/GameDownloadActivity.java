/*
 * Lists downloadable games with a banner carousel in the header. It starts and binds
 * DownloadService; only once the binding connects does it fetch the game links. It then keeps the
 * games that have an Android link and hands the bound service to the list adapter for their
 * downloads. The banner is set up after the list, from banners already held by the application
 * object.
 */
package com.cs.csgamecenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.cs.csgamecenter.adapter.BannerAdapter;
import com.cs.csgamecenter.adapter.MoreGameAdapter;
import com.cs.csgamecenter.download.service.DownloadService;
import com.cs.csgamecenter.entity.Banner;
import com.cs.csgamecenter.entity.GameLink;
import com.cs.csgamecenter.httpcache.parserimpl.FastJsonParserArray;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.SimpleDataCallback;
import com.cs.csgamecenter.util.CommonUtil;
import com.cs.csgamecenter.widget.AutoScrollViewPager;
import com.cs.csgamecenter.widget.CircleLoopPageIndicator;
import com.cs.csgamecenter.widget.ViewPagerListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GameDownloadActivity extends BaseActivity {

	private AutoScrollViewPager mAutoScrollViewPager;
	private CircleLoopPageIndicator mIndicator;
	private View mHeader;
	private ViewPagerListView mLvDownload;
	private DownloadService mService;
	/**
	 * Set as soon as binding is requested, not on connection, so unBindService releases a request
	 * even if it never connected.
	 */
	private boolean mBound;
	private MoreGameAdapter mAdapter;

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) service;
			if (downloadBinder != null) {
				mService = downloadBinder.getService();
			}
			// Called even when the binder is null, in which case the adapter receives a null
			// service.
			getAllGame();
		}
	};

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void findViewById() {
		// mHeader is inflated in loadViewLayout, which must run before this or these lookups fail.
		mAutoScrollViewPager = (AutoScrollViewPager) mHeader.findViewById(R.id.auto_vp);
		mIndicator = (CircleLoopPageIndicator) mHeader.findViewById(R.id.circle_loopindicator);
		mLvDownload = (ViewPagerListView) findViewById(R.id.xlv_find_download);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.fragment_download);
		mHeader = LayoutInflater.from(this).inflate(R.layout.auto_viewpager, null);
	}

	@Override
	protected void processLogic() {
		// The header is attached before any adapter is set, because getAllGame sets the adapter
		// later.
		mLvDownload.addHeaderView(mHeader);
		mTxtTitle.setText("游戏下载");
		// The service is started and not only bound, so it keeps running after this activity
		// unbinds.
		startService();
		bindService();
	}

	private void getAllGame() {
		JHttpClient.get(mContext, "http://api.gamecenter.example/api/app.php?do=game-link", null,
				new FastJsonParserArray<GameLink>(GameLink.class),
				new SimpleDataCallback<List<GameLink>>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, List<GameLink> data) {
						List<GameLink> androidGames = new ArrayList<GameLink>();
						for (GameLink gameLink : data) {
							// Entries with an empty or null Android link are dropped, so the list
							// can be shorter than the response.
							if (!TextUtils.isEmpty(gameLink.getAndroidLink())) {
								androidGames.add(gameLink);
							}
						}
						mAdapter = new MoreGameAdapter(mContext, androidGames, mService);
						mLvDownload.setAdapter(mAdapter);
						setBanner();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						CommonUtil.showMessage(mContext, "网络错误");
					}
				});
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void getExtraParams() {

	}

	private void setBanner() {
		List<Banner> banners = CommonUtil.getApplication(mContext).getBanner();

		// Scrolling starts at a 4000 ms delay, and the interval is set to the same 4000 ms.
		mAutoScrollViewPager.startAutoScroll(4000);
		mAutoScrollViewPager.setInterval(4000L);
		mAutoScrollViewPager.setAdapter(new BannerAdapter(mContext, banners));

		mIndicator.setPageCount(banners.size());
		// Starts at a multiple of the banner count, e.g. 3 banners gives item 30000, a position
		// that is 0 modulo the count; with no banners it is item 0.
		mAutoScrollViewPager.setCurrentItem(banners.size() * 10000);
		mIndicator.setViewPager(mAutoScrollViewPager);

		// Passes the pager to the list view so it can handle the pager's touches inside the
		// scrolling list.
		mLvDownload.setAutoScrollViewPager(mAutoScrollViewPager);
	}

	public void startService() {
		Intent intent = new Intent(mContext, DownloadService.class);
		startService(intent);
	}

	public void stopService() {
		Intent intent = new Intent(mContext, DownloadService.class);
		stopService(intent);
	}

	public void bindService() {
		// Binds only while no service is held, so repeated calls after connection do nothing.
		if (mService == null) {
			Intent intent = new Intent(mContext, DownloadService.class);
			bindService(intent, conn, Context.BIND_AUTO_CREATE);
			mBound = true;
		}
	}

	public void unBindService() {
		// Unbinds while bound, also before onServiceConnected or after onServiceDisconnected.
		if (mBound) {
			mBound = false;
			// Drops the reference before unbinding, because onServiceDisconnected is not called
			// for a normal unbind.
			mService = null;
			unbindService(conn);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unBindService();
	}
}
