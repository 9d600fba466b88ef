/*
 * Runs the app's tabbed main screen and its start-up. With no saved account or password it hands
 * off to the login screen. Otherwise it restores saved user settings, shows the first tab, logs in
 * again in the background and checks for an update on a worker thread. Network results arrive on
 * mHandler, which fills SysApp's shared user info and saved config with user data, addresses, keys
 * and city, then broadcasts an image-refresh action. Tabs switch by hiding every created fragment
 * and adding or showing the chosen one in a single transaction, and two back presses within two
 * seconds exit the application.
 */
package com.obtatra.quicklyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.obtatra.quicklyc.datatype.AddressObj;
import com.obtatra.quicklyc.datatype.KeyObj;
import com.obtatra.quicklyc.homepage.HomepageFragment;
import com.obtatra.quicklyc.key.KeyFragment;
import com.obtatra.quicklyc.mine.MineFragment;
import com.obtatra.quicklyc.mine.OrderActivity;
import com.obtatra.quicklyc.tools.ExitApplication;
import com.obtatra.quicklyc.tools.JsonGet;
import com.obtatra.quicklyc.tools.NetInterface;
import com.obtatra.quicklyc.tools.UpdateManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 主界面
 */
public class MainActivity extends Activity {
	/** 切换Fragment */
	private FragmentManager fragmentManager;

	/** fragment初始化 */
	private HomepageFragment homepageFragment;
	/**
	 * Each fragment stays null until its tab is first chosen; setTabSelection and hideFragments
	 * both treat null as not yet added to the container.
	 */
	private KeyFragment keyFragment;
	private MineFragment mineFragment;

	/** 标签控件初始化 */
	private ImageView homepage_image;
	/**
	 * Filled by initViews; no icon or label is tracked for the key tab, so choosing tab 1 leaves
	 * both tracked tabs gray.
	 */
	private ImageView mine_image;
	private TextView homepage_text;
	private TextView mine_text;

	private Context context;

	/**
	 * Holds the "login" extra of the starting intent; when it equals "push", a successful login
	 * also opens OrderActivity with source "push".
	 */
	private String detection;

	private UpdateManager updatemanager;

	/**
	 * Bound to mHandler, so the Get_City request comes back as message 199.
	 */
	private NetInterface mNetObj;

