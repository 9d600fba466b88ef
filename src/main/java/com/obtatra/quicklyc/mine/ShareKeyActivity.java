/*
 * Lets the user share the currently selected key with another person. The key comes from SysApp at
 * the user's keying index. A name and phone number are typed in or picked from the device
 * contacts, and the user chooses a time-limited or perpetual key. Submit shows a progress dialog,
 * disables the button and posts ShareKey, which sends request 341 through NetInterface. Replies
 * reach mHandler, which re-enables the button; on a positive result it appends the new share to
 * ShareKeysActivity.keys_list and closes with result code 1 so the list screen redraws.
 */
package com.obtatra.quicklyc.mine;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.datatype.KeyObj;
import com.obtatra.quicklyc.tools.CustomProgressDialog;
import com.obtatra.quicklyc.tools.ExitApplication;
import com.obtatra.quicklyc.tools.JsonGet;
import com.obtatra.quicklyc.tools.NetInterface;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:分享钥匙
 */
public class ShareKeyActivity extends Activity {
	private TextView PhoneeditText;
	private Button Submitbutton;
	private IWXAPI api;
	private Context context;
	private NetInterface mNetObj;
	private CustomProgressDialog progressDialog;
	private TextView nameText;
	private EditText namestr;
	private KeyObj currentkey;
	private EditText phone_number;
	private String mAppid = "YOUR_APP_ID";
	private int mExtarFlag = 0;
	private final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * ButtonClick flips this only when the other tab is tapped, and ShareKey sends it inverted as
	 * jietime.
	 */
	private int key_type = 0; // 0代表时效钥匙；1代表永久钥匙
	/**
	 * Read by onActivityResult and by the 341 reply. At its default 0, contact picks fill the
	 * fields and a successful share closes the screen.
	 */
	private int share_manner;
	private LinearLayout selection_region;
	private LinearLayout selection_timelimit;
	private LinearLayout selection_perpetual;
	
