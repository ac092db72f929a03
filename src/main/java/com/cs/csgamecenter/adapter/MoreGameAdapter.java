/*
 * Binds GameLink rows to a list item with icon, name, type and a ButtonProgress whose label both
 * shows and drives each game's download state. getView reads the saved state for each URL from
 * FileService, sets up the button and rebinds DownloadService progress listeners, so the row now
 * showing a download is the one that receives its updates. Clicks are chosen by the button's
 * label: start, resume, pause, install or open. When a progress callback reports the full size,
 * the adapter starts installation and reports the download to a stats endpoint.
 */
package com.cs.csgamecenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamecenter.R;
import com.cs.csgamecenter.download.DownloadProgressListener;
import com.cs.csgamecenter.download.dao.FileService;
import com.cs.csgamecenter.download.service.DownloadService;
import com.cs.csgamecenter.entity.GameLink;
import com.cs.csgamecenter.httpcache.http.AsyncHttpResponseHandler;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.util.CommonUtil;
import com.cs.csgamecenter.util.ImageLoaderUtil;
import com.cs.csgamecenter.util.MD5;
import com.cs.csgamecenter.widget.ButtonProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

public class MoreGameAdapter extends ArrayAdapter<GameLink> {

	/**
	 * Reads saved download state, byte counts and save paths, each looked up by the download URL.
	 */
	private FileService mFileService;
	/**
	 * Download service supplied by the caller; progress listeners are registered on it per URL.
	 */
	private DownloadService mDownloadService;

