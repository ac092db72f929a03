/*
 * Lists games for one activity entry or for a search word, under the same auto-scrolling banner
 * header as the news screen. getExtraParams reads the id and word from the intent, and
 * getActiveGameList picks the request from them. On success it fills the list, and only then is
 * the banner pager configured. Tapping a game opens ActiveDetailActivity with its title and
 * article link.
 */
package com.cs.csgamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cs.csgamecenter.adapter.ActiveGameAdapter;
import com.cs.csgamecenter.adapter.BannerAdapter;
import com.cs.csgamecenter.entity.ActiveGame;
import com.cs.csgamecenter.entity.Banner;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.parserimpl.FastJsonParserArray;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.SimpleDataCallback;
import com.cs.csgamecenter.util.CommonUtil;
import com.cs.csgamecenter.widget.AutoScrollViewPager;
import com.cs.csgamecenter.widget.CircleLoopPageIndicator;
import com.cs.csgamecenter.widget.ViewPagerListView;

import java.util.List;

import org.apache.http.Header;

public class ActiveGameListActivity extends BaseActivity {

	private ViewPagerListView mListView;
	private AutoScrollViewPager mAutoScrollViewPager;
	private CircleLoopPageIndicator mIndicator;
	private View mHeader;
	private TextView mTxtNote;
	private String mGameId;
	/**
	 * Search word from the caller; it is sent only when no game id is given.
	 */
	private String mWord;
	@Override
	protected void getExtraParams() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mGameId = bundle.getString("active_game_id");
			mWord = bundle.getString("search_word");
		}
	}
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void findViewById() {
		mListView = (ViewPagerListView) findViewById(R.id.active_game_list_lv);
		// Needs mHeader from loadViewLayout, so that method must run before this one.
		mAutoScrollViewPager = (AutoScrollViewPager) mHeader.findViewById(R.id.auto_vp);
		mIndicator = (CircleLoopPageIndicator) mHeader.findViewById(R.id.circle_loopindicator);
		mTxtNote = (TextView) mHeader.findViewById(R.id.txt_note);
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_active_gamelist);
		mHeader = LayoutInflater.from(this).inflate(R.layout.auto_viewpager, null);
	}
	@Override
	protected void processLogic() {
		mTxtNote.setVisibility(View.VISIBLE);
		mTxtNote.setText("最新动态，随时随地的想看就看！");
		mTxtTitle.setText("游戏列表");
		mListView.addHeaderView(mHeader);
		getActiveGameList();
	}
	
	private void getActiveGameList() {
		RequestParams params = new RequestParams();
		// An id takes precedence whenever present, and the list request is also sent when both
		// values are empty. For example, id "5" lists by id, no id with word "rpg" sends a query,
		// and neither sends a list request with no id value.
		if (!TextUtils.isEmpty(mGameId) || TextUtils.isEmpty(mWord)) {
			params.put("do", "huodong_game_list");
			params.put("id", mGameId);
		}
		else if (!TextUtils.isEmpty(mWord)){
			params.put("do", "huodong_game_query");
			params.put("q", mWord);
		}
		JHttpClient.get(this, "http://api.example/api/app.php", params, new FastJsonParserArray<ActiveGame>(ActiveGame.class), new SimpleDataCallback<List<ActiveGame>>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, List<ActiveGame> data) {
				ActiveGameAdapter mAdapter = new ActiveGameAdapter(mContext, data);
				mListView.setAdapter(mAdapter);
				// The banner is set up only after a successful response. On failure a message is
				// shown and the header stays without banners.
				setBanner();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				CommonUtil.showMessage(mContext, "没有返回数据");
			}
		});
	}
	
	private void setBanner() {
		List<Banner> banners = CommonUtil.getApplication(mContext).getBanner();
		mAutoScrollViewPager.startAutoScroll(4000);
		mAutoScrollViewPager.setInterval(4000L);
		mAutoScrollViewPager.setAdapter(new BannerAdapter(mContext, banners));
		mIndicator.setPageCount(banners.size());
		// The start item is ten thousand times the banner count (2 banners gives 20000), which
		// leaves room to scroll in both directions.
		mAutoScrollViewPager.setCurrentItem(banners.size()*10000);
		mIndicator.setViewPager(mAutoScrollViewPager);
		mListView.setAutoScrollViewPager(mAutoScrollViewPager);
	}
	
	@Override
	protected void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped game's title and article link become the extras that
				// ActiveDetailActivity reads as its title and page URL.
				ActiveGame activeGame = (ActiveGame) parent.getAdapter().getItem(position);
				String title  = activeGame.getTitle();
				String url = activeGame.getArtlink();
				Intent intent = new Intent(mContext, ActiveDetailActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("active_detail_url", url);
				startActivity(intent);
			}
		});
	}
}
