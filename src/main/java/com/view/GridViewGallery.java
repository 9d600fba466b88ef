package com.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatra.quicklyc.R;
import com.obtatra.quicklyc.datatype.ServiceObj;
import com.obtatra.quicklyc.tools.NetImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The services in pages of eight (icon and name), with a dot per page. Tapping a service calls
 * its onGridViewItemClickListener with the service's index in the list.
 */
public class GridViewGallery extends LinearLayout {
	private static final int PAGE_SIZE = 8;
	private Context context;
	private List<ServiceObj> list;
	private List<ImageView> dots = new ArrayList<ImageView>();

	public GridViewGallery(Context context, List<ServiceObj> list) {
		super(context);
		this.context = context;
		this.list = list;
		LayoutInflater.from(context).inflate(R.layout.channel_activity, this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vPager);
		LinearLayout ll_dots = (LinearLayout) findViewById(R.id.ll_channel_dots);
		final List<View> pages = new ArrayList<View>();
		for (int start = 0; start < list.size(); start += PAGE_SIZE) {
			final int first = start;
			GridView grid = (GridView) LayoutInflater.from(context).inflate(
					R.layout.channel_viewpage_gridview, null);
			grid.setAdapter(new ItemAdapter(first));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					int index = first + position;
					GridViewGallery.this.list.get(index).getOnClickListener().ongvItemClickListener(index);
				}
			});
			pages.add(grid);
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 10, 0);
			dot.setLayoutParams(params);
			dot.setImageResource(start == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
			dots.add(dot);
			ll_dots.addView(dot);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setImageResource(i == position ? R.drawable.page_indicator_focused
							: R.drawable.page_indicator);
				}
			}
		});
	}

	/** One page: the services from first on, at most eight. */
	private class ItemAdapter extends BaseAdapter {
		private int first;

		ItemAdapter(int first) {
			this.first = first;
		}

		@Override
		public int getCount() {
			return Math.min(PAGE_SIZE, list.size() - first);
		}

		@Override
		public Object getItem(int position) {
			return list.get(first + position);
		}

		@Override
		public long getItemId(int position) {
			return first + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.channel_gridview_item, null);
			}
			ServiceObj service = list.get(first + position);
			((NetImage) convertView.findViewById(R.id.iv_gv_item_icon)).setImageUrl(service.iconpath);
			((TextView) convertView.findViewById(R.id.tv_gv_item_Name)).setText(service.name);
			return convertView;
		}
	}
}
