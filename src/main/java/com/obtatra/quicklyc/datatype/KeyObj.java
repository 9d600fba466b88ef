/*
 * Holds one key record parsed from server JSON, keeping the source object in keydata and its
 * construction-time text in mInfoStr for getInfoStr.
 */
package com.obtatra.quicklyc.datatype;

import com.obtatra.quicklyc.tools.JsonGet;

import org.json.JSONObject;

public class KeyObj {
    public int ID = 0;
    public int BuildID = 0;


    public int Level = 0;
    public int EID = 0;

    public int customer_id=0;
    public int contact_id=0;
    public int degree=0;
    public int yongjiu=0;
    public String EstateName = "";
    public String BuildName = "";
    public String keyval = "";
    public String mInfoStr = "";

    public JSONObject keydata = new JSONObject();

    public KeyObj() {

    }

    public KeyObj(JSONObject data) {
        keydata = data;
        mInfoStr = data.toString();
        ID = JsonGet.getInt(data, "key_id");
        EstateName = JsonGet.getUStr(data, "ename");
        BuildName = JsonGet.getUStr(data, "bname");
        // An empty bname is replaced with a fixed fallback label, so BuildName is not empty once
        // this check passes.
        if(BuildName.equals("")){
            BuildName="大门";
        }
        BuildID = JsonGet.getInt(data, "build_id");
        keyval = JsonGet.getUStr(data, "keyval");
        EID = JsonGet.getInt(data, "estates_id");
        // Some fields differ from their JSON keys: Level comes from getkey_id and contact_id from
        // customer_keys_id.
        Level = JsonGet.getInt(data, "getkey_id");
        customer_id = JsonGet.getInt(data, "customer_id");
        contact_id = JsonGet.getInt(data, "customer_keys_id");
        degree = JsonGet.getInt(data, "degree");
    }
    /**
     * Changes only the field; keydata and mInfoStr still hold the degree from construction.
     */
    public void setdegree(int degree){
        this.degree=degree;
    }
    public String getInfoStr() {
        return mInfoStr;
    }

}
