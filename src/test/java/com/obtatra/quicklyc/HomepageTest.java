/*
 * Checks the home page after a login and a branch pick: the combo grid, the service gallery, the
 * city label and the banner images. A branch change through SelectActivity must reload both grids
 * and the saved branch. The second test checks that NetImage caches each image under a path that
 * copies the server's, and falls back to the app's own cache dir. Reads go through waitFor,
 * because the screens fill in from background replies.
 */
package com.obtatra.quicklyc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obtatra.quicklyc.homepage.ServiceActivity;
import com.obtatra.quicklyc.tools.NetImage;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public class HomepageTest extends AppTest {
	@Test
	public void homePageShowsBannersServicesAndCombosAndFollowsTheBranch() {
		MainActivity main = openMain();
		GridView combos = (GridView) main.findViewById(R.id.mGridView);
		// The gallery is found by id and may not exist yet, so the wait covers it as well as the
		// two combos.
		waitFor(() -> combos.getAdapter().getCount() == 2 && main.findViewById(R.id.vp_gv) != null);
		assertEquals(3, ((GridView) main.findViewById(R.id.vp_gv)).getAdapter().getCount());
		assertEquals("北京", text(main, R.id.community));

		// the login's two banner images, downloaded by NetImage in place of the placeholder
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.spot_view)).getChildCount());
		ViewPager banner = (ViewPager) main.findViewById(R.id.main_viewpager);
		// The first banner page is polled, because its image arrives from a background download.
		waitFor(() -> ((ImageView) banner.getChildAt(0)).getDrawable().getIntrinsicWidth() == 300);

		main.findViewById(R.id.location).performClick();
		Intent pick = nextStarted(main);
		// Opened from the location button, the picker gets no login extra, unlike the one that
		// LoginActivity opens.
		assertEquals(null, pick.getStringExtra("login"));
		SelectActivity select = launch(pick);
		ListView branches = (ListView) select.findViewById(R.id.branch_list);
		waitFor(() -> branches.getAdapter().getCount() == 2);
		// Position 1 is the second branch, so the main screen should reload to one combo and two
		// services, and the saved branch name should change.
		branches.performItemClick(null, 1, 1);
		waitFor(() -> combos.getAdapter().getCount() == 1);
		waitFor(() -> ((GridView) main.findViewById(R.id.vp_gv)).getAdapter().getCount() == 2);
		assertEquals("海淀区", SysApp.getMe().getUserInfo().branch);

		// Index 1 of the reloaded gallery opens that branch's second service.
		ServiceActivity service = openService(main, 1);
		assertEquals("擦玻璃", text(service, R.id.serve_name));
	}

	@Test
	public void netImageCachesEachImageUnderItsOwnPath() throws Exception {
		MainActivity main = openMain();
		// The cache path repeats the server path under the external cache dir.
		String folder = main.getExternalCacheDir() + "/B-port/Public/Upload/";
		File first = new File(folder + "key.png");
		File second = new File(folder + "people.png");
		NetImage view = new NetImage(main);
		view.setImageUrl("Upload/key.png");
		// the first download ends, and the view is given another image before it hears of it
		for (long end = System.currentTimeMillis() + 10000; !new File(first + ".dl").exists(); Thread.sleep(10)) {
			// The loop sleeps on the test thread without idling the looper, so the first
			// download's result cannot reach the view before the second URL is set. The assert
			// caps the wait at ten seconds.
			assertTrue(System.currentTimeMillis() < end);
		}
		view.setImageUrl("Upload/people.png");
		waitFor(() -> first.exists() && second.exists());
		// The second path must hold the second image's bytes, which shows that the late first
		// result was not written over it.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/Upload/people.png")), Files.readAllBytes(second.toPath()));

		// with no external storage the images are cached in the app's own cache
		ContextWrapper noStorage = new ContextWrapper(main) {
			@Override
			public File getExternalCacheDir() {
				return null;
			}
		};
		new NetImage(noStorage).setImageUrl("Upload/banner1.png");
		// The fallback keeps the same folder layout under getCacheDir.
		waitFor(() -> new File(main.getCacheDir() + "/B-port/Public/Upload/banner1.png").exists());
	}
}
