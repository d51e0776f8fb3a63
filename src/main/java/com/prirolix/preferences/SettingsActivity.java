package com.prirolix.preferences;

import android.app.Activity;

/**
 * Settings screen. The app has no settings yet, so it is empty.
 */
public class SettingsActivity extends Activity {
}
