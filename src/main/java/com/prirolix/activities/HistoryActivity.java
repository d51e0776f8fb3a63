/*
 * Lists the logged-in family's donation history, with a search box that filters it. onCreate sets
 * up the list, toolbar and search field and then, if a network is available, posts
 * action=member_donor_list with the stored login_family_id through the Volley queue held by
 * Analytics. A successful reply turns each data_list element into a Donation and attaches a
 * DonationAdapter, which also receives the "voucher" intent extra. An empty list or a non-zero
 * status closes the activity. Typing in the search box passes the lower-cased text to the
 * adapter's filter, once the adapter exists.
 */
package com.prirolix.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ekmev.R;
import com.prefs.store.AppPrefs;
import com.prirolix.adapter.DonationAdapter;
import com.prirolix.analytics.Analytics;
import com.prirolix.common.CommonUtils;
import com.prirolix.model.Donation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle Donation History of a member
 */

public class HistoryActivity extends AppCompatActivity {

    private ListView listView;
    private DonationAdapter historyAdapter;
    /**
     * Created in onCreate before any request is sent, so the response handler can append to it.
     */
    private ArrayList<Donation> entries;
    private Context context;
    private EditText searchEditText;

    private void fetchHistory(String url) {

        // Cancelable, so closing the dialog does not stop the request or its handling.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.show();

        // 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so every later branch, including the finish()
                        // calls, runs with the dialog already gone.
                        progressDialog.dismiss();

                        if (CommonUtils.isValidResponse(response)) {
                            try {
                                JSONObject rootObject = new JSONObject(response);
                                JSONObject dataObj = rootObject.getJSONObject("data");
                                // A missing status counts as 0 through optInt, so such a reply is
                                // parsed as a success.
                                int intStatus = dataObj.optInt("status");
                                if (intStatus == 0) {
                                    JSONArray rajkartaJsonArray = dataObj.getJSONArray("data_list");
                                    for (int i = 0; i < rajkartaJsonArray.length(); i++) {
                                        // getJSONObject throws JSONException on an element that is
                                        // not an object, which ends the loop and leaves the
                                        // entries added so far without an adapter.
                                        JSONObject jsonObject = rajkartaJsonArray.getJSONObject(i);
                                        entries.add(new Donation(jsonObject));
                                    }

                                    // An empty history closes the screen at once, without any
                                    // message.
                                    if (entries.size() > 0) {
                                        historyAdapter = new DonationAdapter(context, entries, getIntent().getStringExtra("voucher"));
                                        listView.setAdapter(historyAdapter);
                                    } else {
                                        finish();
                                    }

                                } else if (intStatus == 101) {
                                    String strMsg = dataObj.optString("message");
                                    Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    String strMsg = dataObj.optString("message");
                                    Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
                                    finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Something went Wrong!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, getString(R.string.failed_connect_network), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "member_donor_list");
                // Reads the family id saved at login; if none is stored, the default given here is
                // sent.
                params.put("family_id", AppPrefs.getString("login_family_id", ""));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        // Adding request to request queue
        Analytics.getInstance().addToRequestQueue(stringRequest, "json_login_req");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        context = this;

        entries = new ArrayList<>();

        listView = (ListView) findViewById(R.id.activity_history);


        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The up arrow is not shown on this screen; only the home icon is displayed.
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowHomeEnabled(true);
            ab.setTitle(getString(R.string.app_name));
        }

        searchEditText = (EditText) findViewById(R.id.search);

        // Without a network the activity stays open with an empty list, and no request is made.
        if (CommonUtils.isNetworkAvailable(context)) {
            if (CommonUtils.isNetworkAvailable(context)) {
                String url = "https://community.example/webservices/Api.php";
                fetchHistory(url);
            }
        } else {
            Toast.makeText(context, "No internet connection, Please connect to working internet connection", Toast.LENGTH_SHORT).show();
         }

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Guards against typing before the response has created the adapter; text typed in
                // that window is not applied when the list later loads.
                if (historyAdapter != null) {
                    // Lower-cased with the default locale, so the adapter always receives
                    // lower-case queries.
                    historyAdapter.filter(searchEditText.getText().toString().toLowerCase(Locale.getDefault()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result;
        switch (menuItem.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }
}
