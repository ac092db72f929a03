/*
 * Stand-in for the Getui push SDK's PushManager (the real SDK is not served by any registry):
 * only the members the app calls; it keeps the bound alias in memory and reports success.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();
	private String mAlias;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}

	public boolean bindAlias(Context context, String alias) {
		mAlias = alias;
		return true;
	}

	public boolean unBindAlias(Context context, String alias, boolean isSeft) {
		if (alias != null && alias.equals(mAlias)) {
			mAlias = null;
		}
		return true;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}
}
