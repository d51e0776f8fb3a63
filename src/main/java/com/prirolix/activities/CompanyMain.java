/*
 * Hosts a two-page ViewPager of company lists under two tab labels: CompanyListFragment first,
 * NearbyCompanyListFragment second. onCreate clears the shared AppState company lists and search
 * text before the pager and its fragments are created, so they start from empty state. Tapping a
 * label moves the pager, and the page listener then restyles the labels and shows the indicator
 * under the selected one.
 */
package com.prirolix.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View.OnClickListener;
import android.view.View;
import android.widget.TextView;

import com.ekmev.R;
import com.prirolix.family.AppState;

public class CompanyMain extends AppCompatActivity implements OnClickListener {

	/**
	 * Passed to the nearby-list fragment when page 1 is created; getItem reads them at that
	 * moment.
	 */
	Double latitude, longitude;
	private ViewPager pager;
	TextView calcTab, technicalTab;
	private TabsAdapter adapter;
	Boolean initialized = false;
	String filter = "";

	private void setupToolbar() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setTitle(getIntent().getStringExtra("value"));
		}

	}

	/**
	 * Keeps the label styling in step with the pager. Selecting a page makes its label bold and
	 * the other normal, shows its indicator view and hides the other, then notifies the adapter.
	 */
	private void setupPageListener() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				switch (position) {
				case 0:

					calcTab.setTextColor(0xFF485760);
					calcTab.setTypeface(null, Typeface.BOLD);
					technicalTab.setTypeface(null, Typeface.NORMAL);
					findViewById(R.id.first_tab).setVisibility(View.VISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.INVISIBLE);
					pager.getAdapter().notifyDataSetChanged();
					break;

				case 1:
					calcTab.setTypeface(null, Typeface.NORMAL);
					technicalTab.setTypeface(null, Typeface.BOLD);
					findViewById(R.id.first_tab)
							.setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(View.VISIBLE);
					pager.getAdapter().notifyDataSetChanged();
					break;
				case 3:
					calcTab.setTypeface(null, Typeface.NORMAL);
					technicalTab.setTypeface(null, Typeface.NORMAL);
					findViewById(R.id.first_tab)
							.setVisibility(View.INVISIBLE);
					findViewById(R.id.second_tab).setVisibility(
							View.INVISIBLE);
					break;
				}

			}

		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_main);

		setupToolbar();
		// Cleared before the adapter is built, so the fragments do not start with lists or a
		// search term left in AppState from an earlier use.
		AppState.calcCompanies.clear();
		AppState.technicalCompanies.clear();
		AppState.companies.clear();
		AppState.searchText = "";

		calcTab = (TextView) findViewById(R.id.txtcalc);
		technicalTab = (TextView) findViewById(R.id.txttechnical);
		calcTab.setOnClickListener(this);
		technicalTab.setOnClickListener(this);
		// The page listener is attached only after setCurrentItem(0), so the first page's label
		// gets its selected style here rather than from the listener.
		calcTab.setTextColor(0xFF485760);
		calcTab.setTypeface(null, Typeface.BOLD);

		findViewById(R.id.first_text).setOnClickListener(this);

		findViewById(R.id.second_text).setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.profilePager);

		// The adapter gets both the application context and this activity, and hands both to the
		// fragments through newInstance.
		adapter = new TabsAdapter(getApplicationContext(), getSupportFragmentManager(), this);

		pager.setAdapter(adapter);

		pager.setCurrentItem(0);

		setupPageListener();
	}

	/**
	 * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem is called
	 * only when no fragment for that position exists yet.
	 */
	public class TabsAdapter extends FragmentPagerAdapter {
		private Context context;
		/**
		 * One page per tab label: getItem builds the company list at 0 and the nearby list at 1.
		 */
		int tabCount = 2;
		public Activity hostActivity;

		public TabsAdapter(Context ctx, FragmentManager fm, Activity activity) {
			super(fm);
			context = ctx;
			hostActivity = activity;
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 or 1 gets a plain Fragment instance.
			Fragment fragment = new Fragment();
			switch (position) {
			case 0:
				fragment = CompanyListFragment.newInstance(context,
						hostActivity);
				break;

			case 1:
				fragment = NearbyCompanyListFragment.newInstance(context,
						hostActivity, latitude, longitude);
				break;

			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tabCount;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// The label containers first_text and second_text select pages 0 and 1.
		case R.id.first_text:
			pager.setCurrentItem(0);
			break;

		case R.id.second_text:
			pager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			ret = true;
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

}
