/*
 * Runs a combo order from end to end against the stub server. A card in the home page's combo grid
 * opens ComboActivity, whose quantity field is clamped and priced. Submitting without a time and
 * then with one opens the pay screen. The order is then edited from the order list, and its submit
 * keeps the order number but reprices by the typed quantity.
 */
package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.obtatra.quicklyc.homepage.ComboActivity;
import com.obtatra.quicklyc.mine.OrderActivity;
import com.obtatra.quicklyc.pay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ComboTest extends AppTest {
	@Test
	public void orderACombo() {
		MainActivity main = openMain();
		addAddress("北京朝阳区阳光小区3号楼101");
		GridView combos = (GridView) main.findViewById(R.id.mGridView);
		// Two combos are expected for the picked branch, and the adapter fills in on a background
		// reply, so the grid is polled rather than read at once.
		waitFor(() -> combos.getAdapter().getCount() == 2);
		// The click goes to a view that the adapter builds for position 0, so the test relies on
		// that item view carrying the listener that opens the combo.
		combos.getAdapter().getView(0, null, combos).performClick();
		ComboActivity combo = launch(nextStarted(main));
		assertEquals("新居开荒套餐", text(combo, R.id.serve_name));
		assertEquals("收费标准：299.0元/套", text(combo, R.id.unit_price));
		assertEquals("￥299.0", text(combo, R.id.total_price));

		EditText quantity = (EditText) combo.findViewById(R.id.quantity_str);
		// At quantity 1, reduce must leave 1, and typed values are expected to be clamped to 1
		// through 999, so 0 reads back as 1 and 1500 as 999.
		click(combo, R.id.reduce);
		assertEquals("1", quantity.getText().toString());
		quantity.setText("0");
		assertEquals("1", quantity.getText().toString());
		quantity.setText("1500");
		assertEquals("999", quantity.getText().toString());
		quantity.setText("1");
		// From 1, addition gives 2 sets, and 2 × 299.0 = 598.0.
		click(combo, R.id.addition);
		assertEquals("￥598.0", text(combo, R.id.total_price));

		// With no service time picked, this submit must only raise the toast and start nothing.
		click(combo, R.id.submit_order);
		assertEquals("请选择服务时间", latestToast());
		pickTime(combo);
		click(combo, R.id.submit_order);
		Intent pay = nextStarted(combo);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("598.00", pay.getStringExtra("total_price"));

		// edited from the order list, the typed quantity is what goes out
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		// The count comes from the list's outer adapter, so any header and footer rows count too.
		waitFor(() -> list.getAdapter().getCount() == 3);
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list)
				.findViewById(R.id.confirm_modification).performClick();
		ComboActivity edit = launch(nextStarted(orders));
		// The edit screen loads the order on a background reply, and waiting for its name keeps
		// the submit from running before the order is known.
		waitFor(() -> text(edit, R.id.serve_name).equals("新居开荒套餐"));
		((EditText) edit.findViewById(R.id.quantity_str)).setText("3");
		click(edit, R.id.submit_order);
		Intent repay = nextStarted(edit);
		assertEquals(pay.getStringExtra("order_sn"), repay.getStringExtra("order_sn"));
		// The order number stays the same and the total is repriced: 3 × 299.0 = 897.00.
		assertEquals("897.00", repay.getStringExtra("total_price"));
	}
}
