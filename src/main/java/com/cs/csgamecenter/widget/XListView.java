/*
 * A ListView with a pull-down refresh header and optional pull-up load-more. Touch moves grow a
 * collapsed header, and lifting the finger decides between refresh, load-more or collapse. The
 * owner ends each phase with stopRefresh or stopLoadMore, and until then mRefreshing and mLoading
 * block repeat triggers. Like ViewPagerListView, each finger lift also restarts the linked
 * carousel.
 */
package com.cs.csgamecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamecenter.R;

/**
 * 下拉刷新的ListView：顶部的刷新头显示上次刷新时间，下拉超过刷新头高度后松开即刷新
 */
public class XListView extends ListView {

	private final View mHeaderContent;
	private final TextView mTxtHint;
	private final TextView mTxtTime;
	private final int mHeaderHeight;
	private float mDownY, mLastY;
	/**
	 * Pull-to-refresh is on by default; pull-up loading stays off until setPullLoadEnable(true).
	 */
	private boolean mPullRefresh = true, mPullLoad, mRefreshing, mLoading;
	private IXListViewListener mListener;
	private AutoScrollViewPager mAutoScrollViewPager;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.widget_xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mTxtHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		mTxtTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The full header height is read from the layout before setHeaderHeight(0) overwrites it;
		// it is both the release threshold and the height shown while refreshing.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		addHeaderView(header);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The start point is recorded in dispatchTouchEvent rather than onTouchEvent, so it is
			// kept even if a child consumes the down event.
			mDownY = mLastY = ev.getRawY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mAutoScrollViewPager != null) {
			mAutoScrollViewPager.startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = mHeaderContent.getLayoutParams().height;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				// The header grows by half the finger travel, e.g. a 100-pixel drag adds 50;
				// dragging up shrinks it, clamped at 0. It only changes while the first item is
				// visible and, when collapsed, only on a downward drag.
				setHeaderHeight(height + (int) (dy / 2));
				// The hint uses the height from before this move, so it lags one event behind.
				mTxtHint.setText(height > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Releasing with the header past full height starts a refresh. Otherwise, at the last
			// item, an upward swipe from the down point longer than the header height (e.g. 150 px
			// against 120) asks for more data.
			if (!mRefreshing && height > mHeaderHeight) {
				autoRefresh();
			} else if (mPullLoad && !mLoading && mListener != null && getLastVisiblePosition() == getCount() - 1
					&& mDownY - ev.getRawY() > mHeaderHeight) {
				mLoading = true;
				mListener.onLoadMore();
			}
		// ACTION_UP falls through to here: the header collapses unless a refresh is running, which
		// autoRefresh has just set so the header stays open at full height.
		case MotionEvent.ACTION_CANCEL:
			if (!mRefreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 显示刷新头并调用onRefresh */
	public void autoRefresh() {
		// Set first, so moves during the refresh leave the header alone and a later release can't
		// start a second refresh.
		mRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		mTxtHint.setText("正在刷新...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	/**
	 * The listener must call this when its refresh ends; until then pulling is ignored and the
	 * header stays open.
	 */
	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
		mTxtHint.setText("下拉刷新");
	}

	public void stopLoadMore() {
		// Clears the guard so the next pull-up can call onLoadMore again.
		mLoading = false;
	}

	public void setRefreshTime(String time) {
		mTxtTime.setText("上次刷新：" + time);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	/** 开启后，在列表底部上拉松手时调用onLoadMore */
	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setAutoScrollViewPager(AutoScrollViewPager autoScrollViewPager) {
		mAutoScrollViewPager = autoScrollViewPager;
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
