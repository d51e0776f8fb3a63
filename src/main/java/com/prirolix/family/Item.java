package com.prirolix.family;

/**
 * A stored favorite news item: value1 nid, value2 cid, value3 category name, value4 heading,
 * value5 image, value6 description, value7 date.
 */
public class Item {
	private String value1, value2, value3, value4, value5, value6, value7;

	public Item(String value1) {
		this.value1 = value1;
	}

	public Item(String value1, String value2, String value3, String value4, String value5, String value6, String value7) {
		this.value1 = value1;
		this.value2 = value2;
		this.value3 = value3;
		this.value4 = value4;
		this.value5 = value5;
		this.value6 = value6;
		this.value7 = value7;
	}

	public String getValue1() { return value1; }
	public String getValue2() { return value2; }
	public String getValue3() { return value3; }
	public String getValue4() { return value4; }
	public String getValue5() { return value5; }
	public String getValue6() { return value6; }
	public String getValue7() { return value7; }
}
