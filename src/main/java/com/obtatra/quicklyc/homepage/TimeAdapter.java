/*
 * Lists twelve fixed hour slots as text cells and marks which slots are past and which one is
 * selected. getView reads the current system hour on every bind. While Timed is 0, a slot whose
 * hour has passed gets the full_string suffix and other colours. setSeclection stores one
 * position, which getView paints in the selected colours on top of either state.
 */
package com.obtatra.quicklyc.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatra.quicklyc.R;

public class TimeAdapter extends BaseAdapter 
{
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Slot texts in order; position p is compared against hour p+7, so position 0 pairs with hour
	 * 8.
	 */
	private int[]time_string = {
		R.string.eight_oclock,R.string.nine_oclock,R.string.ten_oclock,
		R.string.eleven_oclock,R.string.twelve_oclock,R.string.thirteen_oclock,
		R.string.fourteen_oclock,R.string.fifteen_oclock,R.string.sixteen_oclock,
		R.string.seventeen_oclock,R.string.eighteen_oclock,R.string.nineteen_oclock
			};
	/**
	 * Only the value 0 turns on the full-slot marking in getView.
	 */
	private int Timed = 0;
	/**
	 * -1 means nothing is selected, since no position can match it.
	 */
	private int clickTemp = -1; //标识选择的Item
	
	public TimeAdapter(Context context, int Timed) {
		
		this.Timed = Timed;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	//设置选中项，getView方法中根据clickTemp改变选中项的显示
	public void setSeclection(int position){
	// Takes effect on the next bind; this method does not redraw anything itself.
	clickTemp = position;
	}

	/**
	 * 组件集合的大小
	 */
	@Override
	public int getCount()
	{

		return time_string.length;
	}

	/**
	 * 获取某一位置的数据
	 */
	@Override
	public Object getItem(int i) 
	{
		// Returns the string resource id rather than the text, and null past the end.
		return (i < time_string.length)?time_string[i]:null;
	}

	/**
	 * 获取唯一标识
	 */
	@Override
	public long getItemId(int arg0) 
	{
		return arg0;
	}

	/**
	 * android组件每一次加载都会调用BaseAdapter的getVIew方法
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final ListItemHolder holder;
		if (convertView == null)
		{
			holder = new ListItemHolder();
			convertView = mInflater.inflate(R.layout.view_time_item, null);
			holder.time_str = (TextView) convertView
					.findViewById(R.id.time_str);
			convertView.setTag(holder);
		} else 
		{
			holder = (ListItemHolder) convertView.getTag();
		}
		
		Time t= new Time();
		t.setToNow(); // 取得系统时间。
		int hour = t.hour;
		// A slot is full when the current hour is greater than position+7. At 10:30 the hour is
		// 10, so positions 0, 1 and 2 are marked and position 3 is not.
		if(hour > position+7 && Timed == 0)
		{
			holder.time_str.setText(context.getResources().getString(time_string[position])+context.getResources().getString(R.string.full_string));
			holder.time_str.setBackgroundResource(R.color.mine_bgcolor);
			holder.time_str.setTextColor(context.getResources().getColor(R.color.main_bottom_bg));
		}
		else
		{
			// A recycled row may carry the full or selected colours, so the plain ones are set again.
			holder.time_str.setText(context.getResources().getString(time_string[position]));
			holder.time_str.setBackgroundResource(R.color.white);
			holder.time_str.setTextColor(context.getResources().getColor(R.color.black));
		}
		
		// Selection is applied last, so a selected full slot keeps its suffix text but takes the
		// selected colours.
		if (position == clickTemp)
		{
			holder.time_str.setBackgroundResource(R.color.main_img_blue);
			holder.time_str.setTextColor(context.getResources().getColor(R.color.white));
		}
			
		return convertView;
	}

	/**
	 * 存放控件
	 */
	public final class ListItemHolder 
	{
		public TextView time_str = null;
	}

}
