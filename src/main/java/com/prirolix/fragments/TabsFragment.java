package com.prirolix.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.b.l;
import android.support.v4.b.q;
import android.support.v4.b.u;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TabsFragment extends l {
    /**
     * Static, so they point at the views of the most recently created TabsFragment.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * Must equal the number of positions handled in TabsPagerAdapter, which are 0 and 1. A larger
     * count makes the adapter hand out a null fragment and title for the extra pages.
     */
    public static int pageCount = 2;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View x = inflater.inflate(com.ekmev.R.layout.tab_layout, container, false);
        tabLayout = (TabLayout) x.findViewById(com.ekmev.R.id.tabs);
        viewPager = (ViewPager) x.findViewById(com.ekmev.R.id.viewpager);
        viewPager.setAdapter(new TabsPagerAdapter(d()));
        // Posted so that setupWithViewPager runs from the TabLayout's message queue, after this
        // method has returned the view.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        return x;
    }

    class TabsPagerAdapter extends u {

        public TabsPagerAdapter(q fm) {
            super(fm);
        }

        @Override
        public l a(int position) {
            l fragment = null;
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
        public int b() {
            return pageCount;
        }

        @Override
        public CharSequence c(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = TabsFragment.this.c().getString(com.ekmev.R.string.tab1);
                    break;
                case 1:
                    title = TabsFragment.this.c().getString(com.ekmev.R.string.tab2);
                    break;
            }
            return title;
        }
    }

}
