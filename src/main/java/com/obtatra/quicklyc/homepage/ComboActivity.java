/*
 * Lets the user order one combo or edit an existing order. Its views are filled either from a
 * ComboObj in the shared SysApp list, picked by the sort extra, or, when sort is -1, from a JSON
 * order in the intent, with the combo details then fetched as request 210. The plus and minus
 * buttons and the text watcher all recompute the total as quantity times unit price, rounded to
 * two places. The day and hour popup writes service_time_str, and the address list updates the
 * site through onActivityResult. Submitting sends addOrder or changeOrder as request 203, and
 * mHandler opens PayActivity when the server accepts it.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.address.AddressListActivity;
import com.obtatra.quicklyc.datatype.ComboObj;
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
 * Every network reply comes back through mHandler. Most buttons check that mComboObj is not null
 * first, and in edit mode it stays null until the 210 reply has been handled.
 */
public class ComboActivity extends Activity{

	private LinearLayout submit_order;
	private TextView layout_name, city_name, branch_name, total_price, serve_name, unit_price, service_time_str, serve_site_str,
			serve_describ,today_str,tomorrow_str,bermorgen_str,three_days_now;
	private EditText quantity_str, ask_for;
	private NetInterface mNetObj;
	private ComboObj mComboObj;
	private NetImage serve_img;
	private JSONObject serviceobj;

	/**
	 * Slot labels indexed by grid position: index 0 is eight o'clock and index 11 is nineteen
	 * o'clock. The item click therefore treats position + 7 as the hour just before each slot.
	 */
	private int[] time_string = { R.string.eight_oclock, R.string.nine_oclock,
			R.string.ten_oclock, R.string.eleven_oclock, R.string.twelve_oclock,
			R.string.thirteen_oclock, R.string.fourteen_oclock,
			R.string.fifteen_oclock, R.string.sixteen_oclock,
			R.string.seventeen_oclock, R.string.eighteen_oclock,
			R.string.nineteen_oclock };
	
