package com.prirolix.model;

/**
 * A news row with its category image, as the news server sends it for one category.
 */
public class CategoryNews extends RecentNews {
	private String categoryImage;

	public String getCategoryImage() { return categoryImage; }
	public void setCategoryImage(String categoryImage) { this.categoryImage = categoryImage; }
}
