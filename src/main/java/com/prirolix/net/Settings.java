package com.prirolix.net;

/**
 * Values handed from one news screen to the next: valueOne the category title, valueTwo the
 * news id, count the category id.
 */
public class Settings {
	public static String valueOne;
	public static String valueTwo;
	public static int count;
}
