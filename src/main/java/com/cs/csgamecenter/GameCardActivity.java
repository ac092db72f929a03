/*
 * Lists the gift cards for one game, fetched by card id and category, and opens a detail page for
 * the card the user taps. The list request runs once from processLogic. The item click builds the
 * detail URL from the tapped card plus the game name and category taken from the launching intent.
 * A shared progress view is shown while the request runs and hidden when it finishes or fails.
 */
package com.cs.csgamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cs.csgamecenter.adapter.GameCardAdapter;
import com.cs.csgamecenter.entity.GameCardInfo;
import com.cs.csgamecenter.httpcache.http.AsyncHttpClient;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.parserimpl.FastJsonParserArray;
import com.cs.csgamecenter.httpcache.work.DataCallback;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.util.CommonUtil;

import java.util.List;

import org.apache.http.Header;

public class GameCardActivity extends BaseActivity {
	public static final String TAG = "GameCardActivity";
	private ListView mLvGameCard;
	private String mCardId;
	private View mProgress;
	private String mGameName;
	private String mCategory;
	private String mIconPath;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void findViewById() {
		mLvGameCard = (ListView) findViewById(R.id.ltv_gamecard);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_gamecard);
	}

	@Override
	protected void processLogic() {
		mTxtTitle.setText("游戏卡");
		RequestParams params = new RequestParams();
		params.put("id", mCardId);
		params.put("do", "all-getcard");
		params.put("category", mCategory);

		JHttpClient.get(mContext, "http://api.gamecenter.example/api/app.php", params,
				new FastJsonParserArray<GameCardInfo>(GameCardInfo.class),
				new DataCallback<List<GameCardInfo>>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, List<GameCardInfo> data) {
						// Every card gets the icon path passed in by the caller, so all rows show
						// the same game icon.
						for (GameCardInfo gameCardInfo : data) {
							gameCardInfo.setIconPath(mIconPath);
						}
						GameCardAdapter adapter = new GameCardAdapter(mContext, data);
						mLvGameCard.setAdapter(adapter);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						CommonUtil.showMessage(mContext, "网络错误");
						// Hides the progress view here too, because a failure can arrive with the
						// view still showing.
						if (mProgress != null) {
							mProgress.setVisibility(View.GONE);
						}
					}

					@Override
					public void onStart() {
						// The progress view is inflated from the view stub on first use and only
						// toggled after that, since a stub can be inflated only once.
						if (mProgress == null) {
							mProgress = mViewStubProgress.inflate();
						} else {
							mProgress.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFinish() {
						if (mProgress != null) {
							mProgress.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	protected void setListener() {
		mLvGameCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the card back from the adapter so the position maps to the same object
				// that was shown.
				GameCardInfo cardInfo = (GameCardInfo) parent.getAdapter().getItem(position);
				RequestParams params = new RequestParams();
				params.put("do", "all-getcard-page");
				params.put("card_id", cardInfo.getId());
				params.put("game", mGameName);
				params.put("game_id", cardInfo.getGameId());
				params.put("category", mCategory);
				params.put("all_server", cardInfo.getAllServer());
				// The detail page is opened by a complete GET URL with the query string built in,
				// not by a request made here.
				String packageDetailUrl = AsyncHttpClient.getUrlWithQueryString(true,
						"http://api.gamecenter.example/api/app.php", params);
				Intent intent = new Intent(mContext, ActiveDetailActivity.class);
				intent.putExtra("active_detail_url", packageDetailUrl);
				intent.putExtra("title", cardInfo.getName());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void getExtraParams() {
		// All four values stay null without extras; the list request is still sent with null id
		// and category.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mCardId = bundle.getString("cardId");
			mCategory = bundle.getString("category");
			mGameName = bundle.getString("gameName");
			mIconPath = bundle.getString("iconPath");
		}
	}
}
