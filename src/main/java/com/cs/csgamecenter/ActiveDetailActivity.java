/*
 * Opens a URL passed in the intent in a WebView with JavaScript enabled. Before loading, it copies
 * the saved login cookie into the WebView cookie store if the URL's host is in COOKIE_HOSTS. A
 * stored cookie starting with "[" is read as a JSON array and each element is set as its own
 * cookie; otherwise the whole string is set as one. Links stay inside the WebView, a progress view
 * shows while pages load, and back walks the WebView history before closing the activity.
 */
package com.cs.csgamecenter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONArray;
import com.cs.csgamecenter.util.SharedPreferenceUtil;

import java.util.Arrays;
import java.util.List;

public class ActiveDetailActivity extends BaseActivity {

	public static final String TAG = "ActiveDetailActivity";
	/** 登录cookie只带给本应用自己的站点 */
	private static final List<String> COOKIE_HOSTS = Arrays.asList("s.gamecenter.example", "api.gamecenter.example", "www.gamesite.example");
	private WebView mWebView;
	private String mTitle;
	private String mActiveDetailUrl;
	private View mProgress;
	
	@Override
	protected void getExtraParams() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mActiveDetailUrl = bundle.getString("active_detail_url");
			mTitle = bundle.getString("title");
		}
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void findViewById() {
		mWebView = (WebView) findViewById(R.id.wv_active_detail);
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_active_detail);
	}
	@Override
	protected void processLogic() {
		mActionBar.hide();
		mTxtTitle.setText(mTitle);
		String cookieStr = (String) SharedPreferenceUtil.getPreference(mContext, "loginCookie", "");
		// String.valueOf turns a missing URL into the text "null", whose host is not in the list,
		// so that case is treated as a foreign site.
		if (!COOKIE_HOSTS.contains(Uri.parse(String.valueOf(mActiveDetailUrl)).getHost())) {
			cookieStr = ""; // 别的站点的链接按未登录处理
		}
		if (!TextUtils.isEmpty(cookieStr) && cookieStr.startsWith("[")) {
			JSONArray cookieArray = JSONArray.parseArray(cookieStr);
			CookieSyncManager.createInstance(mContext);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			for (int i = 0; i < cookieArray.size(); i++) {
				cookieManager.setCookie(mActiveDetailUrl, cookieArray.getString(i));
				// Syncs after each cookie, so every entry is written to the store before loadUrl
				// runs.
				CookieSyncManager.getInstance().sync();
			}
		}
		else {
			CookieSyncManager.createInstance(mContext);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(mActiveDetailUrl, cookieStr);
			CookieSyncManager.getInstance().sync();
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		if (mActiveDetailUrl != null) {
			mWebView.loadUrl(mActiveDetailUrl);
		}
	}
	@Override
	protected void setListener() {
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the same WebView and returning true keeps link navigation
				// inside the app.
				mWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The stub is inflated on the first page start only; later starts reuse the
				// inflated view.
				if (mProgress == null) {
					mProgress = mViewStubProgress.inflate();
				}
				else {
					mProgress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mProgress != null) {
					mProgress.setVisibility(View.GONE);
				}
			}
			});
	}
	
	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
}
