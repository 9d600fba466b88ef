package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtatra.quicklyc.mine.ShareKeyActivity;
import com.obtatra.quicklyc.mine.ShareKeyManageActivity;
import com.obtatra.quicklyc.mine.ShareKeysActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareTest extends AppTest {
	private ShareKeysActivity shares;
	private ListView list;

	private void openShares() {
		shares = Robolectric.buildActivity(ShareKeysActivity.class).setup().get();
		list = (ListView) shares.findViewById(R.id.listView1);
	}

	private String name(int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.keycard_name)).getText().toString();
	}

	/** Opens the manage screen of the first share and returns it with the intent that opened it. */
	private ShareKeyManageActivity manageFirst(Intent[] opened) {
		list.getAdapter().getView(0, null, list).performClick();
		opened[0] = nextStarted(shares);
		return launch(opened[0]);
	}

	@Test
	public void aKeyIsSharedRenamedAndUnshared() {
		logIn(PHONE);
		openShares();
		waitFor(() -> shares.findViewById(R.id.hint_nokey).getVisibility() == View.VISIBLE);
		assertEquals("阳光小区3号楼", text(shares, R.id.layout_name));

		click(shares, R.id.share_key);
		Intent add = nextStarted(shares);
		ShareKeyActivity share = launch(add);
		((EditText) share.findViewById(R.id.namestr)).setText("王五");
		((EditText) share.findViewById(R.id.phone_number)).setText("139000");
		click(share, R.id.Submitbutton);
		assertFalse(share.findViewById(R.id.Submitbutton).isEnabled());
		waitFor(() -> share.findViewById(R.id.Submitbutton).isEnabled());
		assertFalse(share.isFinishing());
		((EditText) share.findViewById(R.id.phone_number)).setText("13900001111");
		click(share, R.id.Submitbutton);
		waitFor(share::isFinishing);
		shadowOf(shares).receiveResult(add, shadowOf(share).getResultCode(), null);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王五", name(0));

		Intent[] opened = new Intent[1];
		ShareKeyManageActivity manage = manageFirst(opened);
		assertEquals("13900001111", text(manage, R.id.PhoneeditText));
		click(manage, R.id.modification);
		((EditText) manage.findViewById(R.id.nameEdit)).setText("邻居王五");
		click(manage, R.id.Submitbutton);
		waitFor(manage::isFinishing);
		shadowOf(shares).receiveResult(opened[0], shadowOf(manage).getResultCode(), null);
		assertEquals("邻居王五", name(0));

		// the server keeps the share: the list comes back from it
		openShares();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("邻居王五", name(0));
		manage = manageFirst(opened);
		click(manage, R.id.Deletebutton);
		waitFor(manage::isFinishing);
		shadowOf(shares).receiveResult(opened[0], shadowOf(manage).getResultCode(), null);
		assertEquals(0, list.getAdapter().getCount());
		openShares();
		waitFor(() -> shares.findViewById(R.id.hint_nokey).getVisibility() == View.VISIBLE);
		assertTrue(list.getAdapter().isEmpty());
	}
}
