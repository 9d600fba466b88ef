/*
 * Shows the user's orders in three tabs (unpaid, awaiting service, to be reviewed), loaded from
 * the server 20 rows per page, with a separate cache and page counter for each tab. A tab tap,
 * pull-to-refresh or load-more sets order_status and pageNum and posts gain_service to mHandler.
 * gain_service sends a request through NetInterface, and the 204 reply comes back to mHandler,
 * which replaces or extends that tab's cache and points Orderlist at it. OrderAdapter draws
 * whatever Orderlist currently holds. Its row buttons start payment, modification,
 * confirm-complete (reply 206) or cancel (reply 207), and the last two reload the list when they
 * succeed.
 */
package com.obtatra.quicklyc.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.address.AddAddressActivity;
import com.obtatra.quicklyc.homepage.ComboActivity;
import com.obtatra.quicklyc.homepage.ServiceActivity;
import com.obtatra.quicklyc.pay.AchievePayActivity;
import com.obtatra.quicklyc.pay.PayActivity;
import com.obtatra.quicklyc.tools.ExitApplication;
import com.obtatra.quicklyc.tools.JsonGet;
import com.obtatra.quicklyc.tools.NetImage;
import com.obtatra.quicklyc.tools.NetInterface;
import com.view.XListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so that the list's pull-down and pull-up gestures call onRefresh
 * and onLoadMore.
 */
public class OrderActivity extends Activity implements XListView.IXListViewListener {
    private NetInterface mNetObj;
    private XListView order_list;
    private OrderAdapter mOrderAdapter;
    private TextView off_the_stocks;//待评价
    private TextView under_way;//待服务
    private TextView non_payment;//未支付
    /**
     * Server status code of the selected tab, set only to 1, 3 or 9 in this class. It is sent as
     * the request's order_status and also picks which cache and counter a reply updates. It starts
     * at 1 to match the unpaid header that onCreate highlights.
     */
    private int order_status = 1;
    /**
     * Page number for the next request. mHandler reads it when the reply arrives, not when the
     * request is sent: 1 replaces the tab's cache and anything higher appends to it.
     */
    private int pageNum = 1;
    /**
     * Last page requested for each tab: pageNum1 for status 1, pageNum2 for status 3 and pageNum3
     * for status 9. Each survives tab switches so that load-more continues where that tab stopped.
     */
    private int pageNum1 = 1;
    private int pageNum2 = 1;
    private int pageNum3 = 1;

