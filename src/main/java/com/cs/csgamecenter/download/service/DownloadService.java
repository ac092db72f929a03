/*
 * Bound service that downloads each address on its own thread into a folder on external storage,
 * resuming from the bytes already on disk. mTasks, guarded by its own lock, holds the live task
 * for each address, so a second download call revives that task instead of starting another.
 * mListeners is touched only on the main thread, and worker threads reach it through post.
 * Progress and state are written through FileService so that a later run can resume.
 */
package com.cs.csgamecenter.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cs.csgamecenter.download.DownloadProgressListener;
import com.cs.csgamecenter.download.dao.FileService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 后台下载服务: 每个地址一个线程, 支持断点续传
 */
public class DownloadService extends Service {

	/**
	 * Bound to the main looper, so listener calls and reads of mListeners happen there.
	 */
	private final IBinder mBinder = new DownloadBinder();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	// 只在主线程访问
	private final Map<String, DownloadProgressListener> mListeners = new HashMap<String, DownloadProgressListener>();
	private final Map<String, Task> mTasks = new HashMap<String, Task>();
	private FileService mFileService;

	public class DownloadBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mFileService = new FileService(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/** 开始或继续下载, fileName为空时取地址最后一段 */
	public void download(String url, DownloadProgressListener listener, String fileName) {
		// Writes mListeners, so download must be called on the main thread.
		setDownloadProgressListener(url, listener);
		synchronized (mTasks) {
			Task task = mTasks.get(url);
			if (task != null) {
				// 正在下载或正在停止: 继续
				task.stop = false;
				return;
			}
			if (fileName == null) {
				// For example, an address ending in "/files/game.apk" is saved as "game.apk".
				fileName = url.substring(url.lastIndexOf('/') + 1);
			}
			task = new Task(url, Environment.getExternalStorageDirectory() + "/GameCenter/" + fileName);
			mTasks.put(url, task);
			new Thread(task, "download").start();
		}
	}

	/** 暂停下载 */
	public void stopDownload(String url) {
		synchronized (mTasks) {
			Task task = mTasks.get(url);
			if (task != null) {
				task.stop = true;
			}
		}
	}

	public void setDownloadProgressListener(String url, DownloadProgressListener listener) {
		mListeners.put(url, listener);
	}

	public void removeDownloadProgressListener(String url) {
		mListeners.remove(url);
	}

	/** 在主线程通知当前注册的监听器 */
	private void post(final String url, final int max, final int progress) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DownloadProgressListener listener = mListeners.get(url);
				if (listener != null) {
					listener.onDownloadSize(max, progress);
				}
			}
		});
	}

	private class Task implements Runnable {
		final String url, path;
		volatile boolean stop;
		/**
		 * total stays -1 while the size is unknown.
		 */
		int done, total = -1;

		Task(String url, String path) {
			this.url = url;
			this.path = path;
		}

		/** 结束任务并保存状态; 停止请求已被撤销时返回false */
		private boolean finish(int state, boolean onlyIfStopped) {
			synchronized (mTasks) {
				// With onlyIfStopped, a download() call that cleared stop in the meantime keeps
				// the task running instead of pausing it.
				if (onlyIfStopped && !stop) {
					return false;
				}
				mTasks.remove(url);
				mFileService.save(url, path, done, total, state);
				return true;
			}
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			try {
				File file = new File(path);
				file.getParentFile().mkdirs();
				int state = mFileService.getDownLoadState(url);
				// 暂停或中断过的从已写入的长度续传
				done = (state == FileService.STATE_PAUSE || state == FileService.STATE_RUNNING) && file.exists() ? (int) file.length() : 0;
				total = mFileService.getDownloadLength(url)[1];
				// Marked as running before connecting, so an interrupted run can still resume from
				// the file's length next time.
				mFileService.save(url, path, done, total, FileService.STATE_RUNNING);
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code);
				}
				if (code == HttpURLConnection.HTTP_OK) {
					// 服务器不支持续传: 从头下载
					done = 0;
				}
				int length = conn.getContentLength();
				// With a range reply the length covers the rest of the file, so done 300 plus 700
				// gives a total of 1000; a missing length leaves total at -1.
				total = length < 0 ? -1 : done + length;
				raf = new RandomAccessFile(file, "rw");
				// setLength cuts off anything past done, which matters when a 200 reply restarted
				// the download from 0.
				raf.setLength(done);
				raf.seek(done);
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[8192];
				// 限制通知频率: 约每1%通知一次
				int step = total > 0 ? Math.max(total / 100, 8192) : 65536, last = -step;
				int len;
				while ((len = in.read(buf)) != -1) {
					raf.write(buf, 0, len);
					done += len;
					// 已下载完的不再暂停
					if (stop && done != total && finish(FileService.STATE_PAUSE, true)) {
						return;
					}
					// Skipped when done equals total, because the final post below reports
					// completion.
					if (done - last >= step && done != total) {
						last = done;
						mFileService.save(url, path, done, total, FileService.STATE_RUNNING);
						post(url, total, done);
					}
				}
				// A stream that ends early is turned into an error, so the entry is saved as
				// paused and resumes later.
				if (total > 0 && done < total) {
					throw new IOException("incomplete");
				}
				total = done;
				finish(FileService.STATE_DONE, false);
				post(url, total, done);
			} catch (Exception e) {
				// Any failure, HTTP errors included, keeps the bytes counted so far and marks the
				// entry as paused.
				finish(FileService.STATE_PAUSE, false);
			} finally {
				try {
					if (raf != null) {
						raf.close();
					}
				} catch (Exception e) {
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
