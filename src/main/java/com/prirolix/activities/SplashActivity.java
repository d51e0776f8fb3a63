package com.prirolix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry after login: opens the home screen, without extras, and closes itself.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
}
