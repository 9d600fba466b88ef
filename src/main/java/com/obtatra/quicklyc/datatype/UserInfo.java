/*
 * Holds the logged-in user's session data shared through SysApp, including the index of the
 * current address that the address screens read and write. setInfo fills only mInfoStr, UID and
 * estate_id from a JSON object; every other field keeps its default until assigned directly.
 */
package com.obtatra.quicklyc.datatype;

import com.obtatra.quicklyc.tools.JsonGet;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo {
    public int UID = 0;
    public int geteid = 0;
    public int keying = 0;

    public int estate_id = 0;
    public int frequency = 0;
    public int isphonate = 1;
    /**
     * Index of the selected address in SysApp's address list. AddressListActivity marks and sets
     * it, and AddAddressActivity points it at a newly appended entry.
     */
    public int current=0;

    public String AddrStr = "";
    public String Account = "";
    public String mInfoStr = "";
    public String PassWord = "";
    public String deviceid = "";

    public String AppKey = "";
    public String City="";
    public int city_id=0;
    public String branch="";
    public int branchid=0;
    public long eset_time = 0;
    public String Service_Date="";
    public JSONArray mKeyJSONs = new JSONArray();
    public JSONArray mCityJSONs = new JSONArray();
    public JSONArray mBranchJSONs = new JSONArray();
    public JSONArray mcomboJSONs = new JSONArray();
    public JSONArray mImgJSONs = new JSONArray();

    public JSONObject mOrderObject = new JSONObject();
    public String downloadUrl = "";
    public UserInfo() {

    }


    public void setInfo(JSONObject data) {
        mInfoStr = data.toString();
        // UID is read from the JSON key id.
        UID = JsonGet.getInt(data, "id");
        estate_id = JsonGet.getInt(data, "estate_id");
    }

    public String getInfoStr() {
        return mInfoStr;
    }


}