	/**
	 * Intent that showActivety starts before closing this activity.
	 */
	private Intent mStarti;
	/** 用来接收返回消息的Handler */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			// The handler is created with the activity on the main thread, so every case runs
			// there and can show toasts, dialogs or start activities.
			switch(msg.what)
			{
			// The four network error codes only show a toast; nothing is retried and no stored
			// data changes.
			case NetInterface.ERROR_NETWORK://没有网络
				Toast.makeText(MainActivity.this, R.string.str_error_network, Toast.LENGTH_SHORT).show();				
				break;
			case NetInterface.ERROR_SUBMIT:
				Toast.makeText(MainActivity.this, R.string.str_error_net_submit, Toast.LENGTH_SHORT).show();
				break;			
			case NetInterface.ERROR_IO:
				Toast.makeText(MainActivity.this, R.string.str_error_net_io, Toast.LENGTH_SHORT).show();
				break;
			case NetInterface.ERROR_URL:
				Toast.makeText(MainActivity.this, R.string.str_error_net_url, Toast.LENGTH_SHORT).show();
				break;
			case 182://login
				JSONObject recRoot=(JSONObject)msg.obj;
				int statusCode=JsonGet.getInt(recRoot, "statusCode");
				// Any status other than 200 sends the user back to login and finishes this screen
				// without touching SysApp.
				if(statusCode!=200){
					Toast.makeText(MainActivity.this, R.string.vercode_error, Toast.LENGTH_SHORT).show();
					Intent mStarti;
					mStarti = new Intent(MainActivity.this,LoginActivity.class);
					MainActivity.this.startActivity(mStarti);
					MainActivity.this.finish();					
					break;
				}
				try {

					// Account, PassWord and uid saved next are read back from user info, so
					// setInfo must run first.
					SysApp.getMe().getUserInfo().setInfo(recRoot.getJSONObject("data"));
					SysApp.getMe().getConfig().saveData("mInfoStr",SysApp.getMe().getUserInfo().getInfoStr());
					SysApp.getMe().getConfig().saveData("Account",SysApp.getMe().getUserInfo().Account);
					SysApp.getMe().getConfig().saveData("PassWord",SysApp.getMe().getUserInfo().PassWord);
					SysApp.getMe().getConfig().saveData("uid", SysApp.getMe().getUserInfo().UID);
					// If "address", "img" or "keys" is missing, getJSONArray throws and the catch
					// skips the remaining steps, while values already saved stay saved.
					JSONArray recData=recRoot.getJSONArray("address");
					/** 获取地址 */
					SysApp.getMe().AddressObjempty();
					for(int i=0;i<recData.length();i++){
						AddressObj mAddressObj=new AddressObj(recData.getJSONObject(i));
						SysApp.getMe().getAddressObj().add(mAddressObj);
					}
					SysApp.getMe().getUserInfo().mImgJSONs=recRoot.getJSONArray("img");
					SysApp.getMe().getConfig().saveData("img",SysApp.getMe().getUserInfo().mImgJSONs.toString());
					SysApp.getMe().getUserInfo().mKeyJSONs=recRoot.getJSONArray("keys");
					SysApp.getMe().getConfig().saveData("Keys",SysApp.getMe().getUserInfo().mKeyJSONs.toString());
					SysApp.getMe().KeyObjempty();
					for(int i=0;i<SysApp.getMe().getUserInfo().mKeyJSONs.length();i++){
						SysApp.getMe().getKeyObjs().add(new KeyObj(SysApp.getMe().getUserInfo().mKeyJSONs.getJSONObject(i)));
					}
					// The broadcast comes after keys and images are stored, so listeners read the
					// new data.
					update_img();
					if(detection!=null&&detection.equals("push")){
						Intent mIntent=new Intent(MainActivity.this,OrderActivity.class);
						mIntent.putExtra("source","push");
						MainActivity.this.startActivity(mIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	

				break;
			case 199://获取所有的城市
				JSONObject cityRoot = (JSONObject)msg.obj;
				int cityStatusCode = JsonGet.getInt(cityRoot, "statusCode");
				if(cityStatusCode != 200){
					Toast.makeText(MainActivity.this, R.string.str_request_data_error, Toast.LENGTH_SHORT).show();
					break;
				}
				try {
					boolean isexist = false;
					SysApp.getMe().getUserInfo().mCityJSONs = cityRoot.getJSONArray("data");
					// The user's City is compared exactly with each entry's "name"; the first
					// match supplies city_id and ends the search.
					for(int i = 0;i<SysApp.getMe().getUserInfo().mCityJSONs.length();i++){
						if(SysApp.getMe().getUserInfo().City.equals(SysApp.getMe().getUserInfo().mCityJSONs.getJSONObject(i).getString("name"))){
							isexist = true;
							SysApp.getMe().getUserInfo().city_id = 
									SysApp.getMe().getUserInfo().mCityJSONs.getJSONObject(i).getInt("id");
							break;
						}
					}
					// With no match, for example a city absent from the returned list, City
					// becomes the default-address string and city_id becomes 3.
					if(!isexist){
						SysApp.getMe().getUserInfo().City = MainActivity.this.getResources().getString(R.string.default_address);
						SysApp.getMe().getUserInfo().city_id = 3;
					}
					// Saved in both cases, so the next start reads a matching City and city_id
					// pair.
					SysApp.getMe().getConfig().saveData("City",SysApp.getMe().getUserInfo().City);
					SysApp.getMe().getConfig().saveData("city_id",SysApp.getMe().getUserInfo().city_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 30001:
				// mHandler was given to UpdateManager, and handling the prompt here builds the
				// dialog on the main thread.
				showNoticeDialog();//用来检测看是否版本有更新
				break;
			}
		}
	};
	private Runnable showActivety = new Runnable() {
		@Override
		public void run() {
			MainActivity.this.startActivity(mStarti);
			MainActivity.this.finish();
		}
	};
	/**
	 * 自动登录
	 */
	Runnable mLoginRun=new Runnable(){
		// Posted to mHandler, so it runs on the main thread after the current work finishes.
		public void run() {
			String current=SysApp.getMe().getConfig().getData("current");
			try{
				// A missing or non-numeric saved "current" falls back to 0.
				SysApp.getMe().getUserInfo().current=Integer.parseInt(current);  		
			}catch(Exception e){
				SysApp.getMe().getUserInfo().current = 0;
			}
			String phone=SysApp.getMe().getConfig().getData("Account");
			String vercode=SysApp.getMe().getConfig().getData("PassWord");
			SysApp.getMe().getUserInfo().Account=phone;
			SysApp.getMe().getUserInfo().PassWord=vercode;
			// A fresh NetInterface bound to mHandler, so the reply is handled in mHandler's
			// switch.
			NetInterface net=new NetInterface(mHandler);//获得网络接口
			net.Login(phone, vercode);
		}
	};
	/**获取所有城市**/
	Runnable Get_City = new Runnable(){
		@Override
		public void run() {
			// The request carries the AppKey set in onCreate and the current UID as strings.
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("AppKey", String.valueOf(SysApp.getMe().getUserInfo().AppKey));
			datas.put("user_id", String.valueOf(SysApp.getMe().getUserInfo().UID));
			mNetObj.Common(199,"getAllCity",datas);

		}

	};
	/** 用来发送返回数据的Handler */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 selects the third tab.
			case 0:
				setTabSelection(2);
				break;
			}
		}
	};
	private double latitude = 0.0;
	private double longitude = 0.0;
	private Geocoder geocoder;

