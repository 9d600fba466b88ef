/*
 * Settings screen that shows the app version and links to the contact and change-password screens.
 * Logout clears the user's id and account in SysApp, empties the stored config, opens the login
 * screen and closes this one.
 */
package com.obtatra.quicklyc.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtatra.quicklyc.LoginActivity;
import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.tools.ExitApplication;

public class SetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);

		ExitApplication.getInstance().addActivity(this);

		TextView layout_name = (TextView) findViewById(R.id.layout_name);
		layout_name.setText(getResources().getString(R.string.settings_string));

		TextView version_number = (TextView) findViewById(R.id.version_number);
		// The version_number string is used as a format pattern, with the version name as its
		// argument; if the lookup fails, the argument is "".
		version_number.setText(String.format(getResources().getString(R.string.version_number), getVersionCode(this)));
	}

	/**
	 * 版本号名
	 * @param context
	 * @return
	 */
	public static String getVersionCode(Context context) {
		String versionCode = "";
		try {
			versionCode = context.getPackageManager().getPackageInfo("com.obtatra.quicklyc", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public void ButtonClick(View v) {
		switch (v.getId()) {
		case R.id.contact_us: // 要帮助
			startActivity(new Intent(this, AppDataActivity.class));
			break;
		case R.id.change_password: // 修改密码
			startActivity(new Intent(this, ChangeActivity.class));
			break;
		case R.id.Submitbutton: // 退出当前账号 
			// Logout resets UID to 0 and Account to "" and empties the config. It starts
			// LoginActivity before calling finish, so the login screen takes this one's place.
			SysApp.getMe().getUserInfo().UID = 0;
			SysApp.getMe().getUserInfo().Account = "";
			SysApp.getMe().getConfig().emptydata();
			startActivity(new Intent(this, LoginActivity.class));
			this.finish();
			break;
		case R.id.return_bt: // 返回
			this.finish();
			break;
		}
	}
}
