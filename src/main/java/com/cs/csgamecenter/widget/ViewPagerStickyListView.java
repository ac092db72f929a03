/*
 * Sticky-header list that restarts the auto-scroll of a linked AutoScrollViewPager whenever a
 * touch gesture ends on it. The pager is optional and is set from outside. The touch is always
 * handed on to the normal dispatch afterwards, so scrolling and clicks behave as usual.
 */
package com.cs.csgamecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 自定义的可监听触摸事件的{@link StickyListHeadersListView}
 */
public class ViewPagerStickyListView extends StickyListHeadersListView {

    /**
     * Null until setAutoScrollViewPager is called, and touches are then handled without restarting
     * anything.
     */
    private AutoScrollViewPager mAutoScrollViewPager;

    public ViewPagerStickyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ViewPagerStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerStickyListView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Only the final lift of the finger restarts scrolling, so down and move events leave
            // the pager as it is.
            case MotionEvent.ACTION_UP:
                if (mAutoScrollViewPager != null) {
                    mAutoScrollViewPager.startAutoScroll();
                }
                break;
        }
        // Delegation happens for every action, so this override never consumes an event itself.
        return super.dispatchTouchEvent(ev);
    }

    public void setAutoScrollViewPager(AutoScrollViewPager autoScrollViewPager) {
        mAutoScrollViewPager = autoScrollViewPager;
    }
}
