package com.prirolix.model;

/**
 * A news category: id (cid), title (category_name), value (category_image).
 */
public class Choice {
	private int id;
	private String title;
	private String value;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
