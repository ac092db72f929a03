/*
 * The same icon, name and tip row with an added button, using the c_action_layout4 layout and the
 * same ActionLayout attribute set. The constructor inflates first and then runs init, which reads
 * the attributes, fills the children and looks up the button. setOnClickListener is overridden so
 * that listeners land on that button rather than on the row. setTips later shows or hides the tip
 * line.
 */
package cs.cs.cleanmaster.widget.actionLayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamecenter.R;

public class ActionLayoutWithButton extends RelativeLayout {
	private String mName;
	private Drawable mIcon;
	private String mTip;
	private ImageView mIvIcon;

	private TextView mTvName;
	private TextView mTvTips;
	
	private Button mButton;
	
	
	public ActionLayoutWithButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@SuppressLint("NewApi")
	public ActionLayoutWithButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(
				R.layout.c_action_layout4, this, true);
		
		init(context.obtainStyledAttributes(attrs,
				R.styleable.ActionLayout));
	}
	
	private void init(TypedArray array) {
		setClickable(true);
		
		mIcon = array.getDrawable(R.styleable.ActionLayout_actionLayoutIcon);
		if (mIcon == null) {
			mIcon = getResources().getDrawable(R.drawable.c_icon_photo);
		}
		// 从XML获取文字，注意没设置或者没设上的处理都很重要
		mName = array.getString(R.styleable.ActionLayout_actionLayoutName);
		// isEmpty catches both null and "", so both cases get the placeholder name.
		if (TextUtils.isEmpty(mName)) {
			mName = "未设置";
		}

		mTip = array.getString(R.styleable.ActionLayout_actionLayoutTips);
		array.recycle();
		mTvName = (TextView) findViewById(R.id.action_layout_tvAction);
		mTvName.setText(mName);
		
		// 使用各个元素 
		mTvTips = (TextView) findViewById(R.id.action_layout_tvActionTips);
		// init only hides the tip and never forces it visible, and it assigns the text either way.
		if (TextUtils.isEmpty(mTip)) {
			mTvTips.setVisibility(View.GONE);
		}
		mTvTips.setText(mTip);
		
		mIvIcon = (ImageView) findViewById(R.id.action_layout_ivLeftIcon);
		mIvIcon.setImageDrawable(mIcon);
		
		// The button is looked up last, and setOnClickListener depends on this field being set.
		mButton = (Button) findViewById(R.id.action_layout_btn);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// The row stays clickable through setClickable(true), but listeners passed here fire only
		// for button taps.
		mButton.setOnClickListener(l);
	}
	
	/**
	 * 设置底部的Tip
	 * 
	 * @param tips
	 */
	public void setTips(String tips) {
		// Unlike init, this also switches the tip back to VISIBLE, so a tip hidden earlier
		// reappears once it gets non-empty text.
		if (TextUtils.isEmpty(tips)) {
			mTvTips.setVisibility(View.GONE);
		} else {
			mTvTips.setVisibility(View.VISIBLE);
			mTvTips.setText(tips);
		}
	}

}
