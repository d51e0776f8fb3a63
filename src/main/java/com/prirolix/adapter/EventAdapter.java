package com.prirolix.adapter;

import android.content.Context;

import com.prirolix.model.Record7;

import java.util.List;

public class EventAdapter extends NewsRowAdapter<Record7> {

	public EventAdapter(Context context, int resource, List<Record7> items) {
		super(context, resource, items);
	}

	@Override
	String[] row(Record7 news) {
		return new String[]{news.getValue4(), news.getValue7(), news.getValue6()};
	}
}
