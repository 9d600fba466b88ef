/*
 * Checks the key list screen before and after a login. With nothing saved it shows only the no-key
 * notice. After logIn it lists the login's two keys, and the second shows its estate and building
 * names.
 */
package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtatra.quicklyc.mine.ListKeysActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListKeysTest extends AppTest {
	@Test
	public void myKeysListsTheKeysOfTheLogin() {
		ListKeysActivity none = Robolectric.buildActivity(ListKeysActivity.class).setup().get();
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_key).getVisibility());

		// Only the keys that logIn saves matter here, so the screen it returns is not used.
		logIn(PHONE);
		ListKeysActivity keys = Robolectric.buildActivity(ListKeysActivity.class).setup().get();
		ListView list = (ListView) keys.findViewById(R.id.listView1);
		assertEquals(View.GONE, keys.findViewById(R.id.no_key).getVisibility());
		// Two rows, matching the two keys that the login saved.
		assertEquals(2, list.getAdapter().getCount());
		View gate = list.getAdapter().getView(1, null, list);
		assertEquals("阳光小区", ((TextView) gate.findViewById(R.id.plot_name)).getText().toString());
		assertEquals("大门", ((TextView) gate.findViewById(R.id.build_name)).getText().toString());
	}
}
