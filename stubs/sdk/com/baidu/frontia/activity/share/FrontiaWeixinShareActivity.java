/*
 * Stand-in for the Baidu Frontia SDK's WeChat share callback activity (the real SDK is not served by any registry):
 * it handles the intent it was started with by closing, as the share result has no other consumer here.
 */
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.os.Bundle;

public class FrontiaWeixinShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
	}

	protected boolean handleIntent() {
		finish();
		return getIntent() != null;
	}
}
