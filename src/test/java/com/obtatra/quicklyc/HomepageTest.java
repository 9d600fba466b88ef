package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obtatra.quicklyc.homepage.ServiceActivity;

import org.junit.Test;

public class HomepageTest extends AppTest {
	@Test
	public void homePageShowsBannersServicesAndCombosAndFollowsTheBranch() {
		MainActivity main = openMain();
		GridView combos = (GridView) main.findViewById(R.id.mGridView);
		waitFor(() -> combos.getAdapter().getCount() == 2 && main.findViewById(R.id.vp_gv) != null);
		assertEquals(3, ((GridView) main.findViewById(R.id.vp_gv)).getAdapter().getCount());
		assertEquals("北京", text(main, R.id.community));

		// the login's two banner images, downloaded by NetImage in place of the placeholder
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.spot_view)).getChildCount());
		ViewPager banner = (ViewPager) main.findViewById(R.id.main_viewpager);
		waitFor(() -> ((ImageView) banner.getChildAt(0)).getDrawable().getIntrinsicWidth() == 300);

		main.findViewById(R.id.location).performClick();
		Intent pick = nextStarted(main);
		assertEquals(null, pick.getStringExtra("login"));
		SelectActivity select = launch(pick);
		ListView branches = (ListView) select.findViewById(R.id.branch_list);
		waitFor(() -> branches.getAdapter().getCount() == 2);
		branches.performItemClick(null, 1, 1);
		waitFor(() -> combos.getAdapter().getCount() == 1);
		waitFor(() -> ((GridView) main.findViewById(R.id.vp_gv)).getAdapter().getCount() == 2);
		assertEquals("海淀区", SysApp.getMe().getUser_2().branch);

		ServiceActivity service = openService(main, 1);
		assertEquals("擦玻璃", text(service, R.id.serve_name));
	}
}
