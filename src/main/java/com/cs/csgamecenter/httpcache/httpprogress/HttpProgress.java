/*
 * Contract for a progress indicator with two calls: show and dismiss.
 */
package com.cs.csgamecenter.httpcache.httpprogress;

public interface HttpProgress {

	public void show();

	public void dismiss();
}
