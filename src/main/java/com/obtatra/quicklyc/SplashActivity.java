/*
 * Shows a splash screen and loads startup data into the shared user info: the saved uid, the Wi-Fi
 * MAC address as AppKey, and the saved image array. After 500 ms it routes on saved credentials. A
 * missing account or password opens LoginActivity. An empty image array opens SelectActivity with
 * the "login" extra. Otherwise MainActivity opens.
 */
package com.obtatra.quicklyc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.obtatra.quicklyc.tools.ExitApplication;

import org.json.JSONArray;
import org.json.JSONException;

public class SplashActivity extends Activity {
	/**
	 * Delay in milliseconds before routing.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 500;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		
		ExitApplication.getInstance().addActivity(this);
		
		try { 
			String uid = SysApp.getMe().getConfig().getData("uid");
			// An empty saved uid leaves UID at its current value.
			if(!uid.equals("")){
				SysApp.getMe().getUserInfo().UID = Integer.parseInt(uid);
			}
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE); 	         
            WifiInfo info = wifi.getConnectionInfo();	         
            // This value becomes the AppKey that SelectActivity sends with each list request.
            SysApp.getMe().getUserInfo().AppKey = info.getMacAddress();
            // If the saved "img" text is not valid JSON, the JSONException is caught here and
            // mImgJSONs keeps its previous value.
            SysApp.getMe().getUserInfo().mImgJSONs = new JSONArray(SysApp.getMe().getConfig().getData("img"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new Handler().postDelayed(new Runnable(){   
	             @Override   
	             public void run() {    
            		 if(SysApp.getMe().getConfig().getData("Account").equals("")||
	            				SysApp.getMe().getConfig().getData("PassWord").equals("")){
	            			Intent mStarti= new Intent(SplashActivity.this,LoginActivity.class);
	            			startActivity(mStarti);
	            			SplashActivity.this.finish();
	            		}else{ 
	            			if(SysApp.getMe().getUserInfo().mImgJSONs.length()==0){
		            			Intent mainIntent = new Intent(SplashActivity.this, SelectActivity.class);  
		            			// The "login" extra makes SelectActivity open MainActivity once a
		            			// branch is chosen.
		            			mainIntent.putExtra("login", "login");  
		            			SplashActivity.this.startActivity(mainIntent);  
	            			}else{
		            			Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);  
		            			SplashActivity.this.startActivity(mainIntent);  
		            			SplashActivity.this.finish();
	            			} 
	                 }
	             }
            },SPLASH_DISPLAY_LENGHT);
	}
}
