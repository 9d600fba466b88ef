package com.obtatra.quicklyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.obtatra.quicklyc.address.AddAddressActivity;
import com.obtatra.quicklyc.address.AddressListActivity;
import com.obtatra.quicklyc.datatype.AddressObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class AddressTest extends AppTest {
	@Test
	public void pickOnlyInTheCurrentBranchAndAddANewAddress() throws Exception {
		MainActivity main = openMain();
		addAddress("上海浦东新区世纪大道1号");
		addAddress("北京朝阳区阳光小区3号楼101");
		click(main, R.id.mine_layout);
		waitFor(() -> main.findViewById(R.id.submit_address) != null);
		click(main, R.id.submit_address);
		AddressListActivity list = launch(nextStarted(main));
		ListView addresses = (ListView) list.findViewById(R.id.address_list);
		assertEquals(2, addresses.getAdapter().getCount());

		addresses.performItemClick(null, 0, 0);
		assertEquals("只能选择当前城市和区域里的地址", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(list.isFinishing());
		addresses.performItemClick(null, 1, 1);
		assertEquals(1, SysApp.getMe().getUserInfo().current);
		assertEquals("1", SysApp.getMe().getConfig().getData("current"));
		assertEquals(1, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());

		click(main, R.id.submit_address);
		list = launch(nextStarted(main));
		click(list, R.id.add_address);
		AddAddressActivity add = launch(nextStarted(list));
		assertEquals("北京朝阳区", text(add, R.id.address_str));
		assertEquals(PHONE, text(add, R.id.contact_phone));
		((EditText) add.findViewById(R.id.minute_address_str)).setText("阳光小区5号楼");
		((EditText) add.findViewById(R.id.linkman)).setText("李女士");
		click(add, R.id.submit_save);
		assertEquals(1, shadowOf(add).getResultCode());
		assertEquals(2, SysApp.getMe().getUserInfo().current);
		assertEquals("北京朝阳区阳光小区5号楼", SysApp.getMe().getAddressObj().get(2).address);
		settle();

		// the server keeps it: the next login brings back the account's list, in place of the old
		logIn(PHONE);
		assertEquals(1, SysApp.getMe().getAddressObj().size());
		AddressObj kept = SysApp.getMe().getAddressObj().get(0);
		assertEquals(1, kept.id);
		assertEquals("北京朝阳区阳光小区5号楼", kept.address);
		assertEquals("李女士", kept.contact);

		// a start with the saved login logs in again, and the list still holds it once
		List<AddressObj> held = SysApp.getMe().getAddressObj();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> SysApp.getMe().getAddressObj() != held);
		settle();
		assertEquals(1, SysApp.getMe().getAddressObj().size());
	}
}
