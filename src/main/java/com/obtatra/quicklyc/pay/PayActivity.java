/*
 * Lets the user pay one order through Alipay or WeChat Pay and reports the outcome to the caller
 * as a result code. The order number and price arrive as intent extras. A pay button posts a
 * runnable that sends an order request through NetInterface, which is given mHandler; mHandler
 * treats what 205 (Alipay) and 215 (WeChat) as a server reply carried in a JSONObject. The Alipay
 * path runs the SDK on a worker thread and feeds its result back into the same handler. The WeChat
 * path sends a PayReq and waits for the "com.obtatra.quicklyc.wxpay" broadcast. Both success paths
 * finish with result 2, while the return button and back key finish with 3.
 */
package com.obtatra.quicklyc.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.tools.ExitApplication;
import com.obtatra.quicklyc.tools.JsonGet;
import com.obtatra.quicklyc.tools.NetInterface;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity {
    /**
     * Message code the Alipay worker thread uses to hand its result map back to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private NetInterface mNetObj;
    private LinearLayout alipay_pay;
    private LinearLayout wechat_pay;
    private IWXAPI api;
    private String order_sn;
    private String total_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        ExitApplication.getInstance().addActivity(this);

        // NetInterface gets mHandler, the same handler that processes the reply codes and network
        // error codes below.
        mNetObj = new NetInterface(mHandler);
        TextView layout_name = (TextView) findViewById(R.id.layout_name);
        layout_name.setText(String.valueOf(getResources().getString(R.string.order_pay)));


        TextView money_str = (TextView) findViewById(R.id.money_str);
        Intent intent = getIntent();

        order_sn = intent.getStringExtra("order_sn");
        total_price = intent.getStringExtra("total_price");

        money_str.setText(total_price);


        alipay_pay = (LinearLayout) findViewById(R.id.alipay_pay);
        wechat_pay = (LinearLayout) findViewById(R.id.wechat_pay);

        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obtatra.quicklyc.wxpay");
        // Registered on the application context, which outlives this activity, so onDestroy must
        // unregister it to match.
        getApplicationContext().registerReceiver(mReceiver, intentFilter);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }


    public void ButtonClick(View v) {
        switch (v.getId()) {
//支付宝支付
            case R.id.alipay_pay:
                // Disabling the tapped button blocks a second order request while one is pending;
                // handleMessage re-enables both on any message.
                alipay_pay.setEnabled(false);
                mHandler.post(Pay_Order);
                break;
//微信支付
            case R.id.wechat_pay:
                wechat_pay.setEnabled(false);
                mHandler.post(WXPay_Order);
                break;
            case R.id.return_bt:
                quit_activity(3);
                break;
        }
    }

    private MyBroadcastReciver mReceiver = new MyBroadcastReciver();

    /**
     * Finishes with result 2 when the WeChat payment broadcast arrives; any other action is
     * ignored.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obtatra.quicklyc.wxpay")) {
                quit_activity(2);
            }
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both buttons come back on for every message, including errors and an unsuccessful
            // Alipay result, so the user can try again.
            alipay_pay.setEnabled(true);
            wechat_pay.setEnabled(true);
            try {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // The SDK result map is wrapped in PayResult. Only status "9000" finishes
                        // the screen; any other status leaves it open.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            quit_activity(2);
                        }
                        break;
                    }
                    case 205:
                        JSONObject recRoot = (JSONObject) msg.obj;
                        // JsonGet.getInt returns 0 for a missing statusCode, which falls to the
                        // error toast like any non-200 code.
                        int status = JsonGet.getInt(recRoot, "statusCode");
                        if (status == 200) {
                            final String data = JsonGet.getStr(recRoot, "data");
                            // payV2 blocks until the user ends the Alipay flow, so it runs on its
                            // own thread. The result map is posted back as SDK_PAY_FLAG rather
                            // than handled on that thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayActivity.this);
                                    Map<String, String> result = alipay.payV2(data, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            Toast.makeText(PayActivity.this, R.string.str_request_data_error, Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 215:
                        JSONObject wxRoot = (JSONObject) msg.obj;
                        int wxStatus = JsonGet.getInt(wxRoot, "statusCode");
                        if (wxStatus == 200) {
                            try {
                                JSONObject json = new JSONObject();
                                // The data string is parsed as "&"-separated key=value items into
                                // a JSONObject. An item that splits into three parts keeps its
                                // second "=", so "k=a=b" stores "a=b". Items with any other part
                                // count are dropped.
                                String pairs[] = JsonGet.getStr(wxRoot, "data").split("&");
                                for (int i = 0; i < pairs.length; i++) {
                                    String pair[] = pairs[i].split("=");

                                    if (pair.length == 2) {
                                        json.put(pair[0], pair[1]);
                                    } else if (pair.length == 3) {
                                        json.put(pair[0], pair[1] + "=" + pair[2]);
                                    }
                                }

                                PayReq req = new PayReq();
                                // getString throws if any of these seven keys is missing, so the
                                // catch below skips sendReq and no WeChat request goes out.
                                req.appId = json.getString("appid");
                                req.partnerId = json.getString("partnerid");
                                req.prepayId = json.getString("prepayid");
                                req.nonceStr = json.getString("noncestr");
                                req.timeStamp = json.getString("timestamp");
                                req.packageValue = json.getString("package");
                                req.sign = json.getString("sign");
                                req.extData = "app data";

                                // Nothing more happens here after sending; this screen closes only
                                // when mReceiver gets the "com.obtatra.quicklyc.wxpay" broadcast.
                                api.sendReq(req);


                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        } else {
                            Toast.makeText(PayActivity.this, R.string.str_request_data_error, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case NetInterface.ERROR_NETWORK:
                        Toast.makeText(PayActivity.this, R.string.str_error_network, Toast.LENGTH_SHORT).show();
                        break;
                    case NetInterface.ERROR_SUBMIT:
                        Toast.makeText(PayActivity.this, R.string.str_error_net_submit, Toast.LENGTH_SHORT).show();
                        break;
                    case NetInterface.ERROR_IO:
                        Toast.makeText(PayActivity.this, R.string.str_error_net_io, Toast.LENGTH_SHORT).show();
                        break;
                    case NetInterface.ERROR_URL:
                        Toast.makeText(PayActivity.this, R.string.str_error_net_url, Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(PayActivity.this, R.string.str_error_data_format, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Posted to mHandler, so it runs on the main thread. It builds the request fields from the
     * shared user info and order_sn and hands them to NetInterface under code 205 and action
     * "setUpOrder".
     */
    Runnable Pay_Order = new Runnable() {
        @Override
        public void run() {
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("AppKey", String.valueOf(SysApp.getMe().getUserInfo().AppKey));
            datas.put("user_id", String.valueOf(SysApp.getMe().getUserInfo().UID));
            datas.put("order_sn", String.valueOf(order_sn));
            mNetObj.Common(205, "setUpOrder", datas);
        }
    };//支付宝支付

    /**
     * Same request fields as Pay_Order, but tagged 215 with action "weixinGenerateSn", so the
     * reply takes the WeChat branch.
     */
    Runnable WXPay_Order = new Runnable() {
        @Override
        public void run() {
            Map<String, String> datas = new HashMap<String, String>();
            datas.put("AppKey", String.valueOf(SysApp.getMe().getUserInfo().AppKey));
            datas.put("user_id", String.valueOf(SysApp.getMe().getUserInfo().UID));
            datas.put("order_sn", String.valueOf(order_sn));


            mNetObj.Common(215, "weixinGenerateSn", datas);
        }
    };//微信支付

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the application context would keep
        // this receiver, and with it this activity, after finish.
        getApplicationContext().unregisterReceiver(mReceiver);
    }


    /**
     * Sets the result code with an empty intent and finishes: 2 after a payment succeeds, 3 when
     * the user leaves by the return button or back key.
     */
    public void quit_activity(int state) {

        this.setResult(state, new Intent());
        finish();//支付完成或取消时把result带回；

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            quit_activity(3);
        }
        // Returns false for every key, so the system's default handling still runs after
        // quit_activity has already set result 3.
        return false;
    }


}
