/*
 * A ListView that restarts the linked carousel's automatic paging on every finger lift and passes
 * all touch events on unchanged.
 */
package com.cs.csgamecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 同{@link ViewPagerStickyListView}：手指抬起时让关联的轮播继续自动翻页
 */
public class ViewPagerListView extends ListView {

	private AutoScrollViewPager mAutoScrollViewPager;

	public ViewPagerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked in dispatchTouchEvent, so the lift is seen even when a child view consumes it;
		// with no pager set nothing happens.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && mAutoScrollViewPager != null) {
			mAutoScrollViewPager.startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setAutoScrollViewPager(AutoScrollViewPager autoScrollViewPager) {
		mAutoScrollViewPager = autoScrollViewPager;
	}
}
