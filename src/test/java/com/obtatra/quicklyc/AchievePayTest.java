package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obtatra.quicklyc.homepage.ServiceActivity;
import com.obtatra.quicklyc.mine.OrderActivity;
import com.obtatra.quicklyc.pay.AchievePayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AchievePayTest extends AppTest {
	@Test
	public void aPaidOrderShowsItsSummaryAndLeadsOn() {
		ServiceActivity service = submitOrder(openMain());
		Intent pay = nextStarted(service);
		shadowOf(service).receiveResult(pay, 2, null);

		Intent done = nextStarted(service);
		assertEquals("main", done.getStringExtra("data"));
		assertTrue(service.isFinishing());
		AchievePayActivity achieve = launch(done);
		assertEquals("订单号：" + pay.getStringExtra("order_sn"), text(achieve, R.id.order_number));
		assertEquals("服务内容：日常保洁", text(achieve, R.id.order_content));
		assertEquals("服务数量：3/小时", text(achieve, R.id.order_quantity));
		assertEquals("订单金额：￥37.50", text(achieve, R.id.order_money));
		assertEquals("服务地址：北京朝阳区阳光小区3号楼101", text(achieve, R.id.order_address));

		click(achieve, R.id.access_orderlist);
		Intent orders = nextStarted(achieve);
		assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("push", orders.getStringExtra("source"));

		achieve = Robolectric.buildActivity(AchievePayActivity.class, done.putExtra("data", "list")).setup().get();
		click(achieve, R.id.back_home);
		assertEquals(MainActivity.class.getName(), nextStarted(achieve).getComponent().getClassName());
		assertTrue(achieve.isFinishing());
	}
}
