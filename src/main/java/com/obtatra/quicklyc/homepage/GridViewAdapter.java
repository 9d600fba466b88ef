/*
 * Binds the shared combo list held by SysApp to grid cells, each showing a name, a description and
 * a network image, and opening ComboActivity when tapped. Every method reads
 * SysApp.getMe().getComboObjs() afresh instead of keeping a copy, so any code that replaces that
 * list must call notifyDataSetChanged for the grid to follow.
 */
package com.obtatra.quicklyc.homepage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.SysApp;
import com.obtatra.quicklyc.datatype.ComboObj;
import com.obtatra.quicklyc.tools.NetImage;

public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;

	public GridViewAdapter(Context context) {
		// The context is kept because each cell's click listener starts activities with it.
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * 组件集合的大小
	 */
	@Override
	public int getCount() {
		return SysApp.getMe().getComboObjs().size();
	}

	/**
	 * 获取某一位置的数据
	 */
	@Override
	public Object getItem(int i) {
		// A position at or past the list size returns null.
		return (i < SysApp.getMe().getComboObjs().size()) ? SysApp.getMe()
				.getComboObjs().get(i) : null;
	}

	/**
	 * 获取唯一标识
	 */
	@Override
	public long getItemId(int arg0) {
		// The row id is the combo's own ID field, not its position.
		return SysApp.getMe().getComboObjs().get(arg0).ID;
	}

	/**
	 * android组件每一次加载都会调用BaseAdapter的getVIew方法
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ListItemHolder holder;
		// A recycled cell already holds a ListItemHolder in its tag, so its child views are looked
		// up only when the cell is first inflated.
		if (convertView == null) {
			holder = new ListItemHolder();
			convertView = mInflater.inflate(R.layout.view_combo_iten, null);
			holder.comboimg = (NetImage) convertView
					.findViewById(R.id.comboimg);
			holder.combo_name = (TextView) convertView.findViewById(R.id.combo_name);
			holder.combo_describ = (TextView) convertView
					.findViewById(R.id.combo_describ);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}
		holder.combo_name.setText(SysApp.getMe().getComboObjs().get(position).Name);
		holder.combo_describ
				.setText(SysApp.getMe().getComboObjs().get(position).describ);
		// The icon address is a fixed base prefix joined with the combo's iconpath.
		holder.comboimg.setImageUrl("http://images.example/B-port/Public/"
				+ SysApp.getMe().getComboObjs().get(position).iconpath);
		// The listener is set again on every bind, so a recycled cell opens the combo at its
		// current position, passed as the "sort" extra.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, ComboActivity.class);
				i.putExtra("sort", position);
				context.startActivity(i);
			}
		});

		return convertView;
	}

	/**
	 * 存放控件
	 */
	public final class ListItemHolder {
		public TextView combo_name = null;
		public TextView combo_describ = null;
		public NetImage comboimg = null;
	}

}
