/*
 * Shows the watch-face and settings pages in a swipeable pager that is kept in step with two
 * action-bar tabs. Selecting a tab moves the pager to that tab's position, and swiping to a page
 * selects the tab with the same index. Because of this, tab order must match the order of the
 * fragments given to the adapter.
 */
package de.telvaro.smartwatch.mobile.app.base;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import co.caldevo.library.mobile.ui.SimplePagerAdapter;
import co.caldevo.library.mobile.ui.activities.SmartWatchActivity;
import co.caldevo.watch.face.aviator.android.wear.R;

import de.telvaro.smartwatch.mobile.app.ui.fragments.SettingsFragment;
import de.telvaro.smartwatch.mobile.app.ui.fragments.WatchFaceFragment;

public class MainActivity extends SmartWatchActivity {

    private SettingsFragment mSettingsFragment;
    private WatchFaceFragment mWatchFaceFragment;
    private ViewPager mViewPager;

    private ActionBar.TabListener mTabListener = new ActionBar.TabListener() {
        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mSettingsFragment = new SettingsFragment();
        mWatchFaceFragment = new WatchFaceFragment();

        SimplePagerAdapter pagerAdapter = new SimplePagerAdapter(getFragmentManager());
        // Page 0 is the watch face and page 1 the settings, matching the order in which the tabs
        // are added below.
        pagerAdapter.setFragments(mWatchFaceFragment, mSettingsFragment);
        mViewPager = (ViewPager) findViewById(R.id.activity_main_view_pager);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting the tab also fires onTabSelected, which sets the pager to the page it
                // already shows.
                getActionBar().setSelectedNavigationItem(position);
            }
        });

        // The pager is set up before any tab is added because adding the first tab selects it,
        // which calls onTabSelected and needs mViewPager.
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.addTab(actionBar.newTab().setText("Watchface").setTabListener(mTabListener));
        actionBar.addTab(actionBar.newTab().setText("Settings").setTabListener(mTabListener));
    }

    @Override
    protected String getFlurryKey() {
        return "YOUR_FLURRY_API_KEY";
    }
}
