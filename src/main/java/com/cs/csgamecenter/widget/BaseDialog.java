/*
 * Runs the four setup hooks from the constructor, after requesting no title, since window features
 * must be set before content. The hooks run before subclass field initializers, so they cannot
 * rely on those fields.
 */
package com.cs.csgamecenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 对话框基类：无标题栏，构造时依次加载布局、初始化控件、处理逻辑、添加监听
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	public BaseDialog(Context context, boolean cancelable) {
		super(context);
		setCancelable(cancelable);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}

	/** 加载布局 */
	protected abstract void loadLayout();

	/** 初始化控件 */
	protected abstract void findViewById();

	/** 界面的处理逻辑 */
	protected abstract void processLogic();

	/** 添加监听 */
	protected abstract void setListener();
}
