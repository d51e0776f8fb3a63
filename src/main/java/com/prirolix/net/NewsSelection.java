package com.prirolix.net;

/**
 * Values handed from one news screen to the next.
 */
public class NewsSelection {
	public static String categoryTitle;
	public static String newsId;
	public static int categoryId;
}
