/*
 * Lets the user pick a city and then a branch in that city, and saves the choice in the shared
 * user info and config. onCreate posts Get_City with region_level 0. The first 199 response fills
 * the city list, picks the saved or first city, and posts Get_City again with that city's id so
 * the next response fills the branch list. Tapping a city refetches its branches. Tapping a branch
 * saves the branch and city, then either opens MainActivity or broadcasts the branch action before
 * finishing. Both adapters read their arrays from the shared user info, so a response must be
 * stored there before notifyDataSetChanged.
 */
package com.obtatra.quicklyc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatra.quicklyc.tools.JsonGet;
import com.obtatra.quicklyc.tools.NetInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectActivity extends Activity{
	private ListView city_list,branch_list;
	private CityAdapter mCityAdapter;
	private BranchAdapter mBranchAdapter;
	private NetInterface mNetObj;
	/**
	 * Holds 0 until a city is chosen, then that city's id. It is sent as the request parameter,
	 * and the handler uses it to tell a city-list response from a branch-list response.
	 */
	private int region_level = 0;
	private TextView titlestr;
	/**
	 * detection holds the "login" extra of the launching intent. City holds the name of the city
	 * being browsed, which is committed only when a branch is chosen.
	 */
	private String detection,City;
	/**
	 * Set only by a city tap. It lets an empty branch list end the screen after a user choice, but
	 * not during the automatic load at startup.
	 */
	private boolean isclick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);
		mNetObj = new NetInterface(mHandler);
		titlestr = (TextView)findViewById(R.id.layout_name);
		titlestr.setText(getResources().getString(R.string.assign_branch));
		city_list = (ListView)findViewById(R.id.city_list);
		mCityAdapter = new CityAdapter(this);
		city_list.setAdapter(mCityAdapter);
		
		city_list.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Only the highlight changes here; the saved city in user info is left alone
					// until a branch is picked or the city turns out to have no branches.
					mCityAdapter.setSeclection(position);
					mCityAdapter.notifyDataSetChanged(); 
					// A non-zero id makes the next 199 response take the branch path. For example,
					// tapping a city with id 7 sends region_level 7 and fills the branch list.
					region_level =  SysApp.getMe().getUserInfo().mCityJSONs.getJSONObject(position).getInt("id");
					City =  SysApp.getMe().getUserInfo().mCityJSONs.getJSONObject(position).getString("name");
					isclick = true;
					mHandler.post(Get_City);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		branch_list = (ListView)findViewById(R.id.branch_list);
		mBranchAdapter = new BranchAdapter(this);
		branch_list.setAdapter(mBranchAdapter);
		
		branch_list.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Branch and city are written to user info and persisted together, so the stored
				// city_id always matches the city whose branch list was shown.
				SysApp.getMe().getUserInfo().current = position;
				try {
					SysApp.getMe().getUserInfo().branchid = SysApp.getMe().getUserInfo().mBranchJSONs.getJSONObject(position).getInt("id");
					SysApp.getMe().getUserInfo().branch = SysApp.getMe().getUserInfo().mBranchJSONs.getJSONObject(position).getString("name");
					SysApp.getMe().getConfig().saveData("branchid", SysApp.getMe().getUserInfo().branchid);
					SysApp.getMe().getConfig().saveData("branch", SysApp.getMe().getUserInfo().branch);
					SysApp.getMe().getUserInfo().city_id = region_level ;
					SysApp.getMe().getUserInfo().City = City;
					SysApp.getMe().getConfig().saveData("City",SysApp.getMe().getUserInfo().City);
					SysApp.getMe().getConfig().saveData("city_id",SysApp.getMe().getUserInfo().city_id);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// With extra "login", MainActivity is started. With no extra or an empty one, the
				// branch broadcast is sent. Any other non-empty value only finishes the screen.
				if(detection!=null&&!detection.equals("")){
					if(detection.equals("login")){
						Intent mStarti = new Intent(SelectActivity.this,MainActivity.class);
						mStarti.putExtra("login", detection);
						startActivity(mStarti);
						}
				}else{
					Intent mIntent = new Intent("com.obtatra.quicklyc.branch");
			        SelectActivity.this.sendBroadcast(mIntent);
				}
				finish();				
			}
		});
		
		// Resets the tap flag so the branch list loaded automatically after the city list never
		// finishes the screen, even when it is empty.
		isclick = false;
		
	    detection=getIntent().getStringExtra("login");
		
		// First request, with region_level 0, asks for the city list.
		mHandler.post(Get_City);
		
		IntentFilter filter = new IntentFilter();  
        filter.addAction("com.obtatra.quicklyc.branch");  
        // This receiver unregisters itself on the first branch broadcast, including one sent by
        // this activity, so it fires at most once; else onDestroy unregisters it.
        registerReceiver(myReceiver, filter); 
	}
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver(){
		
	    @Override
	    public void onReceive(Context context, Intent intent){
	    	context.unregisterReceiver(this);
	    }
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(myReceiver);
		} catch (IllegalArgumentException e) {
			// already unregistered by the branch broadcast
		}
	}
	
	/**
	 * Receives NetInterface results by message code. It is created with the UI thread's looper, so
	 * it can update the adapters directly.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			try{
				switch(msg.what){
				// city list (region_level 0) or branch list of the selected city
				case 199:
					// The response is expected as a JSONObject carrying statusCode and a data
					// array.
					JSONObject recRoot = (JSONObject)msg.obj;
					if(JsonGet.getInt(recRoot, "statusCode") != 200){
						Toast.makeText(SelectActivity.this, 
								R.string.str_request_data_error, 
								Toast.LENGTH_SHORT).show();
					}else {
						try { 
							if (region_level == 0) {
								SysApp.getMe().getUserInfo().mCityJSONs = recRoot.getJSONArray("data");
								// Matches the saved city name against the list to restore its id
								// and highlight. A saved name found at index 2 selects row 2 and
								// takes that entry's id.
								for(int i = 0; i<SysApp.getMe().getUserInfo().mCityJSONs.length();i++){
									if(SysApp.getMe().getUserInfo().City.equals(SysApp.getMe().getUserInfo().mCityJSONs.getJSONObject(i).getString("name"))){
										SysApp.getMe().getUserInfo().city_id =  SysApp.getMe().getUserInfo().mCityJSONs.getJSONObject(i).getInt("id");
										mCityAdapter.setSeclection(i);
										break;
									}
								}
								// The first city is the fallback only when city_id is still 0. A
								// non-zero city_id from before is kept even when no name matched,
								// and then no row is highlighted.
								if(SysApp.getMe().getUserInfo().city_id==0&&SysApp.getMe().getUserInfo().mCityJSONs.length()>0){
									SysApp.getMe().getUserInfo().city_id =  SysApp.getMe().getUserInfo().mCityJSONs.getJSONObject(0).getInt("id");
									SysApp.getMe().getUserInfo().City =  SysApp.getMe().getUserInfo().mCityJSONs.getJSONObject(0).getString("name");
									mCityAdapter.setSeclection(0);
								}
								SysApp.getMe().getConfig().saveData("city_id", SysApp.getMe().getUserInfo().city_id);
								SysApp.getMe().getConfig().saveData("City", SysApp.getMe().getUserInfo().City);
								mCityAdapter.notifyDataSetChanged();
								// Switching region_level to the city id turns the re-posted
								// Get_City into a branch request, and routes its response to the
								// else path below.
								region_level = SysApp.getMe().getUserInfo().city_id;
								City = SysApp.getMe().getUserInfo().City;
								mHandler.post(Get_City);
							} else {
								SysApp.getMe().getUserInfo().mBranchJSONs = recRoot.getJSONArray("data");
								// If the user tapped a city that has no branches, the city is
								// committed with branchid 0 and an empty branch name, then the
								// screen leaves as it does on a branch tap.
								if(isclick&&SysApp.getMe().getUserInfo().mBranchJSONs.length()==0){
									SysApp.getMe().getUserInfo().city_id = region_level;
									SysApp.getMe().getUserInfo().City = City;
									SysApp.getMe().getConfig().saveData("City",SysApp.getMe().getUserInfo().City);
									SysApp.getMe().getConfig().saveData("city_id",SysApp.getMe().getUserInfo().city_id);
									SysApp.getMe().getUserInfo().branchid = 0;
									SysApp.getMe().getUserInfo().branch = "";
									SysApp.getMe().getConfig().saveData("branchid", SysApp.getMe().getUserInfo().branchid);
									SysApp.getMe().getConfig().saveData("branch", SysApp.getMe().getUserInfo().branch);
									if(detection!=null&&!detection.equals("")){
										if(detection.equals("login")){
											Intent mStarti = new Intent(SelectActivity.this,MainActivity.class);
											mStarti.putExtra("login", detection);
											startActivity(mStarti);
											}
									}else{
										Intent mIntent = new Intent("com.obtatra.quicklyc.branch");
								        SelectActivity.this.sendBroadcast(mIntent);
									}
									finish();
								}else{
									// Clears the old highlight first, so a branch list without the
									// saved branch name shows no selected row.
									mBranchAdapter.setSeclection(-1);
									for(int i = 0; i<SysApp.getMe().getUserInfo().mBranchJSONs.length();i++){
										if(SysApp.getMe().getUserInfo().branch.equals(SysApp.getMe().getUserInfo().mBranchJSONs.getJSONObject(i).getString("name"))){
											mBranchAdapter.setSeclection(i);
											break;
										}
									}
									mBranchAdapter.notifyDataSetChanged();
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}			
					break;
				// Here the status is only checked, and a toast is shown when it is not 200.
				case 200:
					if(JsonGet.getInt((JSONObject)msg.obj, "statusCode") != 200){
						Toast.makeText(SelectActivity.this, 
								R.string.str_request_data_error, 
								Toast.LENGTH_SHORT).show();
					}
					break;
				// Each NetInterface error code maps to its own toast and does not change list
				// state.
				case NetInterface.ERROR_NETWORK:
					Toast.makeText(SelectActivity.this, 
							R.string.str_error_network, 
							Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_SUBMIT:
					Toast.makeText(SelectActivity.this, 
							R.string.str_error_net_submit, 
							Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_IO:
					Toast.makeText(SelectActivity.this, 
							R.string.str_error_net_io, 
							Toast.LENGTH_SHORT).show();
					break;
				case NetInterface.ERROR_URL:
					Toast.makeText(SelectActivity.this, 
							R.string.str_error_net_url, 
							Toast.LENGTH_SHORT).show();
					break;
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
				Toast.makeText(SelectActivity.this, 
						R.string.str_error_data_format, 
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Sends every list request as action "getAllCity" with result code 199, with AppKey, user id
	 * and the current region_level. Calling it again after region_level changes switches it from
	 * cities to branches.
	 */
	Runnable Get_City = new Runnable(){
		@Override
		public void run() {
			Map<String, String> datas = new HashMap<String, String>();
			datas.put("AppKey", String.valueOf(SysApp.getMe().getUserInfo().AppKey));
			datas.put("user_id", String.valueOf(SysApp.getMe().getUserInfo().UID));
			datas.put("region_level", String.valueOf(region_level));
			mNetObj.Common(199, "getAllCity", datas);
		}
	};

	/**
	 * Shared by both adapters. Each adapter fills only its own name view plus bgcolor.
	 */
	public final class ListItemHolder{
		public TextView  city_name,branch_name;
		public LinearLayout bgcolor;
	}
	/**
	 * Shows mBranchJSONs directly from user info. clickTemp -1 means no row is highlighted.
	 */
	public class BranchAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater mInflater;
		private int clickTemp = -1;
		public BranchAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		public void setSeclection(int position) {
			clickTemp = position;
		}
		public int getCount() {
			// Requires mBranchJSONs to be non-null whenever the branch list is laid out.
			return SysApp.getMe().getUserInfo().mBranchJSONs.length();
		}

		public Object getItem(int index) {
			JSONObject object = null;
			// Returns null for an index past the end, or for an element that is not a JSONObject.
			if (index < SysApp.getMe().getUserInfo().mBranchJSONs.length()) {
				try {
					object = SysApp.getMe().getUserInfo().mBranchJSONs.getJSONObject(index);
				} catch (JSONException e) {}
			}
			return object;
		}
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemHolder holder;
			// Recycled rows reuse the holder kept in the view tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				holder=new ListItemHolder();
				convertView = mInflater.inflate(R.layout.view_branch_item, null);
				holder.bgcolor = (LinearLayout)convertView.findViewById(R.id.bgcolor);
				holder.branch_name = (TextView)convertView.findViewById(R.id.branch_name);
				convertView.setTag(holder);
			}else {
				holder = (ListItemHolder)convertView.getTag();
			}
			// The background is set in both branches because a recycled row may carry another
			// row's highlight.
			if(clickTemp == position){
				holder.bgcolor.setBackgroundResource(R.color.mine_bgcolor);
			}else{
				holder.bgcolor.setBackgroundResource(R.color.white);
			}
			try {
				holder.branch_name.setText(SysApp.getMe().getUserInfo().mBranchJSONs.getJSONObject(position).getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
				return convertView;
		}
	}
		
	/**
	 * Same pattern as BranchAdapter, but over mCityJSONs.
	 */
	public class CityAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater mInflater;
		private int clickTemp = -1;
		public CityAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}
		public void setSeclection(int position) {
			clickTemp = position;
		}
		public int getCount() {
			// Requires mCityJSONs to be non-null before the list is first laid out.
			return SysApp.getMe().getUserInfo().mCityJSONs.length();
		}

		public Object getItem(int index) {
			Object object = null;
			if (index < SysApp.getMe().getUserInfo().mCityJSONs.length()) {
				try {
					// Returns the raw array element, without requiring it to be a JSONObject.
					object = SysApp.getMe().getUserInfo().mCityJSONs.get(index);
				} catch (JSONException e) {}
			}
			return object;
		}
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemHolder holder;
			if (convertView == null) {
				holder=new ListItemHolder();
				convertView = mInflater.inflate(R.layout.view_city_item, null);
				holder.city_name = (TextView)convertView.findViewById(R.id.city_name);
				holder.bgcolor = (LinearLayout)convertView.findViewById(R.id.bgcolor);
				convertView.setTag(holder);
			}else {
				holder = (ListItemHolder)convertView.getTag();
			}
			// Both colours are set because recycled rows keep their old background.
			if(clickTemp == position){
				holder.bgcolor.setBackgroundResource(R.color.mine_bgcolor);
			}else{
				holder.bgcolor.setBackgroundResource(R.color.white);
			}
			
			try {
				holder.city_name.setText(SysApp.getMe().getUserInfo().mCityJSONs.getJSONObject(position).getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
				return convertView;
		}
	}
	
	/**
	 * Only return_bt is handled, and it closes the screen without saving a choice.
	 */
	public void ButtonClick(View v) {
		switch (v.getId()) {
		case R.id.return_bt:
			finish();
			break;
		default:
			break;
		}
	}
}
