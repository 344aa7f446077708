/*
 * Pages a fixed list of ready-made Views in a ViewPager, each View being its own page key. Views
 * are attached on instantiate and detached on destroy, never recreated.
 */
package com.norralia.gamesdk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器，每页是一个现成的View
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private List<? extends View> mListViews;

	public MyViewPagerAdapter(List<? extends View> listViews) {
		this.mListViews = listViews;
	}

	@Override
	public int getCount() {
		return mListViews == null ? 0 : mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// A view still attached elsewhere is detached first, because addView throws for a child
		// that already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// A view no longer in the list returns POSITION_NONE, so notifyDataSetChanged drops its
		// page.
		int index = mListViews.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}

}
