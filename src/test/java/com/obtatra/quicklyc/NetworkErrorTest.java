package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.obtatra.quicklyc.pay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

public class NetworkErrorTest extends AppTest {
	@Test
	public void anUnreachableServerGivesTheNetworkToast() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(port));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.PhoneeditText)).setText(PHONE);
		click(login, R.id.VerCodebutton);
		waitFor(() -> "请检查您的网络连接".equals(latestToast()));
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
		assertEquals(false, pay.isFinishing());
	}
}
