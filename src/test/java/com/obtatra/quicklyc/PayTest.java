package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.alipay.sdk.app.PayTask;
import com.obtatra.quicklyc.pay.PayActivity;
import com.obtatra.quicklyc.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PayTest extends AppTest {
	@After
	public void unpaid() {
		PayTask.setPaidForTest(false);
		WXAPIFactory.setPaidForTest(false);
	}

	@Test
	public void paymentsGoOutAndAnswerUnpaidAndBackReturnsThree() {
		PayActivity pay = placeOrder(openMain());
		assertEquals("37.50", text(pay, R.id.money_str));

		click(pay, R.id.alipay_pay);
		assertFalse(pay.findViewById(R.id.alipay_pay).isEnabled());
		waitFor(() -> pay.findViewById(R.id.alipay_pay).isEnabled());
		settle();
		// An unpaid answer must not close the pay screen.
		assertFalse(pay.isFinishing());

		click(pay, R.id.wechat_pay);
		Intent wx = nextStarted(pay);
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		WXPayEntryActivity entry = launch(wx);
		// The entry screen is expected to finish as soon as it has handed the answer on.
		assertTrue(entry.isFinishing());
		settle();
		assertFalse(pay.isFinishing());

		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Backing out of an unpaid order is expected to report result code 3 to the caller.
		assertEquals(3, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aPaidAnswerReturnsTwo() {
		PayActivity pay = placeOrder(openMain());
		WXAPIFactory.setPaidForTest(true);
		click(pay, R.id.wechat_pay);
		launch(nextStarted(pay));
		waitFor(pay::isFinishing);
		assertEquals(2, shadowOf(pay).getResultCode());

		PayTask.setPaidForTest(true);
		// The second pay screen is built from the first one's intent, so the same order is paid
		// again, this time through Alipay, which now answers 9000.
		ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, pay.getIntent()).setup();
		PayActivity again = controller.get();
		click(again, R.id.alipay_pay);
		waitFor(again::isFinishing);
		assertEquals(2, shadowOf(again).getResultCode());

		// a closed pay screen no longer listens for the WeChat reply
		Intent reply = new Intent("com.obtatra.quicklyc.wxpay");
		// Counting before and after destroy ties the drop of exactly one receiver to the second
		// screen's teardown.
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reply).size());
		controller.destroy();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reply).size());
	}
}
