/*
 * Keeps the views of removed pages in a queue and hands one back to getView as convertView when a
 * new page is created.
 */
package com.cs.csgamecenter.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * 复用页面视图的PagerAdapter，子类像ListAdapter一样实现getView
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/** 移除后待复用的视图 */
	private final LinkedList<View> mRecycled = new LinkedList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// poll returns null when the queue is empty, in which case getView must build a new view.
		View view = getView(position, mRecycled.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		mRecycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);
}
