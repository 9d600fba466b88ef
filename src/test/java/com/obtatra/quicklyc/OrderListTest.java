/*
 * Drives the order screen's tabs, paging and per-order actions against the stub server. The first
 * test restarts the server with 25 extra orders to check 20-row pages, loading more from the
 * footer, pull-to-refresh and a cancel that reloads page 1. The second places an order and checks
 * which actions each tab allows for its orders. Rows are counted through the wrapped adapter, so
 * header and footer rows are left out.
 */
package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obtatra.quicklyc.mine.OrderActivity;
import com.obtatra.quicklyc.pay.PayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

public class OrderListTest extends AppTest {
	private OrderActivity orders;
	private ListView list;

	private void openOrders() {
		orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
		list = (ListView) orders.findViewById(R.id.order_list);
	}

	private int rows() {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Builds a new row view for the position instead of finding an attached one, so clicks go
	 * through the listeners that the adapter sets for that row.
	 */
	private View row(int position) {
		return ((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getView(position, null, list);
	}

	private void touch(int action, float y) {
		// The touch is at x 100 and the given y, with its down time and event time both set to
		// now.
		list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0));
	}

	private static void confirm() {
		// Accepts the latest confirm dialog through its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void pagesLoadMoreAndRefresh() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/server.json")), "UTF-8"));
		JSONArray given = data.getJSONArray("orders");
		// Each copy of the first order gets order_id and number 100 to 124 and order_status 1,
		// which is enough for a second page in the first tab.
		for (int i = 0; i < 25; i++) {
			given.put(new JSONObject(given.getJSONObject(0).toString()).put("order_id", 100 + i)
					.put("order_sn", "SN" + (100 + i)).put("order_status", 1));
		}
		useData(data);
		logIn(PHONE);
		openOrders();
		waitFor(() -> rows() == 20);
		// The first row is expected to be SN124, the last copy added.
		assertEquals("订单号：SN124", ((android.widget.TextView) row(0).findViewById(R.id.order_number)).getText().toString());
		View footer = orders.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());

		// The footer fetches page 2, which brings the rows to 25, and then hides because no more
		// remain.
		footer.performClick();
		waitFor(() -> rows() == 25);
		assertEquals(View.GONE, footer.getVisibility());

		// Dragging from y 10 to 400 pulls the header far enough for the release label. Releasing
		// reloads page 1 and collapses the header to height 0.
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 200);
		touch(MotionEvent.ACTION_MOVE, 400);
		assertEquals("松开刷新", text(orders, R.id.xlistview_header_hint_textview));
		touch(MotionEvent.ACTION_UP, 400);
		waitFor(() -> rows() == 20);
		assertEquals(0, orders.findViewById(R.id.xlistview_header_content).getLayoutParams().height);

		// after the refresh, loading more goes on from page 2 again
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		waitFor(() -> rows() == 25);

		// a cancel reloads the tab from page 1, without the cancelled order
		row(0).findViewById(R.id.cancel_order).performClick();
		confirm();
		waitFor(() -> rows() == 20);
		assertEquals("订单号：SN123", ((android.widget.TextView) row(0).findViewById(R.id.order_number)).getText().toString());
	}

	@Test
	public void ordersArePaidCancelledAndConfirmedByTheirState() {
		PayActivity pay = placeOrder(openMain());
		openOrders();
		waitFor(() -> rows() == 1);
		// Paying from the list starts the pay screen for a result, with the placed order's number.
		row(0).findViewById(R.id.payment_order).performClick();
		assertEquals(pay.getIntent().getStringExtra("order_sn"), shadowOf(orders).getNextStartedActivityForResult().intent.getStringExtra("order_sn"));
		row(0).findViewById(R.id.cancel_order).performClick();
		confirm();
		waitFor(() -> rows() == 0);

		// In the under-way tab, row 1 is not finished and refuses to confirm, and confirming row 0
		// removes it. Cancelling the remaining row keeps the row and shows its refund label.
		click(orders, R.id.under_way);
		waitFor(() -> rows() == 2);
		row(1).findViewById(R.id.confirm_completed).performClick();
		assertEquals("服务还没有完成，不能确认", latestToast());
		row(0).findViewById(R.id.confirm_completed).performClick();
		confirm();
		waitFor(() -> rows() == 1);
		row(0).findViewById(R.id.cancel_order).performClick();
		confirm();
		waitFor(() -> row(0).findViewById(R.id.personal_refund).getVisibility() == View.VISIBLE);

		// The finished tab holds two orders, which show their data block and refuse to be
		// cancelled.
		click(orders, R.id.off_the_stocks);
		waitFor(() -> rows() == 2);
		View done = row(0);
		assertEquals(View.VISIBLE, done.findViewById(R.id.personal_data).getVisibility());
		done.findViewById(R.id.cancel_order).performClick();
		assertEquals("已完成的订单不能取消", latestToast());
	}
}
