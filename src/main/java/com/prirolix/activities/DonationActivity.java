/*
 * Shows a donation entry form: on open it posts a "my_family" request for the family id passed in
 * the launching intent and fills the donor-name picker with the returned full names. The payment
 * radio group sets the shared paymentType field and shows the cheque and bank inputs only for the
 * cheque option. Submit validates the fields that option requires, stamps the current date and
 * time, and posts a "member_donor" request. A success opens ScreenShotActivity with the receipt
 * details and then clears the form. Reset clears the form without sending anything, and sync opens
 * HistoryActivity for receipts.
 */
package com.prirolix.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ekmev.R;
import com.prefs.store.AppPrefs;
import com.prirolix.analytics.Analytics;
import com.prirolix.common.CommonUtils;
import com.prirolix.common.EdittextSpinner;
import com.prirolix.common.UserPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three buttons and the focus listener for the text inputs.
 * Each callback tells its views apart by comparing the view against the stored fields, so
 * bindViews must assign those fields before any event arrives.
 */
public class DonationActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private String className = getClass().getSimpleName();

    private Context context;

    private RelativeLayout mainLayout;
    private ScrollView scrollView;

    private EditText amountInput;
    private EditText donationNameOfInput;
    private EditText mobileInput;
    private EditText emailInput;
    private EditText chequeNoInput;
    private EditText bankInput;

    private Button submitButton;
    private Button resetButton;
    private Button syncButton;

    private EdittextSpinner donorNameSpinner;
    private EdittextSpinner donationSpinner;

    private RadioGroup paymentOptionGroup;

    /**
     * Holds the text of the last checked payment radio button and is written only by the group's
     * change listener. It stays null until the user picks an option, and submit treats null or
     * empty as "no payment chosen".
     */
    private String paymentType;

    /**
     * Each successful family load replaces this list with a new one, so it holds only the latest
     * response.
     */
    private ArrayList<String> familyNames;
    /**
     * Holds the fixed head labels set up in setupDonationHeads; submit reads the picker's text
     * rather than this list.
     */
    private ArrayList<String> donationHeads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);
        // The context must be set before bindViews, loadFamilies and the dialogs, because they all
        // use it.
        context = this;

        setupToolbar();
        bindViews();

        // Without a network the form still opens, but the donor-name picker gets no list.
        if (CommonUtils.isNetworkAvailable(context)) {
            loadFamilies("https://api.example/webservices/Api.php");
        } else {
            CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
        }

        //hide soft keyboard
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Posts the family lookup through the shared Volley queue and, on status 0, builds the
     * donor-name adapter from each entry's "full_name". Any other status, or a network error,
     * closes the screen. A malformed body only prints the stack trace.
     */
    private void loadFamilies(String url) {

        final ProgressDialog loading = new ProgressDialog(context);
        loading.setMessage("Please wait...");
        // Cancelling the dialog only hides it. The queued request still runs, and its listeners
        // call dismiss on the hidden dialog.
        loading.setCancelable(true);
        loading.show();

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The dialog is dismissed first so it closes whatever the body holds, even
                        // when isValidResponse rejects it.
                        loading.dismiss();
                        if (CommonUtils.isValidResponse(response)) {
                            try {

                                JSONObject object = new JSONObject(response);
                                // optInt yields 0 when "status" is absent, so a body without it
                                // takes the success path. A missing "data" object then throws, and
                                // the catch below handles it.
                                int status = object.optInt("status");

                                if (status == 0) {
                                    JSONObject data = object.getJSONObject("data");
                                    JSONArray array = data.getJSONArray("data_list");

                                    // The list is rebuilt from scratch, so a repeated load does
                                    // not append duplicate names.
                                    familyNames = new ArrayList<>();

                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.optJSONObject(i);
                                        familyNames.add(obj.optString("full_name"));
                                    }

                                    ArrayAdapter<String> familiesName = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, familyNames);
                                    donorNameSpinner.setAdapter(familiesName);

                                } else if (status == 101) {

                                    // Status 101 and every other nonzero status behave the same
                                    // way: the server's message is shown and the screen closes.
                                    Toast.makeText(context, object.optString("message"), Toast.LENGTH_LONG).show();
                                    finish();

                                } else {

                                    Toast.makeText(context, object.optString("message"), Toast.LENGTH_LONG).show();
                                    finish();
                                }

                            } catch (JSONException e) {
                                // A parse failure is only logged. The screen stays open and the
                                // donor picker keeps whatever adapter it had, which is none on
                                // first load.
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // Any Volley error, including a timeout, closes the screen after hiding
                        // the dialog.
                        finish();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("action", "my_family");
                // The family id comes from the intent that started this activity, not from
                // preferences as in submitDonation.
                params.put("family_id", getIntent().getStringExtra("family_id"));

                return params;
            }

        };

        // The request waits up to 20 000 ms, makes zero retries and uses a backoff multiplier of
        // 1.0, so a timeout fails on the first try.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        // Adds the request to the queue shared through Analytics under this tag, the same tag used
        // by every request in this document.
        Analytics.getInstance().addToRequestQueue(stringRequest, "json_login_req");
    }

    /**
     * Posts one donation with the given user id, date, time, payment details and head. The
     * remaining values (donor name, "in name of", mobile, email, amount) are read from the form
     * inside getParams. On status 0 it opens the receipt screen and resets the form.
     */
    private void submitDonation(final String url, final String userId, final String date, final String time, final String paymentType, final String cheque, final String bank, final String donationHead) {

        final ProgressDialog loading = new ProgressDialog(context);
        loading.setMessage("Please wait...");
        loading.setCancelable(true);
        loading.show();

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The dialog closes before parsing, so it goes away even when the response
                        // is rejected or malformed.
                        loading.dismiss();
                        if (CommonUtils.isValidResponse(response)) {

                            // This supplies the signed-in user's name and email for the receipt's
                            // "taken_by" extra, joined by a single space.
                            UserPrefs users = new UserPrefs(context);
                            try {
                                JSONObject object = new JSONObject(response);

                                int status = object.optInt("status");

                                // A missing "status" reads as 0 here too, and then
                                // getJSONObject("data") throws if "data" is also absent.
                                if (status == 0) {

                                    Toast.makeText(context, "Thanks for submitting your donation details,\nour team will contact you soon", Toast.LENGTH_SHORT).show();

                                    JSONObject obj = object.getJSONObject("data");

                                    // The intent reads the form fields before the reset below
                                    // clears them. Moving the reset above this call would send
                                    // empty values to the receipt screen. The receipt number comes
                                    // from the response's "data" object, and the date and time are
                                    // the same strings that were posted.
                                    startActivity(new Intent(context, ScreenShotActivity.class)
                                            .putExtra("receipt_no", obj.optString("receipt_no"))
                                            .putExtra("donation_for", donationHead)
                                            .putExtra("donor_name", donorNameSpinner.getText().toString().trim())
                                            .putExtra("donor_name_of", donationNameOfInput.getText().toString().trim())
                                            .putExtra("payment_Type", paymentType)
                                            .putExtra("cheque", cheque)
                                            .putExtra("bank", bank)
                                            .putExtra("amount", amountInput.getText().toString())
                                            .putExtra("mobile", mobileInput.getText().toString().trim())
                                            .putExtra("email", emailInput.getText().toString().trim())
                                            .putExtra("taken_by", users.getName() + " " + users.getEmail())
                                            .putExtra("No", "Yes")
                                            .putExtra("voucher", "receipt")
                                            .putExtra("date", date)
                                            .putExtra("time", time));

                                    // The reset is applied once the receipt screen has been
                                    // started.
                                    donorNameSpinner.setText("");
                                    donationNameOfInput.setText("");
                                    amountInput.setText("");
                                    // The mobile field is disabled for editing, so it is refilled
                                    // from the stored login number rather than cleared.
                                    mobileInput.setText(AppPrefs.getString("login_mobile_numer", ""));
                                    emailInput.setText("");
                                    paymentOptionGroup.clearCheck();
                                    chequeNoInput.setText("");
                                    bankInput.setText("");
                                    chequeNoInput.setVisibility(View.GONE);
                                    bankInput.setVisibility(View.GONE);
                                    // This moves the head picker back to its first entry,
                                    // "Janmashtmi Fund", rather than to the placeholder text.
                                    donationSpinner.setSelection(0);

                                    CommonUtils.showMessage(context, obj.optString("message") + "\nScreenShot Save to Your Device");

                                } else if (status == 101) {

                                    // Only status 101 gets a visible message. Any other nonzero
                                    // status leaves the form as it was, with no feedback.
                                    Toast.makeText(context, "Something went Wrong!", Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the dialog is hidden and the form is left filled, so
                        // the user can press submit again.
                        loading.dismiss();

                    }
                }) {

            // Sets the form-encoded content type explicitly as a request header, alongside the
            // params below.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                // Volley calls this when it builds the request body, so the form fields are read
                // at that moment, not when submitDonation was called.
                Map<String, String> params = new HashMap<>();

                params.put("action", "member_donor");
                params.put("d_name", donorNameSpinner.getText().toString().trim());
                params.put("d_in_name_of", donationNameOfInput.getText().toString().trim());
                params.put("mobile", mobileInput.getText().toString().trim());
                params.put("email", emailInput.getText().toString().trim());
                params.put("amount", amountInput.getText().toString().trim());
                params.put("d_date", date);
                params.put("d_time", time);
                params.put("u_id", userId);
                // paymentType here is the method parameter, which shadows the field of the same
                // name. For a cash-type option, cheque and bank arrive as empty strings.
                params.put("payment_type", paymentType);
                params.put("cheque_no", cheque);
                params.put("bank_name", bank);
                params.put("donation_head", donationHead);

                // Both ids come from stored preferences and fall back to the empty string passed
                // as the default.
                params.put("fm_id", AppPrefs.getString("pref_user_fm_id", ""));
                params.put("family_id", AppPrefs.getString("login_family_id", ""));

                return params;
            }

        };

        // This uses the same policy as the family load: a 20 000 ms timeout and no retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        Analytics.getInstance().addToRequestQueue(stringRequest, "json_login_req");


    }

    /**
     * Fills the head picker with seven fixed labels. The placeholder text R.string.donation_head
     * is not one of the entries, and submit rejects the form while the picker still shows it.
     */
    private void setupDonationHeads() {

        donationHeads = new ArrayList<>();

        donationHeads.add("Janmashtmi Fund");
        donationHeads.add("Madhyam varg rahat Fund");
        donationHeads.add("Aajivan Sabhya Fee");
        donationHeads.add("Kotyark Utsav Fund");
        donationHeads.add("Aajivan Kotyark Fund");
        donationHeads.add("Inami Trust");
        donationHeads.add("Other Fund");

        ArrayAdapter<String> donation = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, donationHeads);
        // Only this adapter sets a separate dropdown layout; the donor-name adapter uses the plain
        // item layout for both views.
        donation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        donationSpinner.setAdapter(donation);
    }

    /**
     * Looks up every view, wires the listeners and prefills the mobile number. It must run before
     * loadFamilies' response arrives, since that callback sets the adapter on donorNameSpinner.
     */
    private void bindViews() {

        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        scrollView = (ScrollView) findViewById(R.id.scroll);

        paymentOptionGroup = (RadioGroup) findViewById(R.id.payment_option);

        chequeNoInput = (EditText) findViewById(R.id.cheque_no);
        // The cheque number and bank fields start hidden and appear only when the cheque option is
        // checked.
        chequeNoInput.setVisibility(View.GONE);
        chequeNoInput.setOnFocusChangeListener(this);

        bankInput = (EditText) findViewById(R.id.bank);
        bankInput.setOnFocusChangeListener(this);
        bankInput.setVisibility(View.GONE);

        paymentOptionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The checked button is found by id on the whole activity, and its visible text
                // becomes the payment type.
                RadioButton button = (RadioButton) findViewById(checkedId);

                // clearCheck fires this listener with -1. The guard skips that call, so clearing
                // the group neither resets paymentType nor touches the cheque fields.
                if (button != null && checkedId > -1) {

                    // Matching ignores case against the localized cheque label. For example, a
                    // button reading "CHEQUE" counts when the string resource is "Cheque".
                    if (button.getText().toString().equalsIgnoreCase(getString(R.string.cheque))) {

                        paymentType = button.getText().toString();
                        bankInput.setVisibility(View.VISIBLE);
                        chequeNoInput.setVisibility(View.VISIBLE);

                    } else {

                        paymentType = button.getText().toString();
                        bankInput.setVisibility(View.GONE);
                        chequeNoInput.setVisibility(View.GONE);

                    }
                }
            }
        });

        // This must be assigned before setupDonationHeads runs two lines below, because that
        // method sets this picker's adapter.
        donationSpinner = (EdittextSpinner) findViewById(R.id.spndonation);

        // The donor-name picker gets no focus listener here, unlike the plain text inputs below.
        donorNameSpinner = (EdittextSpinner) findViewById(R.id.donor_name);

        setupDonationHeads();

        donationNameOfInput = (EditText) findViewById(R.id.donation_name_of);
        donationNameOfInput.setOnFocusChangeListener(this);

        amountInput = (EditText) findViewById(R.id.amount);
        amountInput.setOnFocusChangeListener(this);

        mobileInput = (EditText) findViewById(R.id.etMobileNumber);
        mobileInput.setOnFocusChangeListener(this);
        // The mobile number is prefilled from the stored login number and locked, so its "not
        // blank" check passes only when that stored value exists.
        mobileInput.setText(AppPrefs.getString("login_mobile_numer", ""));
        mobileInput.setEnabled(false);

        emailInput = (EditText) findViewById(R.id.email_id);
        emailInput.setOnFocusChangeListener(this);

        // The three buttons share this activity's onClick, which tells them apart by reference.
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        resetButton = (Button) findViewById(R.id.reset);
        resetButton.setOnClickListener(this);

        syncButton = (Button) findViewById(R.id.sync);
        syncButton.setOnClickListener(this);
    }

    /**
     * Installs the toolbar as the action bar with an up arrow and the title "Donation". The up
     * arrow is handled in onOptionsItemSelected.
     */
    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setTitle("Donation");
        }
    }

    /**
     * On submit, checks run in a fixed order: a payment option is chosen, the fields that option
     * requires are filled, any email entered is valid, and the network is available. Only when all
     * pass does it call submitDonation. Reset clears the form locally, and sync opens the receipt
     * history.
     */
    @Override
    public void onClick(View view) {

        if (view == submitButton) {

            // With no button checked, getCheckedRadioButtonId returns -1 and the lookup yields
            // null.
            RadioButton button = (RadioButton) findViewById(paymentOptionGroup.getCheckedRadioButtonId());

            // the payment type stays set after the group is cleared, so a missing checked button counts as unfilled too
            if (!TextUtils.isEmpty(paymentType) && button != null) {
                // The non-cheque path requires donor name, amount, mobile and a real donation
                // head; email stays optional.
                if (!button.getText().toString().equalsIgnoreCase(getString(R.string.cheque))) {

                    // The head is rejected only while its text equals the placeholder string,
                    // ignoring case.
                    if (!TextUtils.isEmpty(donorNameSpinner.getText().toString().trim()) &&
                            !TextUtils.isEmpty(amountInput.getText().toString().trim()) &&
                            !TextUtils.isEmpty(mobileInput.getText().toString().trim()) &&
                            !donationSpinner.getText().toString().equalsIgnoreCase(getString(R.string.donation_head))) {

                        // A blank email skips the format check and is sent as an empty string.
                        if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {

                            if (CommonUtils.isNetworkAvailable(context)) {

                                // The user id comes from stored user data. Cheque and bank go out
                                // as empty strings on this path.
                                UserPrefs users = new UserPrefs(context);
                                Calendar calendar = Calendar.getInstance();
                                // Calendar.MONTH is zero-based, hence the +1. Fields are not
                                // zero-padded. HOUR_OF_DAY is the 24-hour field (0–23), so 7 minutes
                                // 5 seconds past 3 in the afternoon gives "15:7:5".
                                submitDonation("https://api.example/webservices/Api.php", users.getId(),
                                        calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND),
                                        paymentType, "", "", donationSpinner.getText().toString());
                            } else {

                                CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
                            }

                        } else {

                            // A non-blank email must pass CommonUtils.isValidEmail before anything
                            // is sent.
                            if (CommonUtils.isValidEmail(emailInput.getText().toString())) {

                                if (CommonUtils.isNetworkAvailable(context)) {

                                    UserPrefs users = new UserPrefs(context);
                                    Calendar calendar = Calendar.getInstance();
                                    // This builds the same unpadded date and time strings as the
                                    // blank-email branch above.
                                    submitDonation("https://api.example/webservices/Api.php", users.getId(),
                                            calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR),
                                            calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND),
                                            paymentType, "", "", donationSpinner.getText().toString());

                                } else {

                                    CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
                                }

                            } else {

                                // An invalid email is wiped and flagged on the field, and no
                                // request is made.
                                emailInput.setText("");
                                emailInput.setError(getString(R.string.alert_email));
                            }
                        }
                    } else {

                        // Only the first missing field, checked in the order donor, amount,
                        // mobile, gets an error.
                        if (TextUtils.isEmpty(donorNameSpinner.getText().toString().trim())) {

                            donorNameSpinner.setError(getString(R.string.donor_name) + " Should not be Blank");

                        } else if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {

                            amountInput.setError(getString(R.string.amount) + " Should not be Blank");

                        } else if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {

                            mobileInput.setError(getString(R.string.mobile_no) + " Should not be Blank");

                        } else {

                            // Reaching here means the three text fields are filled, so the failing
                            // condition was the head picker still showing its placeholder.
                            CommonUtils.showMessage(context, getString(R.string.alert_spn));
                        }
                    }

                } else {

                    // The cheque path adds bank name and cheque number to the required fields.
                    if (!TextUtils.isEmpty(donorNameSpinner.getText().toString().trim()) &&
                            !TextUtils.isEmpty(amountInput.getText().toString().trim()) &&
                            !TextUtils.isEmpty(bankInput.getText().toString().trim()) &&
                            !TextUtils.isEmpty(chequeNoInput.getText().toString().trim()) &&
                            !TextUtils.isEmpty(mobileInput.getText().toString().trim()) &&
                            !donationSpinner.getText().toString().equalsIgnoreCase(getString(R.string.donation_head))) {

                        if (TextUtils.isEmpty(emailInput.getText().toString().trim())) {

                            if (CommonUtils.isNetworkAvailable(context)) {

                                UserPrefs users = new UserPrefs(context);
                                Calendar calendar = Calendar.getInstance();
                                // The trimmed cheque number and bank name are passed through to
                                // the request params.
                                submitDonation("https://api.example/webservices/Api.php", users.getId(),
                                        calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR),
                                        calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND),
                                        paymentType, chequeNoInput.getText().toString().trim(),
                                        bankInput.getText().toString().trim(), donationSpinner.getText().toString());

                            } else {

                                CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
                            }

                        } else {

                            if (CommonUtils.isValidEmail(emailInput.getText().toString())) {

                                if (CommonUtils.isNetworkAvailable(context)) {


                                    UserPrefs users = new UserPrefs(context);
                                    Calendar calendar = Calendar.getInstance();
                                    submitDonation("https://api.example/webservices/Api.php", users.getId(),
                                            calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR),
                                            calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND),
                                            paymentType, chequeNoInput.getText().toString().trim(),
                                            bankInput.getText().toString().trim(), donationSpinner.getText().toString());

                                } else {

                                    CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
                                }

                            } else {

                                emailInput.setText("");
                                emailInput.setError(getString(R.string.alert_email));
                            }
                        }

                    } else {

                        // The error order here is donor, amount, mobile, bank, cheque, which
                        // differs from the order of the condition above. Only the first blank
                        // field in this order is flagged.
                        if (TextUtils.isEmpty(donorNameSpinner.getText().toString().trim())) {

                            donorNameSpinner.setError(getString(R.string.donor_name) + " Should not be Blank");

                        } else if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {

                            amountInput.setError(getString(R.string.amount) + " Should not be Blank");

                        } else if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {

                            mobileInput.setError(getString(R.string.mobile_no) + " Should not be Blank");

                        } else if (TextUtils.isEmpty(bankInput.getText().toString().trim())) {

                            bankInput.setError(getString(R.string.bank) + " Should not be Blank");

                        } else if (TextUtils.isEmpty(chequeNoInput.getText().toString().trim())) {

                            chequeNoInput.setError(getString(R.string.cheque) + " Should not be Blank");

                        } else {

                            // All five text fields are filled, so the donation head is the unmet
                            // requirement.
                            CommonUtils.showMessage(context, getString(R.string.alert_spn));
                        }
                    }
                }

            } else {

                // This shows when paymentType is empty or no radio button is currently checked.
                CommonUtils.showMessage(context, getString(R.string.alert_fill));
            }

        } else if (view == resetButton) {

            // Unlike the post-submit reset, the head picker is set back to its placeholder text rather than by
            // setSelection(0).
            donorNameSpinner.setText("");
            donationNameOfInput.setText("");
            amountInput.setText("");
            // The locked mobile field is restored from the stored login number rather than
            // emptied.
            mobileInput.setText(AppPrefs.getString("login_mobile_numer", ""));
            emailInput.setText("");
            paymentOptionGroup.clearCheck();
            chequeNoInput.setText("");
            bankInput.setText("");
            chequeNoInput.setVisibility(View.GONE);
            bankInput.setVisibility(View.GONE);
            // Putting back the placeholder text makes submit reject the form until a real head is
            // picked.
            donationSpinner.setText(getString(R.string.donation_head));

        } else if (view == syncButton) {

            // The "receipt" voucher value matches the one passed to ScreenShotActivity on a
            // successful submit.
            startActivity(new Intent(context, HistoryActivity.class).putExtra("voucher", "receipt"));
        }
    }

    /**
     * Each registered input clears its hint while focused and gets its label back as the hint when
     * focus leaves, so the hint never overlaps typed text.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v == donorNameSpinner) {

            if (hasFocus) {

                donorNameSpinner.setHint("");

            } else {

                donorNameSpinner.setHint(getString(R.string.donor_name));
            }

        } else if (v == donationNameOfInput) {

            if (hasFocus) {

                donationNameOfInput.setHint("");

            } else {

                donationNameOfInput.setHint(getString(R.string.donation_name_of));
            }

        } else if (v == amountInput) {

            if (hasFocus) {

                amountInput.setHint("");

            } else {

                amountInput.setHint(getString(R.string.amount));
            }

        } else if (v == mobileInput) {

            if (hasFocus) {

                mobileInput.setHint("");

            } else {

                mobileInput.setHint(getString(R.string.mobile_no));
            }

        } else if (v == emailInput) {

            if (hasFocus) {

                emailInput.setHint("");

            } else {

                emailInput.setHint(getString(R.string.email_id));
            }
        } else if (v == chequeNoInput) {

            if (hasFocus) {

                chequeNoInput.setHint("");

            } else {

                chequeNoInput.setHint(getString(R.string.cheque_no));
            }
        } else if (v == bankInput) {

            if (hasFocus) {

                bankInput.setHint("");

            } else {

                bankInput.setHint(getString(R.string.bank));
            }
        }
    }

    /**
     * The toolbar's up arrow is treated like the back key; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
