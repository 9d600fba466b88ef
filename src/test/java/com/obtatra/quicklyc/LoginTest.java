/*
 * Covers LoginActivity against the stub server. A good phone number gets a code and a countdown,
 * and the code then logs in behind a progress dialog. The account, uid, banner images and keys are
 * saved before SelectActivity opens with the login extra. The second test walks through the
 * refusals in order: a bad phone number for both buttons, a short code, and a code the server
 * rejects, which leaves the form usable and saves nothing.
 */
package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {
	@Test
	public void logInStoresTheAccountAndOpensTheBranchPicker() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.PhoneeditText)).setText(PHONE);
		click(login, R.id.VerCodebutton);
		// The countdown label is set through the looper, so it is polled rather than read at once.
		waitFor(() -> text(login, R.id.VerCodebutton).equals("89秒后重新获取"));
		assertFalse(login.findViewById(R.id.VerCodebutton).isEnabled());

		((EditText) login.findViewById(R.id.VerCodeeditText)).setText(server.lastCode(PHONE));
		click(login, R.id.Submitbutton);
		// The dialog must be showing right after the click, before the looper has handled the
		// reply.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("正在登录，请稍候…", ((TextView) progress.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		android.content.Intent next = nextStarted(login);
		// By the time the next screen starts, the dialog has been dismissed.
		assertFalse(progress.isShowing());

		assertEquals(SelectActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("login", next.getStringExtra("login"));
		assertTrue(login.isFinishing());
		assertEquals(PHONE, SysApp.getMe().getConfig().getData("Account"));
		assertEquals("1", SysApp.getMe().getConfig().getData("uid"));
		assertEquals(2, new org.json.JSONArray(SysApp.getMe().getConfig().getData("img")).length());
		assertEquals(2, new org.json.JSONArray(SysApp.getMe().getConfig().getData("Keys")).length());
		// The keys are saved as JSON in the config and also parsed into the app's key objects.
		assertEquals(2, SysApp.getMe().getKeyObjs().size());
	}

	@Test
	public void badPhoneShortCodeAndWrongCodeAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = (EditText) login.findViewById(R.id.PhoneeditText);
		EditText code = (EditText) login.findViewById(R.id.VerCodeeditText);

		phone.setText("12345");
		click(login, R.id.VerCodebutton);
		assertEquals("请输入正确的手机号码", latestToast());
		click(login, R.id.Submitbutton);
		assertEquals("请输入正确的手机号码", latestToast());

		phone.setText(PHONE);
		code.setText("123");
		click(login, R.id.Submitbutton);
		assertEquals("请输入正确的验证码", latestToast());

		server.issueCode(PHONE);
		// Picks a six-digit code that differs from the one just issued, so the server is sure to
		// reject it.
		code.setText("000000".equals(server.lastCode(PHONE)) ? "111111" : "000000");
		click(login, R.id.Submitbutton);
		waitFor(() -> "验证码错误".equals(latestToast()));
		// After the refusal, submit is enabled again, nothing starts and Account stays empty.
		assertTrue(login.findViewById(R.id.Submitbutton).isEnabled());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", SysApp.getMe().getConfig().getData("Account"));
	}
}
