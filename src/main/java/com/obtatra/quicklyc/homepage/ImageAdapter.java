package com.obtatra.quicklyc.homepage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.obtatra.quicklyc.tools.NetImage;

import java.util.List;

/**
 * The home page's banner: a page count near the int range, each position showing image
 * position % size, so that the banner loops both ways.
 */
public class ImageAdapter extends PagerAdapter {
	private List<NetImage> views;

	public ImageAdapter(List<NetImage> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With few images one image serves several nearby positions, so it moves to the newest.
		NetImage view = views.get(position % views.size());
		ViewParent parent = view.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