	void getBestProvider(){
		// 获得Location Manager的实例
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// Asks for a fine, low-power provider that needs no altitude or bearing and may cost
		// money; true limits the choice to enabled providers.
		Criteria criteria = new Criteria(); // 创建Criteria对象
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 设置精度
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
		locationManager.getBestProvider(criteria, true); // 最优选择获得位置提供者
	}
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {
			// A disabled provider passes null, which leads to a lookup at latitude and longitude
			// 0.0.
			updateWithNewLocation(null);
		}

		@Override
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}
	};

	/**
	 * Reverse-geocodes at most one address and joins the localities into a local string.
	 */
	private void updateWithNewLocation(Location location) {
		double lat = 0.0;
		double lng = 0.0;
		String mcityName = ""; // 根据经纬度可以得到当前城市名字
		List<Address> addList = null;
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
		}
		try {
			addList = geocoder.getFromLocation(lat, lng, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (addList != null && addList.size() > 0) {
			for (int i = 0; i < addList.size(); i++) {
				Address add = addList.get(i);
				mcityName += add.getLocality();
			}
		}
		if(mcityName.length() != 0)
			mcityName.substring(0,mcityName.length()-1);
	}

	/**
	 * Same lookup as updateWithNewLocation, but the name is returned after its last character is
	 * dropped; a locality of three characters yields its first two.
	 */
	private String getCityName(Location location) {
		String mcityName = "";// 根据经纬度可以得到当前城市名字
		double lat = 0.0;
		double lng = 0.0;
		List<Address> addList = null;
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
		} else {
			// A null location still goes on to a lookup at 0.0, 0.0.
			System.out.println("无法获取地理信息");
		}
		try {
			addList = geocoder.getFromLocation(lat, lng, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (addList != null && addList.size() > 0) {
			for (int i = 0; i < addList.size(); i++) {
				Address add = addList.get(i);
				mcityName += add.getLocality();
			}
		}
		if(mcityName.length() != 0)
			mcityName = mcityName.substring(0,mcityName.length()-1);
		return mcityName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Activity管理类添加任务
		ExitApplication.getInstance().addActivity(this);
		getWindow().setBackgroundDrawableResource(R.drawable.lucency);
		
		context = getApplicationContext();
		updatemanager = new UpdateManager(mHandler,context);
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The Wi-Fi MAC address becomes the AppKey sent with city requests.
		SysApp.getMe().getUserInfo().AppKey = info.getMacAddress();
		mNetObj = new NetInterface(mHandler);//获得网络接口
		// With either credential empty, the activity finishes before registering myReceiver.
		if( SysApp.getMe().getConfig().getData("Account").equals("") 
			|| SysApp.getMe().getConfig().getData("PassWord").equals("")){
			Intent mStarti = new Intent(MainActivity.this,LoginActivity.class);
			MainActivity.this.startActivity(mStarti);
			MainActivity.this.finish();
		}else{
			PushManager.getInstance().initialize(getApplicationContext());
			if( SysApp.getMe().getUserInfo().UID == 0 )
			{
				// Runs only after onCreate returns, because post queues the runnable behind the
				// current work.
				mHandler.post(mLoginRun);
			}
			try {
				// An empty or malformed saved "img" throws JSONException, which is caught, leaving
				// mImgJSONs as it was.
				SysApp.getMe().getUserInfo().mImgJSONs=new JSONArray( SysApp.getMe().getConfig().getData("img"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			/** 读取保存的用户参数 */
			String uid = SysApp.getMe().getConfig().getData("uid");
			if(!uid.equals("")){
				// Assumes the saved uid is numeric; parseInt throws on anything else, and the same
				// holds for city_id and branchid below.
				SysApp.getMe().getUserInfo().UID = Integer.parseInt(uid);
			}
			// Written back so that a uid is stored even when none was saved.
			SysApp.getMe().getConfig().saveData("uid", SysApp.getMe().getUserInfo().UID);
			SysApp.getMe().getUserInfo().City = SysApp.getMe().getConfig().getData("City");
			String city_id = SysApp.getMe().getConfig().getData("city_id");
			if(!city_id.equals("")){
				SysApp.getMe().getUserInfo().city_id = Integer.parseInt(city_id);
			}
			
			SysApp.getMe().getUserInfo().branch = SysApp.getMe().getConfig().getData("branch");
			String branchid = SysApp.getMe().getConfig().getData("branchid");
			if(!branchid.equals("")){
				SysApp.getMe().getUserInfo().branchid = Integer.parseInt(branchid);
			}
			
			// 初始化布局元素
			this.initViews();
			// fragmentManager and the views from initViews must exist before setTabSelection,
			// which begins a transaction and recolors the tabs.
			fragmentManager = getFragmentManager();
			// 第一次启动时选中第0个tab
			setTabSelection(0);

			detection = getIntent().getStringExtra("login");
			// A null extra, as on a normal launch, or "push" triggers login; any other value skips
			// it.
			if(detection==null||detection.equals("push")){
				// Removing first keeps a single queued login when the UID check above has already
				// posted one.
				mHandler.removeCallbacks(mLoginRun);
				mHandler.post(mLoginRun);
			}
			IntentFilter filterimg = new IntentFilter();
			filterimg.addAction("com.obtatra.quicklyc.img"); 
			registerReceiver(myReceiver, filterimg);
			// checkUpdate runs off the main thread; UpdateManager holds mHandler, through which
			// its result can reach the UI.
			new Thread(new Runnable(){//版本更新，需要后台运行
				@Override
				public void run() {
					updatemanager.checkUpdate();
				}
			}).start();

		}
	}

	/**
	 * Sends the action that myReceiver is registered for in onCreate; any receiver registered for
	 * it is notified.
	 */
	private void update_img(){
		Intent intent=new Intent();
		intent.setAction("com.obtatra.quicklyc.img");
		sendBroadcast(intent);
	}
	/**
	 * Registered only on the logged-in path, which is why onDestroy tolerates it being absent.
	 */
	private BroadcastReceiver myReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {}
	};
	private void initViews() {
		homepage_image = (ImageView) findViewById(R.id.homepage_image);
		mine_image = (ImageView) findViewById(R.id.mine_image);
		homepage_text = (TextView) findViewById(R.id.homepage_text);
		mine_text = (TextView) findViewById(R.id.mine_text);
	}

	/**
	 * show the dialog that offers the software update
	 */
	private void showNoticeDialog() {
		// Build the dialog box
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Start download services
						Intent intent = new Intent(MainActivity.this,
								AppUpgradeService.class);
						// The service receives whatever downloadUrl user info holds when the
						// button is pressed.
						intent.putExtra("downloadUrl",
								SysApp.getMe().getUserInfo().downloadUrl);
						startService(intent);
					}
				});
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	/**
	 * show the fragment of the clicked label
	 * @param view the clicked label
	 */
	public void MainClick(View view) {
		// The three tab layouts map to indices 0, 1 and 2; any other id is ignored.
		switch (view.getId()) {
		case R.id.homepage_layout:
			setTabSelection(0);
			break;
		case R.id.key_layout:
			setTabSelection(1);
			break;
		case R.id.mine_layout:
			setTabSelection(2);
			break;
		default:
			break;
		}
	}
	/**
	 * according to index of label, judging which label should be displayed
	 * @param index
	 */
	private void setTabSelection(int index) {
		// Gray both tabs and hide every created fragment, then add or show only the chosen one,
		// all in one commit. Going from tab 0 to tab 2 the first time hides the home fragment and
		// adds the mine fragment; returning to tab 0 shows the existing home fragment.
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:

			homepage_image.setImageResource(R.drawable.home_blue_img);
			homepage_text.setTextColor(this.getResources().getColor(
					R.color.main_img_blue));
			if (homepageFragment == null) {
				homepageFragment = new HomepageFragment();
				transaction.add(R.id.content, homepageFragment);
			} else {
				transaction.show(homepageFragment);
			}

			break;
		case 1:
			if (keyFragment == null) {
				keyFragment = new KeyFragment();
				transaction.add(R.id.content, keyFragment);
			} else {
				transaction.show(keyFragment);
			}
			break;
		case 2:

			mine_image.setImageResource(R.drawable.mine_blue_img);
			mine_text.setTextColor(this.getResources().getColor(
					R.color.main_img_blue));
			if (mineFragment == null) {
				mineFragment = new MineFragment();
				transaction.add(R.id.content, mineFragment);
			} else {
				transaction.show(mineFragment);

			}
			break;
		}
		transaction.commit();
	}
	/**
	 * clear the selected state
	 */
	private void clearSelection() {
		// Resets the two tracked tabs to their gray icons and the label color #909090.
		homepage_image.setImageResource(R.drawable.home_gray_img);

		homepage_text.setTextColor(Color.parseColor("#909090"));
		mine_image.setImageResource(R.drawable.mine_gary_img);
		mine_text.setTextColor(Color.parseColor("#909090"));
	}
	/**hide all the fragment of the activity*/

	private void hideFragments(FragmentTransaction transaction) {
		if (homepageFragment != null) {
			transaction.hide(homepageFragment);
		}
		if (keyFragment != null) {
			transaction.hide(keyFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(myReceiver);
		} catch (IllegalArgumentException e) {
			// not registered: the start went to the login screen
		}
	}
	/**
	 * keydown application
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key counts; every call returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}
	/**
	 * Static, so the flag is shared by all instances of this activity in the process.
	 */
	private static Boolean isExit = false;

	/**
	 * The first press sets the flag and shows a toast, and a timer clears it after 2000 ms. A
	 * second press within that window calls ExitApplication.exit; a later one starts the cycle
	 * again.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this,getResources().getString(R.string.quit_application), Toast.LENGTH_SHORT).show();
			// 利用Timer延迟恢复退出状态
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;//取消退出
				}
			}, 2000);
		} else {
			ExitApplication.getInstance().exit();
		}
	}


}
