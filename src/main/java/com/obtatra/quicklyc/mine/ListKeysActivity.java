/*
 * Lists the keys kept in SysApp's key list, showing each key's estate and building names, and
 * shows the no-key label if the list is empty at creation. The adapter reads SysApp's list
 * directly on every call. Because of that, a broadcast with the action "update_key" only has to
 * call notifyDataSetChanged to redraw the rows. The receiver is registered at the end of onCreate
 * and unregistered in onDestroy, so the two lifecycle calls form a pair.
 */
package com.obtatra.quicklyc.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SysApp;

public class ListKeysActivity extends Activity {
	private TextView		layout_name;
	private ListView		listView;
	private TextView		no_key;
	private KeyAdapter		mKeyAdapter;

	/**
	 * The same string is used for the filter and for the check in onReceive, so senders must use
	 * this exact action.
	 */
	private final String	ACTION_NAME		= "update_key";
	private BroadcastReceiver	mBroadcastReceiver	= new BroadcastReceiver()
													{
														@Override
														public void onReceive(Context context, Intent intent)
														{
															// The filter already admits only this action; this
															// check is a second guard before the list is
															// refreshed.
															if (intent.getAction().equals(ACTION_NAME)) {
																mKeyAdapter.notifyDataSetChanged();
															}
														}
													};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listkeys);

		layout_name = (TextView) findViewById(R.id.layout_name);
		layout_name.setText(getResources().getString(R.string.my_keys_string));

		no_key = (TextView) findViewById(R.id.no_key);
		listView = (ListView) findViewById(R.id.listView1);
		mKeyAdapter = new KeyAdapter(this);
		listView.setAdapter(mKeyAdapter);

		// Checked once, at creation; a size is never negative, so <= 0 means the list is empty.
		if (SysApp.getMe().getKeyObjs().size() <= 0) {
			no_key.setVisibility(View.VISIBLE);
		}

		// Registered last, after mKeyAdapter exists, because onReceive dereferences the adapter.
		registerBoradcastReceiver();
	}

	/**
	 * 注册广播接收
	 */
	public void registerBoradcastReceiver()
	{
		// The filter matches only ACTION_NAME.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the receiver would stay registered to
		// an activity that has been destroyed.
		unregisterReceiver(mBroadcastReceiver);
	}

	public void ButtonClick(View v) {
		switch (v.getId()) {
		case R.id.return_bt: // 返回
			finish();
			break;
		}
	}

	/**
	 * Holds no copy of the data; getCount, getItem and getView each read
	 * SysApp.getMe().getKeyObjs(), so the rows follow the shared list's current contents.
	 */
	public class KeyAdapter extends BaseAdapter {
		private LayoutInflater	mInflater;

		public KeyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return SysApp.getMe().getKeyObjs().size();
		}

		@Override
		public long getItemId(int arg0)
		{
			// Every row reports id 0.
			return 0;
		}

		@Override
		public Object getItem(int index) {
			// An index at or past the end returns null instead of throwing; for example, with 3
			// keys, getItem(3) gives null.
			return index < SysApp.getMe().getKeyObjs().size() ? SysApp.getMe().getKeyObjs().get(index) : null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row brings its holder in its tag, so findViewById runs only when a row is
			// first inflated.
			ListItemHolder holder = null;
			if (convertView == null) {
				holder = new ListItemHolder();
				convertView = mInflater.inflate(R.layout.view_listkeys_item, null);
				holder.plot_name = (TextView) convertView.findViewById(R.id.plot_name);
				holder.build_name = (TextView) convertView.findViewById(R.id.build_name);

				convertView.setTag(holder);
			} else {
				holder = (ListItemHolder) convertView.getTag();
			}

			// ListView asks only for positions below getCount, so get(position) stays in range as
			// long as every change to the list is followed by notifyDataSetChanged.
			holder.plot_name.setText(SysApp.getMe().getKeyObjs().get(position).EstateName);
			holder.build_name.setText(SysApp.getMe().getKeyObjs().get(position).BuildName);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the two TextViews of one row and is stored as that row view's tag.
	 */
	public final class ListItemHolder {
		public TextView plot_name;
		public TextView build_name;
	}
}
