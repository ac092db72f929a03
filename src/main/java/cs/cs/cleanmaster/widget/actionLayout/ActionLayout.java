/*
 * A clickable row that inflates its own layout of an icon, a name and a tip line, then fills them
 * from XML attributes, falling back to defaults when attributes are absent. The two-argument
 * constructor delegates to the three-argument one, which inflates the layout before calling init,
 * so that init's findViewById lookups can find the inflated children. After construction, setTips
 * changes the tip with the same show-or-hide rule that init uses.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamecenter.R;

public class ActionLayout extends RelativeLayout {
	private String mName;
	private Drawable mIcon;
	private String mTips;
	private ImageView mIvIcon;

	private TextView mTvName;
	private TextView mTvTips;
	
	public ActionLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@SuppressLint("NewApi")
	public ActionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(
				R.layout.c_action_layout1, this, true);
		
		// Attributes are read only after inflation because init both reads them and wires the
		// child views, and init recycles the array.
		init(context.obtainStyledAttributes(attrs,
				R.styleable.ActionLayout));
	}
	
	private void init(TypedArray array) {
		setClickable(true);
		
		mIcon = array.getDrawable(R.styleable.ActionLayout_actionLayoutIcon);
		if (mIcon == null) {
			// A missing icon attribute falls back to the bundled photo drawable.
			mIcon = getResources().getDrawable(R.drawable.c_icon_photo);
		}
		// 从XML获取文字，注意没设置或者没设上的处理都很重要
		mName = array.getString(R.styleable.ActionLayout_actionLayoutName);
		// Only null gets the placeholder, so a name set to an empty string stays empty.
		if (mName == null) {
			mName = "未设置";
		}

		mTips = array.getString(R.styleable.ActionLayout_actionLayoutTips);
		// All three attributes are read before recycling, and the array must not be touched
		// afterwards.
		array.recycle();

		// 使用各个元素 
		mIvIcon = (ImageView) findViewById(R.id.action_layout_ivLeftIcon);
		mIvIcon.setImageDrawable(mIcon);
		
		mTvName = (TextView) findViewById(R.id.action_layout_tvAction);
		mTvName.setText(mName);
		
		mTvTips = (TextView) findViewById(R.id.action_layout_tvActionTips);
		
		// Null or empty tips collapse the view with GONE, so it takes no space in the layout.
		if (TextUtils.isEmpty(mTips)) {
			mTvTips.setVisibility(View.GONE);
		} else {
			mTvTips.setVisibility(View.VISIBLE);
			mTvTips.setText(mTips);
		}
	}
	
	/**
	 * 设置底部的Tip
	 * 
	 * @param tips
	 */
	public void setTips(String tips) {
		if (TextUtils.isEmpty(tips)) {
			mTvTips.setVisibility(View.GONE);
		} else {
			mTvTips.setVisibility(View.VISIBLE);
			mTvTips.setText(tips);
		}
	}

}
