/*
 * Hosts a two-page tab bar: a ViewPager whose pages are built by the inner adapter, and a
 * TabLayout linked to it so that each tab shows the adapter's page title. The views are kept in
 * static fields, so they refer to the most recently created instance.
 */
package com.prirolix.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TabsFragment extends Fragment {
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * Must match the cases in getItem and getPageTitle; raising it without adding cases gives null
     * pages and null titles.
     */
    public static int pageCount = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View x = inflater.inflate(com.ekmev.R.layout.tab_layout, container, false);
        tabLayout = (TabLayout) x.findViewById(com.ekmev.R.id.tabs);
        viewPager = (ViewPager) x.findViewById(com.ekmev.R.id.viewpager);
        viewPager.setAdapter(new TabsPagerAdapter(getChildFragmentManager()));
        // The link to the pager is posted so that it runs later on the UI thread, after the
        // current pass, rather than immediately.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        return x;
    }

    class TabsPagerAdapter extends FragmentPagerAdapter {

        public TabsPagerAdapter(android.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment: position 0 is recent news and 1 is category news;
            // any other position returns null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new RecentNewsFragment();
                    break;
                case 1:
                    fragment = new CategoryNewsFragment();
                    break;

            }

            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = TabsFragment.this.getResources().getString(com.ekmev.R.string.tab1);
                    break;
                case 1:
                    title = TabsFragment.this.getResources().getString(com.ekmev.R.string.tab2);
                    break;
            }
            return title;
        }
    }

}
