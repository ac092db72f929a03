/*
 * Share entry activity whose intent handling is passed unchanged to FrontiaWeixinShareActivity.
 */
package com.cs.csgamecenter.wxapi;

import com.baidu.frontia.activity.share.FrontiaWeixinShareActivity;

public class WXEntryActivity extends FrontiaWeixinShareActivity {

	@Override
	protected boolean handleIntent() {
		return super.handleIntent();
	}

}
