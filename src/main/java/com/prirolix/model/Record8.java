package com.prirolix.model;

/**
 * A news row with its category image: value1 cid, value2 category_name, value3 category_image,
 * value4 nid, value5 news_heading, value6 news_description, value7 news_image, value8 news_date.
 * It shares the numbered slots of {@link Record7} and adds the eighth.
 */
public class Record8 extends Record7 {
	private String value8;

	public String getValue8() { return value8; }
	public void setValue8(String value8) { this.value8 = value8; }
}
