/*
 * Hands each CategoryNews to NewsRowAdapter as heading, date and image file name, and
 * NewsRowAdapter appends the file name to its upload URL.
 */
package com.prirolix.adapter;

import android.content.Context;

import com.prirolix.model.CategoryNews;

import java.util.List;

public class NewsAdapter extends NewsRowAdapter<CategoryNews> {

	public NewsAdapter(Context context, int resource, List<CategoryNews> items) {
		super(context, resource, items);
	}

	@Override
	String[] row(CategoryNews news) {
		return new String[]{news.getNewsHeading(), news.getNewsDate(), news.getNewsImage()};
	}
}
