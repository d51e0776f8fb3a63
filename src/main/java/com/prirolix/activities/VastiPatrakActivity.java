/*
 * Family members are shown from a local database table, which a form-encoded POST download fills.
 * On the first launch, meaning the "data_download_or_note" preference is not "yes", it downloads
 * if online. Later launches show the stored rows, and unless the preference "true" holds "insert"
 * they also ask whether to update. A status 0 response replaces both the in-memory members list
 * and the table, sets the download flag and shows the rows through a new DonorAdapter. Any other
 * status shows the server's message and closes the screen. The search field filters through the
 * adapter, and the Update menu item downloads again after a confirmation.
 */
package com.prirolix.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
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
import com.prirolix.adapter.DonorAdapter;
import com.prirolix.analytics.Analytics;
import com.prirolix.database.FamilyDbHelper;
import com.prirolix.common.CommonUtils;
import com.prirolix.model.FamilyMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VastiPatrakActivity extends AppCompatActivity {
    private ListView listView;
    /**
     * This list is passed to each new DonorAdapter, and both downloadData and onCreate clear and
     * refill it.
     */
    private ArrayList<FamilyMember> members;
    FamilyDbHelper database;
    private Context context;
    private EditText searchField;
    /**
     * Stays null until a non-empty list has been shown.
     */
    private DonorAdapter adapter;

    /**
     * Volley delivers both listeners on the main thread, so the JSON parsing, the database writes
     * and the adapter changes below all run there.
     */
    private void downloadData(String url) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading Data...\nThis may Take few minutes depending on Internet Speed of your" +
                " device");
        // Dismissing the dialog does not cancel the request, so a later response is still handled.
        progressDialog.setCancelable(true);
        progressDialog.show();

        // POST request (method 1)
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A response rejected by CommonUtils.isValidResponse only closes the dialog and
                // shows a toast, and the list and table stay as they were.
                if (CommonUtils.isValidResponse(response)) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        // optInt gives 0 when "status" is missing or not numeric, so such a
                        // response takes the success branch.
                        int status = jsonResponse.optInt("status");
                        if (status == 0) {
                            // Cleared first so a repeated download from the Update menu does not
                            // append to the shown list or to the local table.
                            members.clear();
                            database.deleteAllMembers();
                            JSONArray donorArray = jsonResponse.
                                    getJSONObject("data").getJSONArray("data_list");
                            for (int i = 0; i < donorArray.length(); i++) {
                                // Each record is used twice: the whole JSON object builds the
                                // displayed member, and seven fields go to the table. A missing
                                // field is stored as "" because optString defaults to that.
                                members.add(new FamilyMember(donorArray.getJSONObject(i)));
                                database.insertMember(
                                        new FamilyMember(
                                                donorArray.optJSONObject(i).optString("fm_id"),
                                                donorArray.optJSONObject(i).optString("first_name"),
                                                donorArray.optJSONObject(i).optString("middle_name"),
                                                donorArray.optJSONObject(i).optString("last_name"),
                                                donorArray.optJSONObject(i).optString("address"),
                                                donorArray.optJSONObject(i).optString("mobile"),
                                                donorArray.optJSONObject(i).optString("family_id")
                                        )
                                );
                            }

                            // With zero rows the screen closes instead of showing an empty list.
                            // finish() does not return early, so the flag below is still set and
                            // the dialog dismissed.
                            if (members.size() > 0) {
                                adapter = new DonorAdapter(context, members);
                                listView.setAdapter(adapter);
                            } else {
                                finish();
                            }
                            // This marks the first download as done, and onCreate reads it on
                            // later starts.
                            AppPrefs.putString("data_download_or_note", "yes");
                            AppPrefs.commit();
                            progressDialog.dismiss();
                        } else if (status == 101) {
                            Toast.makeText(context, jsonResponse.optString("message"), Toast.LENGTH_LONG).show();
                            finish();
                            progressDialog.dismiss();
                        } else {
                            Toast.makeText(context, jsonResponse.optString("message"), Toast.LENGTH_LONG).show();
                            finish();
                            progressDialog.dismiss();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(context, "Something went Wrong!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and network errors only close the dialog, without any message.
                progressDialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these params into the POST body, here "action=all_head".
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "all_head");
                return params;
            }
        };

        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                1f));
        // The request is queued through the Analytics singleton with the tag "json_login_req".
        Analytics.getInstance().addToRequestQueue(jsonObjReq, "json_login_req");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vastipatrak);
        // The context, database and members list are set up first, because the download and dialog
        // paths below use them.
        this.context = this;
        database = new FamilyDbHelper(this);
        members = new ArrayList<FamilyMember>();
        listView = (ListView) findViewById(R.id.activity_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setTitle(getString(R.string.app_name));
        }
        searchField = (EditText) findViewById(R.id.search);

        // On a first launch while offline, only a message appears and the flag stays unset, so the
        // next start tries the download again.
        if (!AppPrefs.getString("data_download_or_note", "").equalsIgnoreCase("yes")) {
            if (CommonUtils.isNetworkAvailable(context)) {
                downloadData("http://community.example/webservices/Api.php");
            } else {
                CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
            }
        } else {
            // Cancel, and Update while online, write "insert", so the update question comes back
            // on each start until one of them is taken.
            if (AppPrefs.getString("true", "").equalsIgnoreCase("insert")) {
                // This path shows the stored rows without asking, and an empty table shows the
                // no-internet message.
                members.clear();
                List<FamilyMember> values = database.getAllMembers();
                members.addAll(values);

                if (members.size() > 0) {
                    adapter = new DonorAdapter(context, members);
                    listView.setAdapter(adapter);
                } else {
                    CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
                }
            } else {

                // show() does not block. The stored rows below are loaded and shown at once, and a
                // successful Update replaces them later.
                android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
                dialogBuilder.setTitle(R.string.app_name);
                dialogBuilder.setMessage("Want to update Data?");

                dialogBuilder.setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppPrefs.putString("true", "insert");
                        AppPrefs.commit();
                    }
                });

                dialogBuilder.setPositiveButton("Update", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Offline, nothing changes: the stored rows stay and the next start asks
                        // again.
                        if (CommonUtils.isNetworkAvailable(context)) {
                            // The table is emptied before the request, and downloadData refills it
                            // only on a status 0 response.
                            database.deleteAllMembers();
                            AppPrefs.putString("true", "insert");
                            AppPrefs.commit();
                            downloadData("http://community.example/webservices/Api.php");
                        }
                    }
                });
                dialogBuilder.show();

                members.clear();
                List<FamilyMember> values = database.getAllMembers();
                members.addAll(values);

                if (members.size() > 0) {
                    adapter = new DonorAdapter(context, members);
                    listView.setAdapter(adapter);
                } else {
                    CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
                }
            }
        }

        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // no list loaded yet, nothing to filter
                if (adapter != null) {
                    // The query is lower-cased with the device locale on every edit.
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.update_menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
            // Like the startup Update button, this path replaces the local table (downloadData
            // empties it when the download succeeds).
            case R.id.update:
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                // setCancelable(false) means the dialog closes only through YES or NO.
                builder.setMessage("Are you sure want to update?").setTitle("Community Directory").setCancelable(false)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (CommonUtils.isNetworkAvailable(context)) {
                                    downloadData("http://community.example/webservices/Api.php");
                                } else {
                                    // When offline, only the message appears and nothing is
                                    // downloaded.
                                    CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
                                }
                            }
                        })

                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                android.app.AlertDialog alert = builder.create();
                alert.show();

                break;
            default:
                // Other items go to the default handling. The two items handled here return true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
