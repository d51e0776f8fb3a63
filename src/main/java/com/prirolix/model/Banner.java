package com.prirolix.model;

import org.json.JSONObject;

/**
 * One home banner; "image" holds the full image URL (null when absent).
 */
public class Banner {
	private String imageUrl;

	public Banner(JSONObject json) {
		imageUrl = json.optString("image", null);
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
