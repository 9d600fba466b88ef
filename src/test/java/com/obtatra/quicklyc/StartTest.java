/*
 * Checks where the splash screen sends the user. It goes to login when nothing is saved, and to
 * the main screen when the saved login holds a non-empty image list. With an empty saved list it
 * goes to branch selection with the login extra and stays open.
 */
package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
	@Test
	public void splashRoutesByTheSavedLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());

		savedLogin("[{\"img\":\"Upload/banner1.png\"}]");
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

		savedLogin("[]");
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(SelectActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("login", next.getStringExtra("login"));
		// Unlike the other two routes, the splash does not finish here.
		assertFalse(splash.isFinishing());
	}
}
