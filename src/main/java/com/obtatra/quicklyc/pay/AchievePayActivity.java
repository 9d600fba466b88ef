/*
 * Shows a summary of an order whose payment has gone through, then sends the user onward. onCreate
 * fills each text view from the order JSON held in SysApp's shared user info, so that object must
 * be set before this screen starts. It also reads the "data" extra into detection. ButtonClick
 * then uses detection to decide whether leaving opens the order list, opens the main screen, or
 * just finishes.
 */
package com.obtatra.quicklyc.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtatra.quicklyc.MainActivity;
import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.mine.OrderActivity;

import org.json.JSONException;

public class AchievePayActivity extends Activity {
    /**
     * Holds the "data" extra. Only the string "main" is tested for, and it changes what the
     * order-list and home buttons do.
     */
    private String detection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievepay);

        TextView titlestr = (TextView) findViewById(R.id.layout_name);
        titlestr.setText(getResources().getString(R.string.pay_success_str));

        TextView order_number = (TextView) findViewById(R.id.order_number);
        TextView order_content = (TextView) findViewById(R.id.order_content);
        TextView order_quantity = (TextView) findViewById(R.id.order_quantity);
        TextView order_money = (TextView) findViewById(R.id.order_money);
        TextView order_time = (TextView) findViewById(R.id.order_time);
        TextView order_address = (TextView) findViewById(R.id.order_address);
        TextView order_contact = (TextView) findViewById(R.id.order_contact);
        TextView special_version = (TextView) findViewById(R.id.special_version);
        try {
            // Each line formats one order field into its string resource. getString throws
            // JSONException on a missing key, so the first absent field skips every later line,
            // and those views keep their layout text.
            order_number.setText(String.format(getResources().getString(R.string.order_sn_show), SysApp.getMe().getUserInfo().mOrderObject.getString("order_sn")));
            order_content.setText(String.format(getResources().getString(R.string.service_name_show), SysApp.getMe().getUserInfo().mOrderObject.getString("serName")));
            // Number and unit are joined with a slash, so serNumer "2" and serUnit "hour" give
            // "2/hour" before formatting.
            order_quantity.setText(String.format(getResources().getString(R.string.service_quantity_show), SysApp.getMe().getUserInfo().mOrderObject.getString("serNumer") + "/" + SysApp.getMe().getUserInfo().mOrderObject.getString("serUnit")));
            order_money.setText(String.format(getResources().getString(R.string.service_money_show), SysApp.getMe().getUserInfo().mOrderObject.getString("serTotal_price")));
            order_time.setText(String.format(getResources().getString(R.string.server_time_show), SysApp.getMe().getUserInfo().mOrderObject.getString("server_time")));
            order_address.setText(String.format(getResources().getString(R.string.server_address_show), SysApp.getMe().getUserInfo().mOrderObject.getString("address")));
            order_contact.setText(String.format(getResources().getString(R.string.server_mobile_show), SysApp.getMe().getUserInfo().mOrderObject.getString("mobile")));
            special_version.setText(String.format(getResources().getString(R.string.special_version_show), SysApp.getMe().getUserInfo().mOrderObject.getString("server_request")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        detection = this.getIntent().getStringExtra("data");
    }

    /**
     * Handles clicks by view id for the three buttons; any other id falls through with no effect.
     */
    public void ButtonClick(View v) {
        switch (v.getId()) {
            case R.id.return_bt:
                finish();
                break;
            case R.id.access_orderlist:
                // When opened from the main screen, the order list is started with source "push"
                // and this screen closes. When opened from elsewhere, finishing alone returns to
                // the caller.
                if (detection.equals("main")) {
                    Intent mIntent = new Intent(AchievePayActivity.this, OrderActivity.class);
                    mIntent.putExtra("source", "push");
                    startActivity(mIntent);
                    finish();
                } else {
                    finish();
                }

                break;
            case R.id.back_home:
                // Mirrors the order-list case: from the main screen, finishing already lands
                // there. Otherwise MainActivity is started with FLAG_ACTIVITY_BROUGHT_TO_FRONT
                // before closing.
                if (detection.equals("main")) {
                    finish();
                } else {

                    Intent mIntent = new Intent(AchievePayActivity.this, MainActivity.class);

                    mIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(mIntent);
                    finish();
                }

                break;
        }
    }
}
