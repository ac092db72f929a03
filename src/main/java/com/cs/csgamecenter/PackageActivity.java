/*
 * Shows a list of game packages under an auto-scrolling banner header. loadViewLayout inflates the
 * header apart from the content view, and findViewById then looks up the pager, indicator and note
 * inside that header. processLogic attaches the header to the sticky list and starts the fetch.
 * getPackge downloads an array of groups and flattens them into one list, tagging each game with
 * its group; only after that list's adapter is set does setBanner wire the banner pager. Tapping a
 * row opens GameCardActivity for that game.
 */
package com.cs.csgamecenter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cs.csgamecenter.adapter.BannerAdapter;
import com.cs.csgamecenter.adapter.PackageAdapter;
import com.cs.csgamecenter.entity.Banner;
import com.cs.csgamecenter.entity.GameInfo;
import com.cs.csgamecenter.entity.GameInfoGroup;
import com.cs.csgamecenter.httpcache.parserimpl.FastJsonParserArray;
import com.cs.csgamecenter.httpcache.work.DataCallback;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.util.CommonUtil;
import com.cs.csgamecenter.widget.AutoScrollViewPager;
import com.cs.csgamecenter.widget.CircleLoopPageIndicator;
import com.cs.csgamecenter.widget.ViewPagerStickyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@SuppressWarnings("deprecation")
public class PackageActivity extends BaseActivity {

	private ViewPagerStickyListView mStickyListView;
	private AutoScrollViewPager mAutoScrollViewPager;
	private CircleLoopPageIndicator mIndicator;
	private View mHeader;
	private View mProgress;
	private TextView mTxtNote;
	
	@Override
	protected void getExtraParams() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txt_back: //back
			finish();
			break;
		}
	}

	@Override
	protected void findViewById() {
		mStickyListView = (ViewPagerStickyListView) findViewById(R.id.package_sticty_lv);
		// mHeader must already be inflated by loadViewLayout, because these three views live
		// inside the header rather than the activity layout and are looked up on it.
		mAutoScrollViewPager = (AutoScrollViewPager) mHeader.findViewById(R.id.auto_vp);
		mIndicator = (CircleLoopPageIndicator) mHeader.findViewById(R.id.circle_loopindicator);
		mTxtNote = (TextView) mHeader.findViewById(R.id.txt_note);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_package);
		mHeader = LayoutInflater.from(this).inflate(R.layout.auto_viewpager, null);
	}

	@Override
	protected void processLogic() {
		mTxtNote.setVisibility(View.VISIBLE);
		// The header is added while the list has no adapter yet; the adapter is attached later, in
		// the request's success callback.
		mStickyListView.addHeaderView(mHeader);
		mTxtTitle.setText("游戏礼包");
		getPackge(); 
	}

	@SuppressWarnings("unchecked")
	private void getPackge() {
		String url = "http://s.gamecenter.example/api/app.php?do=all-game-new&type=yy";
		JHttpClient.get(this, url, null, new FastJsonParserArray(GameInfoGroup.class), new DataCallback<List<GameInfoGroup>>() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, List<GameInfoGroup> data) {
				List<GameInfo> list = new ArrayList<GameInfo>();
				for(GameInfoGroup gameGroup : data){
					for(GameInfo gameInfo : gameGroup.getList()){
						// Each game is stamped with its group's value through setStep, so the
						// flattened list still carries which group every row came from.
						gameInfo.setStep(gameGroup.getGroup());
					}
					// Groups are appended in response order, so the rows of one group stay
					// contiguous in the adapter's list.
					list.addAll(gameGroup.getList());
				}
				
				PackageAdapter adapter = new PackageAdapter(PackageActivity.this, list);
				mStickyListView.setAdapter(adapter);
				
				// The banner is set up only after a successful load; on failure the header keeps
				// its unconfigured pager.
				setBanner();
			}
			
			@Override
			public void onStart() {
				// A ViewStub can be inflated once, so the first request inflates it and later
				// requests only make the inflated view visible again.
				if(mProgress == null){
					mProgress = mViewStubProgress.inflate();
				}else{
					mProgress.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFinish() {
				if(mProgress != null){
					mProgress.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Failure hides the progress view here as well as in onFinish, so it never stays
				// on screen after an error.
				if(mProgress != null){
					mProgress.setVisibility(View.GONE);
				}
			}
		});
	}
	
	//设置图片轮播
	private void setBanner(){
		List<Banner> banners = CommonUtil.getApplication(mContext).getBanner();
		mAutoScrollViewPager.startAutoScroll(4000);
		mAutoScrollViewPager.setInterval(4000L);
		mAutoScrollViewPager.setAdapter(new BannerAdapter(mContext, banners));
		mIndicator.setPageCount(banners.size());
		// The start index is the banner count times 10000, so 3 banners start the pager at item
		// 30000, a multiple of the count; with no banners it is 0.
		mAutoScrollViewPager.setCurrentItem(banners.size() * 10000);
		mIndicator.setViewPager(mAutoScrollViewPager);
		mStickyListView.setAutoScrollViewPager(mAutoScrollViewPager);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void setListener() {
		mStickyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GameInfo gameInfo = (GameInfo) parent.getAdapter().getItem(position);
				Intent gamecard = new Intent(mContext, GameCardActivity.class);
				// GameCardActivity receives the game's id, category, display name and icon path
				// under these four keys.
				gamecard.putExtra("cardId", gameInfo.getId());
				gamecard.putExtra("category", gameInfo.getCategory());
				gamecard.putExtra("gameName", gameInfo.getAliax());
				gamecard.putExtra("iconPath", gameInfo.getIconPath());
				startActivity(gamecard);
			}
		});
	}
}
