/*
 * Shows a form for one family member that either edits the stored member or adds a new one. The
 * mode depends on whether the launching intent's "name" extra equals "New Member", ignoring case.
 * In edit mode the fields start from pref_user_* preferences, and text watchers and the date
 * picker copy each change back into those preferences; submitting then posts a member_edit request
 * whose parameters are read mostly from preferences. In add mode the fields start as single
 * spaces, and submitting posts a member_add request built from the fields plus the intent's
 * samuday and family_id extras. Both paths validate, ask for confirmation, send one Volley form
 * POST and finish the activity with a result code chosen from the server's status.
 */
package com.prirolix.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View.OnClickListener;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prefs.store.AppPrefs;
import com.ekmev.R;
import com.prirolix.analytics.Analytics;
import com.prirolix.common.CommonUtils;
import com.prirolix.common.EdittextSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * The launching intent must carry a "name" extra: onCreate, initViews, the date listener and the
 * submit handler each call equalsIgnoreCase on it to pick the mode. The caller gets 104 after a
 * successful edit and RESULT_CANCELED in every other case, including a successful add.
 */
public class MemberEdit extends AppCompatActivity implements OnClickListener {

	/**
	 * Plain text fields. In edit mode each one except extraInfoEdit and dobEdit writes its trimmed
	 * text to a preference on every change.
	 */
	private EditText firstNameEdit, middleNameEdit, lastNameEdit,
			dobEdit, emailEdit, mobileEdit, officeAddressEdit,
			officePhoneEdit, officeMobileEdit, fatherNameEdit, extraInfoEdit;

	/**
	 * Dropdown-backed fields. Their text is stored and sent the same way as the plain fields'
	 * text, and initViews gives each one an adapter over the matching list.
	 */
	private EdittextSpinner relationSpinner, maritalStatusSpinner, bloodGroupSpinner,
			educationSpinner, occupationSpinner ;
	
	/**
	 * Choices for the dropdowns. loadDropdownData fills them before initViews builds the adapters
	 * over them.
	 */
	private ArrayList<String> maritalStatusList;
	private ArrayList<String> bloodGroupList;
	private ArrayList<String> relationList;
	private ArrayList<String> educationList;
	private ArrayList<String> occupationList;
	
	/**
	 * Date the picker is built with. onCreate sets it to today, and the date listener overwrites
	 * it with each picked date, with the month zero-based as Calendar and DatePicker use it.
	 */
	private int dobYear, dobMonth, dobDay;

	/**
	 * The activity itself, kept so the anonymous listeners can use it for dialogs, toasts and the
	 * network check.
	 */
	private Context context;

	@Override
	public void onClick(View v) {
		// Only the date field is registered with this listener (in initViews), so the default case
		// does nothing.
		switch (v.getId()) {
		case R.id.edt_dob:
			// 1111 is the id that onCreateDialog maps to the date picker. With managed dialogs,
			// onCreateDialog runs on the first call only and later calls show the same instance
			// again. The picker therefore reopens on the last picked date rather than re-reading
			// dobYear, dobMonth and dobDay.
			showDialog(1111);
			break;

		default:
			break;
		}
	}

	/**
	 * Binds every view, fills the dropdown lists and adapters, then sets each field's starting
	 * text. onCreate runs it before attachTextWatchers, so the setText calls here do not trigger
	 * any preference writes.
	 */
	private void initViews() {
		firstNameEdit = (EditText) findViewById(R.id.edt_fname);
		middleNameEdit = (EditText) findViewById(R.id.edt_mname);
		lastNameEdit = (EditText) findViewById(R.id.edt_lname);
		relationSpinner = (EdittextSpinner) findViewById(R.id.edt_relation);
		dobEdit = (EditText) findViewById(R.id.edt_dob);
		maritalStatusSpinner = (EdittextSpinner) findViewById(R.id.edt_mstatus);
		bloodGroupSpinner = (EdittextSpinner) findViewById(R.id.edt_blood_group);
		emailEdit = (EditText) findViewById(R.id.edt_email);
		mobileEdit = (EditText) findViewById(R.id.edt_mobile);
		educationSpinner = (EdittextSpinner) findViewById(R.id.edt_edu);
		occupationSpinner = (EdittextSpinner) findViewById(R.id.edt_occupation);
		officeAddressEdit = (EditText) findViewById(R.id.edt_edt_officil);
		officePhoneEdit = (EditText) findViewById(R.id.edt_phone);
		officeMobileEdit = (EditText) findViewById(R.id.edt_mail);
		fatherNameEdit = (EditText) findViewById(R.id.edt_father);
		extraInfoEdit = (EditText) findViewById(R.id.edt_extra_info);
		
		
		// Must come before the adapters below, because the list fields are null until it runs.
		loadDropdownData();
		
		// Each dropdown gets an adapter over its list that uses the platform's single-line
		// dropdown row.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, relationList);
		
		relationSpinner.setAdapter(adapter);
		
		final ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, bloodGroupList);
		
