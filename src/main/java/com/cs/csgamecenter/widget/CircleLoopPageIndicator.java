/*
 * Draws one dot per page, highlighting the dot for the pager's current item modulo the page count.
 * setViewPager registers it as a listener and syncs once with the current item. setPageCount
 * requests a new layout because the measured width depends on the count.
 */
package com.cs.csgamecenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 无限轮播的圆点指示器：pageCount个圆点，当前页为 position % pageCount
 */
public class CircleLoopPageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private int mCount;
	private int mCurrent;

	public CircleLoopPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * getResources().getDisplayMetrics().density;
	}

	public void setPageCount(int count) {
		mCount = count;
		requestLayout();
		invalidate();
	}

	public void setViewPager(ViewPager pager) {
		pager.addOnPageChangeListener(this);
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (mRadius * 3 * mCount), widthMeasureSpec),
				resolveSize((int) (mRadius * 4), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCount == 0) {
			return;
		}
		float step = mRadius * 3;
		// Centres the row: with 4 pages and a 6 px radius the step is 18, and a 72 px width puts
		// the centres at 9, 27, 45 and 63.
		float x = (getWidth() - step * (mCount - 1)) / 2;
		for (int i = 0; i < mCount; i++) {
			// Position 5 with 4 pages lights dot 1.
			mPaint.setColor(i == mCurrent % mCount ? 0xFFFF8800 : 0xFFCCCCCC);
			canvas.drawCircle(x + i * step, getHeight() / 2f, mRadius, mPaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrent = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
