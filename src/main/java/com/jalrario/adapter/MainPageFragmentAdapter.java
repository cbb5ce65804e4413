package com.jalrario.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The count is fixed at 4, so the list must hold at least four fragments or getItem throws.
 */
public class MainPageFragmentAdapter extends FragmentPagerAdapter {
	
	private List<Fragment> fragments;
	
	public MainPageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public Fragment getItem(int arg0) {
		return fragments.get(arg0);
	}
	
}
