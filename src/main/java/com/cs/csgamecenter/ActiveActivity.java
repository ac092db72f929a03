/*
 * Shows the game news list. processLogic adds a banner header to the list and requests all
 * activity entries. On success the entries are sorted with ActiveInfoComparator, shown through
 * ActiveAdapter, and the banner pager is set up from the application's banners. Tapping an entry
 * opens ActiveGameListActivity with that entry's id, and the search text opens SearchActivity.
 */
package com.cs.csgamecenter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cs.csgamecenter.adapter.ActiveAdapter;
import com.cs.csgamecenter.adapter.BannerAdapter;
import com.cs.csgamecenter.entity.ActiveInfo;
import com.cs.csgamecenter.entity.ActiveInfoComparator;
import com.cs.csgamecenter.entity.Banner;
import com.cs.csgamecenter.httpcache.parserimpl.FastJsonParserArray;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.SimpleDataCallback;
import com.cs.csgamecenter.util.CommonUtil;
import com.cs.csgamecenter.widget.AutoScrollViewPager;
import com.cs.csgamecenter.widget.CircleLoopPageIndicator;
import com.cs.csgamecenter.widget.ViewPagerStickyListView;

import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * 游戏资讯界面
 */
public class ActiveActivity extends BaseActivity {
	
	private ViewPagerStickyListView mLtvActive;
	private AutoScrollViewPager mAutoScrollViewPager;
	private CircleLoopPageIndicator mIndicator;
	/**
	 * Inflated in loadViewLayout with no parent. The pager, indicator and note views are looked up
	 * inside it, and it is added as the list header.
	 */
	private View mHeader;
	private TextView mTxtNote;
	/**
	 * Inflated from the view stub on the first request start and only shown or hidden after that,
	 * because a ViewStub can be inflated once.
	 */
	private View mProgress;
	
	@Override
	protected void getExtraParams() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_search:
			Intent intent = new Intent(mContext, SearchActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		mLtvActive = (ViewPagerStickyListView) findViewById(R.id.ltv_active);
		// Depends on loadViewLayout having run first, because mHeader is null until it is inflated
		// there.
		mAutoScrollViewPager = (AutoScrollViewPager) mHeader.findViewById(R.id.auto_vp);
		mIndicator = (CircleLoopPageIndicator) mHeader.findViewById(R.id.circle_loopindicator);
		mTxtNote = (TextView) mHeader.findViewById(R.id.txt_note);
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.fragment_active);
		mHeader = LayoutInflater.from(this).inflate(R.layout.auto_viewpager, null);
	}
	@Override
	protected void processLogic() {
		mTxtNote.setVisibility(View.VISIBLE);
		mTxtNote.setText("最新动态，随时随地的想看就看！");
		mTxtTitle.setText("游戏资讯");
		mTxtSearch.setVisibility(View.VISIBLE);
		mLtvActive.addHeaderView(mHeader);
		getAllActive();
	}
	
	/**
	 * Called only after list data arrives, so the banner never scrolls over an empty list. Auto
	 * scroll uses a 4000 ms interval.
	 */
	private void setBanner() {
		List<Banner> banners = CommonUtil.getApplication(mContext).getBanner();
		mAutoScrollViewPager.startAutoScroll(4000);
		mAutoScrollViewPager.setInterval(4000L);
		mAutoScrollViewPager.setAdapter(new BannerAdapter(mContext, banners));
		mIndicator.setPageCount(banners.size());
		// Starts far from position zero, at a multiple of the banner count (3 banners gives item
		// 30000), so the pager can scroll either way. With no banners this is item 0.
		mAutoScrollViewPager.setCurrentItem(banners.size()*10000);
		mIndicator.setViewPager(mAutoScrollViewPager);
		mLtvActive.setAutoScrollViewPager(mAutoScrollViewPager);
	}
	
	private void getAllActive() {
		JHttpClient.get(mContext, "http://api.example/api/app.php?do=huodong", null, new FastJsonParserArray<ActiveInfo>(ActiveInfo.class), new SimpleDataCallback<List<ActiveInfo>>() {

			@Override
			public void onStart() {
				if (mProgress == null) {
					mProgress = mViewStubProgress.inflate();
				}
				else {
					mProgress.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFinish() {
				if (mProgress != null) {
					mProgress.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (mProgress != null) {
					mProgress.setVisibility(View.GONE);
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, List<ActiveInfo> data) {
				// Sorts the returned list in place before it reaches the adapter, so list order
				// follows the comparator.
				Collections.sort(data, new ActiveInfoComparator());
				ActiveAdapter adapter = new ActiveAdapter(mContext, data);
				mLtvActive.setAdapter(adapter);
				setBanner();
			}
		});
	}
	@Override
	protected void setListener() {
		mLtvActive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through parent.getAdapter(), whose positions include the header
				// view added in processLogic.
				ActiveInfo activeInfo = (ActiveInfo) parent.getAdapter().getItem(position);
				String gameId = activeInfo.getId();
				Intent activeDetail = new Intent(mContext, ActiveGameListActivity.class);
				activeDetail.putExtra("active_game_id", gameId);
				startActivity(activeDetail);
			}
		});
		
		mTxtSearch.setOnClickListener(this);
	}
}
