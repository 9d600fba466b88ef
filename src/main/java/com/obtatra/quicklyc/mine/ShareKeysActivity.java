/*
 * Lists the people the current key has been shared with and opens the share and manage screens.
 * onCreate resets the static keys_list, binds a CardAdapter that reads that list directly, and
 * starts a worker thread that sends request 311. mHandler puts the reply's infos array into
 * keys_list and notifies the adapter. The share and manage screens edit keys_list themselves and
 * return result code 1. This screen then builds a new adapter instead of refetching.
 */
package com.obtatra.quicklyc.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.datatype.KeyObj;
import com.obtatra.quicklyc.tools.JsonGet;
import com.obtatra.quicklyc.tools.NetInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:分享钥匙首页
 */
public class ShareKeysActivity extends Activity {
	private TextView hint_nokey; // 没有钥匙分享显示的文字
	private TextView layout_name;
	private ListView listView;
	/**
	 * Shared by all three screens: this one fills it, the share screen appends to it, and the
	 * manage screen edits or replaces it. Rows and the "ID" extra are plain indexes into this
	 * array, so all of them must refer to the same array.
	 */
	public static JSONArray keys_list = new JSONArray();
	private CardAdapter mCardAdapter;

	private KeyObj currentkey;
	private int key_id = 0;

	private NetInterface mNetObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharekeys);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		mNetObj = new NetInterface(mHandler);

		currentkey = SysApp.getMe().getKeyObjs()
				.get(SysApp.getMe().getUserInfo().keying);
		
		hint_nokey = (TextView) findViewById(R.id.hint_nokey);

		// Reset on each create, so no rows from an earlier visit show while request 311 is
		// pending.
		keys_list = new JSONArray();
		layout_name = (TextView) findViewById(R.id.layout_name);

		layout_name.setText(currentkey.EstateName + currentkey.BuildName);

		listView = (ListView) findViewById(R.id.listView1);
		mCardAdapter = new CardAdapter(this);
		listView.setAdapter(mCardAdapter);
		getPhoneList();
	}

	/**
	 * The request runs on a new thread; its result comes back to mHandler as message 311 or an
	 * error code.
	 */
	private void getPhoneList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> datas = new HashMap<String, String>();
				datas.put("user_table_id",
						String.valueOf(SysApp.getMe().getUserInfo().UID));
				datas.put("key_id", String.valueOf(currentkey.ID));
				mNetObj.Common(311, "getShareKeys", datas);
			}
		}).start();
	}

	public void ButtonClick(View v) {
		switch (v.getId()) {
		case R.id.share_key: {
			Intent resultIntent = new Intent(ShareKeysActivity.this,
					ShareKeyActivity.class); // 跳转到添加人页面
			// Only the result code is checked on return, not this request code.
			startActivityForResult(resultIntent, 1);
		}
			break;
		case R.id.return_bt:

			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			// Hides the empty hint, or shows it again for a list emptied by a delete.
			if (keys_list.length() > 0) {
				hint_nokey.setVisibility(View.GONE);
			} else {
				hint_nokey.setVisibility(View.VISIBLE);
			}
			// Setting a new adapter rebinds every row to the current keys_list, which the manage
			// screen may have replaced with a new array.
			mCardAdapter = new CardAdapter(this);
			listView.setAdapter(mCardAdapter);
		}
	}

	/*----------------------------网络通信部分-------------------------*/
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case NetInterface.ERROR_NETWORK:
					Toast toast = Toast.makeText(ShareKeysActivity.this,
							R.string.str_error_network, Toast.LENGTH_SHORT);
					// The default toast view is cast to a LinearLayout whose first child is taken
					// as the TextView and enlarged to 25, for the network error only.
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setTextSize(25);
					toast.show();
					break;
				case NetInterface.ERROR_SUBMIT:
					Toast.makeText(ShareKeysActivity.this, R.string.str_error_net_submit,
							Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_IO:
					Toast.makeText(ShareKeysActivity.this, R.string.str_error_net_io,
							Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_URL:
					Toast.makeText(ShareKeysActivity.this, R.string.str_error_net_url,
							Toast.LENGTH_SHORT).show();
					break;
				case 311: {
					JSONObject dataobjs = (JSONObject) msg.obj;
					final int code = JsonGet.getInt(dataobjs, "result");
					if (code > 0) {
						// getJSONArray throws JSONException when infos is absent or not an array,
						// and the catch below shows the data-analyze toast. Otherwise the reply
						// array replaces keys_list outright.
						JSONArray recData = dataobjs.getJSONArray("infos");
						keys_list = recData;
						// An empty reply shows the no-key hint; a non-empty one leaves the hint as
						// it is.
						if (keys_list.length() <= 0) {
							hint_nokey.setVisibility(View.VISIBLE);
						}
						mCardAdapter.notifyDataSetChanged();
					}

				}
					break;
				default:
					break;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(ShareKeysActivity.this, R.string.str_error_data_format,
						Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ShareKeysActivity.this, R.string.str_error_data_analyze,
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/*----------------------------ListView部分-------------------------*/

	public class CardAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Six card backgrounds cycled by row through images[position % 6], so index 6 reuses card1
		 * and index 7 reuses card2.
		 */
		private int[] images = new int[] { R.drawable.card1, R.drawable.card2,
				R.drawable.card3, R.drawable.card4, R.drawable.card5,
				R.drawable.card6 };

		public CardAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return keys_list.length();
		}

		@Override
		public Object getItem(final int index) {
			Object ret = null;
			// An index past the end, or a failing get, returns null instead of throwing.
			if (index < keys_list.length()) {
				try {
					ret = keys_list.get(index);
				} catch (JSONException e) {

				}
			}

			return ret;
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so rows are told apart by position only.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemHolder holder;
			// A new row is inflated, with its three child views cached in a ListItemHolder tag,
			// only when no recycled view is passed in.
			if (convertView == null) {
				holder = new ListItemHolder();
				convertView = mInflater.inflate(R.layout.view_sharekey_item,
						null);
				holder.keycard_img = (ImageView) convertView
						.findViewById(R.id.keycard_img);
				holder.keycard_name = (TextView) convertView
						.findViewById(R.id.keycard_name);
				holder.keycard_phone = (TextView) convertView
						.findViewById(R.id.keycard_phone);

				convertView.setTag(holder);
			} else {
				holder = (ListItemHolder) convertView.getTag();
			}

			int series = position % 6;
			holder.keycard_img.setImageDrawable(getResources().getDrawable(
					images[series]));
			try {
				holder.keycard_name.setText(keys_list.getJSONObject(position)
						.getString("getkey_pan"));
				holder.keycard_phone.setText(keys_list.getJSONObject(position)
						.getString("phone"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// A new listener is set on each bind, so a recycled view opens the entry for its
			// current position. That position becomes the "ID" extra, which ShareKeyManageActivity
			// uses to index keys_list.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ShareKeysActivity.this,
							ShareKeyManageActivity.class); // 跳转到明细页面
					i.putExtra("ID",position);
					startActivityForResult(i,1);
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches one row's image and two text views so getView skips findViewById on recycled rows.
	 */
	public final class ListItemHolder {
		public ImageView keycard_img;
		public TextView keycard_name;
		public TextView keycard_phone;
	}
}
