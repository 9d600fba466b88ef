/*
 * Holds one service address, either filled field by field or parsed from server JSON by the second
 * constructor.
 */
package com.obtatra.quicklyc.datatype;

import com.obtatra.quicklyc.tools.JsonGet;

import org.json.JSONObject;

public class AddressObj {

    public int id = 0;
    public int default_address = 0;
    public String tel = "";
    public String contact = "";
    public String address = "";
    public String minute_address_str = "";

    public AddressObj() {

    }

    /**
     * minute_address_str has no JSON key here, so it keeps its empty default.
     */
    public AddressObj(JSONObject data) {
        id = JsonGet.getInt(data, "id");
        default_address = JsonGet.getInt(data, "default_address");
        tel = JsonGet.getUStr(data, "tel");
        contact = JsonGet.getUStr(data, "contact");
        address = JsonGet.getUStr(data, "address");

    }

}
