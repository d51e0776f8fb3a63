package com.prirolix.startup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prirolix.analytics.Analytics;

/**
 * Starts the analytics service for the application. Runs before Analytics.getInstance() is set.
 */
public class AnalyticsInitializer {

	public static void initialize(Analytics app) {
		FirebaseAnalytics.getInstance(app);
	}
}
