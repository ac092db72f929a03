/*
 * Shows the about screen and runs a self-update. A click on the version row fetches a Version
 * record, and a dialog offers the download if that version is higher than the installed one. The
 * activity binds to DownloadService in processLogic and unbinds in onDestroy, and the connection
 * callback fills mService, which notifyDownload uses to fetch the APK. Each progress report is
 * posted to the activity's handler to redraw a single notification. Once the download completes,
 * the file is installed only if hasSameSigner accepts it.
 */
package com.cs.csgamecenter;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cs.csgamecenter.download.DownloadProgressListener;
import com.cs.csgamecenter.download.service.DownloadService;
import com.cs.csgamecenter.entity.Version;
import com.cs.csgamecenter.httpcache.httpprogress.DefaultHttpProgress;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.ProgressDataCallback;
import com.cs.csgamecenter.util.CommonUtil;
import com.cs.csgamecenter.widget.VersionUpdateDialog;

import org.apache.http.Header;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AboutActivity extends BaseActivity {

	private RelativeLayout mRlayoutCheckVersion;
	private RelativeLayout mRlayoutContactUs;
	private TextView mTxtVersion;
	private DownloadService mService;
	/**
	 * Set true as soon as the bind is requested, before the connection callback arrives;
	 * unBindService checks it so unbindService runs at most once per bind.
	 */
	private boolean mBound;
	/**
	 * Created along with the activity, so runnables posted from download callbacks run on the
	 * thread that created the activity.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_about_version_check:
			checkVersion();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Only a status of "0" is acted on. The server's version string is parsed as a double and
	 * compared with CommonUtil.getVersion: with 1.2 installed, "1.3" opens the update dialog,
	 * while "1.2" or lower only updates the version text.
	 */
	private void checkVersion() {

		JHttpClient.getFromServer(this, "http://api.example/api/data_json.php?page=article&postfix=app-echo&name=app-version-android", null, Version.class, new ProgressDataCallback<Version>(new DefaultHttpProgress(mContext, "正在检查版本...")) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, Version data) {
				if (data.getStatus().equals("0")) {
					if (CommonUtil.getVersion(mContext) < Double.parseDouble(data.getVersion())) {
						final String downLoadUrl = data.getUrl();
						VersionUpdateDialog versionUpdate = new VersionUpdateDialog(mContext);
						versionUpdate.setOnClickPositiveButton(new VersionUpdateDialog.OnClickPositiveButton() {
							
							@Override
							public void onClick() {
								notifyDownload(downLoadUrl);
								
							}
						});
						versionUpdate.show();
					}
					else {
						mTxtVersion.setText("已是最新版本");
					}
				}
			}
			
		});
	}
	
	/**
	 * mService stays null until onServiceConnected stores the service from the binder, and it is
	 * cleared again on disconnect or unbind.
	 */
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
			if (binder != null) {
				mService = binder.getService();
			}
		}
	};
	
	/**
	 * 发送文件下载
	 */
	private void notifyDownload(String downLoadUrl) {
		String fileName = null;
		if (!TextUtils.isEmpty(downLoadUrl) && downLoadUrl.contains("/")) {
			fileName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/")+1);
		}
		if (fileName != null) {
			final String apkFileName = fileName;
			final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
			mBuilder.setTicker("游戏保镖正在下载");
			mBuilder.setSmallIcon(R.drawable.c_icon_line);
			mBuilder.setContentTitle("正在下载最新版本的游戏保镖");
			//用户点击通知后自动消失
			mBuilder.setAutoCancel(true);
			// Relies on the service having connected already, since mService is set only in
			// onServiceConnected.
			mService.download(downLoadUrl, new DownloadProgressListener() {
				@Override
				public void onDownloadSize(final int max, final int progress) {
					// Posting to mHandler moves the notification update and the install step onto
					// the handler's thread.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.notification_check_version);
							notificationView.setImageViewResource(R.id.img_checkversion, R.drawable.c_icon_line);
							notificationView.setTextViewText(R.id.txt_checkversion_title, "正在下载新版游戏保镖");
							notificationView.setProgressBar(R.id.pbar_checkversion, max, progress, false);

							mBuilder.setContent(notificationView);
							// Every update uses the same id, so each call replaces the one
							// progress notification instead of adding another.
							manager.notify(1, mBuilder.build());
							// Completion is detected by progress reaching max. The APK is then
							// expected in the GameCenter folder of external storage, under the
							// name taken from the URL.
							if (max == progress) {
								String apkPath = Environment.getExternalStorageDirectory() +"/GameCenter/" + apkFileName;
								if (hasSameSigner(apkPath)) {
									CommonUtil.installApk(mContext, apkPath);
								}
							}
						}
					});
				}
			}, null);
		} 
	}
	
	/**
	 * Accepts the archive only if it parses, declares this app's package name, and carries exactly
	 * the same set of signatures as the installed app. Set comparison ignores order but not
	 * membership, so an archive with one extra signer does not match. A missing package, or any
	 * null or empty signature array, gives false.
	 */
	private boolean hasSameSigner(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			Set<Signature> archiveSigners = new HashSet<Signature>(Arrays.asList(archive.signatures));
			Set<Signature> installedSigners = new HashSet<Signature>(Arrays.asList(installed.signatures));
			return archiveSigners.equals(installedSigners);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	@Override
	protected void findViewById() {
		mRlayoutCheckVersion = (RelativeLayout) findViewById(R.id.rlayout_about_version_check);
		mRlayoutContactUs = (RelativeLayout) findViewById(R.id.rlayout_about_contact_us);
		mTxtVersion = (TextView) findViewById(R.id.txt_about_version_update_text);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void processLogic() {
		mTxtTitle.setText("关于");
		bindService();
	}

	@Override
	protected void setListener() {
		mRlayoutCheckVersion.setOnClickListener(this);
		mRlayoutContactUs.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unBindService();
	}
	
	@Override
	protected void getExtraParams() {

	}
	
	public void startService() {  
        Intent service = new Intent(mContext, DownloadService.class);  
        startService(service);  
    }  
  
    public void stopService() {  
        Intent service = new Intent(mContext, DownloadService.class);  
        stopService(service);  
    }  
  
    /**
     * Binds only while no service is held, so a call after the connection is made does nothing.
     */
    public void bindService() {  
        if (mService == null) {  
            Intent service = new Intent(mContext, DownloadService.class);  
           this.bindService(service, conn, Context.BIND_AUTO_CREATE);  
           mBound = true;  
        }  
    }  
  
    /**
     * Clears mService before unbinding so later calls cannot reach the released service.
     */
    public void unBindService() {  
        if (mBound) {  
            mBound = false;  
            mService = null;  
            unbindService(conn);  
        }  
    }  
  
    public DownloadService getService() {  
        return mService;  
    } 

}
