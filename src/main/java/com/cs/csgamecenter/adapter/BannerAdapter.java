/*
 * Supplies banner pages to a recycling pager that reports Integer.MAX_VALUE pages, so swiping
 * never reaches an end. getView maps each position onto the banner list by modulo. Each page is a
 * full-screen-width ImageView with a 640:248 aspect, loading the fixed base prefix plus the
 * banner's picurl. Tapping a page opens ActiveDetailActivity with the redirect URL (or the article
 * link when that is empty) and the title.
 */
package com.cs.csgamecenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cs.csgamecenter.ActiveDetailActivity;
import com.cs.csgamecenter.R;
import com.cs.csgamecenter.entity.Banner;
import com.cs.csgamecenter.util.CommonUtil;
import com.cs.csgamecenter.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerAdapter extends RecyclingPagerAdapter {

	private Context mContext;
	private List<Banner> mLists;
	/**
	 * String.concat throws on null, so each banner's picurl must be non-null.
	 */
	public static final String PIC = "http://resource.gamecenter.example/";

	public BannerAdapter(Context context,List<Banner> data) {
		mContext = context;
		mLists = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			ImageView view = new ImageView(mContext);
			convertView = view;
			holder.image = view;
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		
		final int width = CommonUtil.getWidthMetrics(mContext);
		// The height keeps a 640:248 ratio. For example, a 1080-pixel width gives 1080*248/640 =
		// 418.5, truncated to 418.
		int height = (int) (width * 248 / 640f);
		
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, height);
		holder.image.setLayoutParams(layout);
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

		Banner banner = null;
		if (null != mLists && !mLists.isEmpty()) {
			// The modulo maps the huge virtual position onto real items; with 3 banners, position
			// 7 shows banner 1. With a null or empty list, no image or click listener is set.
			banner = mLists.get(position % mLists.size());
		}
		if (null != banner) {
			final String url = PIC.concat(banner.getPicurl());
			final String artLink = banner.getArtlink();
			final String title = banner.getTitle();
			final String redirecturl = banner.getRedirecturl();
			ImageLoader.getInstance().displayImage(url, holder.image, ImageLoaderUtil.roundImageLoaderOptions(0, R.drawable.default_loading_image_banner));
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ActiveDetailActivity.class);
					// An empty or null redirect URL falls back to the article link.
					intent.putExtra("active_detail_url", TextUtils.isEmpty(redirecturl)?artLink:redirecturl);
					intent.putExtra("title", title);
					// Starting an activity from a non-Activity context requires this flag.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}
	
	private class ViewHolder{
		public ImageView image;
	}

	@Override
	public int getCount() {
		// The pages actually shown come from the modulo in getView, so this count only lets the
		// pager keep scrolling.
		return Integer.MAX_VALUE;
	}
}
