/*
 * A ViewPager that advances itself with a Runnable that reposts itself on a Handler created with
 * the view. startAutoScroll arms it and sets the auto flag; a touch down removes the pending step,
 * and lifting or cancelling re-arms it with a full interval. Detaching removes the step and
 * remembers whether it was running, so reattaching resumes only a pager that had been started.
 */
package com.cs.csgamecenter.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：startAutoScroll后每隔interval毫秒翻到下一页，按住时暂停，抬起后继续
 */
public class AutoScrollViewPager extends ViewPager {

	private long mInterval = 4000;
	private boolean mAuto, mStopped;
	private final Handler mHandler = new Handler();
	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With zero or one page nothing moves, but the step still reposts, so scrolling begins
			// once more pages arrive.
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	public void startAutoScroll() {
		startAutoScroll(mInterval);
	}

	/** 第一次翻页在delay毫秒后，之后每隔interval毫秒 */
	public void startAutoScroll(long delay) {
		mAuto = true;
		mStopped = false;
		mHandler.removeCallbacks(mNext);
		mHandler.postDelayed(mNext, delay);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mHandler.removeCallbacks(mNext);
		} else if (mAuto && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mStopped) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// 离开窗口时停止，重新显示时继续
		mStopped = mAuto;
		mHandler.removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}

	/** 高度未指定时按宽度取 640:248（与BannerAdapter的图片相同） */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// A width of 640 px gives height 248; 1080 gives 418, since integer division drops the
			// fraction.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 248 / 640, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
