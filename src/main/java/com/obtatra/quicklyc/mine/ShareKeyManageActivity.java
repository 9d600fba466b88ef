/*
 * Shows one entry of ShareKeysActivity.keys_list, chosen by the "ID" index in the intent, and lets
 * the user rename or delete that share. Rename and delete post runnables that send requests 371
 * and 351 through NetInterface. On a positive reply, mHandler either edits the shared static list
 * in place or replaces it with a copy missing the entry. It then finishes with result code 1 so
 * the list screen redraws. The position both reads the entry and edits the list, so it must still
 * point at the same entry when the reply arrives.
 */
package com.obtatra.quicklyc.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.tools.ExitApplication;
import com.obtatra.quicklyc.tools.JsonGet;
import com.obtatra.quicklyc.tools.NetInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:钥匙详情页面
 */
public class ShareKeyManageActivity extends Activity {
	private TextView PhoneeditText;
	private Context context;
	private NetInterface mNetObj;
	private TextView nameText;
	private JSONObject keyjson;
	private EditText nameEdit;
	
	/**
	 * Index into ShareKeysActivity.keys_list, taken from the "ID" extra; 0 when the extra is
	 * absent.
	 */
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharekeymanage);
		// 指定程序退出事件
		ExitApplication.getInstance().addActivity(this);
		
		TextView layout_name = (TextView) findViewById(R.id.layout_name);
		
		nameText = (TextView) findViewById(R.id.nameText);
		PhoneeditText = (TextView) findViewById(R.id.PhoneeditText);
		nameEdit = (EditText) findViewById(R.id.nameEdit);

		context = getApplicationContext();
		mNetObj = new NetInterface(mHandler);
		
		
		position = getIntent().getIntExtra("ID",0);
		try {
			// Reads the entry straight from the shared static list; an index past its end throws
			// JSONException, and the screen closes, as there is no entry to rename or delete.
			keyjson = ShareKeysActivity.keys_list.getJSONObject(position);
			// The same name fills the title, the read-only label and the edit box, so editing
			// starts from the current name.
			layout_name.setText(keyjson.getString("getkey_pan"));
			nameText.setText(keyjson.getString("getkey_pan"));
			nameEdit.setText(keyjson.getString("getkey_pan"));
			PhoneeditText.setText(keyjson.getString("phone"));
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
		}

	}

	/**
	 * modification swaps the label for the edit box and puts the cursor after the last character.
	 * The edit is sent only by Submitbutton.
	 */
	public void ButtonClick(View v) {
		switch (v.getId()) {
		case R.id.modification: {
			nameText.setVisibility(View.GONE);
			nameEdit.setVisibility(View.VISIBLE);
			nameEdit.setFocusable(true);
			nameEdit.setFocusableInTouchMode(true);
			nameEdit.requestFocus();
			nameEdit.setSelection(nameEdit.getText().toString().length());
		}
			break;
		case R.id.Submitbutton: {
			try {
			// An empty name, or one equal to the stored name, gets a hint toast instead, so a
			// rename request goes out only for a changed name.
			if (nameEdit.getText().toString().equals("")
					|| nameEdit.getText().toString()
							.equals(keyjson.getString("getkey_pan"))) {
				Toast.makeText(this, R.string.alter_hint, Toast.LENGTH_SHORT)
				.show();
			} else {
				mHandler.post(Alterkeyname); 
				// Focus is dropped once the request is posted, and the box regains it only through
				// modification.
				nameEdit.setFocusable(false);
			}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
			break;
		case R.id.Deletebutton: {
			// Posts DeleteKey at once. The entry leaves the list only after a positive 351 reply.
			mHandler.post(DeleteKey);
		}
			break;
			
		case R.id.return_bt:
				finish();
			break;
		}
	}

	/*----------------------------网络通信部分-------------------------*/
	Handler mHandler = new Handler() {
		// No progress dialog is used here. Error codes only toast and leave the screen open, so
		// the user can press the button again.
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case NetInterface.ERROR_NETWORK:
					Toast.makeText(ShareKeyManageActivity.this, R.string.str_error_network,
							Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_SUBMIT:
					Toast.makeText(ShareKeyManageActivity.this, R.string.str_error_net_submit,
							Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_IO:
					Toast.makeText(ShareKeyManageActivity.this, R.string.str_error_net_io,
							Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_URL:
					Toast.makeText(ShareKeyManageActivity.this, R.string.str_error_net_url,
							Toast.LENGTH_SHORT).show();
					break;
				// Delete reply: on success the list is rebuilt without the entry at this position,
				// so every later entry moves down one position.
				case 351: {
					JSONObject dataobjs = (JSONObject) msg.obj;
					final int code = JsonGet.getInt(dataobjs, "result");
					if (code > 0) {
						JSONArray recDatakey = new JSONArray(); 
						for(int i = 0;i < ShareKeysActivity.keys_list.length();i++){
								if(i != position){
									try {
										recDatakey.put(ShareKeysActivity.keys_list.getJSONObject(i));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
						}
						// The copy without the deleted entry becomes the shared list.
						ShareKeysActivity.keys_list = recDatakey;
						Intent resultIntent = new Intent();
						ShareKeyManageActivity.this.setResult(1, resultIntent);
						finish();
					}
				}
					break;
				// Rename reply: on success only the local entry at this position gets the new
				// name from nameEdit.
				case 371: {
					JSONObject dataobjs = (JSONObject) msg.obj;
					final int code = JsonGet.getInt(dataobjs, "result");
					if (code > 0) {
						// Only the entry whose index equals position is touched. The object is
						// changed in place inside the shared array, so the list screen shows the
						// new name on its next redraw.
						for(int i = 0;i < ShareKeysActivity.keys_list.length();i++){
								if(i == position){
									try {
										ShareKeysActivity.keys_list.getJSONObject(i).put("getkey_pan", nameEdit.getText().toString());
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
						}
						Intent resultIntent = new Intent();
						ShareKeyManageActivity.this.setResult(1, resultIntent);
						finish();
					}
				}
					break;
				default:
					break;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(ShareKeyManageActivity.this, R.string.str_error_data_format,
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * 
	 * 功能描述：修改钥匙名称
	 * 
	 */
	Runnable Alterkeyname = new Runnable() {
		// Sends the edited name as bname with this entry's customer_keys_id as request 371. If
		// customer_keys_id is missing, the request still goes out without it.
		public void run() {
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("user_table_id",
					String.valueOf(SysApp.getMe().getUserInfo().UID));
			try {
				datas.put("customer_keys_id",
						String.valueOf(keyjson.get("customer_keys_id")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			datas.put("bname",String.valueOf(nameEdit.getText().toString())); // 钥匙名称
			mNetObj.Common(371, "alterKeyName", datas);
		}
	};

	/**
	 * 
	 * 功能描述：删除分享的钥匙
	 * 
	 */
	Runnable DeleteKey = new Runnable() {
		// Sends request 351 for this entry's customer_keys_id. Like the rename, it runs on the
		// handler's thread through mHandler.post.
		public void run() {
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("user_table_id",
					String.valueOf(SysApp.getMe().getUserInfo().UID));
			try {
				datas.put("customer_keys_id",
						String.valueOf(keyjson.get("customer_keys_id")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mNetObj.Common(351, "delShareKey", datas);
		}
	};
}
