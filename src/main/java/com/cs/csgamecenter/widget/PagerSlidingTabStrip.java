/*
 * Builds one equal-width TextView tab per adapter page inside a horizontally scrolling
 * LinearLayout and registers itself on the ViewPager. Scroll callbacks store the position and
 * offset that onDraw uses to slide the indicator. Selection recolours the tabs and scrolls the
 * strip. Each callback is then forwarded to the delegate listener when one is set. setViewPager
 * must be called after the pager has its adapter.
 */
package com.cs.csgamecenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：标题取自adapter.getPageTitle，点击标签切换页面，当前页下方有指示线；
 * 页面变化同时转给setOnPageChangeListener设置的监听
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private static final int COLOR = 0xFFFF8800;
	private final LinearLayout mTabs;
	private final Paint mPaint = new Paint();
	private ViewPager.OnPageChangeListener mDelegate;
	private int mPosition;
	private float mOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to the full width when the tabs fit.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPaint.setColor(COLOR);
	}

	public void setViewPager(final ViewPager pager) {
		pager.addOnPageChangeListener(this);
		mTabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 0, 24, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
			// Width 0 with weight 1 splits the space evenly among the tabs.
			mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Seeds the position so the indicator and colours are right before any scroll callback.
		mPosition = pager.getCurrentItem();
		select(mPosition);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegate = listener;
	}

	private void select(int position) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			((TextView) mTabs.getChildAt(i)).setTextColor(i == position ? COLOR : 0xFF666666);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabs.getChildAt(mPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft(), right = tab.getRight();
		View next = mTabs.getChildAt(mPosition + 1);
		if (next != null) {
			// Interpolates toward the next tab: tab 0 at 0 to 100 and tab 1 at 100 to 200 with
			// offset 0.25 give an indicator from 25 to 125.
			left += mOffset * (next.getLeft() - left);
			right += mOffset * (next.getRight() - right);
		}
		// The indicator is 3 dp tall along the bottom edge.
		canvas.drawRect(left, getHeight() - 3 * getResources().getDisplayMetrics().density, right, getHeight(), mPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mPosition = position;
		mOffset = positionOffset;
		invalidate();
		if (mDelegate != null) {
			mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		// Scrolls so the selected tab's left edge sits at the strip's left, keeping it visible.
		smoothScrollTo(mTabs.getChildAt(position).getLeft(), 0);
		if (mDelegate != null) {
			mDelegate.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mDelegate != null) {
			mDelegate.onPageScrollStateChanged(state);
		}
	}
}
