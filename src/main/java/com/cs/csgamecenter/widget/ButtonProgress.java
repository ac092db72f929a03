/*
 * Draws a one-dp outlined box, a translucent fill whose width is progress over max capped at the
 * full width, and centred text from getText. Every setter only stores state and calls
 * postInvalidate, which may be called off the UI thread. The default size is 64 by 32 dp.
 */
package com.cs.csgamecenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带进度的下载按钮：按max/progress画出进度，显示文字（下载/继续/安装/打开）或showPercentage后的百分比。
 * getText()返回当前显示的内容，setText会退出百分比显示
 */
public class ButtonProgress extends View {

	private static final int COLOR = 0xFF3399FF;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private String mText = "";
	private int mMax = 100, mProgress, mColor = COLOR;
	private boolean mPercentage;

	public ButtonProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mPaint.setTextSize(14 * mDensity);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setStrokeWidth(mDensity);
	}

	public void setText(String text) {
		mText = text;
		mPercentage = false;
		postInvalidate();
	}

	public String getText() {
		// Long arithmetic avoids overflow; progress 37 of 50 shows "74%", and max 0 shows "0%".
		return mPercentage ? (mMax > 0 ? mProgress * 100L / mMax : 0) + "%" : mText;
	}

	public void setMax(int max) {
		mMax = max;
		postInvalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		postInvalidate();
	}

	public void setProgressColor(int color) {
		mColor = color;
		postInvalidate();
	}

	public void showPercentage() {
		mPercentage = true;
		postInvalidate();
	}

	/** 清空进度、恢复默认颜色并退出百分比显示 */
	public void reset() {
		mProgress = 0;
		mColor = COLOR;
		setText(mText);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (64 * mDensity), widthMeasureSpec),
				resolveSize((int) (32 * mDensity), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		mPaint.setColor(mColor);
		mPaint.setStyle(Paint.Style.STROKE);
		// Inset by half the one-dp stroke so the border is not clipped at the view's edges.
		canvas.drawRect(mDensity / 2, mDensity / 2, w - mDensity / 2, h - mDensity / 2, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		// setColor just reset the alpha, so the fill gets alpha 0x66 over the same colour; the
		// text colour below restores full opacity.
		mPaint.setAlpha(0x66);
		if (mMax > 0) {
			canvas.drawRect(0, 0, w * Math.min(1f, (float) mProgress / mMax), h, mPaint);
		}
		mPaint.setColor(0xFF333333);
		// Subtracting the negative ascent and the descent centres the text vertically within the
		// height.
		canvas.drawText(getText(), w / 2f, (h - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
	}
}
