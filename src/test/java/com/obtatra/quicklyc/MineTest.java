/*
 * Checks the Mine tab and the screens under it. Each row of the tab opens its screen. The settings
 * screen shows the version, opens its two rows, and logs out by clearing the saved account and
 * branch. The change-password screen refuses bad fields in a fixed order, and feedback closes on
 * submit. opens waits for the next started intent, so each call uses up one started activity.
 */
package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obtatra.quicklyc.address.AddressListActivity;
import com.obtatra.quicklyc.mine.AppDataActivity;
import com.obtatra.quicklyc.mine.ChangeActivity;
import com.obtatra.quicklyc.mine.FeedbackActivity;
import com.obtatra.quicklyc.mine.ListKeysActivity;
import com.obtatra.quicklyc.mine.OrderActivity;
import com.obtatra.quicklyc.mine.SetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MineTest extends AppTest {
	/**
	 * Returns only the class name, since each row is checked just for where it goes.
	 */
	private String opens(android.app.Activity screen, int row) {
		click(screen, row);
		return nextStarted(screen).getComponent().getClassName();
	}

	@Test
	public void mineTabShowsTheAccountAndOpensEachRow() {
		MainActivity main = openMain();
		click(main, R.id.mine_layout);
		// The tab's views are created after the click, so the account field is awaited before it
		// is read.
		waitFor(() -> main.findViewById(R.id.account_number) != null);
		assertEquals(PHONE, text(main, R.id.account_number));
		assertEquals(AddressListActivity.class.getName(), opens(main, R.id.submit_address));
		assertEquals(OrderActivity.class.getName(), opens(main, R.id.access_services_list));
		assertEquals(FeedbackActivity.class.getName(), opens(main, R.id.feedback));
		assertEquals(SetActivity.class.getName(), opens(main, R.id.settings_skip));
		assertEquals(ListKeysActivity.class.getName(), opens(main, R.id.listkey));
	}

	@Test
	public void settingsShowTheVersionAndLogOutClearsAll() {
		savedLogin("[]");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertEquals("当前版本：1.0", text(set, R.id.version_number));
		assertEquals(AppDataActivity.class.getName(), opens(set, R.id.contact_us));
		assertEquals(ChangeActivity.class.getName(), opens(set, R.id.change_password));

		// On this screen Submitbutton logs out: it opens LoginActivity, finishes settings and
		// clears the saved fields.
		assertEquals(LoginActivity.class.getName(), opens(set, R.id.Submitbutton));
		assertTrue(set.isFinishing());
		assertEquals("", SysApp.getMe().getConfig().getData("Account"));
		assertEquals("", SysApp.getMe().getConfig().getData("branch"));
	}

	@Test
	public void changePasswordChecksItsFields() {
		// The current password is checked against the in-memory user info, set here directly with
		// no login.
		SysApp.getMe().getUserInfo().PassWord = "123456";
		ChangeActivity change = Robolectric.buildActivity(ChangeActivity.class).setup().get();
		EditText current = (EditText) change.findViewById(R.id.current_password_string);
		EditText password = (EditText) change.findViewById(R.id.password_string);
		EditText again = (EditText) change.findViewById(R.id.new_password_string);

		// Each case changes only the field that the last toast named, so the checks are expected
		// in this order: current password, at least six characters, the two entries matching, and
		// the new one differing from the current.
		current.setText("654321");
		click(change, R.id.submit_alter);
		assertEquals("当前密码不正确", latestToast());
		current.setText("123456");
		password.setText("abc");
		again.setText("abc");
		click(change, R.id.submit_alter);
		assertEquals("新密码不能少于6位", latestToast());
		password.setText("abcdef");
		again.setText("abcdeg");
		click(change, R.id.submit_alter);
		assertEquals("两次输入的新密码不一致", latestToast());
		password.setText("123456");
		again.setText("123456");
		click(change, R.id.submit_alter);
		assertEquals("新密码不能和当前密码相同", latestToast());
		password.setText("abcdef");
		again.setText("abcdef");
		click(change, R.id.submit_alter);
		// No waitFor comes before this check, so a valid change must finish the screen on the
		// click itself.
		assertTrue(change.isFinishing());
	}

	@Test
	public void feedbackSubmitClosesTheScreen() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.add_content)).setText("服务很好");
		click(feedback, R.id.Submitbutton);
		assertTrue(feedback.isFinishing());
	}
}
