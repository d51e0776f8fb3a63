/*
 * Shows today's birthdays as a list of tappable rows fetched from a web service. onCreate sets up
 * the layout and toolbar, then calls loadBirthdays when a network is available. The Volley
 * response is parsed into rows built by createRow and added to container. Tapping a row opens
 * BirthDayFullScreen with that member's details as extras and request code 104, and when it
 * returns result code 104, onActivityResult fetches the list again. A failed request or a non-zero
 * status closes the screen.
 */
package com.prirolix.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ekmev.R;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.prefs.store.AppPrefs;
import com.prirolix.analytics.Analytics;
import com.prirolix.common.FontableTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayActivity extends AppCompatActivity {
	private String className = getClass().getSimpleName();
	/**
	 * Set to this activity in onCreate; inflating, toasts, Picasso and network checks all go
	 * through it, so none of them may run before onCreate.
	 */
	private Context context;
	/**
	 * Row host found in onCreate; it is cleared before each successful load is added, so a reload
	 * does not duplicate rows.
	 */
	private LinearLayout container;

	/**
	 * Inflates one row showing photo, name and age label, and captures the arguments in the click
	 * handler, which forwards most of them to the detail screen.
	 */
	private View createRow(final int rowNum, final String name, final String relation, final String dob, final String married, final String education, final String gender, final String occupation, final String mobileno, final String email, final String profile_pic, final String first_name, final String middle_name, final String last_name, final String bldgrp, final String home_phone, final String office_address, final String office_phone, final String office_mobile, final String gotra, final String native_place, final String extra_info, final String father_name, final String samudaya, final String address, final String area, final String city, final String country_name, final String state, final String zip_code, final String fm_id, final String family_id, final String other_comm, final String expire_date, final String age, final String pending) {
		View v = LayoutInflater.from(context).inflate(R.layout.row_birthday, null);
		CircularImageView profilePic = (CircularImageView) v.findViewById(R.id.profile_pic);
		FontableTextView tvName = (FontableTextView) v.findViewById(R.id.name);
		FontableTextView tvAge = (FontableTextView) v.findViewById(R.id.age);
		// Picasso loads the photo asynchronously into a 50x50 center-cropped image, shows the
		// launcher icon while loading and a fallback drawable if the load fails.
		Picasso.with(context).load(profile_pic).resize(50, 50).centerCrop().error(R.drawable.not_available_big).placeholder(R.mipmap.ic_launcher).into(profilePic);
		tvName.setText(name);
		// For age "30" the label reads "Turns 30"; an empty age gives "Turns ".
		tvAge.setText("Turns "  + age);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extras carry the member's details under fixed keys; "relation" is always
				// sent empty and "where" marks the caller as the birthday list.
				Intent intent =new Intent(context, BirthDayFullScreen.class);
				intent.putExtra("name", name);
				intent.putExtra("relation", "");
				intent.putExtra("dob", dob);
				intent.putExtra("age", age);
				intent.putExtra("samuday", samudaya);
				intent.putExtra("address", address);
				intent.putExtra("area", area);
				intent.putExtra("city", city);
				intent.putExtra("state",state);
				intent.putExtra("country",country_name);
				intent.putExtra("father_name", father_name);
				intent.putExtra("zip_code", zip_code);
				intent.putExtra("home_phone", home_phone);
				intent.putExtra("native_place", native_place);
				intent.putExtra("married", married);
				intent.putExtra("education", education);
				intent.putExtra("gender",gender);
				intent.putExtra("occupation", occupation);
				intent.putExtra("mobileno",mobileno);
				intent.putExtra("email", email);
				intent.putExtra("bldgrp",bldgrp);
				intent.putExtra("profile_pic",profile_pic);
				intent.putExtra("gotra",gotra);
				intent.putExtra("extra", extra_info);
				intent.putExtra("check_mobile",office_mobile);
				intent.putExtra("pending", pending);
				intent.putExtra("where","birth");
				// pending is also written to shared app preferences and committed before the
				// detail screen starts.
				AppPrefs.putString("pending", pending);
				AppPrefs.commit();
				// Request code 104 is checked in onActivityResult, together with result code 104,
				// to trigger a reload.
				startActivityForResult(intent, 104);

			}
		});

		return v;
	}

	/**
	 * Posts action=birthday_list to url while a progress dialog is shown. On success it replaces
	 * container's rows with one per entry in data.data_list. The dialog is cancelable, so the user
	 * can hide it while the request still completes and updates the screen.
	 */
	private void loadBirthdays(final String url) {
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("Please wait...");
		pd.setCancelable(true);
		pd.show();

		StringRequest request = new StringRequest(Request.Method.POST,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pd.dismiss();
						// An empty body only dismisses the dialog; rows from any earlier load stay
						// as they are.
						if (com.prirolix.common.CommonUtils.isNotEmpty(response)) {
							try {
								JSONObject jObj = new JSONObject(response);

								int status = jObj.optInt("status");

								// Only status 0 counts as success; any other status, including
								// 101, shows the server's message and closes the activity.
								if (status == 0) {
									container.removeAllViews();
									// getJSONArray throws if data or data_list is missing, which
									// lands in the JSONException branch; fields missing inside an
									// entry become empty strings through optString.
									JSONArray jsonArray = jObj.getJSONObject("data").getJSONArray("data_list");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject obj = jsonArray.optJSONObject(i);
										// The display name upper-cases only the first letter of
										// first_name and joins middle and last names with single
										// spaces: first "ravi", middle "", last "shah" gives "Ravi
										// shah". Gender is passed as a single space and country as
										// "India" instead of being read from the entry.
										container.addView(
												createRow(i,
														(obj.optString("first_name").isEmpty() ? "" : obj.optString("first_name").substring(0, 1).toUpperCase() + obj.optString("first_name").substring(1)) + " " +
																obj.optString("middle_name") + " " + obj.optString("last_name"),
														obj.optString("relation"),
														obj.optString("dob"),
														obj.optString("marital_status"),
														obj.optString("education"),
														" ",
														obj.optString("occupation"),
														obj.optString("mobile"),
														obj.optString("email"),
														obj.optString("profile_pic"),
														obj.optString("first_name"),
														obj.optString("middle_name"),
														obj.optString("last_name"),
														obj.optString("blood_group"),
														obj.optString("home_phone"),
														obj.optString("office_address"),
														obj.optString("office_phone"),
														obj.optString("office_mobile"),
														obj.optString("gotra"),
														obj.optString("native_place"),
														obj.optString("extra_info"),
														obj.optString("father_name"),
														obj.optString("samuday"),
														obj.optString("address"),
														obj.optString("area"),
														obj.optString("city"),
														"India",
														obj.optString("state"),
														obj.optString("zip_code"),
														obj.optString("fm_id"),
														obj.optString("family_id"),
														obj.optString("other_comm"),
														obj.optString("expire_date"),
														obj.optString("age"),
														obj.optString("pending"))
										);

									}

								} else if (status == 101) {
									Toast.makeText(context, jObj.optString("message"), Toast.LENGTH_LONG).show();
									finish();
								} else {
									Toast.makeText(context, jObj.optString("message"), Toast.LENGTH_LONG).show();
									finish();
								}
							} catch (JSONException jEx) {
								// Malformed JSON is logged and reported, and the screen stays open.
								jEx.printStackTrace();
								Toast.makeText(context, "Something went Wrong!", Toast.LENGTH_LONG).show();
							}

						}

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure or timeout dismisses the dialog and closes the screen without
				// a message.
				pd.dismiss();
				finish();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				// These are POST form parameters, not HTTP headers; the body carries only the
				// action name.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("action", "birthday_list");
				return headers;
			}

		};

		// 20000 ms timeout, zero retries, backoff multiplier 1.0: a single attempt that gives up
		// after 20 seconds.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
		// Queued on the shared Volley queue held by the Analytics singleton, under a tag that can
		// be used to cancel it.
		Analytics.getInstance().addToRequestQueue(request, "json_login_req");
	}

	/**
	 * Installs the layout's toolbar as the action bar with an up arrow, which
	 * onOptionsItemSelected handles.
	 */
	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
			ab.setTitle("Birthdays Today");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 104: the detail screen is started with 104, and only a result of 104
		// reloads the list; any other result leaves it as it is.
		if(requestCode == 104 && resultCode == 104){

			if (com.prirolix.common.CommonUtils.isNetworkAvailable(context)) {
				loadBirthdays("http://community.example/webservices/Api.php");
			} else {
				com.prirolix.common.CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_birthday);
		// container must be found before any load, since the response handler writes into it.
		container = (LinearLayout) findViewById(R.id.birthday_boy);
		setupToolbar();

		// Without a network only a message is shown, and the list stays empty.
		if (com.prirolix.common.CommonUtils.isNetworkAvailable(context)) {
			loadBirthdays("http://community.example/webservices/Api.php");
		} else {
			com.prirolix.common.CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
			// The toolbar's up arrow behaves like the back button.
			case android.R.id.home:
				onBackPressed();
				break;

			default:
				ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}
}
