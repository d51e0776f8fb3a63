/*
 * Gives a ViewPager one TouchImageView per URL, which is created and loaded by Picasso when a page
 * is instantiated and removed when the pager destroys it. Each page view is also its own key
 * object, which isViewFromObject compares by identity.
 */
package com.prirolix.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ekmev.R;
import com.squareup.picasso.Picasso;
import com.prirolix.common.TouchImageView;

import java.util.ArrayList;

/**
 * One zoomable page per image URL; a missing list gives no pages.
 */
public class FullScreenImagePagerAdapter extends PagerAdapter {

	private Activity activity;
	private ArrayList<String> imageUrls;

	public FullScreenImagePagerAdapter(Activity activity, ArrayList<String> imageUrls) {
		this.activity = activity;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager requests no positions from it.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView imageView = new TouchImageView(activity);
		Picasso.with(activity).load(imageUrls.get(position)).placeholder(R.drawable.ic_thumbnail).into(imageView);
		// The page fills the pager in both directions, and the placeholder shows until Picasso
		// delivers the image.
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the exact view that instantiateItem returned for this page.
		container.removeView((View) object);
	}
}
