/*
 * Base screen for the app: onCreate replaces the ActionBar's own title with a custom bar of four
 * text views, then calls the five subclass hooks in a fixed order. Subclasses install their page
 * through setContentView, which wraps it in a frame that also holds the loading stub. Views can
 * therefore only be found after loadViewLayout has run. httpStart depends on that wrapping to
 * reach the stub.
 */
package com.cs.csgamecenter;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 界面基类：标题栏是ActionBar的自定义视图，子类依次实现五个步骤
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context mContext;

	protected ActionBar mActionBar;

	/**返回、标题、搜索、操作（重新选服）*/
	protected TextView mTxtBack, mTxtTitle, mTxtSearch, mTxtAction;

	/**正在加载的界面*/
	protected ViewStub mViewStubProgress;

	/**
	 * Null until httpStart first inflates the stub; after that it holds the inflated loading view.
	 */
	private View mProgressStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActionBar = getActionBar();
		// Inflated without a parent because the ActionBar attaches it through setCustomView below.
		View titleBar = LayoutInflater.from(this).inflate(R.layout.layout_title_bar, null);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setCustomView(titleBar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mTxtBack = (TextView) titleBar.findViewById(R.id.txt_back);
		mTxtTitle = (TextView) titleBar.findViewById(R.id.txt_title);
		mTxtSearch = (TextView) titleBar.findViewById(R.id.txt_search);
		mTxtAction = (TextView) titleBar.findViewById(R.id.txt_action);
		// 子类调用 mTxtBack.setOnClickListener(this) 时会替换此监听
		mTxtBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The order matters: extras are read before any layout exists, and views are looked up
		// only after loadViewLayout has installed the layout.
		getExtraParams();
		loadViewLayout();
		findViewById();
		processLogic();
		setListener();
	}

	/**
	 * 把子类布局放进 activity_base（带加载界面的ViewStub）
	 */
	@Override
	public void setContentView(int layoutResID) {
		FrameLayout base = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_base, null);
		View content = LayoutInflater.from(this).inflate(layoutResID, base, false);
		// Index 0 puts the page below the stub, so the loading view, once inflated, is drawn on
		// top of it.
		base.addView(content, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mViewStubProgress = (ViewStub) base.findViewById(R.id.viewstub_progress);
		super.setContentView(base);
	}

	/***
	 * 获取所需要的数据
	 */
	protected abstract void getExtraParams();

	/***
	 * 加载界面布局
	 */
	protected abstract void loadViewLayout();

	/***
	 * 初始化控件
	 */
	protected abstract void findViewById();

	/**
	 * 界面的处理逻辑
	 */
	protected abstract void processLogic();

	/**
	 * 添加监听
	 */
	protected abstract void setListener();

	/**
	 * 首次调用时加载进度界面，之后调用时将其隐藏
	 */
	public void httpStart() {
		// A ViewStub can be inflated only once, so the first call inflates it and later calls only
		// hide the result. mViewStubProgress is set only when the subclass used
		// setContentView(int).
		if (mProgressStart == null) {
			mProgressStart = mViewStubProgress.inflate();
		} else {
			mProgressStart.setVisibility(View.GONE);
		}
	}

	public String getResourceString(int id) {
		return getResources().getString(id);
	}
}
