/*
 * One favorite as seven strings in the same order as FavoriteDatabase's columns, which rebuilds
 * rows through the seven-argument constructor. The one-argument constructor sets only nid and
 * leaves the rest null, which is enough for removeFavorite, since it matches on nid alone.
 */
package com.prirolix.family;

/**
 * A stored favorite news item.
 */
public class Item {
	private String nid, cid, categoryName, newsHeading, newsImage, newsDescription, newsDate;

	public Item(String nid) {
		this.nid = nid;
	}

	public Item(String nid, String cid, String categoryName, String newsHeading, String newsImage, String newsDescription, String newsDate) {
		this.nid = nid;
		this.cid = cid;
		this.categoryName = categoryName;
		this.newsHeading = newsHeading;
		this.newsImage = newsImage;
		this.newsDescription = newsDescription;
		this.newsDate = newsDate;
	}

	public String getNid() { return nid; }
	public String getCid() { return cid; }
	public String getCategoryName() { return categoryName; }
	public String getNewsHeading() { return newsHeading; }
	public String getNewsImage() { return newsImage; }
	public String getNewsDescription() { return newsDescription; }
	public String getNewsDate() { return newsDate; }
}
