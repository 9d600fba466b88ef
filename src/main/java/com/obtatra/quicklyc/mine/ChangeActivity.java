/*
 * Collects the current password and a new password typed twice, checks them on the device against
 * the user info held by SysApp, and closes the screen once every check passes. A Handler bound to
 * the main thread turns NetInterface error codes into toasts. Before it shows any toast, it hides
 * the progress dialog and re-enables the submit view. onCreate builds the NetInterface around that
 * handler and creates the dialog. handleMessage reads both progressDialog and submit_alter, so
 * onCreate has to run before any message arrives.
 */
package com.obtatra.quicklyc.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.tools.CustomProgressDialog;
import com.obtatra.quicklyc.tools.Encrypt;
import com.obtatra.quicklyc.tools.ExitApplication;
import com.obtatra.quicklyc.tools.NetInterface;

public class ChangeActivity extends Activity {
	/**
	 * Set in onCreate; handleMessage uses it without a null check.
	 */
	private CustomProgressDialog progressDialog;

	private LinearLayout	submit_alter;
	private EditText		current_password_string;
	private EditText		password_string;
	private EditText		new_password_string;
	private NetInterface	mNetObj;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * activity, normally the main thread, so the toasts and view changes below run there.
	 */
	Handler					mHandler		= new Handler()
											{
												@Override
												public void handleMessage(Message msg)
												{
													// Each message, whatever its code, first hides the
													// dialog and re-enables submit so the user can try
													// again.
													if (progressDialog.isShowing())
														progressDialog.dismiss();
													submit_alter.setEnabled(true);
													try {
														// The NetInterface.ERROR_ codes are network failures; any
														// other code dismisses the dialog without a toast.
														switch (msg.what) {
															case NetInterface.ERROR_NETWORK: // 请检查您的网络连接
																Toast.makeText(ChangeActivity.this, R.string.str_error_network, Toast.LENGTH_SHORT).show();
																break;
															case NetInterface.ERROR_IO: // 网络通信出错！
																Toast.makeText(ChangeActivity.this, R.string.str_error_net_io, Toast.LENGTH_SHORT).show();
																break;
															case NetInterface.ERROR_URL: // 网络地址错误！
																Toast.makeText(ChangeActivity.this, R.string.str_error_net_url, Toast.LENGTH_SHORT).show();
																break;
															case NetInterface.ERROR_SUBMIT: // 提交时错误！
																Toast.makeText(ChangeActivity.this, R.string.str_error_net_submit, Toast.LENGTH_SHORT).show();
																break;

														}

													} catch (NumberFormatException e) {
														e.printStackTrace();
														Toast.makeText(ChangeActivity.this, R.string.str_error_data_format, Toast.LENGTH_SHORT).show();
													}
												}
											};

	Runnable				change_password	= new Runnable()
											{
												@Override
												public void run()
												{
												}
											};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change);
		ExitApplication.getInstance().addActivity(this);

		// The network helper is given mHandler when it is built.
		mNetObj = new NetInterface(mHandler);

		TextView layout_name = (TextView) findViewById(R.id.layout_name);
		layout_name.setText(getResources().getString(R.string.change_password));
		submit_alter = (LinearLayout) findViewById(R.id.submit_alter);
		current_password_string = (EditText) findViewById(R.id.current_password_string);
		password_string = (EditText) findViewById(R.id.password_string);
		new_password_string = (EditText) findViewById(R.id.new_password_string);

		progressDialog = CustomProgressDialog.createDialog(this);
	}

	public void ButtonClick(View v) {
		switch (v.getId()) {
		case R.id.submit_alter: // 提交
			// All three fields are trimmed, so surrounding spaces never count toward the length or
			// the comparisons below; for example, " abc123 " becomes "abc123".
			String mcurrent_password_string = current_password_string.getText().toString().trim();
			String mpassword_string = password_string.getText().toString().trim();
			String mnew_password_string = new_password_string.getText().toString().trim();

			// 验证旧密码
			if (!mcurrent_password_string.equals(SysApp.getMe().getUserInfo().PassWord)) {
				Toast.makeText(this, R.string.current_password_error, Toast.LENGTH_SHORT).show();
				return;
			}

			// Both new entries must be at least 6 characters after trimming: "12345" is rejected
			// and "123456" passes. Length is checked before equality, so a short matching pair
			// still gets the length message.
			if (mpassword_string.length() < 6 || mnew_password_string.length() < 6) {
				Toast.makeText(this, R.string.password_very_little, Toast.LENGTH_SHORT).show();
				return;
			}
			// The two new entries must match exactly, character for character.
			if (!mpassword_string.equals(mnew_password_string)) {
				Toast.makeText(this, R.string.entered_passwords_differ, Toast.LENGTH_SHORT).show();
				return;
			}
			// Compares the MD5 digests that Encrypt produces for the new entry and for the stored
			// password. When the digests match, the change is refused with the
			// entered_passwords_differ_one message.
			if (Encrypt.getMD5(mpassword_string).equals(Encrypt.getMD5(SysApp.getMe().getUserInfo().PassWord))) {
				Toast.makeText(this, R.string.entered_passwords_differ_one, Toast.LENGTH_SHORT).show();
				return;
			}

			// Reached only after all four checks pass.
			this.finish();
			break;
		case R.id.return_bt: // 返回键
			this.finish();
			break;
		}
	}
}
