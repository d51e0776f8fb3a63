/*
 * Supplies the pages of a banner carousel for a ViewPager: when the banners list has entries, each
 * page loads that banner's image URL through Picasso, otherwise each page shows a bundled drawable
 * picked by position. instantiateItem wraps the ImageView in a full-size vertical LinearLayout,
 * adds it to the container and returns that layout as the page key. isViewFromObject matches that
 * key by identity, and destroyItem removes it again.
 */
package com.prirolix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ekmev.R;
import com.squareup.picasso.Picasso;
import com.prirolix.model.Banner;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

	Context context;
	int[] colors = { 0xff101010, 0xff202020, 0xff303030, 0xff404040, 0xff505050 };

	/**
	 * The caller's list is held by reference and read on every getCount and instantiateItem call,
	 * so it must not be null, since both call isEmpty on it.
	 */
	ArrayList<Banner> banners;
	int[] imageResIds = { R.drawable.banner, R.drawable.banner_one,
			R.drawable.banner_two, R.drawable.banner_three,
			R.drawable.banner_five };

	public BannerPagerAdapter(Context context, ArrayList<Banner> banners) {
		this.context = context;
		this.banners = banners;
	}

	/**
	 * Without banners (made offline) the count is fixed at 5, the length of imageResIds, which
	 * instantiateItem indexes by position; the two must stay in step.
	 */
	@Override
	public int getCount() {
		if (!banners.isEmpty()) {
			return banners.size();
		}
		return 5;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ImageView imageView = new ImageView(context);
		// With banners (made online): load the remote banner image; else use the bundled drawables
		if (!banners.isEmpty()) {
			// Picasso fills the view later; skill_logo shows while the download runs and stays
			// there if the load fails.
			Picasso.with(context)
					.load(banners.get(position).getImageUrl())
					.error(R.drawable.skill_logo)
					.placeholder(R.drawable.skill_logo).into(imageView);
		} else {
			// Reached only when getCount returned 5, so position runs from 0 to 4 and picks the
			// matching entry of imageResIds.
			imageView.setImageResource(imageResIds[position]);
		}
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		LinearLayout mainlayout = new LinearLayout(context);
		mainlayout.setOrientation(LinearLayout.VERTICAL);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mainlayout.setBackgroundColor(0xff101010);

		mainlayout.setLayoutParams(params);

		mainlayout.addView(imageView);

		mainlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		container.addView(mainlayout);
		return mainlayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast holds because instantiateItem returns a LinearLayout for every page.
		container.removeView((LinearLayout) object);
	}
}
