/*
 * Starts MainActivity from a saved login and checks its work with the server. It logs in again in
 * the background and offers a newer version. A wrong saved code sends it back to LoginActivity.
 * The tests also cover switching tabs and leaving on a second back press. On destroy, the banner's
 * pending message and three broadcast receivers must be gone. savedLogin must run before the
 * activity is built, because the start reads the saved account.
 */
package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obtatra.quicklyc.homepage.HomepageFragment;
import com.obtatra.quicklyc.key.KeyFragment;
import com.obtatra.quicklyc.mine.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

public class MainTest extends AppTest {
	@Test
	public void startLogsInAgainAndOffersTheNewerVersion() {
		savedLogin("[]");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dialog and the UID are awaited together, so no check below runs before the
		// background login has been handled.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && SysApp.getMe().getUserInfo().UID == 1);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		assertEquals("http://api.service.example/B-port/Public/apk/quicklyc.apk", SysApp.getMe().getUserInfo().downloadUrl);
		assertEquals(2, SysApp.getMe().getKeyObjs().size());
		assertFalse(main.isFinishing());
	}

	@Test
	public void tabsSwitchAndBackTwiceLeaves() {
		MainActivity main = openMain();
		// The home fragment sits in the content container before any tab is clicked.
		waitFor(() -> main.getFragmentManager().findFragmentById(R.id.content) != null);

		click(main, R.id.mine_layout);
		// Each new tab adds a fragment, so the count rises from one to two to three, and the
		// earlier fragments are hidden, not removed.
		waitFor(() -> main.getFragmentManager().getFragments().size() == 2);
		assertTrue(main.getFragmentManager().getFragments().get(1) instanceof MineFragment);
		assertEquals(main.getResources().getColor(R.color.main_img_blue), ((TextView) main.findViewById(R.id.mine_text)).getCurrentTextColor());
		click(main, R.id.key_layout);
		waitFor(() -> main.getFragmentManager().getFragments().size() == 3);
		assertTrue(main.getFragmentManager().getFragments().get(2) instanceof KeyFragment);
		assertTrue(main.getFragmentManager().getFragments().get(1).isHidden());

		// Back is sent straight to onKeyDown: the first press only warns, and the second finishes
		// the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", latestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void leavingTheMainScreenReleasesItsReceiversAndStopsTheBanner() throws Exception {
		savedLogin("[]");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		click(main, R.id.key_layout);
		waitFor(() -> main.getFragmentManager().getFragments().size() == 2);
		Field ticks = HomepageFragment.class.getDeclaredField("handler");
		ticks.setAccessible(true);
		// The home fragment is at index 0, and a pending message 1 on its handler shows that the
		// banner timer is running.
		Handler banner = (Handler) ticks.get(main.getFragmentManager().getFragments().get(0));
		assertTrue(banner.hasMessages(1));

		// Destroy must drop that message and unregister a receiver for each of the three actions
		// below.
		controller.destroy();
		assertFalse(banner.hasMessages(1));
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (String action : new String[] { "com.obtatra.quicklyc.img", "com.obtatra.quicklyc.branch", "update_key" }) {
			assertEquals(action, 0, app.getReceiversForIntent(new Intent(action)).size());
		}
	}

	@Test
	public void aLoginTheServerRefusesGoesBackToTheLoginScreen() {
		savedLogin("[]");
		// Overwrites the saved code, so the login at start fails with the server's wrong-code
		// toast.
		SysApp.getMe().getConfig().saveData("PassWord", "wrong");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		assertEquals("验证码错误", latestToast());
		assertTrue(main.isFinishing());
	}
}
