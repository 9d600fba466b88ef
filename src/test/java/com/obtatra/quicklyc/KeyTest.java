/*
 * Exercises the key tab of the main screen. It shows the name and page dots for the login's keys.
 * It plays a key on its own while leaving the sound SDK's play thread unset, and it saves the
 * voice and frequency toggles. Sharing goes through a popup. With an empty key list the tab shows
 * and toasts a no-keys message, and sharing starts nothing. openKeyTab must run after main is set,
 * and both tests read the key view that it stores.
 */
package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.belnolio.sndapi.SndApiHelper;
import com.obtatra.quicklyc.key.KeyFragment;
import com.obtatra.quicklyc.mine.ShareKeysActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class KeyTest extends AppTest {
	private MainActivity main;
	private View key;

	/**
	 * Opening the tab adds a second fragment at index 1, after the home page, and its root view is
	 * kept in key.
	 */
	private void openKeyTab() {
		click(main, R.id.key_layout);
		waitFor(() -> main.getFragmentManager().getFragments().size() == 2);
		Fragment fragment = main.getFragmentManager().getFragments().get(1);
		key = fragment.getView();
	}

	private static View popupItem() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void keysArePlayedBehindTheLicenceCheckAndTheirControlsWork() throws Exception {
		main = openMain();
		openKeyTab();
		assertEquals("阳光小区3号楼", ((android.widget.TextView) key.findViewById(R.id.keyname)).getText().toString());
		assertEquals(2, ((LinearLayout) key.findViewById(R.id.spot_view)).getChildCount());

		// half a second later the key is played: the waves show, but the licence check refused
		// the sound SDK, so nothing plays
		waitFor(() -> key.findViewById(R.id.whewview).getVisibility() == View.VISIBLE);
		// Private fields are read by reflection, and a null play thread in the helper means that
		// no sound was started.
		Field helper = KeyFragment.class.getDeclaredField("mSndApiHelper");
		helper.setAccessible(true);
		Field thread = SndApiHelper.class.getDeclaredField("mPlayThread");
		thread.setAccessible(true);
		assertNull(thread.get(helper.get(main.getFragmentManager().getFragments().get(1))));

		key.findViewById(R.id.voice_img).performClick();
		// The config keeps values as strings, so the saved voice flag reads back as "0".
		assertEquals("0", SysApp.getMe().getConfig().getData("isphonate"));
		key.findViewById(R.id.alter_hz).performClick();
		// Changing the frequency sets it to 1 and swaps the voice image for the second label.
		assertEquals(1, SysApp.getMe().getUserInfo().frequency);
		assertEquals(View.VISIBLE, key.findViewById(R.id.gallery_two_str).getVisibility());
		assertEquals(View.GONE, key.findViewById(R.id.voice_img).getVisibility());

		key.findViewById(R.id.share_key).performClick();
		// The popup's root view is clicked as its one share item.
		popupItem().performClick();
		assertEquals(ShareKeysActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void withoutKeysPlayAndShareOnlySaySo() {
		main = openMain();
		// The empty JSON array is saved after the login and before the tab opens, so the tab reads
		// no keys.
		SysApp.getMe().getConfig().saveData("Keys", "[]");
		openKeyTab();
		assertEquals("您还没有钥匙", ((android.widget.TextView) key.findViewById(R.id.keyname)).getText().toString());
		waitFor(() -> "您还没有钥匙".equals(latestToast()));
		key.findViewById(R.id.share_key).performClick();
		popupItem().performClick();
		// settle gives a late start time to happen before the check that none did.
		settle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
