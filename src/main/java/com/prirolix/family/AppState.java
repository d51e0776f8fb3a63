/*
 * Static fields shared across the whole process: one screen writes the chosen section, category,
 * company or search text and a later screen reads it. The selections start null, searchText empty
 * and the three company lists empty; prefsKey and keyPrefix hold the same prefix.
 */
package com.prirolix.family;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Choices handed between the classified screens, and the cache key prefixes they use in
 * "MyPrefsFile".
 */
public class AppState {
	public static final String categoriesCacheKey = "categories_";
	public static final String prefsKey = "companies_";
	public static final String keyPrefix = "companies_";

	public static HashMap<String, String> selectedSection;
	public static HashMap<String, String> selectedCategory;
	public static HashMap<String, String> selectedCompany;
	public static String searchText = "";

	public static ArrayList<HashMap<String, String>> calcCompanies = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> technicalCompanies = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> companies = new ArrayList<HashMap<String, String>>();
}
