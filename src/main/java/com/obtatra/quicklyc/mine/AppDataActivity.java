/*
 * Shows a fixed screen titled with the contact-us string, registers itself with the
 * ExitApplication singleton, and closes when the return button is pressed.
 */
package com.obtatra.quicklyc.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.tools.ExitApplication;

public class AppDataActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appdata);

		ExitApplication.getInstance().addActivity(this);

		TextView layout_name = (TextView) findViewById(R.id.layout_name);
		layout_name.setText(getResources().getString(R.string.contact_us));
	}

	/**
	 * Click handler that takes the clicked view; only return_bt is handled, and any other id is
	 * ignored.
	 */
	public void ButtonClick(View v) {
		switch (v.getId()) {
		case R.id.return_bt: // 返回
			this.finish();
			break;
		}
	}
}