	private TextView key_hint;
	private TextView limit_key_hint;
	private TextView perpetual_key_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sharekey);

		// 指定程序退出事件
		ExitApplication.getInstance().addActivity(this);

		// The key being shared is the entry of the app-wide key list at the user's keying index,
		// the same entry ShareKeysActivity shows in its title.
		currentkey = SysApp.getMe().getKeyObjs()
				.get(SysApp.getMe().getUserInfo().keying);
		
		key_hint = (TextView) findViewById(R.id.key_hint);
		limit_key_hint = (TextView) findViewById(R.id.limit_key_hint);
		perpetual_key_hint = (TextView) findViewById(R.id.perpetual_key_hint);
		
		TextView layout_name = (TextView) findViewById(R.id.layout_name);
		layout_name.setText(currentkey.EstateName + currentkey.BuildName);

		
		Submitbutton = (Button) findViewById(R.id.Submitbutton);
		
		phone_number = (EditText) findViewById(R.id.phone_number);
		namestr = (EditText) findViewById(R.id.namestr);
		
		selection_region = (LinearLayout) findViewById(R.id.selection_region);
		selection_timelimit = (LinearLayout) findViewById(R.id.selection_timelimit);
		selection_perpetual = (LinearLayout) findViewById(R.id.selection_perpetual);

		context = getApplicationContext();
		// mHandler is a field initializer, so it already exists when it is passed here.
		mNetObj = new NetInterface(mHandler);

		progressDialog = CustomProgressDialog.createDialog(ShareKeyActivity.this);

		// For a key with yongjiu 0 the tab row is hidden, so the user cannot move key_type off 0
		// and the share goes out as time-limited.
		if (currentkey.yongjiu == 0) {
			selection_region.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shared click target for the layout's buttons, dispatched by view id. Each tab case acts only
	 * when that tab is not already selected, and it changes the backgrounds, hint text and label
	 * colours together so they stay in step with key_type.
	 */
	public void ButtonClick(View v) {
		switch (v.getId()) {
		case R.id.selection_timelimit:
			if (key_type == 1) {
				key_type = 0;
				selection_timelimit.setBackgroundResource( R.drawable.left_half_angle_blue );
				selection_perpetual.setBackgroundResource( R.drawable.right_half_angle_white );
				key_hint.setText(getResources().getString(R.string.timing_key_hint));
				limit_key_hint.setTextColor(getResources().getColor(R.color.white));
				perpetual_key_hint.setTextColor(getResources().getColor(R.color.thin_black));
			}
			break;
		case R.id.selection_perpetual:
			if (key_type == 0) {
				selection_timelimit.setBackgroundResource( R.drawable.left_half_angle_white );
				selection_perpetual.setBackgroundResource( R.drawable.right_half_angle_blue );
				key_hint.setText(getResources().getString(R.string.perpetual_key_hint));
				key_type = 1;
				limit_key_hint.setTextColor(getResources().getColor(R.color.thin_black));
				perpetual_key_hint.setTextColor(getResources().getColor(R.color.white));
			}
			break;
		// Opens the contacts picker with request code 0; the chosen contact comes back through
		// onActivityResult.
		case R.id.getlinkman:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 0);
			break;
		case R.id.Submitbutton:
			// The dialog and the disabled button are undone at the top of mHandler.handleMessage
			// for every reply, errors included. Until then a second submit cannot start.
			progressDialog.show();
			Submitbutton.setEnabled(false);
			// post queues ShareKey on the handler's own thread, the same one that later handles
			// its reply.
			mHandler.post(ShareKey);
			break;
		case R.id.return_bt:
			finish();
			break;
		}
	}


	/**
	 * Returns the type with the current millisecond time appended, e.g. type "img" at time 123
	 * gives "img123"; a null type gives the time alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result is handled. The request code is not checked, so any OK result here is
		// read as a picked contact URI.
		if (resultCode == RESULT_OK && share_manner != 1) {
			ContentResolver contentResolver = getContentResolver();
			// The picked contact's URI is queried for its display name and _ID, read from the
			// first row.
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			@SuppressWarnings("deprecation")
			String username = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			// Phone numbers live in a separate table keyed by CONTACT_ID. With several numbers,
			// each loop pass overwrites the fields, so the last one stays; with none, both fields
			// keep their old text.
			Cursor phone = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId },
					null);
			while (phone.moveToNext()) {
				@SuppressWarnings("deprecation")
				String usernumber = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				phone_number.setText(usernumber);
				namestr.setText(username);
			}
			phone.close();

		}
	}

	/*----------------------------网络通信部分-------------------------*/
	private String logourl;
	private String urlstr;

	/**
	 * Handles NetInterface results by msg.what: the four error codes show a toast, and 341 carries
	 * the JSON reply to ShareKey.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			Submitbutton.setEnabled(true);
			try {
				switch (msg.what) {
				case NetInterface.ERROR_NETWORK:
					Toast.makeText(ShareKeyActivity.this, R.string.str_error_network,
							Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_SUBMIT:
					Toast.makeText(ShareKeyActivity.this,
							R.string.str_error_net_submit, Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_IO:
					Toast.makeText(ShareKeyActivity.this, R.string.str_error_net_io,
							Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_URL:
					Toast.makeText(ShareKeyActivity.this, R.string.str_error_net_url,
							Toast.LENGTH_SHORT).show();
					break;
				case 341: {
					JSONObject dataobjs = (JSONObject) msg.obj;
					// Only a result above 0 counts as success; zero or negative results leave the
					// screen open with no message.
					final int code = JsonGet.getInt(dataobjs, "result");
					if (code > 0) {
						JSONObject Dataobj;
						try {
							// infos holds a JSON object as a string and is parsed again here. A
							// parse failure skips the list update but still reaches the close step
							// below.
							Dataobj = new JSONObject(JsonGet.getStr(dataobjs, "infos"));
							// The new share goes into the list screen's static array with the
							// server-issued customer_keys_id plus the name and phone still in the
							// fields, so that screen can show it without refetching.
							if(ShareKeysActivity.keys_list != null){
								JSONObject keyjson = new JSONObject();
								keyjson.put("customer_keys_id", JsonGet.getStr(Dataobj, "customer_keys_id"));
								keyjson.put("getkey_pan", ShareKeyActivity.this.namestr.getText().toString());
								keyjson.put("phone", ShareKeyActivity.this.phone_number.getText().toString());
								ShareKeysActivity.keys_list.put(keyjson);
							}
							logourl = JsonGet.getStr(Dataobj, "logo");
							urlstr = JsonGet.getStr(Dataobj, "url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Result code 1 makes ShareKeysActivity.onActivityResult rebuild its
						// adapter from keys_list.
						if(share_manner == 0) {
							Intent resultIntent = new Intent();
							ShareKeyActivity.this.setResult(1, resultIntent);
							finish();
						}
					}
				}
					break;
				default:
					break;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(ShareKeyActivity.this, R.string.str_error_data_format,
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * 
	 * 功能描述：分享钥匙
	 * 
	 */
	Runnable ShareKey = new Runnable() {
		// Builds the shareKey form from the current key and the two text fields and sends it as
		// request 341. customer_keys_id is filled from the key's contact_id, and the fields are
		// sent as typed, even when empty.
		public void run() {
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("user_table_id",
					String.valueOf(SysApp.getMe().getUserInfo().UID));
			datas.put("customer_id",
					String.valueOf(currentkey.customer_id)); // 用户id
			datas.put("customer_keys_id",
					String.valueOf(currentkey.contact_id));
			datas.put("phone", 
					String.valueOf(phone_number.getText()
							.toString())); // 分享人手机号
			
			datas.put("estate_account_id", String.valueOf(currentkey.EID));  // 小区id
			datas.put("getkey_pan", String.valueOf(namestr.getText()
					.toString())); // 分享人
			// The value is the inverse of key_type: a time-limited key (0) sends 1, and a
			// perpetual key (1) sends 0.
			if(key_type == 0){
				datas.put("jietime", String.valueOf(1));
			}else{
				datas.put("jietime", String.valueOf(0));
			}
			mNetObj.Common(341, "shareKey", datas);
		}
	};
}
