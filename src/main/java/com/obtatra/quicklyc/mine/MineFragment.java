/*
 * Builds the "mine" tab: inflates its layout, connects five row views to one click dispatcher that
 * opens the matching screen, and shows the current account from SysApp. Views are looked up in
 * onActivityCreated, after onCreateView has returned the inflated layout, so getView() is non-null
 * there. context is also captured there, before any click can use it.
 */
package com.obtatra.quicklyc.mine;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.address.AddressListActivity;

public class MineFragment extends Fragment {
	/**
	 * The host activity, captured in onActivityCreated and used as the Intent context in
	 * ButtonClick.
	 */
	Context	context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View contactsLayout = inflater.inflate(R.layout.activity_mine, container, false);
		return contactsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		context = this.getActivity();

		LinearLayout submit_address = (LinearLayout) getView().findViewById(R.id.submit_address);
		// Each of the five listeners forwards the clicked view to ButtonClick, which chooses the
		// target by view id.
		submit_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonClick(v);
			}
		});
		LinearLayout access_services_list = (LinearLayout) getView().findViewById(R.id.access_services_list);
		access_services_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonClick(v);
			}
		});
		LinearLayout feedback = (LinearLayout) getView().findViewById(R.id.feedback);
		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonClick(v);
			}
		});
		LinearLayout settings_skip = (LinearLayout) getView().findViewById(R.id.settings_skip);
		settings_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonClick(v);
			}
		});
		LinearLayout listkey = (LinearLayout) getView().findViewById(R.id.listkey);
		listkey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonClick(v);
			}
		});

		TextView account_number = (TextView) getView().findViewById(R.id.account_number);
		// Shows the account as it is stored; SetActivity's logout sets it to "".
		account_number.setText(SysApp.getMe().getUserInfo().Account);
	}

	/**
	 * Maps each row id to the activity it opens; any id not listed does nothing.
	 */
	public void ButtonClick(View v) {
		switch (v.getId()) {
			case R.id.submit_address: // 收货地址
				startActivity(new Intent(context, AddressListActivity.class));
				break;
			case R.id.access_services_list: // 服务列表
				startActivity(new Intent(context, OrderActivity.class));
				break;
			case R.id.feedback: // 意见反馈
				startActivity(new Intent(context, FeedbackActivity.class));
				break;
			case R.id.settings_skip: // 设置
				startActivity(new Intent(context, SetActivity.class));
				break;
			case R.id.listkey: // 我的钥匙
				startActivity(new Intent(context, ListKeysActivity.class));
				break;
		}
	}
}
