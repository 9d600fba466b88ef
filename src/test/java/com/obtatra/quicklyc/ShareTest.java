/*
 * Tests the shared-key screens: the list of shares, adding a share for a named phone, renaming and
 * removing it through the manage screen, and picking the other person from the phone's contacts.
 * Each child screen is launched from the intent its parent started. Its result code is then fed
 * back by hand with receiveResult so that the list updates. Reopening the list checks that the
 * server keeps the shares, not only the list on screen.
 */
package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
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
	/** The phone's contacts: one person, 赵六 (id 7), with one number. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Phone rows are looked up with the contact id as the first selection argument; only
			// id 7 has a number, and any other id gets an empty cursor.
			if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] { Phone.NUMBER });
				if ("7".equals(args[0])) {
					phones.addRow(new Object[] { "13700001111" });
				}
				return phones;
			}
			// Every other query, whatever its uri, returns the single person row.
			MatrixCursor people = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID });
			people.addRow(new Object[] { "赵六", "7" });
			return people;
		}

		@Override
		public String getType(Uri uri) {
			// Type lookups and writes are not supported here: they change nothing and return null
			// or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * openShares sets both fields and replaces them each time it runs, so the helpers read the
	 * list screen opened last.
	 */
	private ShareKeysActivity shares;
	private ListView list;

	private void openShares() {
		shares = Robolectric.buildActivity(ShareKeysActivity.class).setup().get();
		list = (ListView) shares.findViewById(R.id.listView1);
	}

	private String name(int row) {
		// A fresh row view is built for the row, so the name read is the adapter's current data
		// rather than a view already on screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.keycard_name)).getText().toString();
	}

	/** Opens the manage screen of the first share and returns it with the intent that opened it. */
	private ShareKeyManageActivity manageFirst(Intent[] opened) {
		// Clicking the row view built here is expected to start the manage screen.
		list.getAdapter().getView(0, null, list).performClick();
		// The intent goes into the caller's array so the caller can later deliver the result
		// against it or launch it again.
		opened[0] = nextStarted(shares);
		return launch(opened[0]);
	}

	@Test
	public void aKeyIsSharedRenamedAndUnshared() {
		logIn(PHONE);
		openShares();
		// The no-key hint is expected while no share exists yet.
		waitFor(() -> shares.findViewById(R.id.hint_nokey).getVisibility() == View.VISIBLE);
		assertEquals("阳光小区3号楼", text(shares, R.id.layout_name));

		click(shares, R.id.share_key);
		Intent add = nextStarted(shares);
		ShareKeyActivity share = launch(add);
		((EditText) share.findViewById(R.id.namestr)).setText("王五");
		((EditText) share.findViewById(R.id.phone_number)).setText("139000");
		click(share, R.id.Submitbutton);
		// The button is disabled while the request runs; the stub server refuses the six-digit
		// phone because it wants 11 digits starting with 1 and then 3 to 9.
		assertFalse(share.findViewById(R.id.Submitbutton).isEnabled());
		waitFor(() -> share.findViewById(R.id.Submitbutton).isEnabled());
		// After a refused share the screen re-enables the button and stays open.
		assertFalse(share.isFinishing());
		((EditText) share.findViewById(R.id.phone_number)).setText("13900001111");
		click(share, R.id.Submitbutton);
		waitFor(share::isFinishing);
		shadowOf(shares).receiveResult(add, shadowOf(share).getResultCode(), null);
		// Once the result is delivered, the list shows exactly the new share.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王五", name(0));

		Intent[] opened = new Intent[1];
		ShareKeyManageActivity manage = manageFirst(opened);
		assertEquals("13900001111", text(manage, R.id.PhoneeditText));
		// Modify is clicked before the name is changed and submitted.
		click(manage, R.id.modification);
		((EditText) manage.findViewById(R.id.nameEdit)).setText("邻居王五");
		click(manage, R.id.Submitbutton);
		waitFor(manage::isFinishing);
		shadowOf(shares).receiveResult(opened[0], shadowOf(manage).getResultCode(), null);
		assertEquals("邻居王五", name(0));

		// the server keeps the share: the list comes back from it
		openShares();
		// A freshly opened list loads the share from the stub server, with its new name.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("邻居王五", name(0));
		manage = manageFirst(opened);
		click(manage, R.id.Deletebutton);
		waitFor(manage::isFinishing);
		shadowOf(shares).receiveResult(opened[0], shadowOf(manage).getResultCode(), null);
		// Deleting leaves the list empty once the result is delivered.
		assertEquals(0, list.getAdapter().getCount());
		// restored with no list behind it, as after a process restart, the manage screen closes
		assertTrue(((ShareKeyManageActivity) launch(opened[0])).isFinishing());
		openShares();
		waitFor(() -> shares.findViewById(R.id.hint_nokey).getVisibility() == View.VISIBLE);
		// After the reload the server no longer has the share.
		assertTrue(list.getAdapter().isEmpty());
	}

	@Test
	public void aContactIsPickedAndThePermanentKindChosen() {
		logIn(PHONE);
		ShareKeyActivity share = Robolectric.buildActivity(ShareKeyActivity.class).setup().get();
		click(share, R.id.selection_perpetual);
		// Choosing the permanent kind shows the permanent-key hint.
		assertEquals("永久钥匙：对方可以一直使用这把钥匙", text(share, R.id.key_hint));

		// The contacts provider is registered only now, just before the pick, so that the picked
		// uri resolves to 赵六.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		click(share, R.id.getlinkman);
		Intent pick = nextStarted(share);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result carries the contacts uri ending in id 7; the screen is expected to read
		// the name and then that id's phone number.
		shadowOf(share).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("赵六", text(share, R.id.namestr));
		assertEquals("13700001111", text(share, R.id.phone_number));
	}
}
