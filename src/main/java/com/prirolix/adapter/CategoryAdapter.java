/*
 * Binds each Choice into a cell: its title goes into the text view, and its value is used as an
 * image file name appended to NewsRowAdapter.UPLOAD_URL.
 */
package com.prirolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ekmev.R;
import com.squareup.picasso.Picasso;
import com.prirolix.model.Choice;

import java.util.List;

/**
 * News category cells: image and title. The caller's list is kept, so clear() empties it.
 */
public class CategoryAdapter extends ArrayAdapter<Choice> {

	private final int resource;

	public CategoryAdapter(Context context, int resource, List<Choice> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Passing the parent with attachToRoot false applies the cell's layout_* attributes
			// without adding it to the parent, which the AdapterView does itself; recycled cells
			// skip inflation.
			view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		Choice category = getItem(position);
		((TextView) view.findViewById(R.id.category_title)).setText(category.getTitle());
		// For example, a value of "sports.png" loads UPLOAD_URL + "sports.png", with the thumbnail
		// placeholder shown until it arrives.
		Picasso.with(getContext()).load(NewsRowAdapter.UPLOAD_URL + category.getValue()).placeholder(R.drawable.ic_thumbnail)
				.into((ImageView) view.findViewById(R.id.category_image));
		return view;
	}
}
