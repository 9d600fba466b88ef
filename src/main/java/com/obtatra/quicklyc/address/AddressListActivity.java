/*
 * Lists the addresses held in SysApp's shared address list and lets the user pick the current one
 * or add a new one. SiteAdapter reads that list at call time rather than keeping a copy, and marks
 * the row whose index equals UserInfo.current. Tapping an eligible row sets current, saves it
 * through AppConfig and finishes with result 1; other rows only show a reminder. Adding goes
 * through AddAddressActivity. When that returns result 1, this screen also returns result 1 and
 * closes, so the caller sees a single selection event.
 */
package com.obtatra.quicklyc.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.tools.ExitApplication;

public class AddressListActivity extends Activity {

    private ListView address_list;
    private SiteAdapter mSiteAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresslist);
        ExitApplication.getInstance().addActivity(this);
        TextView layout_name = (TextView) findViewById(R.id.layout_name);
        layout_name.setText(String.valueOf(getResources().getString(
                R.string.service_address)));
        address_list = (ListView) findViewById(R.id.address_list);

        mSiteAdapter = new SiteAdapter(AddressListActivity.this);
        address_list.setAdapter(mSiteAdapter);

        address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // position indexes SysApp's address list directly, because the adapter shows that
                // same list in the same order.
                // An address is only selectable when it contains the user's current city plus
                // branch text; otherwise a reminder dialog is shown and nothing changes.
                if (SysApp.getMe().getAddressObj().get(position).address.contains(SysApp
                        .getMe().getUserInfo().City + SysApp.getMe().getUserInfo().branch)) {
                    // For example, with City "A" and branch "B", a row whose address is "AB 5th
                    // floor" passes the check, and current becomes that row's position.
                    SysApp.getMe().getUserInfo().current = position;
                    SysApp.getMe()
                            .getConfig()
                            .saveData("current",
                                    SysApp.getMe().getUserInfo().current);

                    // The Intent carries no extras, so the caller must read the selection from
                    // SysApp's UserInfo.current.
                    setResult(1, new Intent());
                    finish();
                } else {
                    new AlertDialog.Builder(AddressListActivity.this)
                            .setTitle(getResources().getString(R.string.reminder_str))
                            .setMessage(getResources().getString(R.string.visit_address_string))
                            .setPositiveButton(getResources().getString(R.string.affirm_string), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddAddressActivity returns 1 after adding and selecting the new address, so this screen
        // passes the result on and closes instead of refreshing its list. Any other result, such
        // as the default result after return_bt, leaves the list open.
        if (resultCode == 1) {
            setResult(1, new Intent());
            finish();
        }
    }

    public void ButtonClick(View v) {
        switch (v.getId()) {
            case R.id.return_bt:
                finish();
                break;
            case R.id.add_address:
                Intent i = new Intent(this, AddAddressActivity.class);
                // Request code 1 is never checked in onActivityResult; only the result code
                // matters.
                startActivityForResult(i, 1);
                break;
        }
    }

    /**
     * Adapter over SysApp's address list. Each method reads the list when called, so the adapter
     * holds no copy of its own.
     */
    public class SiteAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;

        public void setSeclection(int position) {
            this.clickTemp = position;
        }

        private int clickTemp = -1;
        private int Timed = 0;

        public SiteAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return SysApp.getMe().getAddressObj().size();
        }

        @Override
        public Object getItem(int index) {
            // An index at or past the end returns null instead of throwing.
            return index < this.getCount() ? SysApp.getMe().getAddressObj()
                    .get(index) : null;
        }

        @Override
        public long getItemId(int arg0) {
            // The id is the row position itself, matching how onItemClick uses position as the
            // list index.
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ListItemHolder holder = null;
            // Views are looked up once per inflated row and cached in the tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                holder = new ListItemHolder();
                convertView = mInflater.inflate(R.layout.view_address_item,
                        null);
                holder.site_string = (TextView) convertView
                        .findViewById(R.id.site_string);
                holder.linkman = (TextView) convertView
                        .findViewById(R.id.linkman);
                holder.contact_phone = (TextView) convertView
                        .findViewById(R.id.contact_phone);
                holder.choose_img = (ImageView) convertView
                        .findViewById(R.id.choose_img);
                convertView.setTag(holder);
            } else {
                holder = (ListItemHolder) convertView.getTag();
            }
            // Visibility is set in both branches because a recycled row may still show the check
            // mark from an earlier position.
            if (SysApp.getMe().getUserInfo().current == position) {
                holder.choose_img.setVisibility(View.VISIBLE);
            } else {
                holder.choose_img.setVisibility(View.GONE);
            }
            // Shows address followed by minute_address_str. Entries made by AddAddressActivity or
            // parsed from JSON leave the second part empty, so normally only address appears.
            holder.site_string.setText(SysApp.getMe().getAddressObj()
                    .get(position).address + SysApp.getMe().getAddressObj()
                    .get(position).minute_address_str);
            holder.linkman.setText(SysApp.getMe().getAddressObj()
                    .get(position).contact);
            holder.contact_phone.setText(SysApp.getMe().getAddressObj()
                    .get(position).tel);
            return convertView;
        }

        public final class ListItemHolder {
            public TextView site_string;
            public ImageView choose_img;
            public TextView linkman;
            public TextView contact_phone;
        }
    }
}
