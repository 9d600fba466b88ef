/*
 * Downloads an APK from the intent's "downloadUrl" extra to external storage as quicklyc.apk on a
 * background thread and shows progress in a notification. onStartCommand builds that notification
 * and starts AppUpgradeThread. DownloadUtils reports progress and completion to downloadListener.
 * On completion the listener checks that the file's package name and signatures match this app,
 * then posts DOWNLOAD_SUCCESS or DOWNLOAD_FAIL to mHandler. The handler shows a toast, then either
 * opens the installer or cancels the notification.
 */
package com.obtatra.quicklyc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obtatra.quicklyc.tools.DownloadUtils;

import java.io.File;
import java.util.Arrays;

public class AppUpgradeService extends Service {
	/**
	 * Message codes posted from the download path and handled by mHandler on the thread that
	 * created the service.
	 */
	private static final int DOWNLOAD_SUCCESS = 0;
	private static final int DOWNLOAD_FAIL = -1;

	public static final int APP_VERSION_LATEST = 0;
	public static final int APP_VERSION_OLDER = 1;

	/**
	 * One id is used for the start, progress and completion notifications, so each notify replaces
	 * the last and a single cancel removes it.
	 */
	public static final int mNotificationId = 100;

	private String mDownloadUrl = null;

	private NotificationManager mNotificationManager = null;
	private Notification mNotification = null;
	private PendingIntent mPendingIntent = null;

	private File destDir = null;
	private File destFile = null;

	/**
	 * On success, install() checks the signature again before opening the installer.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_FAIL:
				Toast.makeText(getApplicationContext(),
						R.string.app_upgrade_download_fail, Toast.LENGTH_LONG)
						.show();
				mNotificationManager.cancel(mNotificationId);
				break;
			case DOWNLOAD_SUCCESS:
				Toast.makeText(getApplicationContext(),
						R.string.app_upgrade_download_sucess, Toast.LENGTH_LONG)
						.show();
				install(destFile);
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * With no mounted external storage nothing is downloaded and no notification is shown. A
	 * restart by the system after its process was killed brings a null intent and no URL, so the
	 * service stops.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		int ret;
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		mDownloadUrl = intent.getStringExtra("downloadUrl");

		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ret = super.onStartCommand(intent, flags, startId);
		} else {
			destDir = new File(Environment.getExternalStorageDirectory()
					.toString());
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNotification = new Notification();

			mNotification.contentView = new RemoteViews(getApplication()
					.getPackageName(), R.layout.app_upgrade_notification);

			Intent completingIntent = new Intent();
			completingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			completingIntent.setClass(getApplication()
					.getApplicationContext(), AppUpgradeService.class);
			mPendingIntent = PendingIntent.getActivity(this,
					R.string.app_name, completingIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			mNotification.icon = R.drawable.ic_launcher;
			mNotification.tickerText = getResources().getString(
					R.string.download_start);
			mNotification.contentIntent = mPendingIntent;

			// The bar's maximum is 100, so listener progress is a percentage; for example, 42
			// fills the bar to 42% and shows "42%".
			mNotification.contentView.setProgressBar(
					R.id.app_upgrade_progressbar, 100, 0, false);
			mNotification.contentView.setTextViewText(
					R.id.app_upgrade_progresstext, "0%");

			// Cancelling first clears any notification left from an earlier run.
			mNotificationManager.cancel(mNotificationId);
			mNotificationManager.notify(mNotificationId, mNotification);

			// 新开启一个多线程来下载软件
			new AppUpgradeThread().start();
			ret = super.onStartCommand(intent, flags, startId);
		}
		return ret;
	}

	class AppUpgradeThread extends Thread {
		@Override
		public void run() {
			// Storage state is checked again because it can change after onStartCommand; if it is
			// unmounted or the directory cannot be made, no result is posted, but the service
			// still stops.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (destDir == null) {
					destDir = new File(Environment
							.getExternalStorageDirectory().toString());
				}
				if (destDir.exists() || destDir.mkdirs()) {
					destFile = new File(destDir.getPath() + "/quicklyc.apk");
					try {
						DownloadUtils.download(mDownloadUrl, destFile, false,
								downloadListener);
					} catch (Exception e) {
						final Message msg = mHandler.obtainMessage();
						msg.what = DOWNLOAD_FAIL;
						mHandler.sendMessage(msg);
						e.printStackTrace();
					}
				}
			}
			// stopSelf() without a start id stops the service even if another start arrived
			// meanwhile.
			AppUpgradeService.this.stopSelf();
		}
	}

	/**
	 * 下载文件的监听
	 */
	private DownloadUtils.DownloadListener downloadListener = new DownloadUtils.DownloadListener() {
		@Override
		public void downloading(int progress) {
			mNotification.contentView.setProgressBar(
					R.id.app_upgrade_progressbar, 100, progress, false);
			mNotification.contentView.setTextViewText(
					R.id.app_upgrade_progresstext, progress + "%");
			mNotificationManager.notify(mNotificationId, mNotification);
		}

		// If the file is missing, no message is posted. The notification is cancelled at the end
		// in every case, right after this last update.
		@Override
		public void downloaded() {
			mNotification.contentView.setViewVisibility(
					R.id.app_upgrade_progressblock, View.GONE);
			mNotification.defaults = Notification.DEFAULT_SOUND;
			mNotification.contentIntent = mPendingIntent;
			mNotification.contentView.setTextViewText(
					R.id.app_upgrade_progresstext, "下载完成。");
			mNotificationManager.notify(mNotificationId, mNotification);

			if (destFile.exists() && destFile.isFile()) {
				final Message msg = mHandler.obtainMessage();
				if (isSignedAsInstalledApp(destFile)) {
					msg.what = DOWNLOAD_SUCCESS;
				} else {
					destFile.delete();
					msg.what = DOWNLOAD_FAIL;
				}
				mHandler.sendMessage(msg);
			}
			mNotificationManager.cancel(mNotificationId);
		}
	};

	/**
	 * True when PackageManager can parse the file as a package archive; any exception gives false.
	 */
	public boolean checkApkFile(String apkFilePath) {
		boolean result = false;
		try {
			PackageManager pManager = getPackageManager();
			PackageInfo pInfo = pManager.getPackageArchiveInfo(apkFilePath,
					PackageManager.GET_ACTIVITIES);
			if (pInfo == null) {
				result = false;
			} else {
				result = true;
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 安装apk文件
	 * 
	 * @param f apk文件
	 */
	public void install(File f) {
		if (!isSignedAsInstalledApp(f)) {
			return;
		}
		Uri path = Uri.fromFile(f);
		// 安装
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because a Service context has no activity task to start into.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(path, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Requires the archive to parse, carry at least one signature and name this app's package. The
	 * installed package's signature array must equal the archive's element by element, in order.
	 * Any exception gives false.
	 */
	private boolean isSignedAsInstalledApp(File f) {
		try {
			PackageManager pManager = getPackageManager();
			PackageInfo archive = pManager.getPackageArchiveInfo(f.getPath(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pManager.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return own.signatures != null
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
