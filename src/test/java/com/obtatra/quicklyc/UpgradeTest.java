/*
 * Follows the upgrade flow: the main screen offers a newer version, and accepting starts the
 * upgrade service with the download address. The downloaded .apk is expected to be rejected as not
 * signed like the app. The file is then deleted, the notification removed and a failure toast
 * shown. A last check covers a restart without an intent, which stops the service.
 */
package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class UpgradeTest extends AppTest {
	@Test
	public void aDownloadNotSignedAsTheAppIsDeletedAndReportedFailed() {
		// Storage is marked mounted first, because the downloaded file is looked for in the
		// external storage directory below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		savedLogin("[]");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Accepting the update dialog is what starts the download service.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedService() != null);
		Intent start = shadowOf(main).getNextStartedService();
		assertEquals("http://api.service.example/B-port/Public/apk/quicklyc.apk", start.getStringExtra("downloadUrl"));

		// startCommand(0, 1) delivers the start intent with no flags and start id 1.
		Robolectric.buildService(AppUpgradeService.class, start).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification is expected while the download runs.
		assertEquals(1, shadowOf(notifications).size());
		waitFor(() -> "新版本下载失败".equals(latestToast()));
		// The rejected file is gone and its notification has been cancelled.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "quicklyc.apk").exists());
		assertEquals(0, shadowOf(notifications).size());

		// restarted by the system after its process was killed: no intent, nothing to download
		AppUpgradeService restarted = Robolectric.buildService(AppUpgradeService.class).create().get();
		// With a null intent and the retry flag, the service is expected to return
		// START_NOT_STICKY, so the system does not restart it again, and to stop itself.
		assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2));
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}
}
