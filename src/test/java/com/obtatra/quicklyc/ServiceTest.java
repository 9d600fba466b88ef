/*
 * Exercises the service order form: price, quantity limits, address and time picking, and the
 * hand-over to the pay screen with an order number and a two-decimal total. Every price follows a
 * unit price of 12.5: 2 units give 25.0, 3 give 37.5 and the cap of 999 gives 12487.5. The last
 * test reopens an unpaid order from the order list in edit mode. It checks that the changed order
 * keeps its number and gets a new total.
 */
package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obtatra.quicklyc.address.AddressListActivity;
import com.obtatra.quicklyc.homepage.ServiceActivity;
import com.obtatra.quicklyc.homepage.TimeAdapter;
import com.obtatra.quicklyc.mine.OrderActivity;
import com.obtatra.quicklyc.pay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ServiceTest extends AppTest {
	@Test
	public void orderAServiceAndGoToPay() {
		MainActivity main = openMain();
		addAddress("北京朝阳区阳光小区3号楼101");
		ServiceActivity service = openService(main, 0);
		assertEquals("日常保洁", text(service, R.id.serve_name));
		assertEquals("收费标准：12.5元/小时", text(service, R.id.serve_billing));
		// The quantity starts at 2, which the second test shows is also the lowest value the field
		// accepts.
		assertEquals("2", text(service, R.id.quantity_str));
		assertEquals("￥25.0", text(service, R.id.total_price));
		assertEquals("北京朝阳区阳光小区3号楼101", text(service, R.id.serve_site_str));

		click(service, R.id.addition);
		// One step up gives 3 units, and 3 × 12.5 = 37.5.
		assertEquals("￥37.5", text(service, R.id.total_price));
		pickTime(service);
		// a time row that is reused for another slot loses the selected colours
		TimeAdapter slots = new TimeAdapter(service, 1);
		slots.setSeclection(0);
		GridView grid = new GridView(service);
		// getView(0) with no recycled view builds a row for the selected slot; passing that row
		// back as the recycled view for slot 1 is what checks the reset.
		View slot = slots.getView(1, slots.getView(0, null, grid), grid);
		assertEquals(Color.WHITE, ((ColorDrawable) slot.getBackground()).getColor());
		// 86400000 ms is one day, so the expected date is tomorrow's, at 08:00.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		assertEquals(tomorrow + " 08:00", text(service, R.id.service_time_str));

		click(service, R.id.submit_order);
		Intent pay = nextStarted(service);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen gets the total with two decimals, 37.50, where the form showed 37.5.
		assertEquals("37.50", pay.getStringExtra("total_price"));
		// The stub server builds order numbers from a 14-digit yyyyMMddHHmmss timestamp followed
		// by an id, so a real one is longer than 14 characters.
		assertTrue(pay.getStringExtra("order_sn").length() > 14);
	}

	@Test
	public void quantityIsClampedAndSubmitNeedsAnAddressAndATime() {
		MainActivity main = openMain();
		ServiceActivity service = openService(main, 0);
		EditText quantity = (EditText) service.findViewById(R.id.quantity_str);
		click(service, R.id.reduce);
		// Reducing from 2 leaves 2, because the quantity does not drop below 2.
		assertEquals("2", quantity.getText().toString());
		quantity.setText("5000");
		// A typed value above 999 is cut to 999, and the total follows: 999 × 12.5 = 12487.5.
		assertEquals("999", quantity.getText().toString());
		assertEquals("￥12487.5", text(service, R.id.total_price));
		quantity.setText("1");
		// Typing 1 is raised back to the minimum of 2.
		assertEquals("2", quantity.getText().toString());

		click(service, R.id.submit_order);
		// Submitting with no address only shows a toast asking for a service address.
		assertEquals("请选择服务地址", latestToast());
		// Two addresses are added so that picking row 1 proves the chosen row comes back, not
		// simply the first one.
		addAddress("上海浦东新区世纪大道1号");
		addAddress("北京朝阳区阳光小区3号楼101");
		click(service, R.id.serve_site);
		Intent list = nextStarted(service);
		AddressListActivity addresses = launch(list);
		((ListView) addresses.findViewById(R.id.address_list)).performItemClick(null, 1, 1);
		// Only the result code is passed back, with no data intent.
		shadowOf(service).receiveResult(list, shadowOf(addresses).getResultCode(), null);
		assertEquals("北京朝阳区阳光小区3号楼101", text(service, R.id.serve_site_str));

		click(service, R.id.submit_order);
		// With an address but no time, submitting is refused again and no pay screen is started.
		assertEquals("请选择服务时间", latestToast());
		assertEquals(null, shadowOf(service).getNextStartedActivity());
	}

	@Test
	public void anUnpaidOrderIsEditedAndChanged() {
		MainActivity main = openMain();
		// The number of the order just placed is kept to check that editing changes this order
		// rather than making a new one.
		String orderSn = placeOrder(main).getIntent().getStringExtra("order_sn");
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list)
				.findViewById(R.id.confirm_modification).performClick();
		Intent edit = nextStarted(orders);
		// The edit intent is expected to carry sort -1.
		assertEquals(-1, edit.getIntExtra("sort", 0));
		ServiceActivity service = launch(edit);
		// In edit mode the form is filled after it opens, so the test waits for the service name.
		waitFor(() -> text(service, R.id.serve_name).equals("日常保洁"));
		// The quantity is 3, taken from the order rather than the default of 2.
		assertEquals("3", text(service, R.id.quantity_str));

		click(service, R.id.addition);
		assertEquals("4", text(service, R.id.quantity_str));
		((EditText) service.findViewById(R.id.quantity_str)).setText("5");
		click(service, R.id.submit_order);
		Intent pay = nextStarted(service);
		assertEquals(orderSn, pay.getStringExtra("order_sn"));
		// Five units at 12.5 give 62.50; the number typed last counts, not the 4 reached with the
		// button.
		assertEquals("62.50", pay.getStringExtra("total_price"));
	}
}
