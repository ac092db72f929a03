package com.cs.csgamecenter.download;

/**
 * 下载进度监听（主线程回调）
 */
public interface DownloadProgressListener {

	/** max: 文件总大小, progress: 已下载大小; 两者相等表示下载完成 */
	void onDownloadSize(int max, int progress);
}
