/*
 * Builds and posts status-bar notifications that open a given Intent when tapped. It also has
 * static helpers that check whether this app is in the foreground, parse timestamps and cancel all
 * notifications. show is the entry point: it wraps the intent in a PendingIntent, then takes the
 * big-picture path if an image URL downloads and decodes, and the big-text path otherwise. Both
 * paths post under the instance's notificationId, so a second show on the same instance replaces
 * the first notification.
 */
package com.prirolix.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import com.ekmev.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NotificationHelper {
	private static String TAG = NotificationHelper.class.getSimpleName();

	/**
	 * Set once per instance from the low 32 bits of the clock. It serves as both the notification
	 * id and the PendingIntent request code.
	 */
	int notificationId = (int) System.currentTimeMillis();

	private Context context;

	public NotificationHelper(Context context) {
		this.context = context;
	}

	/**
	 * The bitmap is shown when the notification is expanded. The message, with its HTML tags
	 * stripped by Html.fromHtml, becomes the summary. The icon resource is also decoded for the
	 * large icon.
	 */
	private void showPictureNotification(Bitmap bitmap,
	                                     NotificationCompat.Builder mBuilder, int icon, String title,
	                                     String message, String timeStamp, PendingIntent resultPendingIntent,
	                                     Uri alarmSound) {
		NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
		bigPictureStyle.setBigContentTitle(title);
		bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
		bigPictureStyle.bigPicture(bitmap);

		Notification notification;
		// Where the chain calls a setter twice, the later call wins: the post time comes from
		// parseTimestamp and the small icon is the launcher icon.
		notification = mBuilder.setSmallIcon(icon)
				.setTicker(title)
				.setWhen(0L)
				.setAutoCancel(true)
				.setContentTitle(title)
				.setContentIntent(resultPendingIntent)
				.setSound(alarmSound)
				.setStyle(bigPictureStyle)
				.setWhen(parseTimestamp(timeStamp))
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
						icon))
				.setContentText(message)
				.build();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(notificationId, notification);
	}

	private void showTextNotification(NotificationCompat.Builder mBuilder,
	                                  int icon, String title, String message, String timeStamp,
	                                  PendingIntent resultPendingIntent, Uri alarmSound) {

		// BigTextStyle lets a long message be read in full when the notification is expanded.
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(message);

		Notification notification;
		notification = mBuilder.setSmallIcon(icon).setTicker(title)
				.setWhen(0L)
				.setAutoCancel(true).setContentTitle(title)
				.setContentIntent(resultPendingIntent)
				.setSound(alarmSound).setStyle(bigTextStyle)
				.setWhen(parseTimestamp(timeStamp))
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
				.setContentText(message).build();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Above API 20 it scans running processes for one at foreground importance whose package list
	 * contains this app. At API 20 and below it checks the package of the top activity of the most
	 * recent task.
	 */
	public static boolean isAppInForeground(Context context) {
		boolean isInForeground = false;

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		if (Build.VERSION.SDK_INT > 20) {
			List<RunningAppProcessInfo> l = activityManager.getRunningAppProcesses();
			for (RunningAppProcessInfo runningAppProcessInfo : l) {
				if (runningAppProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String activeProcessName : runningAppProcessInfo.pkgList) {
						if (activeProcessName.equals(context.getPackageName())) {
							isInForeground = true;
						}
					}
				}
			}
		} else {
			ComponentName componentName = activityManager.getRunningTasks(1).get(0).topActivity;

			if (componentName.getPackageName().equals(context.getPackageName())) {
				isInForeground = true;
			}
		}


		return isInForeground;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" text in the device's default time zone into epoch milliseconds.
	 * Text that does not match is logged and gives 0.
	 */
	public static long parseTimestamp(String timeStamp) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long timesatmpLong = 0;
		try {

			timesatmpLong = formatter.parse(timeStamp).getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return timesatmpLong;
	}

	public static void cancelNotifications(Context context) {

		NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		notifManager.cancelAll();
	}

	/**
	 * Blocks the calling thread until the download ends. Returns null on an IOException or when
	 * the stream cannot be decoded.
	 */
	public Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;

		try {
			URL bitmapURL = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) bitmapURL.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Plays the package's raw "notification" sound as a Ringtone, separately from any
	 * notification. Any exception is printed and ignored.
	 */
	public void playSound() {
		try {
			String alramResourceString = "android.resource://" + context.getPackageName() + "/raw/notification";
			Uri alarmSound = Uri.parse(alramResourceString);
			Ringtone r = RingtoneManager.getRingtone(context, alarmSound);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void show(String title, String message, String timeStamp,
	                 Intent intent) {
		show(title, message, timeStamp, intent, null);
	}

	public void show(String title, String message, String timeStamp,
	                 Intent intent, String imageUrl) {

		// An empty or null message posts nothing.
		if (TextUtils.isEmpty(message)) {
			return;
		}

		// Changes the caller's Intent: an instance of the target activity already in the task
		// receives the intent, and activities above it are cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code, so a tap
		// carries the extras from this call.
		final PendingIntent resultPendingIntent = PendingIntent.getActivity(
				context, notificationId, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context);

		String alramResourceString = "android.resource://" + context.getPackageName() + "/raw/notification";

		final Uri alarmSound = Uri.parse(alramResourceString);

		if (!TextUtils.isEmpty(imageUrl)) {
			// The URL must be longer than four characters and match Patterns.WEB_URL. A failed
			// download falls back to the text notification.
			if (imageUrl != null && imageUrl.length() > 4
					&& Patterns.WEB_URL.matcher(imageUrl).matches()) {
				Bitmap bitmap = downloadBitmap(imageUrl);

				if (bitmap != null) {
					showPictureNotification(bitmap, mBuilder,
							R.drawable.ic_launcher, title, message,
							timeStamp, resultPendingIntent, alarmSound);
				} else {
					showTextNotification(mBuilder,
							R.drawable.ic_launcher, title, message,
							timeStamp, resultPendingIntent, alarmSound);
				}
			} else {
				showTextNotification(mBuilder, R.drawable.ic_launcher, title,
						message, timeStamp, resultPendingIntent, alarmSound);
			}
		} else {
			showTextNotification(mBuilder, R.drawable.ic_launcher, title,
					message, timeStamp, resultPendingIntent, alarmSound);
			// Only this no-image branch also plays the sound directly, in addition to the sound
			// attached to the notification.
			playSound();
		}
	}

}