	/**
	 * Set from the intent in edit mode, then replaced by the order_sn in each successful 203
	 * reply. It is sent as order_sn with changeOrder.
	 */
	private String order_sn;
	/**
	 * quantity stays within 1..999 through the text watcher, or the submit in edit mode; Timed is
	 * the chosen day offset (0 = today .. 3), and Timeh is the chosen slot index into time_string,
	 * or -1 when no slot is picked.
	 */
	private int sort = 0, quantity = 1, width = 0, Timed = 0, Timeh = -1;
	/**
	 * True in edit mode, or after a child activity returns result 3. It makes submit send
	 * changeOrder instead of addOrder.
	 */
	private boolean modification = false;
	/**
	 * Last computed total, kept to two decimals by BigDecimal HALF_UP. In edit mode it stays 0
	 * until a plus or minus press recomputes it.
	 */
	private double gross_price = 0;
	/**
	 * Rebuilt on every show_message call. The confirm and cancel handlers dismiss this instance.
	 */
	private PopupWindow popupWindow = null;
	private TimeAdapter mTimeAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combo);
		ExitApplication.getInstance().addActivity(this);

		// mNetObj must exist before the edit branch below posts service_details, which calls
		// mNetObj.Common.
		mNetObj = new NetInterface(mHandler);

		@SuppressWarnings("deprecation")
		WindowManager wm = this.getWindowManager();

		this.width = wm.getDefaultDisplay().getWidth();
		// Popup width. For example, on a 1080 px display the width is 980, and since the popup is
		// shown at x = 50 this leaves 50 px free on each side.
		this.width = this.width - 100;

		submit_order = (LinearLayout) findViewById(R.id.submit_order);

		layout_name = (TextView) findViewById(R.id.layout_name);
		// 数量
		quantity_str = (EditText) findViewById(R.id.quantity_str);
		// 总价
		total_price = (TextView) findViewById(R.id.total_price);
		// 服务名
		serve_name = (TextView) findViewById(R.id.serve_name);
		// 单价
		unit_price = (TextView) findViewById(R.id.unit_price);
		// 服务时间
		service_time_str = (TextView) findViewById(R.id.service_time_str);
		// 服务地点
		serve_site_str = (TextView) findViewById(R.id.serve_site_str);
		// 服务描述
		serve_describ = (TextView) findViewById(R.id.serve_describ);
		// 所在城市
		city_name = (TextView) findViewById(R.id.city_name);
		// 所在区域
		branch_name = (TextView) findViewById(R.id.branch_name);
		// 服务人员要求
		ask_for = (EditText) findViewById(R.id.ask_for);

		serve_img = (NetImage) findViewById(R.id.serve_img);

		// 取得传过来的参数
		Intent intent = getIntent();
		// -1 selects edit mode; any other value indexes SysApp.getMe().getComboObjs().
		this.sort = intent.getIntExtra("sort", 0);
		if(sort == -1){
			try {
				this.modification = true;
				this.serviceobj = new JSONObject(intent.getStringExtra("service"));
				// post queues the runnable on the main thread, so the getCombo request goes out
				// only after onCreate returns. By then serviceobj is already assigned.
				mHandler.post(service_details);
				order_sn = serviceobj.getString("order_sn");
				quantity = serviceobj.getInt("serNumer");
				quantity_str.setText(String.valueOf(quantity));
				service_time_str.setText(serviceobj.getString("server_time"));
				String site_str = serviceobj.getString("address");
				// The saved address whose address plus minute_address_str equals the order's
				// address becomes current, and the last match wins. Unlike the new-order branch,
				// this index is not saved to config.
				for (int i = 0; i < SysApp.getMe().getAddressObj().size(); i++) {
					if ((SysApp.getMe().getAddressObj().get(i).address + SysApp
							.getMe().getAddressObj().get(i).minute_address_str).equals(site_str)) {
						SysApp.getMe().getUserInfo().current = i;
					}
				}
				serve_site_str.setText(site_str);
				ask_for.setText(serviceobj.getString("server_request"));
				// The total shown comes from the stored order and is not recomputed, because
				// mComboObj and the unit price are not known yet.
				total_price.setText("￥" + serviceobj.getString("serTotal_price"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			mComboObj = SysApp.getMe().getComboObjs().get(sort);

			quantity_str.setText(String.valueOf(quantity));
			layout_name.setText(String.valueOf(mComboObj.Name));
			serve_name.setText(mComboObj.Name);
			serve_describ.setText(mComboObj.describ);
			unit_price.setText(String.format(
					getResources().getString(R.string.charge_mode_str),
					"" + mComboObj.unit_price, getResources().getString(R.string.entries_str)));
			// For example, 3 × 19.99 is computed in double arithmetic, and setScale(2, HALF_UP)
			// brings it back to 59.97 before it is shown as ￥59.97.
			gross_price = quantity * mComboObj.unit_price;
			BigDecimal bigDecimal = new BigDecimal(gross_price);
			gross_price = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			total_price.setText("￥" + gross_price);

			city_name.setText(SysApp.getMe().getUserInfo().City);
			branch_name.setText(SysApp.getMe().getUserInfo().branch);

			// The combo's relative icon path is appended to a fixed server base path.
			serve_img.setImageUrl("http://api.service.example/B-port/Public/"
					+ mComboObj.iconpath);
			

			// 填充已有的地址
			try {
				String address_string = "";
				// The current address is kept only if it exists and lies in the user's city plus
				// branch. Otherwise the list is scanned and each match is made current and saved
				// to config, so the last match wins.
				if (SysApp.getMe().getUserInfo().current < SysApp.getMe().getAddressObj().size()
						&& SysApp.getMe().getAddressObj()
						.get(SysApp.getMe().getUserInfo().current).address
						.contains(SysApp.getMe().getUserInfo().City
								+ SysApp.getMe().getUserInfo().branch)) {
					address_string = SysApp.getMe().getAddressObj()
							.get(SysApp.getMe().getUserInfo().current).address;
				} else {
					for (int i = 0; i < SysApp.getMe().getAddressObj().size(); i++) {
						if (SysApp
								.getMe()
								.getAddressObj()
								.get(i).address
								.contains(SysApp.getMe().getUserInfo().City
										+ SysApp.getMe().getUserInfo().branch)) {
							address_string = SysApp.getMe().getAddressObj()
									.get(i).address;
							SysApp.getMe().getUserInfo().current = i;
							SysApp.getMe().getConfig()
									.saveData("current", SysApp.getMe().getUserInfo().current);
						}
					}
				}
				// Stays empty when no saved address lies in the user's city and branch. Submit
				// then stops with the no-address toast until one is picked.
				serve_site_str.setText(address_string);
			} catch (Exception e) {

			}

			// Only the new-order branch installs this watcher, so in edit mode the typed quantity
			// is clamped only when submit reads it.
			quantity_str.addTextChangedListener(new TextWatcher() {
				// numBig stays 999 here, so the numBig != -1 tests below always pass.
				int numBig = 999;
				@Override
				public void afterTextChanged(Editable s) {
					// Keeps the cursor at the end after every edit, including the setText calls
					// made below.
					ComboActivity.this.quantity_str.setSelection(s.length());
					if (s != null && !s.equals("") && numBig != -1) {
						int a = 1;
						try {
							// Text that does not parse, such as an empty field, leaves a at 1. So
							// quantity becomes 1 while the field keeps its text.
							a = Integer.parseInt(s.toString());
						} catch (NumberFormatException e) {
						}
						if (a > 999) {
							// setText fires this watcher again with "999". That value is in range,
							// so the second pass only recomputes the same total and does not loop.
							ComboActivity.this.quantity_str.setText("999");
							a = 999;
						}
						if (a < 1) {
							ComboActivity.this.quantity_str.setText("1");
							a = 1;
						}
						ComboActivity.this.quantity = a;
						ComboActivity.this.gross_price = ComboActivity.this.quantity
								* ComboActivity.this.mComboObj.unit_price;
						BigDecimal bigDecimal = new BigDecimal(
								ComboActivity.this.gross_price);
						ComboActivity.this.gross_price = bigDecimal
								.setScale(2, BigDecimal.ROUND_HALF_UP)
								.doubleValue();
						ComboActivity.this.total_price.setText("￥"
								+ ComboActivity.this.gross_price);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					ComboActivity.this.quantity_str.setSelection(s.length());
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					ComboActivity.this.quantity_str.setSelection(s.length());
					// Acts only when the change starts at index 2 or later, for example typing a
					// third digit. Values over 999 are capped here for the total without rewriting
					// the field; afterTextChanged rewrites it.
					if (start > 1 && numBig != -1) {
						int num = Integer.parseInt(s.toString());
						if (num > 999) {
							num = 999;
						}
						if (num < 1) {
							ComboActivity.this.quantity_str.setText("1");
							num = 1;
						}
						ComboActivity.this.quantity = num;
						ComboActivity.this.gross_price = ComboActivity.this.quantity
								* ComboActivity.this.mComboObj.unit_price;
						BigDecimal bigDecimal = new BigDecimal(
								ComboActivity.this.gross_price);
						ComboActivity.this.gross_price = bigDecimal
								.setScale(2, BigDecimal.ROUND_HALF_UP)
								.doubleValue();
						ComboActivity.this.total_price.setText("￥"
								+ ComboActivity.this.gross_price);
					}
				}
			});
		}
	}

	// 按键点击事件
	public void ButtonClick(View v) {

		switch (v.getId()) {
		case R.id.reduce:
			// 减号
			if (this.mComboObj != null) {
				try {
					// The field is read first, so a value typed without the watcher (edit mode) is
					// what the press starts from. Unparsable text counts as 1.
					this.quantity = Integer.parseInt(this.quantity_str
							.getText().toString());
				} catch (Exception e) {
					this.quantity = 1;
				}
				// The count never drops below 1. For example, 1 stays 1 while 5 becomes 4.
				if (this.quantity > 1)
					this.quantity--;
				this.gross_price = this.quantity * this.mComboObj.unit_price;
				BigDecimal bigDecimal = new BigDecimal(this.gross_price);
				this.gross_price = bigDecimal.setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue();
				// In the new-order branch this setText also runs the watcher, which recomputes the
				// same total.
				this.quantity_str.setText(String.valueOf(this.quantity));
				this.total_price.setText("￥" + this.gross_price);
			}
			break;

		case R.id.addition:
			// 加号
			if (this.mComboObj != null) {
				try {
					this.quantity = Integer.parseInt(this.quantity_str
							.getText().toString());
				} catch (Exception e) {
					this.quantity = 1;
				}
				// The count stops at 999, the watcher's cap, which edit mode has no watcher for.
				if (this.quantity < 999)
					this.quantity++;
				this.gross_price = this.quantity * this.mComboObj.unit_price;
				BigDecimal bigDecimal = new BigDecimal(this.gross_price);
				this.gross_price = bigDecimal.setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue();
				this.quantity_str.setText(String.valueOf(this.quantity));
				this.total_price.setText("￥" + this.gross_price);
			}
			break;

		// Opens the day and hour popup anchored to the pressed view.
		case R.id.serve_time:
			// 服务时间

			show_message(v);
			break;

		case R.id.serve_site:
			// 服务地点
			Intent i = new Intent(this, AddressListActivity.class);
			// Request code 1. The address list reports its choice through resultCode 1 in
			// onActivityResult.
			startActivityForResult(i, 1);
			break;

		case R.id.submit_order:
			// 提交订单
			
			if (this.mComboObj != null) {
				// The field is read again, within the watcher's limits, as no watcher follows
				// typing while an order is edited.
				try {
					// For example, "0" becomes 1, "1500" becomes 999 and "abc" falls to the catch,
					// also 1.
					this.quantity = Math.min(999, Math.max(1, Integer.parseInt(this.quantity_str
							.getText().toString())));
				} catch (Exception e) {
					this.quantity = 1;
				}
				String address = this.serve_site_str.getText()
						.toString().trim();
				String consignee, mobile;
				// Contact and phone come from the current address index. An index outside the list
				// throws, and that case is treated as no address chosen.
				try {

					// 收件人
					consignee = SysApp
							.getMe()
							.getAddressObj()
							.get(SysApp.getMe().getUserInfo().current).contact;
					// 手机号码
					mobile = SysApp
							.getMe()
							.getAddressObj()
							.get(SysApp.getMe().getUserInfo().current).tel;
				} catch (Exception e) {
					Toast.makeText(this, R.string.no_choice_service_address_string, Toast.LENGTH_SHORT).show();
					return;
				}

				String server_time = this.service_time_str.getText()
						.toString().trim();
				String server_request = this.ask_for.getText().toString()
						.trim();

				// The address and time checks come after the contact lookup, so a missing address
				// can stop submit at either point.
				if (address.equals("")) {
					Toast.makeText(this, R.string.no_choice_service_address_string, Toast.LENGTH_SHORT).show();
					break;
				}

				if (server_time.equals("")) {
					Toast.makeText(this, R.string.not_choose_string,
							Toast.LENGTH_SHORT).show();
					break;
				}

				Map<String, String> datas = new HashMap<String, String>();
				datas.put("AppKey", String.valueOf(SysApp.getMe().getUserInfo().AppKey));
				datas.put("user_id", String.valueOf(SysApp.getMe().getUserInfo().UID));	// 用户id
				datas.put("address", String.valueOf(address));	// 服务地址
				datas.put("consignee", String.valueOf(consignee));	// 收件人
				datas.put("mobile", String.valueOf(mobile));	// 联系电话
				datas.put("server_time", String.valueOf(server_time));	// 服务时间
				datas.put("numer", String.valueOf(this.quantity));	// 服务数量
				datas.put("server_request", String.valueOf(server_request));	// 服务人员要求
				datas.put("combo", String.valueOf(1000));	// 是否是套餐
				// While editing, the service id comes from the stored order. When serviceobj is
				// null, as after result 3 on a new order, getString throws and the catch falls
				// back to mComboObj.ID.
				if(modification){
					try {
						datas.put("server_info_id", String.valueOf(serviceobj.getString("locationServerId")));	// 服务id
					} catch (Exception e) {
						datas.put("server_info_id", String.valueOf(this.mComboObj.ID));	// 服务id
					}	
					datas.put("order_sn", String.valueOf(order_sn));	// 订单号
					// Both branches use what = 203, so mHandler handles added and changed orders
					// the same way.
					this.mNetObj.Common(203, "changeOrder", datas);
				}else{
					datas.put("region_lv2", String.valueOf(SysApp.getMe().getUserInfo().city_id));	// 城市id
					datas.put("region_lv3", String.valueOf(SysApp.getMe().getUserInfo().branchid));	// 行政区id
					datas.put("server_info_id", String.valueOf(this.mComboObj.ID));	// 服务id
					this.mNetObj.Common(203, "addOrder", datas);
				}
				
				try {
					// A fresh summary of the order is stored on the shared user info. mHandler
					// later adds order_sn and serTotal_price to it from the 203 reply.
					SysApp.getMe().getUserInfo().mOrderObject = new JSONObject();
					SysApp.getMe().getUserInfo().mOrderObject
							.put("address", address);
					SysApp.getMe().getUserInfo().mOrderObject
							.put("serName", this.mComboObj.Name);
					SysApp.getMe().getUserInfo().mOrderObject
							.put("serNumer", this.quantity);
					SysApp.getMe().getUserInfo().mOrderObject
							.put("server_time", server_time);
					SysApp.getMe().getUserInfo().mOrderObject
							.put("mobile", mobile);
					SysApp.getMe().getUserInfo().mOrderObject
							.put("serUnit", this.mComboObj.unit_price);
					SysApp.getMe()
							.getUserInfo().mOrderObject.put("server_request",
									server_request);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Blocks double submits. mHandler turns the button back on for any message it
				// receives, success or error.
				this.submit_order.setEnabled(false);
			}
			break;

		case R.id.return_bt:
			quit_activity(1);
			break;
		}
	}
	
	/**
	 * Shows the day and hour picker. It always starts on today, the tab highlighted first, with no
	 * hour picked.
	 */
	public void show_message(View view) {
		// The activity window is dimmed while the popup is up. Confirm, cancel and the dismiss
		// listener all restore alpha 1.
		backgroundAlpha(0.5f);
		Timed = 0;
		Timeh = -1;
		View contentView = LayoutInflater.from(ComboActivity.this).inflate(R.layout.view_select_time, null);
		
		GridView concrete_time = (GridView) contentView.findViewById(R.id.concrete_time);
		// The second argument is the day offset, the same value kept in Timed.
		mTimeAdapter = new TimeAdapter(ComboActivity.this, Timed);
		concrete_time.setAdapter(mTimeAdapter);
		concrete_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, int position,
					long id) {
				// 只能选择比当前时间大的时间
				Time t = new Time();
				t.setToNow(); 
				int hour = t.hour;
				// Past hours of today are ignored. For example, at 10:30 the hour is 10: position
				// 3 (eleven o'clock) passes because 10 <= 10, but position 2 (ten o'clock) fails
				// because 10 <= 9 is false. Other days accept any slot.
				if(hour <= position + 7 || Timed != 0){
					mTimeAdapter.setSeclection(position);
					// The adapter is set again so that the grid redraws with the new selection.
					concrete_time.setAdapter(mTimeAdapter);
					Timeh = position;
				}
			}
		});

		today_str = (TextView) contentView.findViewById(R.id.today_str);
		today_str.setOnClickListener(new View.OnClickListener() {	// 当天

					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View v) {
						// Clicking the tab that is already active does nothing, so an hour already
						// picked is kept.
						if(Timed != 0){
							reset_textview();
							((TextView) v).setBackgroundResource(R.color.head_bg);
							((TextView) v).setTextColor(getResources().getColor(R.color.white));
							// Each tab swap builds a new adapter for that day and clears Timeh, so
							// a slot picked on another day never carries over.
							mTimeAdapter = new TimeAdapter(ComboActivity.this, 0);
							concrete_time.setAdapter(mTimeAdapter);
							Timed = 0;
							Timeh = -1;
						}
					}
				});
		// Today is styled as active from the start to match Timed = 0.
		today_str.setBackgroundResource(R.color.head_bg);
		today_str.setTextColor(getResources().getColor(R.color.white));
		tomorrow_str = (TextView) contentView.findViewById(R.id.tomorrow_str);
		tomorrow_str.setOnClickListener(new View.OnClickListener() {	// 明天

					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View v) {
						if(Timed != 1){
							reset_textview();
							((TextView) v).setBackgroundResource(R.color.head_bg);
							((TextView) v).setTextColor(getResources().getColor(R.color.white));
							mTimeAdapter = new TimeAdapter(ComboActivity.this, 1);
							concrete_time.setAdapter(mTimeAdapter);
							Timed = 1;
							Timeh = -1;
						}
					}
				});
		bermorgen_str = (TextView) contentView.findViewById(R.id.bermorgen_str);
		bermorgen_str.setOnClickListener(new View.OnClickListener() {	// 后天

					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View v) {
						if(Timed != 2){
							reset_textview();
							((TextView) v).setBackgroundResource(R.color.head_bg);
							((TextView) v).setTextColor(getResources().getColor(R.color.white));
							mTimeAdapter = new TimeAdapter(ComboActivity.this, 2);
							concrete_time.setAdapter(mTimeAdapter);
							Timed = 2;
							Timeh = -1;
						}
					}
				});
		three_days_now = (TextView) contentView.findViewById(R.id.three_days_now);
		three_days_now.setOnClickListener(new View.OnClickListener() {	// 三天后

					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View v) {
						if(Timed != 3){
							reset_textview();
							((TextView) v).setBackgroundResource(R.color.head_bg);
							((TextView) v).setTextColor(getResources().getColor(R.color.white));
							mTimeAdapter = new TimeAdapter(ComboActivity.this, 3);
							concrete_time.setAdapter(mTimeAdapter);
							Timed = 3;
							Timeh = -1;
						}
					}
				});
		
		
		TextView affirm_bt = (TextView) contentView.findViewById(R.id.affirm_bt);
		affirm_bt.setOnClickListener(new View.OnClickListener() {	// 确认

					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View v) {
						backgroundAlpha(1f);
						// The popup closes whether or not a slot was chosen. Without a slot,
						// service_time_str keeps its previous text.
						popupWindow.dismiss();
						if(Timeh != -1){
							Long tsLong = System.currentTimeMillis()/1000;
							// Each day offset adds 86400 seconds. For example, Timed = 2 adds
							// 172800 seconds, giving the date two days from now in the device's
							// default time zone.
							tsLong = tsLong + (Timed * 86400);
							Date d = new Date(tsLong * 1000);
							SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
							String datestr = sf.format(d);
							// Timeh indexes time_string directly, which is why it must not be -1
							// here.
							String timestr = getResources().getString(time_string[Timeh]);
							service_time_str.setText(datestr + " " + timestr);
						}else{
							Toast.makeText(ComboActivity.this, R.string.not_choose_string,
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		TextView cancel_bt = (TextView) contentView.findViewById(R.id.cancel_bt);
		cancel_bt.setOnClickListener(new View.OnClickListener() {	// 取消

					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View v) {
						backgroundAlpha(1f);
						popupWindow.dismiss();
					}
				});
		// The fourth argument makes the popup focusable.
		popupWindow = new PopupWindow(contentView, width,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.lucency));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// Placed at fixed window coordinates (50, 300), not relative to the anchor view's
		// position.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 50, 300);
	}
	/**
	 * Returns all four day tabs to the inactive colors before the handlers above highlight the
	 * tapped one.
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
	 * Sets the alpha of the whole activity window. FLAG_DIM_BEHIND is added on every call,
	 * including the calls that restore alpha to 1.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}
	

	/**
	 * Runs on the main thread, where NetInterface results arrive as what codes. Only
	 * NumberFormatException is caught at this level and reported as a data format error.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ComboActivity.this.submit_order.setEnabled(true);
			try {	
				JSONObject recRoot;
				switch (msg.what) {
				case 203:
					recRoot = (JSONObject)msg.obj;
					// Any statusCode other than 200 shows the data error and leaves the user on
					// this screen, with submit enabled again.
					if(JsonGet.getInt(recRoot,"statusCode") != 200){
						Toast.makeText(ComboActivity.this, R.string.str_request_data_error, Toast.LENGTH_SHORT).show();
						break;
					}
					order_sn = JsonGet.getStr(recRoot,"order_sn");
					try {
						SysApp.getMe().getUserInfo().mOrderObject.put("order_sn", order_sn);
						SysApp.getMe().getUserInfo().mOrderObject.put("serTotal_price", JsonGet.getStr(recRoot,"total_price"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Intent mStarti = new Intent(ComboActivity.this,
							PayActivity.class);
					mStarti.putExtra("order_sn",JsonGet.getStr(recRoot,"order_sn"));
					mStarti.putExtra("total_price",JsonGet.getStr(recRoot,"total_price"));
					// Request code 2. A resultCode of 2 coming back from payment leads to
					// AchievePayActivity in onActivityResult.
					startActivityForResult(mStarti, 2);
					break;

				case NetInterface.ERROR_NETWORK:
					Toast.makeText(ComboActivity.this, R.string.str_error_network, Toast.LENGTH_SHORT).show();
					break;

				case NetInterface.ERROR_SUBMIT:
					Toast.makeText(ComboActivity.this, R.string.str_error_net_submit, Toast.LENGTH_SHORT).show();
					break;

				case NetInterface.ERROR_IO:
					Toast.makeText(ComboActivity.this, R.string.str_error_net_io, Toast.LENGTH_SHORT).show();
					break;

				case NetInterface.ERROR_URL:
					Toast.makeText(ComboActivity.this, R.string.str_error_net_url, Toast.LENGTH_SHORT).show();
					break;
				case 210:
					recRoot = (JSONObject)msg.obj;
					if(JsonGet.getInt(recRoot,"statusCode") != 200){
						Toast.makeText(ComboActivity.this, R.string.str_request_data_error, Toast.LENGTH_SHORT).show();
						break;
					}
					try {
						JSONArray recData = recRoot.getJSONArray("data");
						// Only the first element of data is used. An empty array leaves mComboObj
						// null, and the quantity and submit buttons then stay inert.
						if(recData.length() > 0){
							// Assigning mComboObj here is what lets the edit-mode buttons act.
							mComboObj = new ComboObj(recData.getJSONObject(0));

							layout_name.setText(String.valueOf(mComboObj.Name));
							serve_name.setText(mComboObj.Name);
							serve_describ.setText(mComboObj.describ);
							unit_price.setText(String.format(getResources().getString(R.string.charge_mode_str), "" + mComboObj.unit_price, getResources().getString(R.string.entries_str)));
							serve_img.setImageUrl("http://api.service.example/B-port/Public/" + mComboObj.iconpath);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(ComboActivity.this, R.string.str_error_data_format, Toast.LENGTH_SHORT).show();
			}
		}	
	};
	
	/**
	 * Posted from onCreate in edit mode only. It needs serviceobj to hold location_id and
	 * locationServerId; otherwise it sends nothing and fails silently.
	 */
	Runnable service_details = new Runnable() {
		
		@Override
		public void run() {
			try {
				
				Map<String, String> datas = new HashMap<String,String>();
				datas.put("AppKey", String.valueOf(SysApp.getMe().getUserInfo().AppKey));
				datas.put("user_id", String.valueOf(SysApp.getMe().getUserInfo().UID));		// 用户id
				datas.put("location_id", String.valueOf(serviceobj.getString("location_id")));	// 地址id
				datas.put("server_info_id", String.valueOf(serviceobj.getString("locationServerId")));	// 服务id
				
				mNetObj.Common(210, "getCombo", datas);
			} catch (Exception e) {

			}
		}
	};
	
	// 退出Activity
		public void quit_activity(int state) {
			// Result 1 is sent both by the return button and by the back key.
			setResult(state, new Intent());
			finish();
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// Result codes are checked without looking at requestCode. Result 1 is the address
			// list's choice, shown as address plus minute_address_str for the current index.
			if (resultCode == 1) {
				if (SysApp.getMe().getUserInfo().current >= 0) {
					String site_str =  SysApp
							.getMe()
							.getAddressObj()
							.get(SysApp.getMe().getUserInfo().current).address + SysApp
							.getMe()
							.getAddressObj()
							.get(SysApp.getMe().getUserInfo().current).minute_address_str;
					serve_site_str.setText(site_str);
				}
			} else if (resultCode == 2) {
				Intent mStarti = new Intent(this, AchievePayActivity.class);
				// Tells the completion screen whether this order came from the edit flow (sort -1)
				// or the new-order flow.
				if(sort == -1){
					mStarti.putExtra("data","list");
				}else{
					mStarti.putExtra("data","main");
				}
				startActivity(mStarti);
				finish();
			}
			// After result 3 the next submit sends changeOrder. It uses order_sn from the last 203
			// reply.
			if (resultCode == 3) {
				modification = true;
			}
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first press counts; auto-repeat events for a held key are ignored.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				// 按下BACK，同时没有重复
				quit_activity(1);
			}
			// Returns false for every key, including back after quit_activity has run.
			return false;
		}
}
