/*
 * A pager adapter over an array of fragments that the caller replaces as a whole.
 */
package co.caldevo.library.mobile.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

public class SimplePagerAdapter extends FragmentPagerAdapter {
	/**
	 * Starts empty, so getCount is 0 until setFragments is called.
	 */
	private Fragment[] mFragments = new Fragment[0];

	public SimplePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(Fragment... fragments) {
		mFragments = fragments;
		// Tells the pager that the count and the items changed.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments[position];
	}

	@Override
	public int getCount() {
		return mFragments.length;
	}
}
