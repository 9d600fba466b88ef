/*
 * Collects a new service address from the user, stores it in SysApp's in-memory address list and
 * sends it to the server. onCreate fills in the phone from the account and shows the fixed city
 * plus branch prefix. On submit, ButtonClick validates the input, posts the Add_Address runnable
 * to mHandler, appends an AddressObj, makes it the current selection, saves that index and
 * finishes with result 1. The server reply returns through mHandler as message 202, and network
 * failures arrive there as NetInterface error codes that only show toasts.
 */
package com.obtatra.quicklyc.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.datatype.AddressObj;
import com.obtatra.quicklyc.tools.ExitApplication;
import com.obtatra.quicklyc.tools.JsonGet;
import com.obtatra.quicklyc.tools.NetInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddAddressActivity extends Activity {

    private TextView address_str;
    private EditText minute_address_str;
    private EditText linkman;
    private EditText contact_phone;

    private NetInterface mNetObj;// 网络通讯类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        ExitApplication.getInstance().addActivity(this);

        TextView layout_name = (TextView) findViewById(R.id.layout_name);
        layout_name.setText(String.valueOf(getResources().getString(
                R.string.add_service_address)));

        // NetInterface is given mHandler, so its replies and error codes are delivered to
        // handleMessage below.
        mNetObj = new NetInterface(mHandler);
        contact_phone = (EditText) findViewById(R.id.contact_phone);
        // The contact phone starts as the logged-in Account value but stays editable.
        contact_phone.setText(SysApp.getMe().getUserInfo().Account);
        linkman = (EditText) findViewById(R.id.linkman);
        minute_address_str = (EditText) findViewById(R.id.minute_address_str);
        address_str = (TextView) findViewById(R.id.address_str);
        // The read-only prefix is City followed directly by branch, with no separator.
        // AddressListActivity checks saved addresses for this same concatenation.
        address_str.setText(SysApp.getMe().getUserInfo().City
                + SysApp.getMe().getUserInfo().branch);
    }

    /**
     * Receives results from NetInterface; its ERROR_ codes map to network error toasts, and 202 is
     * the reply to the addAdress request posted by Add_Address.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case NetInterface.ERROR_NETWORK:
                        Toast.makeText(AddAddressActivity.this,
                                R.string.str_error_network, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case NetInterface.ERROR_URL:
                        Toast.makeText(AddAddressActivity.this,
                                R.string.str_error_net_url, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case NetInterface.ERROR_IO:
                        Toast.makeText(AddAddressActivity.this,
                                R.string.str_error_net_io, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case NetInterface.ERROR_SUBMIT:
                        Toast.makeText(AddAddressActivity.this,
                                R.string.str_error_net_submit,
                                Toast.LENGTH_SHORT).show();
                        break;
                    // 202 is the request code passed to mNetObj.Common in Add_Address. A reply
                    // whose statusCode is not 200 shows an error toast. Success is silent because
                    // ButtonClick has already added the address locally.
                    case 202:
                        int sta = JsonGet.getInt((JSONObject) msg.obj,
                                "statusCode");
                        if (sta != 200) {
                            Toast.makeText(AddAddressActivity.this,
                                    R.string.str_request_data_error,
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;

                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
                Toast.makeText(AddAddressActivity.this,
                        R.string.str_error_data_format, Toast.LENGTH_SHORT)
                        .show();
            }
        }

    };

    public void ButtonClick(View v) {
        switch (v.getId()) {
            case R.id.return_bt:
                finish();
                break;
            case R.id.submit_save:
                String maddress = address_str.getText().toString().trim();
                String mminute_address_str = minute_address_str.getText()
                        .toString().trim();
                String mcontact = linkman.getText().toString().trim();
                String mtel = contact_phone.getText().toString().trim();
                // Input is rejected only when both the prefix and the detail are empty; either one
                // alone is accepted.
                if (maddress.equals("") && mminute_address_str.equals("")) {
                    Toast.makeText(AddAddressActivity.this,
                            R.string.service_address_not_null,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Queues the server request on the handler, so it runs after this method
                    // returns. At that point it reads the edit fields again rather than using the
                    // values taken here.
                    mHandler.post(Add_Address);
                    AddressObj mAddressObj = new AddressObj();
                    // Prefix and detail are stored joined in address, so minute_address_str keeps
                    // its empty default and the list shows the text once.
                    mAddressObj.address = maddress + mminute_address_str;
                    mAddressObj.tel = mtel;
                    mAddressObj.contact = mcontact;
                    SysApp.getMe().getAddressObj().add(mAddressObj);
                    // The new entry is the last element, so its index is size minus one. For
                    // example, with two saved addresses the add makes the size 3 and current
                    // becomes 2.
                    SysApp.getMe().getUserInfo().current = SysApp.getMe()
                            .getAddressObj().size() - 1;
                    // The index is saved under key current as text through AppConfig, for example
                    // "2".
                    SysApp.getMe()
                            .getConfig()
                            .saveData("current",
                                    SysApp.getMe().getUserInfo().current);
                    // AddressListActivity.onActivityResult checks for result code 1 and then
                    // closes itself as well.
                    setResult(1, new Intent());
                    finish();
                }
                break;

        }
    }

    /* 添加服务地址 */
    Runnable Add_Address = new Runnable() {
        @Override
        public void run() {
            Map<String, String> datas = new HashMap<String, String>();
            // The request identifies the user by AppKey, UID and estate_id from UserInfo, and
            // always sends defaule_address as 0.
            datas.put("AppKey", String.valueOf(SysApp.getMe().getUserInfo().AppKey));
            datas.put("user_id", String.valueOf(SysApp.getMe().getUserInfo().UID));
            datas.put("estate_id",
                    String.valueOf(SysApp.getMe().getUserInfo().estate_id));
            datas.put("tel",
                    String.valueOf(contact_phone.getText().toString().trim()));
            // address is built the same way as the local copy: prefix plus trimmed detail.
            datas.put("address", String.valueOf(address_str.getText()
                    .toString().trim() + minute_address_str.getText().toString().trim()));
            datas.put("defaule_address", String.valueOf(0));
            datas.put("contact",
                    String.valueOf(linkman.getText().toString().trim()));
            mNetObj.Common(202, "addAdress", datas);
        }
    };
}
