package com.prirolix.adapter;

import android.content.Context;

import com.prirolix.model.Record8;

import java.util.List;

public class NewsAdapter extends NewsRowAdapter<Record8> {

	public NewsAdapter(Context context, int resource, List<Record8> items) {
		super(context, resource, items);
	}

	@Override
	String[] row(Record8 news) {
		return new String[]{news.getValue5(), news.getValue8(), news.getValue7()};
	}
}
