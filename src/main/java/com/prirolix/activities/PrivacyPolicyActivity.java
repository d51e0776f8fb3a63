package com.prirolix.activities;

import android.os.Bundle;

import com.prefs.store.AppPrefs;

/**
 * The web page screen, opened on the privacy policy page.
 */
public class PrivacyPolicyActivity extends URLActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// URLActivity loads whatever "url" holds, so the address is stored first.
		AppPrefs.putString("url", "http://org-portal.example/privacy_policy.php");
		AppPrefs.commit();
		super.onCreate(savedInstanceState);
	}
}
