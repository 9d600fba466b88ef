/*
 * Holds one combo entry parsed from server JSON, keeping both the source object and its text form.
 */
package com.obtatra.quicklyc.datatype;

import com.obtatra.quicklyc.tools.JsonGet;

import org.json.JSONObject;

public class ComboObj {
    public int ID = 0;
    public String Name = "";
    public String iconpath = "";

    public double unit_price = 0;
    public String describ = "";
    public String mInfoStr = "";
    public JSONObject keydata = new JSONObject();

    public ComboObj() {

    }

    public ComboObj(JSONObject data) {
        // keydata references the passed object, while mInfoStr is its text at construction time.
        // Later changes to data therefore show in keydata but not in mInfoStr.
        keydata = data;
        mInfoStr = data.toString();
        ID = JsonGet.getInt(data, "comboId");
        Name = JsonGet.getUStr(data, "comboName");
        iconpath = JsonGet.getUStr(data, "iconpath");
        describ = JsonGet.getUStr(data, "describ");
        try {
            // If unit_price is missing or not numeric, getDouble throws and the price falls back
            // to 1, not 0.
            unit_price = data.getDouble("unit_price");
        } catch (Exception e) {
            unit_price = 1;
        }
    }

}
