package com.quaravex.ixvizo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages the given views, one per page.
 */
public class ViewPageAdapter extends PagerAdapter {
	private List<View> pics;
	private Context context;

	public ViewPageAdapter(List<View> pics, Context context) {
		this.pics = pics;
		this.context = context;
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pics.get(position));
		return pics.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
