/*
 * Serves exactly two fixed pages to a ViewPager: position 0 is firstPage and every other position
 * is secondPage. Pages are added to and removed from the stored viewPager rather than the
 * container argument. Each page view is its own key object, which isViewFromObject checks by
 * identity.
 */
package com.telsano.navipoi.gaode.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class OfflinePagerAdapter extends PagerAdapter {
	private ViewPager	viewPager;
	private View		firstPage;
	private View		secondPage;

	public OfflinePagerAdapter(ViewPager viewPager, View firstPage, View secondPage) {
		this.viewPager = viewPager;
		this.firstPage = firstPage;
		this.secondPage = secondPage;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (position == 0) {
			viewPager.removeView(firstPage);
		} else {
			viewPager.removeView(secondPage);
		}
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (position == 0) {
			viewPager.addView(firstPage);
			return firstPage;
		} else {
			viewPager.addView(secondPage);
			return secondPage;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
