package com.prirolix.common;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prirolix.activities.NotificationActivity;

import java.util.Map;

/**
 * Receiving side of push messaging, declared in the manifest as the messaging service. The token
 * is kept as "regId" in "ah_firebase"; both events are broadcast locally to the open home screen.
 */
public class PushReceiver extends FirebaseMessagingService {

	@Override
	public void onNewToken(String token) {
		getSharedPreferences("ah_firebase", MODE_PRIVATE).edit().putString("regId", token).commit();
		LocalBroadcastManager.getInstance(this)
				.sendBroadcast(new Intent("registrationComplete").putExtra("token", token));
	}

	/**
	 * Data keys: title, message, timestamp ("yyyy-MM-dd HH:mm:ss") and, for a picture, image.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Map<String, String> data = remoteMessage.getData();
		LocalBroadcastManager.getInstance(this)
				.sendBroadcast(new Intent("pushNotification").putExtra("message", data.get("message")));
		new NotificationHelper(this).show(data.get("title"), data.get("message"), data.get("timestamp"),
				new Intent(this, NotificationActivity.class), data.get("image"));
	}
}
