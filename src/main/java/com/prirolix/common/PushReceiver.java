package com.prirolix.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.prirolix.activities.NotificationActivity;

/**
 * Receiving side of push messaging. The token is kept as "regId" in "ah_firebase"; both events
 * are broadcast locally to the open home screen.
 */
public class PushReceiver {

	public static void onNewToken(Context context, String token) {
		context.getSharedPreferences("ah_firebase", 0).edit().putString("regId", token).commit();
		LocalBroadcastManager.getInstance(context)
				.sendBroadcast(new Intent("registrationComplete").putExtra("token", token));
	}

	/**
	 * timestamp is "yyyy-MM-dd HH:mm:ss"; imageUrl may be null for a text notification.
	 */
	public static void onMessage(Context context, String title, String message, String timestamp, String imageUrl) {
		LocalBroadcastManager.getInstance(context)
				.sendBroadcast(new Intent("pushNotification").putExtra("message", message));
		new NotificationHelper(context).show(title, message, timestamp,
				new Intent(context, NotificationActivity.class), imageUrl);
	}
}
