/*
 * Keeps a user's profile fields both in memory and in the default SharedPreferences, under the
 * pref_user_* keys. The one-argument constructor reads every field from storage. The
 * seven-argument constructor stores the given values in one batch. Each setter updates its field
 * immediately and saves with apply, which writes to disk in the background. Fields are read from
 * storage only by the constructor and the load methods, so a change made through another instance
 * shows here only after a reload.
 */
package com.prirolix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserPrefs {

	private String id;
	private String name;
	private String city;
	private String email;
	private String contact;
	private String profilePic;
	private SharedPreferences prefs;

	public UserPrefs(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		loadId();
		loadName();
		loadCity();
		loadEmail();
		loadContact();
		loadProfilePic();
	}

	public UserPrefs(Context context, String id, String name, String city, String email, String contact, String profilePic) {

		this.id = id;
		this.name = name;
		this.city = city;
		this.email = email;
		this.contact = contact;
		this.profilePic = profilePic;

		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("pref_user_id", id);
		editor.putString("pref_user_name", name);
		editor.putString("pref_user_city", city);
		editor.putString("pref_user_email", email);
		editor.putString("pref_user_contact", contact);
		editor.putString("pref_user_profile_pic", profilePic);

		// A single apply covers all six keys, so they are written together.
		editor.apply();

	}

	public void loadId() {
		// An absent key reads as "".
		id = prefs.getString("pref_user_id", "");
	}

	public void setId(String id) {
		this.id = id;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref_user_id", id);
		editor.apply();
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;

		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("pref_user_name", name);

		editor.apply();
	}

	public void loadName() {
		name = prefs.getString("pref_user_name", "");
	}

	public void setCity(String city) {
		this.city = city;

		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("pref_user_city", city);

		editor.apply();
	}

	public String getName() {
		return name;
	}

	public void setEmail(String email) {
		this.email = email;

		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("pref_user_email", email);

		editor.apply();
	}

	public void loadCity() {
		city = prefs.getString("pref_user_city", "");
	}

	public void setContact(String contact) {
		this.contact = contact;

		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("pref_user_contact", contact);

		editor.apply();
	}

	public String getCity() {
		return city;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;

		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("pref_user_profile_pic", profilePic);

		editor.apply();
	}

	public void loadEmail() {
		email = prefs.getString("pref_user_email", "");
	}

	public String getEmail() {
		return email;
	}

	public void loadContact() {
		contact = prefs.getString("pref_user_contact", "");
	}

	public void loadProfilePic() {
		profilePic = prefs.getString("pref_user_profile_pic", "");
	}

	/**
	 * Writes "" to each key instead of removing it. Given the load defaults, that reads back the
	 * same as an absent key.
	 */
	public void clear() {

		setId("");
		setName("");
		setCity("");
		setContact("");
		setProfilePic("");
		setEmail("");

	}

}
