/*
 * Fills a grid with one centre-cropped square ImageView per URL, columnWidth pixels on each side,
 * loaded by Picasso. A tap starts FullScreenViewActivity with the tapped position as "position"
 * and the whole URL list as "stock_list", so the full-screen pager can open at that image.
 */
package com.prirolix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ekmev.R;
import com.squareup.picasso.Picasso;
import com.prirolix.activities.FullScreenViewActivity;

import java.util.ArrayList;

/**
 * Gallery grid of square images; a tap opens the full-screen pager at that image.
 */
public class ImageGridAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> imageUrls;
	private int columnWidth;

	public ImageGridAdapter(Activity activity, ArrayList<String> imageUrls, int columnWidth) {
		this.activity = activity;
		this.imageUrls = imageUrls;
		this.columnWidth = columnWidth;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// Only new views get their scale type and square size; a recycled convertView already has
		// both, so only its image and click target change.
		if (imageView == null) {
			imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new GridView.LayoutParams(columnWidth, columnWidth));
		}
		Picasso.with(activity).load(imageUrls.get(position)).placeholder(R.drawable.ic_thumbnail).into(imageView);
		// The listener is replaced on every bind because it captures position; for example, a view
		// recycled for position 5 must open image 5, not the one it showed before.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, FullScreenViewActivity.class)
						.putExtra("position", position)
						.putStringArrayListExtra("stock_list", imageUrls));
			}
		});
		return imageView;
	}
}
