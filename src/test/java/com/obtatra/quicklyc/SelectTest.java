/*
 * Checks the city and branch picker against the server's region data: three cities, with two
 * branches listed before any pick, one for the second city and none for the third. Picking a
 * branch in the login flow stores the choice in the app config and moves on to the main screen.
 * Picking a city without branches outside that flow stores it in the user info, broadcasts the
 * branch action and opens nothing.
 */
package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SelectTest extends AppTest {
	@Test
	public void pickingABranchAfterLoginSavesItAndOpensTheMainScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class).putExtra("login", "login");
		SelectActivity select = Robolectric.buildActivity(SelectActivity.class, intent).setup().get();
		ListView cities = (ListView) select.findViewById(R.id.city_list);
		ListView branches = (ListView) select.findViewById(R.id.branch_list);
		// The branch list is expected to fill with two entries before any city is picked.
		waitFor(() -> branches.getAdapter().getCount() == 2);
		assertEquals(3, cities.getAdapter().getCount());

		// performItemClick takes the position and the row id; here both are 1, the second city,
		// which has a single branch.
		cities.performItemClick(null, 1, 1);
		waitFor(() -> branches.getAdapter().getCount() == 1);
		branches.performItemClick(null, 0, 0);

		Intent next = nextStarted(select);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The login extra is expected to pass through unchanged to the main screen.
		assertEquals("login", next.getStringExtra("login"));
		assertTrue(select.isFinishing());
		// The choice is stored under four config keys: the city's name and id and the branch's
		// name and id.
		assertEquals("上海", SysApp.getMe().getConfig().getData("City"));
		assertEquals("5", SysApp.getMe().getConfig().getData("city_id"));
		assertEquals("浦东新区", SysApp.getMe().getConfig().getData("branch"));
		assertEquals("51", SysApp.getMe().getConfig().getData("branchid"));
	}

	@Test
	public void aCityWithoutBranchesIsTheChoiceAndIsBroadcast() {
		SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
		ListView cities = (ListView) select.findViewById(R.id.city_list);
		waitFor(() -> ((ListView) select.findViewById(R.id.branch_list)).getAdapter().getCount() == 2);

		cities.performItemClick(null, 2, 2);
		waitFor(select::isFinishing);

		assertEquals("天津", SysApp.getMe().getUserInfo().City);
		// A branch id of 0 marks a city picked without any branch.
		assertEquals(0, SysApp.getMe().getUserInfo().branchid);
		assertEquals("com.obtatra.quicklyc.branch", shadowOf(RuntimeEnvironment.getApplication())
				.getBroadcastIntents().get(0).getAction());
		// Outside the login flow the screen only finishes and broadcasts; no activity is started.
		assertEquals(null, shadowOf(select).getNextStartedActivity());
	}
}