	public MoreGameAdapter(Context context, List<GameLink> androidGames,
			DownloadService downloadService) {
		super(context, 0, androidGames);
		mFileService = new FileService(context);
		mDownloadService = downloadService;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hold = null;
		if (convertView == null) {
			hold = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.adapter_more_game, parent, false);
			hold.icon = (ImageView) convertView
					.findViewById(R.id.img_moregame_icon);
			hold.name = (TextView) convertView
					.findViewById(R.id.txt_moregame_name);
			hold.type = (TextView) convertView
					.findViewById(R.id.txt_moregame_type);
			hold.download = (ButtonProgress) convertView
					.findViewById(R.id.btn_moregame_download);

			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}
		// URL that this recycled row's previous item left on the button, or null for a newly
		// inflated row; it is the key of the stale listener removed below, so the old download
		// stops updating this button.
		String uniqueUrl= (String) hold.download.getTag();
		GameLink gameInfo = getItem(position);
		if (gameInfo != null) {
			hold.name.setText(gameInfo.getName());
			hold.type.setText(gameInfo.getType());
			// 加载网络图片
			String downLoadUrl = gameInfo.getAndroidLink();
			ImageLoader.getInstance().displayImage(gameInfo.getIcon(),
					hold.icon,
					ImageLoaderUtil.roundImageLoaderOptions(0, R.drawable.default_loading_image));
			// Tagging now makes this URL the key that the next rebinding of this row uses for
			// cleanup.
			hold.download.setTag(downLoadUrl);
			// 判断是否下载过
			int downLoadState = mFileService.getDownLoadState(downLoadUrl);
			switch (downLoadState) {
			case FileService.STATE_NONE:
				mDownloadService.removeDownloadProgressListener(uniqueUrl);
				hold.download.reset();
				hold.download.setText("下载");
				break;
			case FileService.STATE_DONE:
				//移出进度监听器
				mDownloadService.removeDownloadProgressListener(uniqueUrl);
				hold.download.reset();
				hold.download.setProgressColor(Color.parseColor("#218868"));
				String apkPackageName = CommonUtil.getApkPackageName(getContext(), mFileService.getSavePath(downLoadUrl));
				boolean isInstall = CommonUtil.isInstallApk(getContext(), apkPackageName);
				hold.download.setText(isInstall ? "打开" : "安装");
				break;
			case FileService.STATE_PAUSE:
				//移出进度监听器
				mDownloadService.removeDownloadProgressListener(uniqueUrl);
				// Index 0 holds the bytes downloaded and index 1 the total, so {2000, 8000} fills
				// the bar to a quarter.
				int[] downloadLength = mFileService.getDownloadLength(downLoadUrl);
				hold.download.setMax(downloadLength[1]);
				hold.download.setProgress(downloadLength[0]);
				hold.download.setText("继续");
				break;
			case FileService.STATE_RUNNING:
				//显示百分比进度条
				hold.download.showPercentage();
				int[] downloadLength2 = mFileService.getDownloadLength(downLoadUrl);
				hold.download.setMax(downloadLength2[1]);
				hold.download.setProgress(downloadLength2[0]);
				//移除下载进度监听器
				mDownloadService.removeDownloadProgressListener(uniqueUrl);
				//设置下载监听器
				mDownloadService.setDownloadProgressListener(downLoadUrl, new DownloadProgress(hold.download, gameInfo));
				break;
			}
			// 设置按钮点击事件
			hold.download.setOnClickListener(new DownloadClickListener(gameInfo, hold.download));
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView icon;
		public TextView name, type;
		public ButtonProgress download;
	}
	private class DownloadClickListener implements android.view.View.OnClickListener {
		private String downloadUrl;
		private GameLink gameInfo;
		private ButtonProgress progress;
		/**
		 * The URL is read once here, so the listener acts on the item it was bound with, even if
		 * the row is later rebound.
		 */
		public DownloadClickListener(GameLink gameInfo, ButtonProgress progress) {
			this.progress = progress;
			this.downloadUrl = gameInfo.getAndroidLink();
			this.gameInfo = gameInfo;	
		}
		@Override
		public void onClick(View v) {
			//如果没有传递连接，停止执行方法
			if (TextUtils.isEmpty(downloadUrl)) {
				CommonUtil.showMessage(getContext(), "下载地址不存在");
				return;
			}
			// The label works as the state: 下载 or 继续 start or resume, 安装 installs, 打开 launches,
			// and any other label is treated as a running download to pause.
			String downloadState = progress.getText();
			//第一次点击：下载
			if (downloadState.equals("下载") || downloadState.equals("继续")) {
				progress.showPercentage();
				
				// The same button is registered as the URL's listener and also passed to the
				// download call.
				if (mDownloadService != null) {
					mDownloadService.setDownloadProgressListener(downloadUrl, 
							new DownloadProgress(progress, gameInfo));
					mDownloadService.download(downloadUrl, new DownloadProgress(progress, 
							gameInfo), null);
				}
			}
			//安装
			else if (downloadState.equals("安装")) {
				installApk(downloadUrl);
			}
			else if (downloadState.equals("打开")) {
				String apkPackageName = CommonUtil.getApkPackageName(getContext(), mFileService.getSavePath(downloadUrl));
				CommonUtil.launchIntentFromPackageName(getContext(), apkPackageName);
			} else {
				// Pausing also removes the listener, so this button stops receiving progress from
				// the service, and the label 继续 lets the next click resume.
				mDownloadService.stopDownload(downloadUrl);
				mDownloadService.removeDownloadProgressListener(downloadUrl);
				progress.setText("继续");
			}
		}
	}
	private class DownloadProgress implements DownloadProgressListener {
		private ButtonProgress progress;
		private GameLink gameInfo;
		public DownloadProgress(ButtonProgress progress, GameLink gameInfo) {
			this.progress = progress;
			this.gameInfo = gameInfo;
		}
		@Override
		public void onDownloadSize(int maxSize, int dowbloadLength) {
			progress.setMax(maxSize);
			progress.setProgress(dowbloadLength);
			// Completion is detected by equal sizes, for example 5,242,880 of 5,242,880 bytes;
			// that switches the label to 安装, opens installation and sends the download count.
			if (maxSize == dowbloadLength) {
				progress.setText("安装");
				progress.setProgressColor(Color.parseColor("#218868"));
				installApk(gameInfo.getAndroidLink());
				sendDownloadCaculate(gameInfo.getId());
			}
		}

	}
	
	private void installApk(String downloadUrl) {
		String savePath = mFileService.getSavePath(downloadUrl);
		// Without a saved path there is no file to install, so nothing happens.
		if (savePath == null) {
			return;
		}
		CommonUtil.installApk(getContext(), savePath);
	}
	
	/**
	 * 发送下载量统计
	 * @param gameID
	 */
	public void sendDownloadCaculate(String gameID) {
		// Sends a GET request with the device IMEI, the game id and a fixed referer; both response
		// callbacks are empty, so the result is ignored.
		String imei = CommonUtil.getMobileIMIE(getContext());
		String referer = "REFERER_ID_PLACEHOLDER";
		String token = "SIGN_KEY_PLACEHOLDER";
		
		RequestParams clickCalculateParams = new RequestParams();
		clickCalculateParams.put("do", "download");
		clickCalculateParams.put("referer", referer);
		clickCalculateParams.put("imei", imei);
		clickCalculateParams.put("game_id", gameID);
		// The sign is the MD5 of referer, game id, IMEI and key joined in exactly this order, so
		// changing the order or any part changes the sign.
		clickCalculateParams.put("sign", MD5.getMD5(referer + gameID + imei
				+ token));
		clickCalculateParams.put("type", "2");
		JHttpClient.get("https://stats.example/api/app.php",
				clickCalculateParams, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
		
	}
}
