package com.prirolix.model;

/**
 * A news row with its category image, as the news server sends it for one category.
 */
public class CategoryNews {
	private String cid, categoryName, categoryImage, nid, newsHeading, newsDescription, newsImage, newsDate;

	public String getCid() { return cid; }
	public void setCid(String cid) { this.cid = cid; }
	public String getCategoryName() { return categoryName; }
	public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
	public String getCategoryImage() { return categoryImage; }
	public void setCategoryImage(String categoryImage) { this.categoryImage = categoryImage; }
	public String getNid() { return nid; }
	public void setNid(String nid) { this.nid = nid; }
	public String getNewsHeading() { return newsHeading; }
	public void setNewsHeading(String newsHeading) { this.newsHeading = newsHeading; }
	public String getNewsDescription() { return newsDescription; }
	public void setNewsDescription(String newsDescription) { this.newsDescription = newsDescription; }
	public String getNewsImage() { return newsImage; }
	public void setNewsImage(String newsImage) { this.newsImage = newsImage; }
	public String getNewsDate() { return newsDate; }
	public void setNewsDate(String newsDate) { this.newsDate = newsDate; }
}
