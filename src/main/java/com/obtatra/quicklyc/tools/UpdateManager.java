package com.obtatra.quicklyc.tools;

import android.content.Context;
import android.os.Handler;

import com.obtatra.quicklyc.SysApp;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the server for the newest version of the app.
 */
public class UpdateManager {
	private Handler mHandler;
	private Context mContext;

	public UpdateManager(Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
	}

	/**
	 * Runs on the calling thread. When the server's versionCode is above the installed one, the
	 * download address is kept in the user state and the handler gets what 30001.
	 */
	public void checkUpdate() {
		try {
			JSONObject reply = NetInterface.post(NetInterface.ServerUrl + "getVersion",
					new HashMap<String, String>());
			int installed = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).versionCode;
			if (JsonGet.getInt(reply, "versionCode") > installed) {
				SysApp.getMe().getUserInfo().downloadUrl = JsonGet.getStr(reply, "downloadUrl");
				mHandler.sendEmptyMessage(30001);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
