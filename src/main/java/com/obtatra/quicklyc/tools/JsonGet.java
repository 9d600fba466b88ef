/*
 * Reads one field from a JSONObject with a fallback. When the key is absent, holds JSON null, or
 * cannot be read as the requested type, getInt returns 0 and the string getters return "".
 */
package com.obtatra.quicklyc.tools;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonGet {
	public static int getInt(JSONObject data,String key){
		int reInt=0;
		try {
			// A stored 0 and a missing key both yield 0, so callers cannot tell them apart.
			if(!data.isNull(key)) reInt=data.getInt(key);
		} catch (JSONException e) {
			System.out.print(e.toString());
			e.printStackTrace();
		}
		return reInt;
	}
	
	public static String getStr(JSONObject data,String key){
		String reStr="";
		try {
			if(!data.isNull(key)) reStr=data.getString(key);
		} catch (JSONException e) {
			System.out.print(e.toString());
			e.printStackTrace();
		}
		return reStr;
	}

	public static String getUStr(JSONObject data,String key){
		String reStr="";
		try {
			// Same as getStr, but the value is passed through ComUtils.unicodeToString first.
			if(!data.isNull(key)) reStr=ComUtils.unicodeToString(data.getString(key));
		} catch (JSONException e) {
			System.out.print(e.toString());
			e.printStackTrace();
		}
		return reStr;
	}
}
