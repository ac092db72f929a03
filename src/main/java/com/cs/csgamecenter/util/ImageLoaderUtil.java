/*
 * Builds Universal Image Loader options that round corners by the given radius and keep each
 * loaded image in both the memory and the disk cache.
 */
package com.cs.csgamecenter.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载配置
 */
public class ImageLoaderUtil {

	/**
	 * 圆角图片，加载中、地址为空、加载失败时都显示默认图片
	 */
	public static DisplayImageOptions roundImageLoaderOptions(int radius, int drawableId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableId)
				.showImageForEmptyUri(drawableId)
				.showImageOnFail(drawableId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(radius))
				.build();
	}
}
