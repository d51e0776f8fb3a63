/*
 * Feeds Item objects into the shared news row by returning heading, date and image file name in
 * the order getView reads them.
 */
package com.prirolix.adapter;

import android.content.Context;

import com.prirolix.family.Item;

import java.util.List;

public class ArticleAdapter extends NewsRowAdapter<Item> {

	public ArticleAdapter(Context context, int resource, List<Item> items) {
		super(context, resource, items);
	}

	@Override
	String[] row(Item news) {
		return new String[]{news.getNewsHeading(), news.getNewsDate(), news.getNewsImage()};
	}
}