    /**
     * The array the adapter displays. After a load or a tab switch it refers to the same object as
     * one of Orderlist1 to Orderlist3, so rows appended to that cache also appear here.
     */
    private JSONArray Orderlist = new JSONArray();
    /**
     * Per-tab caches. ButtonClick treats a length of 0 as "not loaded yet", so a tab whose server
     * result was empty is requested again every time it is selected.
     */
    private JSONArray Orderlist1 = new JSONArray();
    private JSONArray Orderlist2 = new JSONArray();
    private JSONArray Orderlist3 = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ExitApplication.getInstance().addActivity(this);
        // NetInterface is given mHandler, so every reply and error arrives as a Message in
        // handleMessage below.
        mNetObj = new NetInterface(mHandler);
        TextView layout_name = (TextView) findViewById(R.id.layout_name);
        layout_name.setText(String.valueOf(getResources().getString(R.string.mine_indent)));
        off_the_stocks = (TextView) findViewById(R.id.off_the_stocks);
        under_way = (TextView) findViewById(R.id.under_way);
        non_payment = (TextView) findViewById(R.id.non_payment);
        order_list = (XListView) findViewById(R.id.order_list);
        mOrderAdapter = new OrderAdapter(this);
        order_list.setAdapter(mOrderAdapter);
        order_list.setXListViewListener(this);
        // Load-more starts enabled. The 204 handler turns it off or on after each page, depending
        // on how many rows came back.
        order_list.setPullLoadEnable(true);
        // The unpaid header is highlighted by hand here because ButtonClick(non_payment) would do
        // nothing while order_status is already 1.
        non_payment.setBackgroundResource(R.color.main_img_blue);
        non_payment.setTextColor(getResources().getColor(R.color.white));
        // When launched with source "push", the screen opens on the awaiting-service tab.
        // order_status is still 1 at this point, so ButtonClick passes its check, and the empty
        // Orderlist2 makes it post the first load. Any other launch loads the unpaid tab directly.
        String detection = getIntent().getStringExtra("source");
        if (detection != null && detection.equals("push")) {
            ButtonClick(under_way);
        } else {
            mHandler.post(gain_service);
        }
    }

    //确认提交订单返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 reloads the current tab from page 1. A code of 2 means payment
        // succeeded: the unpaid cache is dropped, the screen moves to the awaiting-service tab and
        // reloads it, and then opens the payment-complete screen.
        if (resultCode == 1) {
            // Both PayActivity and AddAddressActivity are started with request code 1, so a result
            // code of 1 from either one ends up here.
            onRefresh();
        } else if (resultCode == 2) {//支付成功
            Orderlist1 = new JSONArray();
            pageNum1 = 1;
            // If the awaiting-service cache is empty, ButtonClick posts its own load, and
            // onRefresh below posts another page-1 load for the same tab.
            ButtonClick(under_way);
            onRefresh();
            Intent mStarti = new Intent(this, AchievePayActivity.class);
            mStarti.putExtra("data", "list");
            startActivity(mStarti);
        }
    }

    /**
     * Handles the header views, the return button and the add-address button by view id. All three
     * tab cases follow the same steps: act only when the tab changes, restore that tab's counter
     * into pageNum, show the cached rows if there are any or request a page otherwise, then
     * restyle the headers. For example, with two unpaid pages loaded (pageNum1 = 2), switching
     * away and back sets pageNum to 2 and shows Orderlist1 with no request.
     */
    public void ButtonClick(View v) {
        switch (v.getId()) {
            case R.id.return_bt:// 返回
                finish();
                break;
            case R.id.add_address:// 添加地址
                Intent i = new Intent(this, AddAddressActivity.class);
                // Started for result with code 1, so a result code of 1 from the address screen
                // reloads the current tab in onActivityResult.
                startActivityForResult(i, 1);
                break;
            case R.id.non_payment:// 未支付
                if (order_status != 1) {
                    order_status = 1;
                    pageNum = pageNum1;
                    // The adapter's state must change before the list redraws, so that the rows
                    // show the buttons of the new tab.
                    mOrderAdapter.setState(order_status);
                    if (Orderlist1.length() > 0) {
                        Orderlist = Orderlist1;
                        mOrderAdapter.notifyDataSetChanged();
                    } else {
                        mHandler.post(gain_service);
                    }
                    // Clears the highlight from every header first, so exactly one header ends up
                    // highlighted.
                    Reset_TextView();
                    non_payment.setBackgroundResource(R.color.main_img_blue);
                    non_payment.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.under_way://待服务
                if (order_status != 3) {
                    order_status = 3;
                    pageNum = pageNum2;
                    mOrderAdapter.setState(order_status);
                    if (Orderlist2.length() > 0) {
                        Orderlist = Orderlist2;
                        mOrderAdapter.notifyDataSetChanged();
                    } else {
                        mHandler.post(gain_service);
                    }
                    Reset_TextView();
                    under_way.setBackgroundResource(R.color.main_img_blue);
                    under_way.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            case R.id.off_the_stocks://待评价
                if (order_status != 9) {
                    order_status = 9;
                    pageNum = pageNum3;
                    mOrderAdapter.setState(order_status);
                    if (Orderlist3.length() > 0) {
                        Orderlist = Orderlist3;
                        mOrderAdapter.notifyDataSetChanged();
                    } else {
                        mHandler.post(gain_service);
                    }
                    Reset_TextView();
                    off_the_stocks.setBackgroundResource(R.color.main_img_blue);
                    off_the_stocks.setTextColor(getResources().getColor(R.color.white));
                }
                break;
        }
    }

    //更改未选中按头
    public void Reset_TextView() {
        off_the_stocks.setBackgroundResource(R.color.white);
        off_the_stocks.setTextColor(getResources().getColor(R.color.Light_black));
        under_way.setBackgroundResource(R.color.white);
        under_way.setTextColor(getResources().getColor(R.color.Light_black));
        non_payment.setBackgroundResource(R.color.white);
        non_payment.setTextColor(getResources().getColor(R.color.Light_black));
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicators, on any reply to a list request.
     */
    private void onLoad() {
        order_list.stopRefresh();
        order_list.stopLoadMore();
    }

    /**
     * Pull-to-refresh asks for page 1 again. The response handler then replaces the current tab's
     * cache instead of appending to it, and the tab's counter starts again from page 1.
     */
    @Override
    public void onRefresh() {
        pageNum = 1;
        if (order_status == 1) {
            pageNum1 = 1;
        } else if (order_status == 3) {
            pageNum2 = 1;
        } else if (order_status == 9) {
            pageNum3 = 1;
        }
        mHandler.post(gain_service);
    }

    /**
     * Moves the current tab's counter forward and requests that page. Because pageNum is then
     * above 1, the reply is appended. For example, pageNum2 goes from 1 to 2, and a 20-row reply
     * grows Orderlist2 from 20 to 40 rows.
     */
    @Override
    public void onLoadMore() {
        if (order_status == 1) {
            pageNum1 = pageNum1 + 1;
            pageNum = pageNum1;
        } else if (order_status == 3) {
            pageNum2 = pageNum2 + 1;
            pageNum = pageNum2;
        } else if (order_status == 9) {
            pageNum3 = pageNum3 + 1;
            pageNum = pageNum3;
        }
        mHandler.post(gain_service);
    }

    /**
     * Receives request results by message code: 204 is the order list, 206 is confirm-complete and
     * 207 is cancel. The NetInterface.ERROR_ codes are network errors, each shown as its own
     * toast. Parse errors that surface as NumberFormatException end up in the outer catch.
     */
    Handler mHandler = new Handler() {
        // Runs on the thread that created the handler, the activity's main thread. This lets it
        // update the list views and show toasts even when the request was sent from a background
        // thread.
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 204:
                        // Each reply case expects msg.obj to be the parsed JSONObject of the
                        // response.
                        JSONObject recRoot = (JSONObject) msg.obj;
                        if (JsonGet.getInt(recRoot, "statusCode") == 200) {
                            try {
                                // Called before any parsing, so the loading indicators stop even
                                // if the "date" array is missing and the JSONException below is
                                // thrown.
                                onLoad();
                                // The rows are read from the key "date" of the response.
                                JSONArray recData = recRoot.getJSONArray("date");
                                if (order_status == 1) {
                                    // Page 1 replaces the cache with the received array object
                                    // itself. Later pages copy each element onto the end of the
                                    // existing cache.
                                    if (pageNum != 1) {
                                        for (int i = 0; i < recData.length(); i++) {
                                            Orderlist1.put(recData.get(i));
                                        }
                                    } else {
                                        Orderlist1 = recData;
                                    }
                                    // Orderlist is pointed at the cache again because the page-1
                                    // branch replaced the cache object.
                                    Orderlist = Orderlist1;
                                } else if (order_status == 3) {
                                    if (pageNum != 1) {
                                        for (int i = 0; i < recData.length(); i++) {
                                            Orderlist2.put(recData.get(i));
                                        }
                                    } else {
                                        Orderlist2 = recData;
                                    }
                                    Orderlist = Orderlist2;
                                } else if (order_status == 9) {
                                    if (pageNum != 1) {
                                        for (int i = 0; i < recData.length(); i++) {
                                            Orderlist3.put(recData.get(i));
                                        }
                                    } else {
                                        Orderlist3 = recData;
                                    }
                                    Orderlist = Orderlist3;
                                }
                                // A page with fewer than 20 rows, the pageSize sent in
                                // gain_service, is taken as the last page, and loading more is
                                // turned off. For example, 20 rows turn it on and 7 rows turn it
                                // off.
                                if (recData.length() < 20) {
                                    order_list.setPullLoadEnable(false);
                                } else {
                                    order_list.setPullLoadEnable(true);
                                }
                                // Sets the adapter's state again so it matches order_status, the
                                // field that also chose which cache was filled.
                                mOrderAdapter.setState(order_status);
                                mOrderAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            onLoad();
                            Toast.makeText(OrderActivity.this, R.string.str_request_data_error, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // After a confirm succeeds, the screen switches to the awaiting-service tab.
                    // If that tab is already selected, ButtonClick does nothing, so the refresh
                    // makes sure the list is reloaded from page 1 either way.
                    case 206://确认完成查询返回
                        recRoot = (JSONObject) msg.obj;
                        if (JsonGet.getInt(recRoot, "statusCode") == 200) {
                            ButtonClick(under_way);
                            onRefresh();
                        } else {
                            Toast.makeText(OrderActivity.this, R.string.str_request_data_error, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 207://取消订单返回
                        recRoot = (JSONObject) msg.obj;
                        // After a successful cancel, the current tab is reloaded from page 1.
                        if (JsonGet.getInt(recRoot, "statusCode") == 200) {
                            onRefresh();
                        } else {
                            Toast.makeText(OrderActivity.this, R.string.str_request_data_error, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // For each network error, the indicators stop and a toast is shown; the
                    // displayed rows stay as they were.
                    case NetInterface.ERROR_NETWORK:
                        onLoad();
                        Toast.makeText(OrderActivity.this, R.string.str_error_network, Toast.LENGTH_SHORT).show();
                        break;
                    case NetInterface.ERROR_SUBMIT:
                        onLoad();
                        Toast.makeText(OrderActivity.this, R.string.str_error_net_submit, Toast.LENGTH_SHORT).show();
                        break;
                    case NetInterface.ERROR_IO:
                        onLoad();
                        Toast.makeText(OrderActivity.this, R.string.str_error_net_io, Toast.LENGTH_SHORT).show();
                        break;
                    case NetInterface.ERROR_URL:
                        onLoad();
                        Toast.makeText(OrderActivity.this, R.string.str_error_net_url, Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                //数据格式错误
                Toast.makeText(OrderActivity.this, R.string.str_error_data_format, Toast.LENGTH_SHORT).show();
            }
        }
    };
    //订单列表加载
    Runnable gain_service = new Runnable() {
        // Runs on the handler's main thread because it is posted, not started on its own thread.
        // It reads order_status and pageNum when it runs, so the values set just before the post
        // are the ones sent.
        public void run() {
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("AppKey", String.valueOf(SysApp.getMe().getUserInfo().AppKey));
            datas.put("user_id", String.valueOf(SysApp.getMe().getUserInfo().UID));
            datas.put("order_status", String.valueOf(order_status));
            datas.put("pageNum", String.valueOf(pageNum));
            // Must match the threshold of 20 in the 204 handler. If the two differ, load-more is
            // switched on or off for the wrong pages.
            datas.put("pageSize", String.valueOf(20));
            // The first argument is the message code of the reply, which the handler receives in
            // case 204.
            mNetObj.Common(204,"completeOrder",datas);
        }
    };

    //确认订单完成
    private void getConfirm_completed(final String order_id, final String order_status) {
        new Thread(new Runnable() {
            public void run() {
                Map<String, String> datas = new HashMap<String, String>();
                datas.put("AppKey", String.valueOf(SysApp.getMe().getUserInfo().AppKey));
                datas.put("user_id", String.valueOf(SysApp.getMe().getUserInfo().UID));
                datas.put("order_id", String.valueOf(order_id));
                datas.put("order_status", String.valueOf(order_status));
                mNetObj.Common(206,"checkAndAccept",datas);
            }
        }).start();
    }

    //取消订单
    private void cancel_completed(final String order_id) {
        new Thread(new Runnable() {
            public void run() {
                Map<String, String> datas = new HashMap<String, String>();
                datas.put("AppKey", String.valueOf(SysApp.getMe().getUserInfo().AppKey));
                datas.put("user_id", String.valueOf(SysApp.getMe().getUserInfo().UID));
                datas.put("order_id", String.valueOf(order_id));
                mNetObj.Common(207,"abolishOrder",datas);
            }
        }).start();
    }

    // 订单列表适配器
    public class OrderAdapter extends BaseAdapter {
        private int morder_status = 1;
        private Context context;
        private LayoutInflater mInflater;

        public void setState(int order_status) {
            morder_status = order_status;
        }

        public OrderAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns the length of whichever array Orderlist points at right now, so it changes
            // as soon as that field is reassigned.
            return Orderlist.length();
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null for a position at or past the end, or when the element can't be read.
            Object obj = null;
            if (arg0 < Orderlist.length()) {
                try {
                    obj = Orderlist.get(arg0);
                } catch (JSONException e) {
                }
            }

            return obj;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItemHolder holder;
            if (convertView == null) {
                holder = new ListItemHolder();
                convertView = mInflater.inflate(R.layout.view_order_item, null);
                holder.submit_order_time = (TextView) convertView.findViewById(R.id.submit_order_time);
                holder.order_number = (TextView) convertView.findViewById(R.id.order_number);
                holder.order_content = (TextView) convertView.findViewById(R.id.order_content);
                holder.order_quantity = (TextView) convertView.findViewById(R.id.order_quantity);
                holder.order_money = (TextView) convertView.findViewById(R.id.order_money);
                holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
                holder.order_address = (TextView) convertView.findViewById(R.id.order_address);
                holder.order_contact = (TextView) convertView.findViewById(R.id.order_contact);
                holder.payment_order = (TextView) convertView.findViewById(R.id.payment_order);
                holder.confirm_completed = (TextView) convertView.findViewById(R.id.confirm_completed);
                holder.cancel_order = (TextView) convertView.findViewById(R.id.cancel_order);
                holder.confirm_modification = (TextView) convertView.findViewById(R.id.confirm_modification);
                holder.special_version = (TextView) convertView.findViewById(R.id.special_version);
                holder.serve_img = (NetImage) convertView.findViewById(R.id.serve_img);
                holder.serve_person_name = (TextView) convertView.findViewById(R.id.serve_person_name);
                holder.serve_person_phone = (TextView) convertView.findViewById(R.id.serve_person_phone);
                holder.order_operation = (LinearLayout) convertView.findViewById(R.id.order_operation);
                holder.personal_data = (LinearLayout) convertView.findViewById(R.id.personal_data);
                holder.confirm_modification_layout = (LinearLayout) convertView.findViewById(R.id.confirm_modification_layout);
                holder.personal_refund = (LinearLayout) convertView.findViewById(R.id.personal_refund);
                convertView.setTag(holder);
            } else {
                holder = (ListItemHolder) convertView.getTag();
            }
            // Default visibilities are restored first because a recycled row keeps the settings of
            // the row it showed before.
            holder.payment_order.setVisibility(View.VISIBLE);
            holder.order_operation.setVisibility(View.VISIBLE);
            holder.confirm_completed.setVisibility(View.VISIBLE);
            holder.confirm_modification.setVisibility(View.GONE);
            holder.confirm_modification_layout.setVisibility(View.GONE);
            holder.personal_data.setVisibility(View.GONE);
            // The tab's status chooses the buttons. Unpaid rows swap confirm-complete for
            // modification, statuses 3 and 5 hide payment, and status 9 hides the whole operation
            // bar.
            if (morder_status == 1) {//未支付
                holder.confirm_completed.setVisibility(View.GONE);
                holder.confirm_modification.setVisibility(View.VISIBLE);
                holder.confirm_modification_layout.setVisibility(View.VISIBLE);
            } else if (morder_status == 3) {//待服务
                holder.payment_order.setVisibility(View.GONE);
            } else if (morder_status == 5) {//已消费
                holder.payment_order.setVisibility(View.GONE);
            } else if (morder_status == 9) {//已点评
                holder.order_operation.setVisibility(View.GONE);
            }
            try {
                // The row's own status can differ from the tab's. "6" shows the refund layout, and
                // "5" or "9" show the service person's photo, name and phone, which are otherwise
                // hidden by the reset above.
                String order_statusing = JsonGet.getStr(Orderlist.getJSONObject(position), "order_status");
                if (order_statusing.equals("6")) {//退款中
                    holder.personal_refund.setVisibility(View.VISIBLE);
                } else {
                    holder.personal_refund.setVisibility(View.GONE);
                }
                // The photo path from peopleIcon is added after a fixed server prefix.
                if (order_statusing.equals("5") || order_statusing.equals("9")) {//已消费
                    holder.personal_data.setVisibility(View.VISIBLE);
                    holder.serve_img.setImageUrl("http://api.host.example/B-port/Public/"+Orderlist.getJSONObject(position).getString("peopleIcon"));
                    holder.serve_person_name.setText(String.format(getResources().getString(R.string.serve_personal_name), Orderlist.getJSONObject(position).getString("peopleName")));
                    holder.serve_person_phone.setText(String.format(getResources().getString(R.string.serve_personal_phon), Orderlist.getJSONObject(position).getString("peoplePhone")));
                }
                // A grey border on confirm-complete for status "3" matches its click handler,
                // which refuses to confirm such orders.
                if (order_statusing.equals("3")) {//待服务
                    holder.confirm_completed.setBackgroundResource(R.drawable.border_gray);
                } else {
                    holder.confirm_completed.setBackgroundResource(R.drawable.border_blue);
                }
                // White cancel text for status "5" matches the cancel handler, which refuses to
                // cancel such orders.
                if (order_statusing.equals("5")) {//已消费
                    holder.cancel_order.setTextColor(getResources().getColor(R.color.white));
                } else {
                    holder.cancel_order.setTextColor(getResources().getColor(R.color.black));
                }
                // Keeps only the first 10 characters of create_time, so the field must be at least
                // that long.
                holder.submit_order_time.setText(Orderlist.getJSONObject(position).getString("create_time").subSequence(0, 10));
                holder.order_number.setText(String.format(getResources().getString(R.string.order_sn_show), Orderlist.getJSONObject(position).getString("order_sn")));
                holder.order_content.setText(String.format(getResources().getString(R.string.service_name_show), Orderlist.getJSONObject(position).getString("serName")));
                // Quantity and unit are joined with a slash, for example "2" and "unit" become
                // "2/unit", and the result fills the format's single placeholder.
                holder.order_quantity.setText(String.format(getResources().getString(R.string.service_quantity_show), Orderlist.getJSONObject(position).getString("serNumer") + "/" + Orderlist.getJSONObject(position).getString("serUnit")));
                holder.order_money.setText(String.format(getResources().getString(R.string.service_money_show), Orderlist.getJSONObject(position).getString("serTotal_price")));
                holder.order_time.setText(String.format(getResources().getString(R.string.server_time_show), Orderlist.getJSONObject(position).getString("server_time")));
                holder.order_address.setText(String.format(getResources().getString(R.string.server_address_show), Orderlist.getJSONObject(position).getString("address")));
                holder.order_contact.setText(String.format(getResources().getString(R.string.server_mobile_show), Orderlist.getJSONObject(position).getString("mobile")));
                holder.special_version.setText(String.format(getResources().getString(R.string.special_version_show), Orderlist.getJSONObject(position).getString("server_request")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Listeners are set again on each bind because each one captures this call's position;
            // a recycled row's old listener would act on the row it showed before.
            holder.payment_order.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    Intent mStarti = new Intent(OrderActivity.this, PayActivity.class);
                    try {
                        mStarti.putExtra("order_sn", JsonGet.getStr(Orderlist.getJSONObject(position), "order_sn"));
                        mStarti.putExtra("total_price", JsonGet.getStr(Orderlist.getJSONObject(position), "serTotal_price"));
                        // The whole order object is also stored on the shared user info, in
                        // addition to order_sn and total_price in the intent.
                        SysApp.getMe().getUserInfo().mOrderObject = Orderlist.getJSONObject(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Request code 1; in onActivityResult, result code 1 reloads the tab and
                    // result code 2 is handled as a successful payment.
                    OrderActivity.this.startActivityForResult(mStarti, 1);//去支付
                }
            });
            holder.confirm_completed.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    try {
                        // The status is read from the row again at click time; for "3", only a
                        // toast is shown and no dialog opens.
                        if (JsonGet.getStr(Orderlist.getJSONObject(position), "order_status").equals("3")) {
                            Toast.makeText(OrderActivity.this, R.string.not_affirm_order, Toast.LENGTH_SHORT).show();
                        } else {
                            new AlertDialog.Builder(OrderActivity.this)
                                    .setTitle(getResources().getString(R.string.reminder_str))
                                    .setMessage(getResources().getString(R.string.affirm_order))
                                    .setPositiveButton(getResources().getString(R.string.affirm_string), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Confirming sends the row's order_id and status;
                                                // the 206 reply then moves the screen to the
                                                // awaiting-service tab.
                                                getConfirm_completed(JsonGet.getStr(Orderlist.getJSONObject(position), "order_id"), JsonGet.getStr(Orderlist.getJSONObject(position), "order_status"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 点击“返回”后只关闭对话框
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.cancel_order.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    try {
                        // An order with status "5" can't be cancelled; every other status gets a
                        // confirmation dialog.
                        if (JsonGet.getStr(Orderlist.getJSONObject(position), "order_status").equals("5")) {
                            Toast.makeText(OrderActivity.this, R.string.not_cancel_order, Toast.LENGTH_SHORT).show();
                        } else {
                            new AlertDialog.Builder(OrderActivity.this)
                                    .setTitle(getResources().getString(R.string.reminder_str))
                                    .setMessage(getResources().getString(R.string.delete_order))
                                    .setPositiveButton(getResources().getString(R.string.affirm_string), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Only the order id is sent; a 207 reply with status
                                                // 200 reloads the current tab from page 1.
                                                cancel_completed(JsonGet.getStr(Orderlist.getJSONObject(position), "order_id"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            dialog.dismiss();
                                        }
                                    }).setNegativeButton(getResources().getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // 点击“返回”后只关闭对话框
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opens ComboActivity when the row's combo is 1000 and ServiceActivity for every other
            // value, including 1001. If combo is missing, getInt throws and nothing opens.
            holder.confirm_modification.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    try {
                        Intent mStarti;
                        if (Orderlist.getJSONObject(position).getInt("combo") == 1000) {
                            mStarti = new Intent(OrderActivity.this, ComboActivity.class);
                        } else if (Orderlist.getJSONObject(position).getInt("combo") == 1001) {
                            mStarti = new Intent(OrderActivity.this, ServiceActivity.class);
                        } else {
                            mStarti = new Intent(OrderActivity.this, ServiceActivity.class);
                        }
                        // Passes sort as -1 and the whole order as a JSON string under "service",
                        // so the next screen receives every field of the row.
                        mStarti.putExtra("sort", -1);
                        mStarti.putExtra("service", Orderlist.getJSONObject(position).toString());
                        OrderActivity.this.startActivity(mStarti);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        //服务列表项
        public final class ListItemHolder {
            public TextView submit_order_time;
            public TextView order_number;
            public TextView order_content;
            public TextView order_quantity;
            public TextView order_money;
            public TextView order_time;
            public TextView order_address;
            public TextView order_contact;
            public TextView confirm_completed;
            public TextView payment_order;
            public TextView cancel_order;
            public TextView confirm_modification;
            public TextView special_version;
            public TextView serve_person_name;
            public TextView serve_person_phone;
            public LinearLayout order_operation;
            public LinearLayout personal_data;
            public LinearLayout confirm_modification_layout;
            public LinearLayout personal_refund;
            public NetImage serve_img;
        }
    }
}
