/*
 * Implemented by a host that swaps in the fragment for the next step.
 */
package com.cs.csgamecenter.dialoginterface;

import android.support.v4.app.Fragment;

/**
 * 切换到下一步的Fragment
 */
public interface OnSwitchFragmentCallback {
	void switchFragment(Fragment fragment);
}
