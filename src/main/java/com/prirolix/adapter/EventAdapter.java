/*
 * Feeds RecentNews objects into the shared news row; row returns heading, date and image name as
 * indexes 0, 1 and 2, which getView binds.
 */
package com.prirolix.adapter;

import android.content.Context;

import com.prirolix.model.RecentNews;

import java.util.List;

public class EventAdapter extends NewsRowAdapter<RecentNews> {

	public EventAdapter(Context context, int resource, List<RecentNews> items) {
		super(context, resource, items);
	}

	@Override
	String[] row(RecentNews news) {
		return new String[]{news.getNewsHeading(), news.getNewsDate(), news.getNewsImage()};
	}
}
