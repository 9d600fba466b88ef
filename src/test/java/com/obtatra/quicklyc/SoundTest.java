/*
 * Checks that the sound-code helper starts no play thread while the SDK licence check refuses, and
 * that WeChat's refresh broadcast makes the app register its WeChat app id.
 */
package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.belnolio.sndapi.SndApiHelper;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class SoundTest extends AppTest {
	@Test
	public void theSoundEngineStaysBehindTheLicenceCheck() throws Exception {
		SndApiHelper helper = new SndApiHelper();
		helper.start();
		helper.playCode("a3f9a7c21" + "0000abcd");
		helper.resume();
		helper.pause();
		// The private fields are read by reflection: after start, playCode, resume and pause, no
		// play thread exists and the helper is still not authorised.
		Field thread = SndApiHelper.class.getDeclaredField("mPlayThread");
		thread.setAccessible(true);
		assertNull(thread.get(helper));
		Field authed = SndApiHelper.class.getDeclaredField("mApiAuthed");
		authed.setAccessible(true);
		assertEquals(false, authed.get(helper));
		helper.stop();
	}

	@Test
	public void weChatsRefreshBroadcastRegistersTheApp() {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		waitFor(() -> "YOUR_WX_APP_ID".equals(WXAPIFactory.getRegisteredAppId()));
	}
}
