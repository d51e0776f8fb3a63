/*
 * Shows a swipeable pager of full-screen images whose URLs come from the "stock_list" string-list
 * extra, opening on the page given by the "position" extra.
 */
package com.prirolix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ekmev.R;
import com.prirolix.adapter.FullScreenImagePagerAdapter;

/**
 * Shows full screen images in a ViewPager
 */

public class FullScreenViewActivity extends Activity {

    private ViewPager viewPager;
    private FullScreenImagePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);

        viewPager = (ViewPager) findViewById(R.id.pager);
        Intent i = getIntent();
        // Defaults to the first page when no position is passed; setCurrentItem runs after
        // setAdapter so that the pager already has pages to move to.
        int position = i.getIntExtra("position", 0);
        adapter = new FullScreenImagePagerAdapter(FullScreenViewActivity.this,
                i.getStringArrayListExtra("stock_list"));
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
    }

}
