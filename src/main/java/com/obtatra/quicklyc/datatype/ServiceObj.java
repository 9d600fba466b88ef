/*
 * Describes one service parsed from server JSON, together with a sort position supplied by the
 * caller, and orders services by that position through Comparable. getOrderList sorts a list in
 * place by ascending order and returns the same list. A grid item click listener can be attached
 * and read back, but no method in this class calls it.
 */
package com.obtatra.quicklyc.datatype;

import com.obtatra.quicklyc.tools.JsonGet;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ServiceObj implements Comparable<ServiceObj>{
    private onGridViewItemClickListener onClickListener;
    public interface onGridViewItemClickListener {  
        void ongvItemClickListener(int id);  
    }  
    
    public int id = 0;
    public String name = "";
    public String unit = "";
    public double unit_price = 0;
    public String explain = "";
    public String iconpath = "";
    public String slogan = "";
    public String describ = "";
    public String notice = "";
    public int starting = 0;
    
    private int order;
    public ServiceObj() {

    }

    public ServiceObj(JSONObject data, int order) {
       // order is the only field compareTo uses. It does not come from the JSON, so services built
       // with the no-argument constructor all have order 0.
       this.order = order;
       
        id = JsonGet.getInt(data, "serId");
        name = JsonGet.getUStr(data, "serName");
        unit = JsonGet.getStr(data, "serUnit");
        try {
            // A missing or non-numeric serUnit_price makes the price 1, the same fallback as
            // ComboObj.
            unit_price = data.getDouble("serUnit_price");
        } catch (Exception e) {
            unit_price = 1;
        }           
        explain = JsonGet.getUStr(data, "serExplain");
        iconpath = JsonGet.getUStr(data, "serIconpath");
        slogan = JsonGet.getUStr(data, "serSlogan");
        describ = JsonGet.getUStr(data, "serDescrib");
        notice = JsonGet.getUStr(data, "serNotice");
        starting = JsonGet.getInt(data, "serStarting");
    }

	public onGridViewItemClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(onGridViewItemClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	/**
	 * Orders by the order value; equal values, and a null argument, give 0.
	 */
	public int compareTo(ServiceObj info) {  
	    // Explicit comparisons, rather than subtracting the two values, avoid int overflow when
	    // order values are far apart.
	    if(info != null)  
	        return order > info.order? 1 : (order < info.order? -1 : 0);  
	    else  
	        return 0;  
	}  
	
	/**
	 * Collections.sort changes the argument itself and is stable. For example, orders 2, 0, 1 come
	 * back as 0, 1, 2, and entries with equal order keep their input order.
	 */
	public static List<ServiceObj> getOrderList(List<ServiceObj> list) {  
	    Collections.sort(list);  
	    return list;  
	}  

}
