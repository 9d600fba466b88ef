/*
 * Lets the user set a quantity, service time and address for one service, shows the price as
 * quantity times unit price rounded to two decimals, and submits the order. The "sort" extra picks
 * the mode: an index into SysApp's service list for a new order, or -1 to edit an order passed in
 * as JSON, whose service details are then fetched with request code 210. Submitting sends request
 * 203 (addOrder or changeOrder). mHandler handles both codes, and a 203 success opens PayActivity.
 * The chosen address is shared through SysApp's user info field current, and the pending order
 * through its mOrderObject.
 */
package com.obtatra.quicklyc.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SelectActivity;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.address.AddressListActivity;
import com.obtatra.quicklyc.datatype.AddressObj;
import com.obtatra.quicklyc.datatype.ServiceObj;
import com.obtatra.quicklyc.pay.AchievePayActivity;
import com.obtatra.quicklyc.pay.PayActivity;
import com.obtatra.quicklyc.tools.ExitApplication;
import com.obtatra.quicklyc.tools.JsonGet;
import com.obtatra.quicklyc.tools.NetImage;
import com.obtatra.quicklyc.tools.NetInterface;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行服务类型选择，填写服务地点，计算服务价格；进行订单提交
 */
@SuppressWarnings("deprecation")
public class ServiceActivity extends Activity {

	private ServiceObj currentService;//当前服务
	private LinearLayout submit_order;//提交订单按钮
	private TextView layout_name;
	private EditText quantity_str;
	private TextView total_price;
	private TextView serve_name, serve_billing, service_time_str, serve_site_str, serve_starting;
	private TextView city_name,branch_name;
	private EditText ask_for;
	private NetImage serve_img;

	/**
	 * Index into SysApp.getMe().getServiceObjs() for a new order, or -1 when an existing order is
	 * edited; it also decides whether "list" or "main" is passed on when payment finishes.
	 */
	private int sort = 0;
	/**
	 * Set from the edited order's JSON, or from the server reply to request 203.
	 */
	private String order_sn;
	/**
	 * Kept between the service's starting amount and 999 by the watcher and the buttons; sent as
	 * "numer".
	 */
	private int quantity = 1;
	/**
	 * Popup width: screen width minus 100, so with the x offset of 50 used in show_message the
	 * popup keeps a 50 px margin on each side.
	 */
	private int width = 0;
	/**
	 * Day offset picked in the time popup, 0 to 3; it is multiplied by 86400 seconds when the date
	 * is built.
	 */
	private int Timed = 0;
	/**
	 * Hour slot picked in the time popup, used as an index into time_string; -1 means none is
	 * picked.
	 */
	private int Timeh = -1;
	/**
	 * True in edit mode or after result code 3; makes submit send changeOrder with order_sn
	 * instead of addOrder.
	 */
	private boolean modification = false;
	/**
	 * Texts for the hour slots; the popup grid position stored in Timeh maps directly onto these
	 * 12 entries, 0 to 11.
	 */
	private int[] time_string = {R.string.eight_oclock,R.string.nine_oclock,R.string.ten_oclock,
	R.string.eleven_oclock,R.string.twelve_oclock,R.string.thirteen_oclock,R.string.fourteen_oclock,
	R.string.fifteen_oclock,R.string.sixteen_oclock,R.string.seventeen_oclock,R.string.eighteen_oclock,
	R.string.nineteen_oclock};
	
	/**
	 * Last computed total, rounded through BigDecimal HALF_UP to two places: 3 × 0.1 =
	 * 0.30000000000000004 becomes 0.3 and is shown as "￥0.3", since a printed double drops
	 * trailing zeros.
	 */
	private double gross_price = 0.00;
	
