/*
 * Lets the user request a verification code for a phone number and then log in with that number
 * and code. Button clicks check the input on the UI thread, then start a worker thread that calls
 * NetInterface with mHandler. Replies come back to mHandler as Messages, which restores the
 * buttons and dispatches on msg.what. A code reply with statusCode 200 starts a 90-step countdown.
 * A login reply with 200 stores the account, addresses, images and keys in SysApp and its config,
 * then opens SelectActivity and finishes.
 */
package com.obtatra.quicklyc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatra.quicklyc.datatype.AddressObj;
import com.obtatra.quicklyc.datatype.KeyObj;
import com.obtatra.quicklyc.tools.CustomProgressDialog;
import com.obtatra.quicklyc.tools.ExitApplication;
import com.obtatra.quicklyc.tools.JsonGet;
import com.obtatra.quicklyc.tools.NetInterface;
import com.obtatra.quicklyc.tools.Validate;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity
{
	private EditText mPhoneView;
	private EditText mVerCodeView;
	private TextView mVerCodeBnt;
	private Button Submitbutton;
	private CustomProgressDialog progressDialog;

	private Intent mStarti;
	/**
	 * Steps left in the code countdown; zero or below means no countdown is running, which
	 * handleMessage checks before it enables the code button.
	 */
	private int iStep = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Registers this activity so ExitApplication.exit() in exitBy2Click can reach it.
		ExitApplication.getInstance().addActivity(this);

		mPhoneView = (EditText) findViewById(R.id.PhoneeditText);
		mVerCodeView = (EditText) findViewById(R.id.VerCodeeditText);
		mVerCodeBnt = (TextView) findViewById(R.id.VerCodebutton);
		Submitbutton = (Button) findViewById(R.id.Submitbutton);

		progressDialog = CustomProgressDialog.createDialog(this);

		// The Wi-Fi MAC address becomes the AppKey, held in user info and persisted under
		// "AppKey".
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		SysApp.getMe().getUserInfo().AppKey = info.getMacAddress();
		SysApp.getMe().getConfig().saveData("AppKey", SysApp.getMe().getUserInfo().AppKey);
	}

	/**
	 * Shared click handler for both buttons, chosen by view id.
	 */
	public void ButtonClick(View v)
	{
		switch (v.getId())
		{
			case R.id.Submitbutton:
				if (!Validate.isMobileNO(mPhoneView.getText().toString()))
				{
					Toast.makeText(this, R.string.str_error_phone, Toast.LENGTH_SHORT).show();
				}
				else if (mVerCodeView.getText().toString().length() < 4)
				{
					// The code only has to be at least 4 characters long; its content is not
					// checked here.
					Toast.makeText(this, R.string.str_error_vercode, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Disabled so a second tap cannot start a parallel login; handleMessage
					// enables it again on any reply.
					Submitbutton.setEnabled(false);
					
					progressDialog.setMessage(getResources().getString(R.string.str_login_sys));
					progressDialog.show();
					
					// The network call runs off the UI thread; its result arrives through
					// mHandler.
					new Thread(mLoginRun).start();
				}
				break;
			case R.id.VerCodebutton:
				if (!Validate.isMobileNO(mPhoneView.getText().toString()))
				{
					Toast.makeText(this, R.string.str_error_phone, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Disabled while the request is in flight; a 200 reply keeps it disabled for
					// the countdown, any other reply enables it again.
					mVerCodeBnt.setEnabled(false);
					new Thread(mGetVerCode).start();
				}
				break;
		}
	}

	// Counts down once per second until the verification code may be requested again
	private Runnable mRefreshVerCode = new Runnable()
	{
		@Override
		public void run()
		{
			// The label shows iStep before it is decremented: from 90 it shows 90 down to 1, and
			// the tick that shows 1 drops iStep to 0 and restores the button, about 90 seconds in
			// all.
			mVerCodeBnt.setText(String.format(getResources().getString(R.string.login_reget_vercode), iStep));
			iStep--;
			if (iStep > 0)
			{
				mHandler.postDelayed(this, 1000);
			}
			else
			{
				mVerCodeBnt.setEnabled(true);
				mVerCodeBnt.setText(R.string.login_get_vercode);
			}
		}
	};

	/**
	 * Posted through mHandler rather than run inline, so the activity switch happens after the
	 * current message has been handled.
	 */
	private Runnable showActivety = new Runnable()
	{
		@Override
		public void run()
		{
			startActivity(mStarti);
			finish();
		}
	};

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// Every reply, failures included, closes the progress dialog and re-enables submit and,
			// outside the countdown, the code button, so the user can try again after any outcome.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			Submitbutton.setEnabled(true);
			// While the countdown runs, iStep is above zero, so the code button stays disabled.
			if (iStep <= 0)
				mVerCodeBnt.setEnabled(true);
			
			JSONObject obj;
			switch (msg.what)
			{
				case 181:
					obj = (JSONObject) msg.obj;
					try
					{
						int statusCode = JsonGet.getInt(obj, "statusCode");
						if (statusCode == 200)
						{
							mVerCodeBnt.setEnabled(false);
							// Starts the countdown; mRefreshVerCode reposts itself each second
							// until iStep reaches zero.
							iStep = 90;
							mHandler.post(mRefreshVerCode);
						}
						else
						{
							Toast.makeText(LoginActivity.this, R.string.str_request_data_error, Toast.LENGTH_SHORT).show();
						}
					}
					catch (NumberFormatException e1)
					{
						// A malformed status leaves the code button usable so the user can ask
						// again.
						mVerCodeBnt.setEnabled(true);
						Toast.makeText(LoginActivity.this, R.string.str_error_data_format, Toast.LENGTH_SHORT).show();
					}
					break;
				case 182:
					obj = (JSONObject) msg.obj;
					int statusCode = JsonGet.getInt(obj, "statusCode");
					if (statusCode == 200)
					{
						try
						{
							// Account and PassWord saved here were set by mLoginRun before the
							// request was sent.
							SysApp.getMe().getUserInfo().setInfo(obj.getJSONObject("data"));
							SysApp.getMe().getConfig().saveData("mInfoStr", SysApp.getMe().getUserInfo().getInfoStr());
							SysApp.getMe().getConfig().saveData("Account", SysApp.getMe().getUserInfo().Account);
							SysApp.getMe().getConfig().saveData("PassWord", SysApp.getMe().getUserInfo().PassWord);
							SysApp.getMe().getConfig().saveData("uid", SysApp.getMe().getUserInfo().UID);

							// The shared address list is emptied first, so it holds this account's
							// addresses only.
							JSONArray mJSONArray = obj.getJSONArray("address");
							SysApp.getMe().AddressObjempty();
							for (int ii = 0; ii < mJSONArray.length(); ii++)
							{
								AddressObj mAddressObj = new AddressObj(mJSONArray.getJSONObject(ii));
								SysApp.getMe().getAddressObj().add(mAddressObj);
							}
							// The img and keys arrays are kept in memory and also saved as JSON
							// text, and the KeyObj list is rebuilt from that same keys array after
							// being cleared.
							SysApp.getMe().getUserInfo().mImgJSONs = obj.getJSONArray("img");
							SysApp.getMe().getConfig().saveData("img", SysApp.getMe().getUserInfo().mImgJSONs.toString());
							SysApp.getMe().getUserInfo().mKeyJSONs = obj.getJSONArray("keys");
							SysApp.getMe().getConfig().saveData("Keys", SysApp.getMe().getUserInfo().mKeyJSONs.toString());
							SysApp.getMe().KeyObjempty();
							for (int ii = 0; ii < SysApp.getMe().getUserInfo().mKeyJSONs.length(); ii++)
							{
								SysApp.getMe().getKeyObjs().add(new KeyObj(SysApp.getMe().getUserInfo().mKeyJSONs.getJSONObject(ii)));
							}
						} catch (JSONException e)
						{
							// A JSONException stops parsing at the failing field, but the code
							// below still opens SelectActivity.
							e.printStackTrace();
						}
						
						mStarti = new Intent(LoginActivity.this, SelectActivity.class);
						// The "login" extra marks that SelectActivity was opened from a fresh
						// login.
						mStarti.putExtra("login", "login");
						mHandler.post(showActivety);
					}
					else
					{
						Toast.makeText(LoginActivity.this, R.string.vercode_error, Toast.LENGTH_SHORT).show();
					}
					break;
				// Transport errors from NetInterface each show their own message; the buttons were
				// already restored above.
				case NetInterface.ERROR_IO:
					Toast.makeText(LoginActivity.this, R.string.str_error_net_io, Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_SUBMIT:
					Toast.makeText(LoginActivity.this, R.string.str_error_net_submit, Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_NETWORK:
					Toast.makeText(LoginActivity.this, R.string.str_error_network, Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_URL:
					Toast.makeText(LoginActivity.this, R.string.str_error_net_url, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	/**
	 * Runs on a worker thread and reads the phone field as it is when the thread starts.
	 */
	Runnable mGetVerCode = new Runnable()
	{
		@Override
		public void run()
		{
			String phone = mPhoneView.getText().toString();
			NetInterface net = new NetInterface(mHandler);
			net.GetVerCode(181, phone);
		}
	};
	Runnable mLoginRun = new Runnable()
	{
		@Override
		public void run()
		{
			String phone = mPhoneView.getText().toString();
			String vercode = mVerCodeView.getText().toString();
			// Stored before the request so the login reply handler can persist them.
			SysApp.getMe().getUserInfo().Account = phone;
			SysApp.getMe().getUserInfo().PassWord = vercode;
			NetInterface net = new NetInterface(mHandler);
			net.Login(phone, vercode);
		}
	};

	/**
	 * Static, so it is shared by every instance; it stays true for 2 seconds after the first back
	 * press.
	 */
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			exitBy2Click();
		}
		return false;
	}

	/**
	 * Example: a press at 0 s sets the flag and shows the hint; a second press at 1.5 s exits,
	 * while one at 2.5 s counts as a first press again.
	 */
	private void exitBy2Click(){
		Timer tExit = null;
		if (isExit == false){
			isExit = true;
			Toast.makeText(this, getResources().getString(R.string.quit_application), Toast.LENGTH_SHORT).show();

			tExit = new Timer();
			tExit.schedule(new TimerTask()
			{
				@Override
				public void run(){
					isExit = false;
				}
			}, 2000);
		}else{
			ExitApplication.getInstance().exit();
		}
	}
}
