/*
 * Static helpers for empty-string and email checks, connectivity, JSON response checks, dialogs, a
 * scale-in animation, screen width, runtime permissions, and contact lookup, insertion and
 * display. isNonEmpty, showAlert and isOnline only delegate to a partner method, and
 * isInvalidEmail returns the negated result of its partner. No state is kept, and each method
 * takes the Context or Activity it needs.
 */
package com.prirolix.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

	public static boolean isNotEmpty(String value) {
		// Both null and "" count as empty, while whitespace such as " " counts as non-empty.
		return value != null && value.length() > 0;
	}

	public static boolean isNonEmpty(String value) {
		return isNotEmpty(value);
	}

	public static void showMessage(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
	}

	public static void showAlert(Context context, String message) {
		showMessage(context, message);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null and is treated as offline; a network that is present but
		// not yet connected also returns false.
		return info != null && info.isConnected();
	}

	public static boolean isOnline(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * Accepts a body only when it parses as a JSON object; null, empty and error pages fail.
	 */
	public static boolean isValidResponse(String response) {
		if (!isNotEmpty(response)) {
			return false;
		}
		try {
			// Only an object body passes; a JSON array such as "[1]" throws JSONException here and
			// returns false.
			new JSONObject(response);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	public static boolean isValidEmail(String email) {
		// Null returns false before reaching the matcher, and matches() requires the whole string
		// to fit the pattern, so trailing text fails.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isInvalidEmail(String email) {
		return !isValidEmail(email);
	}

	public static void animateView(View view, int duration) {
		// Grows from zero to full size on both axes around the view's centre, because both pivots
		// are 0.5 relative to the view itself.
		Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Returns true when camera and storage are granted; otherwise asks for both with request code
	 * 123 and returns false.
	 */
	public static boolean checkPermissions(Activity activity) {
		String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		for (String permission : permissions) {
			// The first missing permission triggers one request for both, so the result callback
			// with code 123 covers the pair; the method returns false until every permission is
			// granted.
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				activity.requestPermissions(permissions, 123);
				return false;
			}
		}
		return true;
	}

	public static boolean contactExists(Context context, String mobile) {
		// The number is URL-encoded into the lookup path, so characters such as spaces or a plus
		// sign reach the phone lookup intact.
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mobile));
		Cursor cursor = context.getContentResolver().query(uri,
				new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
		if (cursor == null) {
			return false;
		}
		try {
			// moveToFirst is true only when at least one contact matched, and the finally block
			// closes the cursor on both paths.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public static void addContact(String displayName, String mobile, Context context) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		// The first insert creates a raw contact with no account. The two data rows that follow
		// use back reference 0 to take that new raw contact's id, so this insert must stay first
		// in ops.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile)
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
		try {
			// Exceptions are printed and not rethrown, so the caller gets no signal when the
			// insert does not happen.
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the contact holding this number; the name is offered only if it has to be created.
	 */
	public static void showContact(Context context, String mobile, String displayName) {
		context.startActivity(new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + mobile))
				.putExtra(ContactsContract.Intents.Insert.NAME, displayName));
	}
}