	private NetInterface mNetObj;
	private TimeAdapter mTimeAdapter;
	/**
	 * Edited order as passed in the "service" extra; null in new-order mode.
	 */
	private JSONObject serviceobj;
	/**
	 * Rebuilt on every show_message call; the affirm and cancel handlers dismiss it.
	 */
	private PopupWindow popupWindow = null;
	private TextView today_str,tomorrow_str,bermorgen_str,three_days_now;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Submit disables the button until the server answers; any message, error or success,
			// re-enables it.
			submit_order.setEnabled(true);
			try {
				switch (msg.what) {
					case NetInterface.ERROR_NETWORK: 
						Toast.makeText(ServiceActivity.this, R.string.str_error_network, Toast.LENGTH_SHORT).show();
						break;
					case NetInterface.ERROR_SUBMIT: 
						Toast.makeText(ServiceActivity.this, R.string.str_error_net_submit, Toast.LENGTH_SHORT).show();
						break;
					case NetInterface.ERROR_IO: 
						Toast.makeText(ServiceActivity.this, R.string.str_error_net_io, Toast.LENGTH_SHORT).show();
						break;
					case NetInterface.ERROR_URL: 
						Toast.makeText(ServiceActivity.this, R.string.str_error_net_url, Toast.LENGTH_SHORT).show();
						break;
					case 210:// 订单详细信息
						// Reply to the details request posted from onCreate in edit mode; until it
						// arrives currentService is null, so the quantity and submit buttons do
						// nothing.
						JSONObject recRoot = (JSONObject) msg.obj;
	
						if (JsonGet.getInt(recRoot, "statusCode") != 200) {
							Toast.makeText(ServiceActivity.this, R.string.str_request_data_error, Toast.LENGTH_SHORT).show();
							return;
						}
						try {
							JSONArray recData = recRoot.getJSONArray("date");
	
							if (recData.length() > 0) {
								JSONObject status = recData.getJSONObject(0);
								// Only the first element of the "date" array is used; an empty
								// array leaves the screen as filled from the order JSON.
								currentService = new ServiceObj(status,10086);
								layout_name.setText(String.valueOf(currentService.name));
								serve_name.setText(currentService.name);
								serve_billing.setText(String.format(getResources().getString(R.string.charge_mode_str), currentService.unit_price,currentService.unit));
								serve_starting.setText(String.format(getResources().getString(R.string.start_service_str), currentService.starting + currentService.unit));
								serve_img.setImageUrl("http://api.service.example/B-port/Public/" + currentService.iconpath);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
	
					// Reply to addOrder or changeOrder. The order number and total are added to
					// mOrderObject, which the submit handler rebuilt before sending, and
					// PayActivity is opened for a result.
					case 203:
						recRoot = (JSONObject) msg.obj;
						if (JsonGet.getInt(recRoot, "statusCode") != 200) {
							Toast.makeText(ServiceActivity.this, R.string.str_request_data_error, Toast.LENGTH_SHORT).show();
						} else {
							order_sn = JsonGet.getStr(recRoot, "order_sn");
							
							try {
								SysApp.getMe().getUserInfo().mOrderObject.put("order_sn", order_sn);
								SysApp.getMe().getUserInfo().mOrderObject.put("serTotal_price", JsonGet.getStr(recRoot, "total_price"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Intent mStarti = new Intent(ServiceActivity.this, PayActivity.class);
							mStarti.putExtra("order_sn", JsonGet.getStr(recRoot, "order_sn"));
							mStarti.putExtra("total_price", JsonGet.getStr(recRoot, "total_price"));
							// Request code 2; onActivityResult branches on the result code only,
							// so PayActivity returning 2 leads on to AchievePayActivity.
							startActivityForResult(mStarti, 2);
						}
						break;
				}
			} catch (NumberFormatException numberException) {
				numberException.printStackTrace();
				Toast.makeText(ServiceActivity.this, R.string.str_error_data_format, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 获取订单详细信息
	 */
	Runnable service_details = new Runnable() {
		// Runs on the main thread through mHandler.post. The request keys come from the edited
		// order JSON, and a missing key makes getString throw into the empty catch, so no request
		// is sent.
		public void run() {

			try {
				Map<String, String> datas = new HashMap<String, String>();
				datas.put("AppKey", String.valueOf(SysApp.getMe().getUserInfo().AppKey));
				datas.put("user_id", String.valueOf(SysApp.getMe().getUserInfo().UID));// 用户id
				datas.put("location_id", String.valueOf(serviceobj.getString("location_id")));//区域id
				datas.put("server_info_id", String.valueOf(serviceobj.getString("locationServerId")));//服务类型id
				
				mNetObj.Common(210, "detailOrder", datas);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Binds the views, then fills them in one of two modes chosen by the "sort" extra; only the
	 * new-order branch computes gross_price itself.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		ExitApplication.getInstance().addActivity(this);
		// The message codes mHandler handles match the request codes passed to Common below and in
		// ButtonClick.
		mNetObj = new NetInterface(mHandler);

		WindowManager wm = this.getWindowManager(); 
		width = wm.getDefaultDisplay().getWidth() - 100;

		submit_order = (LinearLayout) findViewById(R.id.submit_order);
		layout_name = (TextView) findViewById(R.id.layout_name);
		quantity_str = (EditText) findViewById(R.id.quantity_str);
		total_price = (TextView) findViewById(R.id.total_price);
		serve_name = (TextView) findViewById(R.id.serve_name);
		serve_billing = (TextView) findViewById(R.id.serve_billing);
		service_time_str = (TextView) findViewById(R.id.service_time_str);
		serve_site_str = (TextView) findViewById(R.id.serve_site_str);
		serve_starting = (TextView) findViewById(R.id.serve_starting);
		city_name = (TextView) findViewById(R.id.city_name);
		branch_name = (TextView) findViewById(R.id.branch_name);
		ask_for = (EditText) findViewById(R.id.ask_for);
		serve_img = (NetImage)findViewById(R.id.serve_img);
		

		Intent intent = getIntent();
		sort = intent.getIntExtra("sort", 0);
		
		// Edit mode: fields come from the order JSON. All the reads share one catch, so a missing
		// key leaves every field after it unset.
		if(sort == -1){
			try {
				modification = true;
				serviceobj = new JSONObject(intent.getStringExtra("service"));
				// The post only queues the request, which runs after onCreate returns, by which
				// time serviceobj is set.
				mHandler.post(service_details);
				
				order_sn = serviceobj.getString("order_sn");
				quantity = serviceobj.getInt("serNumer");
				quantity_str.setText(String.valueOf(quantity));
				service_time_str.setText(serviceobj.getString("server_time"));
				String site_str = serviceobj.getString("address");
				// Points the shared current index at the saved address whose address plus
				// minute_address_str equals the order's address; if several match, the last wins,
				// and if none match, the index keeps its old value.
				for(int i = 0;i< SysApp.getMe().getAddressObj().size();i++){
					if((SysApp.getMe().getAddressObj().get(i).address + SysApp.getMe().getAddressObj().get(i).minute_address_str).equals(site_str)){
						SysApp.getMe().getUserInfo().current = i;
					}
				}
				
				serve_site_str.setText(site_str);
				ask_for.setText(serviceobj.getString("server_request"));
				// The total shown is the server's stored value; no gross_price is computed in this
				// mode.
				total_price.setText("￥"+serviceobj.getString("serTotal_price"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// New-order mode: quantity starts at the service's starting amount, so a starting
			// amount of 2 and a unit price of 35.5 show "￥71.0".
			currentService = SysApp.getMe().getServiceObjs().get(sort);
			quantity = currentService.starting;
			quantity_str.setText(String.valueOf(quantity));
			layout_name.setText(String.valueOf(currentService.name));
			serve_name.setText(currentService.name);
			serve_billing.setText(String.format(getResources().getString(R.string.charge_mode_str), currentService.unit_price+"", currentService.unit));
			serve_starting.setText(String.format(getResources().getString(R.string.start_service_str), currentService.starting + currentService.unit));

			gross_price = quantity * currentService.unit_price;
			BigDecimal bigDecimal = new BigDecimal(gross_price);
			gross_price = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			total_price.setText("￥" + gross_price);
			
			city_name.setText(SysApp.getMe().getUserInfo().City);
			branch_name.setText(SysApp.getMe().getUserInfo().branch);
			serve_img.setImageUrl("http://api.service.example/B-port/Public/" + currentService.iconpath);

			try {
				String address_string = "";
				// The current address is kept if it exists and contains City+branch. Otherwise, the
				// last address that contains it is picked and stored. If none do, the field is left
				// blank.
				if(SysApp.getMe().getUserInfo().current < SysApp.getMe().getAddressObj().size() && SysApp.getMe().getAddressObj().get(SysApp.getMe().getUserInfo().current).address.contains(SysApp.getMe().getUserInfo().City+SysApp.getMe().getUserInfo().branch)){
					address_string = SysApp.getMe().getAddressObj().get(SysApp.getMe().getUserInfo().current).address;
				}else{
					for(int i = 0;i < SysApp.getMe().getAddressObj().size();i++){
						if(SysApp.getMe().getAddressObj().get(i).address.contains(SysApp.getMe().getUserInfo().City+SysApp.getMe().getUserInfo().branch)){
							address_string = SysApp.getMe().getAddressObj().get(i).address;
							SysApp.getMe().getUserInfo().current = i;
							// Each match is saved at once, so the stored index ends on the last
							// matching address.
							SysApp.getMe().getConfig().saveData("current", SysApp.getMe().getUserInfo().current);
						}
					}
				}
				// Only the address part is shown here, while edit mode and onActivityResult show
				// address plus minute_address_str.
				serve_site_str.setText(address_string);
				
			} catch (Exception e) {
			}
	
			quantity_str.addTextChangedListener(new TextWatcher() {
				
				// Upper limit for typed input; the -1 checks below turn the watcher's clamping off
				// only if this were -1.
				int numBig = 999;
				@Override
				public void afterTextChanged(Editable s) {
					
					// Keeps the cursor at the end, including after the setText calls below replace
					// the text.
					quantity_str.setSelection(s.length());
					if (s != null && !s.equals("") && currentService.starting != -1 && numBig != -1) {
						
						// An empty or unparsable field gives 1, which is then raised to the
						// starting amount; with a starting amount of 1, the field stays empty
						// while quantity becomes 1.
						int value = 1;
						try {
							value = Integer.parseInt(s.toString());
						} catch (NumberFormatException e) {

						}

						// Typed input is capped at 999, as is the addition button.
						if (value > numBig) {
							// setText re-enters this watcher with 999, which is in range, so the
							// nested pass only recomputes the price and the recursion stops;
							// typing 1500 ends as 999.
							quantity_str.setText(String.valueOf(numBig));
							value = numBig;
						}
						
						// The floor is applied after the cap, so when both apply the starting
						// amount wins.
						if (value < currentService.starting) {
							quantity_str.setText(currentService.starting + "");
							value = currentService.starting;
						}
						
						quantity = value;
						gross_price = quantity * currentService.unit_price;
						BigDecimal bigDecimal = new BigDecimal(gross_price);
						gross_price = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();

						total_price.setText("￥" + gross_price);
	
					}
				}
	
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
					quantity_str.setSelection(s.length());
				}
	
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					quantity_str.setSelection(s.length());
					// Runs only when the change starts at index 2 or later, from the third
					// character on. Values over 999 are capped here without rewriting the field,
					// since afterTextChanged does that next.
					if (start > 1 && currentService.starting != -1 && numBig != -1) {
						int num = Integer.parseInt(s.toString());
						if (num > numBig){
							num = numBig;
						}
	
						if (num < currentService.starting) {
							quantity_str.setText(currentService.starting + "");
							num = currentService.starting;
						}
						quantity = num;
						gross_price = quantity * currentService.unit_price;
						BigDecimal bigDecimal = new BigDecimal(gross_price);
						gross_price = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
	
						total_price.setText("￥" + gross_price);
					}
				}
			});
		}
	}

	/**
	 * Click handler for the screen's buttons, dispatched on view id. The quantity cases reparse
	 * the field, so a typed value and a button press work on the same number.
	 */
	public void ButtonClick(View v) {
		switch (v.getId()) {
			// Lowers the quantity by one only while it is above the starting amount: with a
			// starting amount of 2, a field of 2 stays 2 and "abc" becomes 2.
			case R.id.reduce: 
				if (currentService != null) {
					try {
						quantity = Integer.parseInt(quantity_str.getText().toString());
					} catch (Exception e) {
						quantity = currentService.starting;
					}
					if (quantity > currentService.starting) {
						quantity -= 1;
					}
					gross_price = quantity * currentService.unit_price;
					BigDecimal bigDecimal = new BigDecimal(gross_price);
					gross_price = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
					// In new-order mode this setText also runs the watcher, which recomputes the
					// same value.
					quantity_str.setText(String.valueOf(quantity));
					total_price.setText("￥" + gross_price);
				}
	
				break;
			case R.id.addition: 
				if (currentService != null) {
					try {
						quantity = Integer.parseInt(quantity_str.getText().toString());
					} catch (Exception e) {
						quantity = currentService.starting;
					}
					// The quantity goes up while it is below 999, the same cap as typed input.
					if (quantity < 999) {
						quantity += 1;
					}
					
					gross_price = quantity * currentService.unit_price;
					BigDecimal bigDecimal = new BigDecimal(gross_price);
					gross_price = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
					quantity_str.setText(String.valueOf(quantity));
					total_price.setText("￥" + gross_price);
				}
	
				break;
			case R.id.serve_time: 
				show_message(v);
				break;
			case R.id.serve_site: 
				// A result code of 1 from the address list refreshes the shown address in
				// onActivityResult.
				Intent i = new Intent(this, AddressListActivity.class);
				startActivityForResult(i, 1);
				break;
	
			case R.id.select_branch: 
				// switch branch
				if (currentService != null) {
					// Request code 2 is also used for PayActivity. onActivityResult acts on the
					// result code, so a SelectActivity result of 2 also leads to
					// AchievePayActivity, and a result of 3 turns on edit mode.
					Intent intent = new Intent(this, SelectActivity.class);
					intent.putExtra("server_info_id", currentService.id);
					startActivityForResult(intent, 2);
				}
				break;
	
			case R.id.submit_order: 
				if (currentService != null) {
					// The field is read again, within the watcher's limits, as no watcher follows
					// typing while an order is edited.
					try {
						// A field of "0" with a starting amount of 2 gives 2; "1500" gives 999.
						quantity = Math.min(999, Math.max(currentService.starting, Integer.parseInt(quantity_str.getText().toString())));
					} catch (Exception e) {
						quantity = currentService.starting;
					}
					String address = serve_site_str.getText().toString().trim();
					String consignee ;
					String mobile ;
					try {
						// Contact and phone come from the saved address at the shared current
						// index, not from the shown text; an index out of range ends the click
						// with the no-address message.
						consignee = SysApp.getMe().getAddressObj().get(SysApp.getMe().getUserInfo().current).contact;
						mobile = SysApp.getMe().getAddressObj().get(SysApp.getMe().getUserInfo().current).tel;
					} catch (Exception e) {
						Toast.makeText(ServiceActivity.this, R.string.no_choice_service_address_string, Toast.LENGTH_SHORT).show();
						break;
					}
					String server_time = service_time_str.getText().toString().trim();
					String server_request = ask_for.getText().toString().trim();
					
		
					// The address is checked before the time, so only one message shows per tap.
					if (address.equals("")) {
						Toast.makeText(ServiceActivity.this, R.string.no_choice_service_address_string, Toast.LENGTH_SHORT).show();
					} else if (server_time.equals("")) {
						Toast.makeText(ServiceActivity.this, R.string.not_choose_string, Toast.LENGTH_SHORT).show();
					} else {
												
						Map<String, String> datas = new HashMap<String, String>();
						datas.put("AppKey", String.valueOf(SysApp.getMe().getUserInfo().AppKey));
						datas.put("user_id", String.valueOf(SysApp.getMe().getUserInfo().UID));// 用户id
						datas.put("address", String.valueOf(address));// 服务地址
						datas.put("consignee", String.valueOf(consignee));
						datas.put("mobile", String.valueOf(mobile));
						datas.put("server_time", String.valueOf(server_time));
						datas.put("numer", String.valueOf(quantity));// 数量
						datas.put("server_request", String.valueOf(server_request));// 服务要求
						// When result code 3 switched this on in new-order mode, serviceobj is
						// null, so the catch below supplies currentService.id.
						if (modification) {
							try {
								datas.put("server_info_id", serviceobj.getString("locationServerId"));// 服务类型
								
							} catch (Exception e) {
								datas.put("server_info_id", String.valueOf(currentService.id));// 服务类型
							}
							datas.put("order_sn", String.valueOf(order_sn));
							mNetObj.Common(203, "changeOrder", datas);

						} else{
							
							datas.put("region_lv2", String.valueOf(SysApp.getMe().getUserInfo().city_id));// 地点
							datas.put("region_lv3", String.valueOf(SysApp.getMe().getUserInfo().branchid));// 地点
							datas.put("server_info_id", String.valueOf(currentService.id));// 服务类型
							mNetObj.Common(203, "addOrder", datas);
						}

						// Built after the request is sent. Messages handled by mHandler run on the
						// main thread only after this click handler returns, so case 203 adds its
						// fields to this new object.
						try {
							SysApp.getMe().getUserInfo().mOrderObject = new JSONObject();
							SysApp.getMe().getUserInfo().mOrderObject.put("address", address);
							SysApp.getMe().getUserInfo().mOrderObject.put("serName", currentService.name);
							SysApp.getMe().getUserInfo().mOrderObject.put("serNumer", quantity);
							SysApp.getMe().getUserInfo().mOrderObject.put("server_time", server_time);
							SysApp.getMe().getUserInfo().mOrderObject.put("mobile", mobile);
							SysApp.getMe().getUserInfo().mOrderObject.put("serUnit", currentService.unit);
							SysApp.getMe().getUserInfo().mOrderObject.put("server_request", server_request);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Stays disabled until mHandler receives any message.
						submit_order.setEnabled(false);
					}
				}
	
				break;
			case R.id.return_bt: 
				quit_activity(1);

				break;
		}
	}

	/**
	 * Builds and shows the day and hour picker popup; the chosen values live in Timed and Timeh
	 * and reach service_time_str only when affirm is tapped.
	 */
	public void show_message(View view) {

		// Set back to 1 by affirm, by cancel and by the dismiss listener, the last covering taps
		// outside the popup and back presses.
		backgroundAlpha(0.5f);// 虚化popupwindow的父控件
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		
		View contentView = layoutInflater.inflate(R.layout.view_select_time, null);
		final GridView concrete_time = (GridView) contentView.findViewById(R.id.concrete_time);
		// Each opening of the popup starts on "today", the tab highlighted below, with no hour
		// picked.
		Timed = 0;
		Timeh = -1;
		// TimeAdapter receives the day offset; a new one replaces it whenever the day tab changes.
		mTimeAdapter = new TimeAdapter(this, Timed);
		concrete_time.setAdapter(mTimeAdapter);
		concrete_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
				Time t = new Time(); 
				t.setToNow();
				int hour = t.hour;
				// Today allows a slot only when the current hour is at most position + 7: at 10
				// o'clock, positions 0 to 2 are ignored and positions 3 onward can be picked.
				// Other days allow any slot.
				if (hour <= position + 7 || Timed != 0) {
					// Setting the adapter again redraws the grid with the new selection.
					mTimeAdapter.setSeclection(position);
					concrete_time.setAdapter(mTimeAdapter);
					Timeh = position;
				}
			}
		});
		today_str = (TextView) contentView.findViewById(R.id.today_str);
		// Each day tab acts only when it is not already selected: it clears all tab colours,
		// highlights itself, swaps in an adapter for its day and drops the picked hour.
		today_str.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				if (Timed != 0) {
					reset_textview();
					((TextView) v).setBackgroundResource(R.color.head_bg);
					((TextView) v).setTextColor(getResources().getColor(R.color.white));
					mTimeAdapter = new TimeAdapter(ServiceActivity.this, 0);
					concrete_time.setAdapter(mTimeAdapter);
	
					Timed = 0;
					Timeh = -1;
				}
			}
		});
		// Today starts highlighted to match Timed = 0.
		today_str.setBackgroundResource(R.color.head_bg);
		today_str.setTextColor(getResources().getColor(R.color.white));
		tomorrow_str = (TextView) contentView.findViewById(R.id.tomorrow_str);
		tomorrow_str.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				if (Timed != 1) {
					reset_textview();
					((TextView) v).setBackgroundResource(R.color.head_bg);
					((TextView) v).setTextColor(getResources().getColor(R.color.white));
					mTimeAdapter = new TimeAdapter(ServiceActivity.this, 1);
					concrete_time.setAdapter(mTimeAdapter);
	
					Timed = 1;
					Timeh = -1;
				}
			}
		});
		bermorgen_str = (TextView) contentView.findViewById(R.id.bermorgen_str);
		bermorgen_str.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				if (Timed != 2) {
					reset_textview();
					((TextView) v).setBackgroundResource(R.color.head_bg);
					((TextView) v).setTextColor(getResources().getColor(R.color.white));
					mTimeAdapter = new TimeAdapter(ServiceActivity.this, 2);
					concrete_time.setAdapter(mTimeAdapter);
					Timed = 2;
					Timeh = -1;
				}
			}
		});
		three_days_now = (TextView) contentView.findViewById(R.id.three_days_now);
		three_days_now.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				if (Timed != 3) {
					reset_textview();
					((TextView) v).setBackgroundResource(R.color.head_bg);
					((TextView) v).setTextColor(getResources().getColor(R.color.white));
					mTimeAdapter = new TimeAdapter(ServiceActivity.this, 3);
					concrete_time.setAdapter(mTimeAdapter);
					Timed = 3;
					Timeh = -1;
				}
			}
		});
		TextView affirm_bt = (TextView) contentView.findViewById(R.id.affirm_bt);
		affirm_bt.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				backgroundAlpha(1f);
				// The popup closes whether or not an hour was picked; with none, only a message
				// appears and the shown time is kept.
				popupWindow.dismiss();
				if (Timeh != -1) {
					Long tsLong = System.currentTimeMillis() / 1000;// 当前时间戳（秒）
					// Adds whole days in seconds, so Timed 2 gives the date two days from now,
					// formatted in the device's default time zone.
					tsLong += (Timed * 86400);
					// Date here is the imported java.sql.Date, a subclass of java.util.Date, so
					// the formatter accepts it.
					java.util.Date d = new Date(tsLong * 1000); // *1000 转换回毫秒
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
					String datestr = sf.format(d);
					
					String timestr = getResources().getString(time_string[Timeh]);
					service_time_str.setText(datestr + " " + timestr);
				}else{
					Toast.makeText(ServiceActivity.this, R.string.not_choose_string,Toast.LENGTH_SHORT).show();
				}
			}
		});
		TextView cancel_bt = (TextView) contentView.findViewById(R.id.cancel_bt);
		cancel_bt.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				backgroundAlpha(1f);
				popupWindow.dismiss();
			}
		});

		// 创建PopupWindow对象，其中：
		// 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
		// 第三个参数是PopupWindow的高度，第四个参数指定PopupWindow能否获得焦点
		popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT,true);

		popupWindow.setTouchable(true);
		// 设置PopupWindow的背景
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.lucency));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		// 在dismiss中恢复透明度
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		// 显示PopupWindow，其中：
		// 第一个参数是PopupWindow的父控件，第二个参数是gravity
		// 第三个和第四个参数分别是PopupWindow的x、y偏移
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 50, 300);
	}
	
	/**
	 * Returns all four day tabs to the unselected colours; each tab handler calls it before
	 * highlighting itself.
	 */
	public void reset_textview(){ 
		today_str.setBackgroundResource(R.color.mine_bgcolor);
		today_str.setTextColor(getResources().getColor(R.color.Light_black));
		tomorrow_str.setBackgroundResource(R.color.mine_bgcolor);
		tomorrow_str.setTextColor(getResources().getColor(R.color.Light_black));
		bermorgen_str.setBackgroundResource(R.color.mine_bgcolor);
		bermorgen_str.setTextColor(getResources().getColor(R.color.Light_black));
		three_days_now.setBackgroundResource(R.color.mine_bgcolor);
		three_days_now.setTextColor(getResources().getColor(R.color.Light_black));
	}
	
    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The whole window is made translucent: show_message passes 0.5 and the popup handlers
        // pass 1.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
	
	/**
	 * Acts on resultCode alone, whichever request produced it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 1) {
			// Shows address plus minute_address_str at the shared current index, as set by the
			// address list; a negative index leaves the text unchanged.
			if(SysApp.getMe().getUserInfo().current >=0){
				String site_str = SysApp.getMe().getAddressObj().get(SysApp.getMe().getUserInfo().current).address+SysApp.getMe().getAddressObj().get(SysApp.getMe().getUserInfo().current).minute_address_str;
				serve_site_str.setText(site_str);
			}
			
		}else if(resultCode == 2){
			Intent mStarti = new Intent(this, AchievePayActivity.class);
			// Tells AchievePayActivity where the order came from: "list" when an existing order
			// was edited, "main" for a new one.
			if(sort == -1){
				mStarti.putExtra("data", "list");
			}else{
				mStarti.putExtra("data", "main");
			}
			startActivity(mStarti);
			finish();
		}
		if (resultCode == 3) {
			// A result of 3 switches submit to changeOrder.
			modification = true;
		}
	}
	
	/**
	 * The back key ends the screen through quit_activity with result code 1, like the return
	 * button; repeats from a held key are ignored.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			quit_activity(1);
		}
		return false;
	}
	
	/**
	 * Sets an empty result intent with the given code and finishes; both callers pass 1.
	 */
	public void quit_activity(int state) {
		setResult(state, new Intent());
		finish();
	}

}
