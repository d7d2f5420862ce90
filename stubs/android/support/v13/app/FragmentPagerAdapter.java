/*
 * Stand-in for the support library's android.support.v13.app.FragmentPagerAdapter (support-v13 is
 * not served here): a ViewPager adapter that keeps one native Fragment per page. Each page's
 * fragment is added once, under a tag made of the pager's id and the position, and is detached
 * when its page leaves the pager and attached again when it comes back.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;

	public FragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The tag prefix "pager:" and the use of the raw position differ from the support library,
		// which tags pages "android:switcher:" plus the view id and getItemId(position), and lets
		// subclasses override getItemId.
		String tag = "pager:" + container.getId() + ":" + position;
		Fragment fragment = mFragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			transaction().attach(fragment);
		} else {
			fragment = getItem(position);
			transaction().add(container.getId(), fragment, tag);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		transaction().detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mTransaction != null) {
			mTransaction.commitAllowingStateLoss();
			mTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	private FragmentTransaction transaction() {
		if (mTransaction == null) {
			mTransaction = mFragmentManager.beginTransaction();
		}
		return mTransaction;
	}
}
