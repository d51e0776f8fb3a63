package com.prirolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ekmev.R;

import java.util.List;

/**
 * Binds heading, date and thumbnail of a news item into a lsv_item_news_list row. The caller's
 * list is kept, so clear() empties that very list.
 */
abstract class NewsRowAdapter<T> extends ArrayAdapter<T> {

	static final String UPLOAD_URL = "http://news-server.example/news//upload/";

	private final int resource;

	NewsRowAdapter(Context context, int resource, List<T> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	/** Returns heading, date and image file name of the item. */
	abstract String[] row(T item);

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		String[] row = row(getItem(position));
		((TextView) view.findViewById(R.id.news_heading)).setText(row[0]);
		((TextView) view.findViewById(R.id.news_date)).setText(row[1]);
		Picasso.with(getContext()).load(UPLOAD_URL + row[2]).placeholder(R.drawable.ic_thumbnail)
				.into((ImageView) view.findViewById(R.id.news_image));
		return view;
	}
}
