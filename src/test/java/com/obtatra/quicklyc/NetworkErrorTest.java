/*
 * Checks what the app does when requests fail. A proxy port with nothing listening gives the
 * network toast on login and on an edited order. A request the server turns down gives the
 * request-error toast on the pay screen.
 */
package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obtatra.quicklyc.homepage.ServiceActivity;
import com.obtatra.quicklyc.pay.PayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

public class NetworkErrorTest extends AppTest {
	/**
	 * Binds a free port and closes it, so later connections through the proxy setting are refused
	 * for the rest of the test.
	 */
	private static void unreachable() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@Test
	public void anUnreachableServerGivesTheNetworkToast() throws Exception {
		unreachable();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.PhoneeditText)).setText(PHONE);
		click(login, R.id.VerCodebutton);
		waitFor(() -> "请检查您的网络连接".equals(latestToast()));
		// The code button stays enabled, so the user can ask again.
		assertEquals(true, login.findViewById(R.id.VerCodebutton).isEnabled());
	}

	@Test
	public void anEditedOrderWhoseServiceFailedToComeOpensNoBranchPicker() throws Exception {
		unreachable();
		// A sort of -1 with a service JSON opens the screen to edit an existing order, which it
		// then tries to load.
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class).putExtra("sort", -1)
				.putExtra("service", new JSONObject().put("order_sn", "20261201090000001").put("location_id", 31)
						.put("locationServerId", 1).toString());
		ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, edit).setup().get();
		waitFor(() -> "请检查您的网络连接".equals(latestToast()));
		// With the load failed, the branch button must start nothing.
		click(service, R.id.select_branch);
		assertNull(shadowOf(service).getNextStartedActivity());
	}

	@Test
	public void aRefusedRequestGivesTheRequestErrorToast() {
		logIn(PHONE);
		// order 1 of the starting data is already paid: the server refuses to set it up again
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
				.putExtra("order_sn", "20261201090000001").putExtra("total_price", "37.50");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		click(pay, R.id.alipay_pay);
		waitFor(() -> "请求数据出错".equals(latestToast()));
		// The pay screen stays open after the refusal.
		assertEquals(false, pay.isFinishing());
	}
}