		bloodGroupSpinner.setAdapter(adapter1);
		
		final ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, maritalStatusList);

		maritalStatusSpinner.setAdapter(adapter2);
		
		final ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, educationList);

		educationSpinner.setAdapter(adapter3);
		
		final ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, occupationList);

		occupationSpinner.setAdapter(adapter4);

		// A new member starts with blank fields; otherwise the stored values are shown
		if (CommonUtils.isNonEmpty(AppPrefs.getString("pref_user_first_name",
				"")) && !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			firstNameEdit.setText(AppPrefs.getString("pref_user_first_name", ""));
		else
			firstNameEdit.setText(" ");
		// Every field follows the same pattern: a stored value is shown only in edit mode and only
		// when CommonUtils.isNonEmpty accepts it; otherwise the field gets a single space.
		// Validation and the watchers both trim, so that space counts as empty. For example, a new
		// member's first name " " fails the first-name check.
		if (CommonUtils.isNonEmpty(AppPrefs.getString("pref_user_middle", ""))&& !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			middleNameEdit.setText(AppPrefs.getString("pref_user_middle", ""));
		else
			middleNameEdit.setText(" ");
		if (CommonUtils.isNonEmpty(AppPrefs.getString("pref_user_last", ""))&& !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			lastNameEdit.setText(AppPrefs.getString("pref_user_last", ""));
		else
			lastNameEdit.setText(" ");
		if (CommonUtils.isNonEmpty(AppPrefs.getString("pref_user_realtion", ""))&& !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			relationSpinner.setText(AppPrefs.getString("pref_user_realtion", ""));
		else
			relationSpinner.setText(" ");
		// The date is shown exactly as stored, which is the unpadded day-month-year text the date
		// listener writes.
		if (CommonUtils.isNonEmpty(AppPrefs.getString("pref_user_dob", ""))&& !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			dobEdit.setText(AppPrefs.getString("pref_user_dob", ""));
		else
			dobEdit.setText(" ");
		
		// The date field takes no typed input. With focus off, a tap reaches onClick, which opens
		// the picker, so the date changes only through dateSetListener.
		dobEdit.setFocusable(false);
		dobEdit.setClickable(true);
		dobEdit.setOnClickListener(this);
		
		if (CommonUtils.isNonEmpty(AppPrefs.getString(
				"pref_user_marital_status", ""))&& !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			
			maritalStatusSpinner.setText(AppPrefs.getString(
					"pref_user_marital_status", ""));
		
		else
			maritalStatusSpinner.setText(" ");
		
		if (CommonUtils.isNonEmpty(AppPrefs.getString(
				"pref_user_bllodgorup", ""))&& !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			
			bloodGroupSpinner.setText(AppPrefs.getString(
					"pref_user_bllodgorup", ""));
		
		else
			bloodGroupSpinner.setText(" ");
		
		if (CommonUtils.isNonEmpty(AppPrefs.getString("pref_user_email", ""))&& !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			emailEdit.setText(AppPrefs.getString("pref_user_email", ""));
		else
			emailEdit.setText(" ");
		
		
		if (CommonUtils.isNonEmpty(AppPrefs.getString("pref_user_mobile", ""))&& !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			mobileEdit.setText(AppPrefs.getString("pref_user_mobile", ""));
		else
			mobileEdit.setText(" ");
		
		if (CommonUtils.isNonEmpty(AppPrefs.getString("pref_user_education", ""))&& !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			educationSpinner.setText(AppPrefs.getString("pref_user_education", ""));
		else
			educationSpinner.setText(" ");
		
		if (CommonUtils.isNonEmpty(AppPrefs.getString("pref_user_occupation", ""))&& !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			occupationSpinner.setText(AppPrefs.getString("pref_user_occupation", ""));
		else
			occupationSpinner.setText(" ");
		
		if (CommonUtils.isNonEmpty(AppPrefs.getString("pref_user_office_address", ""))&& !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			officeAddressEdit.setText(AppPrefs.getString("pref_user_office_address", ""));
		else
			officeAddressEdit.setText(" ");
		
		if (CommonUtils.isNonEmpty(AppPrefs.getString("pref_user_office_phone", ""))&& !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			officePhoneEdit.setText(AppPrefs.getString("pref_user_office_phone", ""));
		else
			officePhoneEdit.setText(" ");
		
		if (CommonUtils.isNonEmpty(AppPrefs.getString("pref_user_office_mobile", ""))&& !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			officeMobileEdit.setText(AppPrefs.getString("pref_user_office_mobile", ""));
		else
			officeMobileEdit.setText(" ");
		
		if (CommonUtils.isNonEmpty(AppPrefs.getString("pref_user_father_name", ""))&& !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			fatherNameEdit.setText(AppPrefs.getString("pref_user_father_name", ""));
		else
			fatherNameEdit.setText(" ");
		
		// Extra info is shown from preferences like the other fields, but no watcher stores its
		// edits; it is saved only when a request succeeds.
		if (CommonUtils.isNonEmpty(AppPrefs.getString("pref_user_extrra_info", ""))&& !(getIntent().getStringExtra("name").equalsIgnoreCase("New Member")))
			extraInfoEdit.setText(AppPrefs.getString("pref_user_extrra_info", ""));
		else
			extraInfoEdit.setText(" ");
	}
	
	/**
	 * Receives the picked date and keeps it as the picker's seed. It then writes the date to the
	 * field as day-month-year, with the month made one-based and a trailing space added.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dobYear = year;
			dobMonth = monthOfYear;
			dobDay = dayOfMonth;

			// For example, a pick of 31 December 2000 arrives as monthOfYear 11 and is displayed
			// as "31-12-2000 ".
			dobEdit.setText(new StringBuilder().append(dobDay).append("-").append(dobMonth + 1).append("-").append(dobYear).append(" "));
			
			// The trailing space is dropped before storing, so the stored form is "5-3-1990". Add
			// mode sends the field as shown and stores nothing.
			if (!getIntent().getStringExtra("name").equalsIgnoreCase("New Member"))
				AppPrefs.putString("pref_user_dob", dobEdit.getText().toString().trim());
			// This call sits outside the if above, so commit runs in add mode as well, where
			// nothing was put from here.
			AppPrefs.commit();

		}
	};
	
	/**
	 * Rebuilds all five lists from scratch on each call. Education, occupation and relation come
	 * from JSON arrays cached in preferences; marital status and blood group are fixed in the
	 * code.
	 */
	private void loadDropdownData() {
		
		educationList = new ArrayList<String>();
		relationList = new ArrayList<String>();
		bloodGroupList = new ArrayList<String>();
		maritalStatusList = new ArrayList<String>();
		occupationList = new ArrayList<String>();
		// The arrays start empty, so the loops below add nothing for any array that was not
		// parsed.
		JSONArray educationJsonArray = new JSONArray(), occupationJsonArray = new JSONArray(), relationiJsonArray = new JSONArray();
		try {
			// Each of these preferences is expected to hold a JSON array text. An empty string
			// does not parse as one; the arrays from the first failing one on stay empty.
			educationJsonArray = new JSONArray(AppPrefs.getString("pref_array_education", ""));
			occupationJsonArray = new JSONArray(AppPrefs.getString("pref_array_occupation", ""));
			relationiJsonArray = new JSONArray(AppPrefs.getString("pref_array_relation", ""));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Each element is read as an object and its es_value string is taken. optString yields an
		// empty string when the key is absent, and that still adds an entry. The occupation and
		// relation loops do the same with os_value and rs_value.
		for (int i = 0; i < educationJsonArray.length(); i++) {
			JSONObject jsonObject = educationJsonArray.optJSONObject(i);
			educationList.add(jsonObject.optString("es_value"));
		}
		for (int i = 0; i < occupationJsonArray.length(); i++) {
			JSONObject jsonObject = occupationJsonArray.optJSONObject(i);
			occupationList.add(jsonObject.optString("os_value"));
		}
		for (int i = 0; i < relationiJsonArray.length(); i++) {
			JSONObject jsonObject = relationiJsonArray.optJSONObject(i);
			relationList.add(jsonObject.optString("rs_value"));
		}
		
		// Fixed marital-status choices, offered in this order.
		maritalStatusList.add("Married");
		maritalStatusList.add("UnMarried");
		maritalStatusList.add("Widow");
		maritalStatusList.add("Divorcee");
		maritalStatusList.add("Vidhur");
		maritalStatusList.add("N/A");
		
		// Fixed blood-group choices, with N/A last.
		bloodGroupList.add("A+");
		bloodGroupList.add("A-");
		bloodGroupList.add("AB+");
		bloodGroupList.add("AB-");
		bloodGroupList.add("B+");
		bloodGroupList.add("B-");
		bloodGroupList.add("O+");
		bloodGroupList.add("O-");
		bloodGroupList.add("N/A");
	}

	// Each field is written to preferences as soon as it changes
	private void attachTextWatchers() {
		// Every watcher stores the trimmed text, so a field left at its " " placeholder is stored
		// as "" once it changes. The watchers are attached in edit mode only.
		firstNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Runs after every edit, including each keystroke, so the preference is rewritten and
			// committed once per change rather than once per submit.
			@Override
			public void afterTextChanged(Editable s) {
				AppPrefs.putString("pref_user_first_name", firstNameEdit.getText().toString().trim());
				AppPrefs.commit();

			}
		});

		middleNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				AppPrefs.putString("pref_user_middle", middleNameEdit.getText().toString().trim());
				AppPrefs.commit();

			}
		});

		lastNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				AppPrefs.putString("pref_user_last", lastNameEdit.getText().toString().trim());
				AppPrefs.commit();

			}
		});

		// Text typed or set on the relation field goes to pref_user_realtion, the key that
		// initViews reads and getParams sends.
		relationSpinner.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				AppPrefs.putString("pref_user_realtion", relationSpinner.getText().toString().trim());
				AppPrefs.commit();

			}
		});

		maritalStatusSpinner.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				AppPrefs.putString("pref_user_marital_status",
						maritalStatusSpinner.getText().toString().trim());
				AppPrefs.commit();

			}
		});
		
		bloodGroupSpinner.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// updateMember's success branch does not rewrite blood group, so this watcher
				// alone keeps pref_user_bllodgorup current.
				AppPrefs.putString("pref_user_bllodgorup",bloodGroupSpinner.getText().toString().trim());
				AppPrefs.commit();

			}
		});
		
		

		emailEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				AppPrefs.putString("pref_user_email", emailEdit.getText().toString().trim());
				AppPrefs.commit();

			}
		});
		
		mobileEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				AppPrefs.putString("pref_user_mobile", mobileEdit.getText().toString().trim());
				AppPrefs.commit();

			}
		});
		
		educationSpinner.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				AppPrefs.putString("pref_user_education", educationSpinner.getText().toString().trim());
				AppPrefs.commit();

			}
		});
		
		occupationSpinner.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				AppPrefs.putString("pref_user_occupation", occupationSpinner.getText().toString().trim());
				AppPrefs.commit();

			}
		});
		
		officeAddressEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				AppPrefs.putString("pref_user_office_address", officeAddressEdit.getText().toString().trim());
				AppPrefs.commit();

			}
		});
		
		officePhoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				AppPrefs.putString("pref_user_office_phone", officePhoneEdit.getText().toString().trim());
				AppPrefs.commit();

			}
		});
		
		officeMobileEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				AppPrefs.putString("pref_user_office_mobile", officeMobileEdit.getText().toString().trim());
				AppPrefs.commit();

			}
		});
		// Father name goes to pref_user_father_name, which updateMember sends as father_in_low.
		// Extra info and the date have no watcher in this method.
		fatherNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				AppPrefs.putString("pref_user_father_name", fatherNameEdit.getText().toString().trim());
				AppPrefs.commit();

			}
		});
		
		
		
	}

	/**
	 * The caller sees RESULT_CANCELED on this path, and the toolbar's Up button also ends up here
	 * through onOptionsItemSelected.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * Sets up the toolbar, seeds the picker date, binds the views and, in edit mode only, attaches
	 * the watchers. initViews must run first, so the watchers attach to bound views and the
	 * starting text it sets is not written back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_edit);
		context = MemberEdit.this;

		// Seeds the date picker with today's date for the first time it opens.
		Calendar cal = Calendar.getInstance();
		dobYear = cal.get(Calendar.YEAR);
		dobMonth = cal.get(Calendar.MONTH);
		dobDay = cal.get(Calendar.DAY_OF_MONTH);

		Toolbar topToolBar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		setSupportActionBar(topToolBar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			// The title shows the mode: add mode gets its own title, and edit mode gets the app
			// name.
			if (getIntent().getStringExtra("name").equalsIgnoreCase("New Member"))
				actionBar.setTitle("New Family Member Detail");
			else
				actionBar.setTitle(getString(R.string.app_name));
		}

		initViews();

		// Add mode sends the fields as typed, so only edit mode writes them to the stored member.
		if (!getIntent().getStringExtra("name").equalsIgnoreCase("New Member"))
			attachTextWatchers();
	}

	/**
	 * Returns the date picker for id 1111 and null for any other id. The picker is seeded with the
	 * dob fields and reports back through dateSetListener.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1111:
			dialog = new DatePickerDialog(this, dateSetListener, dobYear, dobMonth, dobDay);
			break;
		}
		return dialog;
	}

	/**
	 * Inflates the menu that holds the submit item handled by onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.submit_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handles submit and Up and returns true for both; any other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.submit:
			// Without a connection nothing is validated and only the no-internet message appears.
			if (CommonUtils.isNetworkAvailable(context)) {
				// Edit branch. The add branch below runs the same checks with different dialog
				// text and calls addMember instead.
				if (!(getIntent().getStringExtra("name").equalsIgnoreCase("New Member"))) {
					// First name, last name, relation and date of birth are the required fields,
					// each judged after trimming, so a field holding only the initial space counts
					// as empty. Email is not part of this condition.
					if (!TextUtils.isEmpty(firstNameEdit.getText().toString().trim())
							&& !TextUtils.isEmpty(lastNameEdit.getText().toString().trim())
							&& !TextUtils.isEmpty(relationSpinner.getText().toString().trim())
							&& !TextUtils.isEmpty(dobEdit.getText().toString().trim())) {
						if (CommonUtils.isNetworkAvailable(context)) {
							// The dialog cannot be dismissed by back or an outside tap. Cancel
							// closes it without sending, and OK starts the update.
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(
									"Do you want to edit " + firstNameEdit.getText().toString().trim()+" "+lastNameEdit.getText().toString().trim()+"?")
									.setTitle("Member Directory").setCancelable(false)
									.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									}).setPositiveButton("OK", new Dialog.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											// Both modes post to this same endpoint, and the
											// action parameter in getParams tells them apart.
											updateMember("https://members.example/webservices/Api.php");
										}
									});
							AlertDialog loginAlert = builder.create();
							loginAlert.show();
						} else {
							CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
						}

					} else {
						// Only one message is shown: the first failing check in the order first
						// name, last name, relation, email, date of birth. An email rejected by
						// CommonUtils.isInvalidEmail is reported here ahead of an empty date.
						if (TextUtils.isEmpty(firstNameEdit.getText().toString().trim())) {
							CommonUtils.showMessage(this, "Please enter First Name.");
						} else if (TextUtils.isEmpty(lastNameEdit.getText().toString().trim())) {
							CommonUtils.showMessage(this, "Please enter Last Name.");
						} else if (TextUtils.isEmpty(relationSpinner.getText().toString().trim())) {
							CommonUtils.showMessage(this, "Please enter relation.");
						} else if (CommonUtils.isInvalidEmail(emailEdit.getText().toString().trim())) {
							CommonUtils.showMessage(this, "Please enter email.");
						} else if (TextUtils.isEmpty(dobEdit.getText().toString().trim())) {
							CommonUtils.showMessage(this, "Please enter date of birth.");
						}
					}
				} else {
					// Same required fields and same trimming as the edit branch.
					if (!TextUtils.isEmpty(firstNameEdit.getText().toString().trim())
							&& !TextUtils.isEmpty(lastNameEdit.getText().toString().trim())
							&& !TextUtils.isEmpty(relationSpinner.getText().toString().trim())
							&& !TextUtils.isEmpty(dobEdit.getText().toString().trim())) {
						if (CommonUtils.isNetworkAvailable(context)) {
							// The confirmation names the member by the trimmed first and last
							// name. No closes it without sending.
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(
									"Do you want to add " + firstNameEdit.getText().toString().trim() + " " + lastNameEdit.getText().toString().trim() + " as a Family Member?")
									.setTitle("Member Directory").setCancelable(false)
									.setNegativeButton("No", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.dismiss();
										}
									}).setPositiveButton("OK", new Dialog.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											// This request is built from the field values rather
											// than from preferences.
											addMember("https://members.example/webservices/Api.php");
										}
									});

							AlertDialog loginAlert = builder.create();
							loginAlert.show();
						} else {
							CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
						}
					} else {
						if (TextUtils.isEmpty(firstNameEdit.getText().toString().trim())) {
							CommonUtils.showMessage(this, "Please enter First Name.");
						} else if (TextUtils.isEmpty(lastNameEdit.getText().toString().trim())) {
							CommonUtils.showMessage(this, "Please enter Last Name.");
						} else if (TextUtils.isEmpty(relationSpinner.getText().toString().trim())) {
							CommonUtils.showMessage(this, "Please enter relation.");
						} else if (CommonUtils.isInvalidEmail(emailEdit.getText().toString().trim())) {
							CommonUtils.showMessage(this, "Please enter email.");
						} else if (TextUtils.isEmpty(dobEdit.getText().toString().trim())) {
							CommonUtils.showMessage(this, "Please enter date of birth.");
						}
					}
				}
			} else {
				CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
			}
			break;

		// The toolbar Up arrow behaves like the back button.
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Shows a progress dialog, then posts a member_edit form to url. Parameters come from
	 * preferences kept current by the watchers and the date listener. The fields themselves are
	 * read only for extra info and, on success, to store the final values. The activity finishes
	 * on every outcome except an empty or unparseable reply, which leaves it open with a toast.
	 */
	private void updateMember(String url) {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Please wait...");
		// Back can close the progress dialog, but the request keeps running and its handlers still
		// finish the activity.
		progressDialog.setCancelable(true);
		progressDialog.show();

		StringRequest stringPostRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String string) {
				// An empty body skips parsing and goes to the toast in the else branch, and the
				// activity stays open.
				if (CommonUtils.isNonEmpty(string)) {
					try {
						// The reply must be a JSON object with a "data" object inside. If either
						// is missing, JSONException lands in the catch below, which shows a toast
						// and leaves the activity open.
						JSONObject jsonObject = new JSONObject(string);
						// Dismissed as soon as the text parses as JSON, before the data object is
						// read.
						progressDialog.dismiss();
						JSONObject dataObject = jsonObject.getJSONObject("data");
						// optInt gives 0 when status is absent or not a number, and 0 selects the
						// success branch.
						int status = dataObject.optInt("status");
						// On success the server's message is shown, pending is set to "0" and the
						// field values are saved again under pref_user_* keys. Result 104 tells
						// the caller the edit succeeded.
						if (status == 0) {
							CommonUtils.showMessage(context, dataObject.optString("message"));
							AppPrefs.putString("pending", "0");
							AppPrefs.putString("pref_user_first_name", firstNameEdit.getText().toString().trim());
							AppPrefs.putString("pref_user_middle", middleNameEdit.getText().toString().trim());
							AppPrefs.putString("pref_user_last", lastNameEdit.getText().toString().trim());
							AppPrefs.putString("pref_user_realtion", relationSpinner.getText().toString().trim());
							AppPrefs.putString(
									"pref_user_marital_status",	maritalStatusSpinner.getText().toString().trim());
							AppPrefs.putString(
									"pref_user_marital_status",	maritalStatusSpinner.getText().toString().trim());
							AppPrefs.putString("pref_user_email", emailEdit.getText().toString().trim());
							AppPrefs.putString("pref_user_mobile", mobileEdit.getText().toString().trim());
							AppPrefs.putString("pref_user_education", educationSpinner.getText().toString().trim());
							AppPrefs.putString("pref_user_occupation", occupationSpinner.getText().toString().trim());
							AppPrefs.putString("pref_user_office_address", officeAddressEdit.getText().toString().trim());
							AppPrefs.putString("pref_user_office_phone", officePhoneEdit.getText().toString().trim());
							AppPrefs.putString("pref_user_office_mobile", officeMobileEdit.getText().toString().trim());
							AppPrefs.putString("pref_user_father_name", fatherNameEdit.getText().toString().trim());
							// In edit mode this is the only place extra info is stored.
							AppPrefs.putString("pref_user_extrra_info", extraInfoEdit.getText().toString().trim());
							AppPrefs.commit();
							Intent intent = new Intent();
							setResult(104, intent);
							finish();
						} else if (status == 101) {
							Toast.makeText(context, dataObject.optString("message"), Toast.LENGTH_LONG).show();
							progressDialog.dismiss();
							Intent intent = new Intent();
							setResult(RESULT_CANCELED, intent);
							finish();
						} else {
							Toast.makeText(context, dataObject.optString("message"), Toast.LENGTH_LONG).show();
							progressDialog.dismiss();
							Intent intent = new Intent();
							setResult(RESULT_CANCELED, intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						progressDialog.dismiss();
						Toast.makeText(context, "Something went Wrong!", Toast.LENGTH_LONG).show();
					}
				} else {
					progressDialog.dismiss();
					Toast.makeText(context, "Something went Wrong!", Toast.LENGTH_LONG).show();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Any Volley error, such as no reply within the timeout, finishes silently with
				// RESULT_CANCELED and shows no message.
				progressDialog.dismiss();
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}) {
			// Sets the form content type in the request headers; the body itself comes from
			// getParams.
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/x-www-form-urlencoded");
				return headers;
			}

			// Values are read back from preferences, which the text watchers keep current; extra
			// info, which has no watcher, is read from its field
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "member_edit");
				// fm_id and the other keys with no field on this screen, such as samuday, gotra,
				// address and city, are sent as stored, so values this screen cannot change go
				// back unchanged.
				params.put("fm_id", AppPrefs.getString("pref_user_fm_id", ""));
				params.put("first_name", AppPrefs.getString("pref_user_first_name", ""));
				params.put("middle_name", AppPrefs.getString("pref_user_middle", ""));
				params.put("last_name", AppPrefs.getString("pref_user_last", ""));
				params.put("samuday", AppPrefs.getString("pref_user_samuday", ""));
				params.put("relation", AppPrefs.getString("pref_user_realtion", ""));
				params.put("dob", AppPrefs.getString("pref_user_dob", ""));
				params.put("education", AppPrefs.getString("pref_user_education", ""));
				params.put("marital_status", AppPrefs.getString("pref_user_marital_status", ""));
				params.put("blood_group", AppPrefs.getString("pref_user_bllodgorup", ""));
				params.put("gotra", AppPrefs.getString("pref_user_gotra", ""));
				params.put("address", AppPrefs.getString("pref_user_address", ""));
				params.put("city", AppPrefs.getString("pref_user_city", ""));
				params.put("zip_code", AppPrefs.getString("pref_user_zip", ""));
				params.put("state", AppPrefs.getString("pref_user_state", ""));
				// Country is always sent as the fixed text India in edit mode, while add mode
				// sends no country.
				params.put("country", "India");
				params.put("email", AppPrefs.getString("pref_user_email", ""));
				params.put("office_address", AppPrefs.getString("pref_user_office_address", ""));
				params.put("mobile", AppPrefs.getString("pref_user_mobile", ""));
				params.put("home_phone", AppPrefs.getString("pref_user_home_phone", ""));
				params.put("office_phone", AppPrefs.getString("pref_user_office_phone", ""));
				params.put("area", AppPrefs.getString("pref_user_area", ""));
				params.put("occupation", AppPrefs.getString("pref_user_occupation", ""));
				params.put("native_place", AppPrefs.getString("pref_user_native_place", ""));
				params.put("extra_info", extraInfoEdit.getText().toString().trim());
				params.put("father_in_low", AppPrefs.getString("pref_user_father_name", ""));
				params.put("family_id", AppPrefs.getString("pref_user_family_id", ""));
				params.put("office_mobile", AppPrefs.getString("pref_user_office_mobile", ""));
				params.put("head", AppPrefs.getString("pref_user_head", ""));
				params.put("other_comm", AppPrefs.getString("pref_user_other_comm", ""));
				return params;
			}
		};

		// 20000 ms timeout, 0 retries and backoff 1.0 mean a single attempt; after 20 seconds
		// without a reply the error listener runs.
		stringPostRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000,
				0, 1.0f));
		// Queued through the Analytics singleton under the tag "json_login_req", the same tag that
		// addMember uses.
		Analytics.getInstance().addToRequestQueue(stringPostRequest,"json_login_req");
	}

	/**
	 * Posts a member_add form built from the current field values and the launcher's samuday and
	 * family_id extras. It uses the same progress dialog, reply parsing and timeout as
	 * updateMember. Unlike the edit path, success returns RESULT_CANCELED like every failure, so
	 * the caller cannot tell an added member from a cancelled one by the result code.
	 */
	private void addMember(String url) {
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(true);
		progressDialog.show();

		StringRequest stringPostRequest = new StringRequest(
				Request.Method.POST, url, new Response.Listener<String>() {

					@Override
					public void onResponse(String string) {
						// As in updateMember, an empty body or a reply without a "data" object
						// leaves the activity open with a toast.
						if (CommonUtils.isNonEmpty(string)) {
							try {
								JSONObject jsonObject = new JSONObject(string);
								progressDialog.dismiss();
								JSONObject dataObject = jsonObject.getJSONObject("data");
								int status = dataObject.optInt("status");
								if (status == 0) {
									CommonUtils.showMessage(context, dataObject.optString("message"));
									// On success the new member's values overwrite the pref_user_*
									// keys that edit mode reads, and pending is set to "0".
									AppPrefs.putString("pending", "0");
									AppPrefs.putString("pref_user_first_name", firstNameEdit.getText().toString().trim());
									AppPrefs.putString("pref_user_middle", middleNameEdit.getText().toString().trim());
									AppPrefs.putString("pref_user_last", lastNameEdit.getText().toString().trim());
									AppPrefs.putString("pref_user_realtion", relationSpinner.getText().toString().trim());
									AppPrefs.putString(
											"pref_user_marital_status",	maritalStatusSpinner.getText().toString().trim());
									AppPrefs.putString(
											"pref_user_marital_status",	maritalStatusSpinner.getText().toString().trim());
									AppPrefs.putString("pref_user_email", emailEdit.getText().toString().trim());
									AppPrefs.putString("pref_user_mobile", mobileEdit.getText().toString().trim());
									AppPrefs.putString("pref_user_education", educationSpinner.getText().toString().trim());
									AppPrefs.putString("pref_user_occupation", occupationSpinner.getText().toString().trim());
									AppPrefs.putString("pref_user_office_address", officeAddressEdit.getText().toString().trim());
									AppPrefs.putString("pref_user_office_phone", officePhoneEdit.getText().toString().trim());
									AppPrefs.putString("pref_user_office_mobile", officeMobileEdit.getText().toString().trim());
									AppPrefs.putString("pref_user_father_name", fatherNameEdit.getText().toString().trim());
									AppPrefs.putString("pref_user_extrra_info", extraInfoEdit.getText().toString().trim());
									AppPrefs.commit();
									Intent intent = new Intent();
									setResult(RESULT_CANCELED, intent);
									finish();
								} else if (status == 101) {
									Toast.makeText(context,
											dataObject.optString("message"), Toast.LENGTH_LONG)
											.show();
									progressDialog.dismiss();
									Intent intent = new Intent();
									setResult(RESULT_CANCELED, intent);
									finish();
								} else {
									Toast.makeText(context,
											dataObject.optString("message"), Toast.LENGTH_LONG)
											.show();
									progressDialog.dismiss();
									Intent intent = new Intent();
									setResult(RESULT_CANCELED, intent);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								progressDialog.dismiss();
								Toast.makeText(context, "Something went Wrong!", Toast.LENGTH_LONG).show();
							}
						} else {
							progressDialog.dismiss();
							Toast.makeText(context, "Something went Wrong!", Toast.LENGTH_LONG).show();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Errors finish silently with RESULT_CANCELED.
						progressDialog.dismiss();
						Intent intent = new Intent();
						setResult(RESULT_CANCELED, intent);
						finish();
					}
				}) {

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type",
						"application/x-www-form-urlencoded");
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();
				params.put("action", "member_add");
				params.put("first_name", firstNameEdit.getText()
						.toString().trim());
				params.put("middle_name", middleNameEdit.getText()
						.toString().trim());
				params.put("last_name", lastNameEdit.getText()
						.toString().trim());
				// samuday and family_id come from the launching intent rather than from fields.
				// Every other value is the trimmed field text, so a field left at its initial
				// space is sent as an empty string.
				params.put("samuday", getIntent().getStringExtra("samuday"));
				params.put("relation", relationSpinner.getText()
						.toString().trim());
				// The date is sent as shown, minus its trailing space, for example "31-12-2000";
				// add mode writes nothing to preferences for it.
				params.put("dob",dobEdit.getText().toString().trim());
				params.put("education", educationSpinner.getText().toString().trim());
				params.put("marital_status", maritalStatusSpinner.getText()
						.toString().trim());
				params.put("blood_group", bloodGroupSpinner.getText()
						.toString().trim());
				params.put("email", emailEdit.getText().toString().trim());
				params.put("office_address", officeAddressEdit.getText().toString().trim());
				params.put("mobile", mobileEdit.getText().toString().trim());
				params.put("office_phone", officePhoneEdit.getText().toString().trim());
				params.put("occupation", occupationSpinner.getText().toString().trim());
				params.put("extra_info", extraInfoEdit.getText().toString().trim());
				params.put("father_in_low", fatherNameEdit.getText().toString().trim());
				params.put("family_id", getIntent().getStringExtra("family_id"));
				params.put("office_mobile", officeMobileEdit.getText().toString().trim());
				return params;
			}
		};

		// Same single-attempt, 20-second policy as updateMember.
		stringPostRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000,
				0, 1.0f));
		Analytics.getInstance().addToRequestQueue(stringPostRequest,"json_login_req");
	}

}
