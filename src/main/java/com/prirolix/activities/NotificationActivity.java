/*
 * Shows a list of notifications fetched from a web API, one text row per entry. onCreate binds the
 * progress bar, error text and list container, then calls loadNotifications if the device is
 * online. That method posts a form request through the shared Volley queue, then builds one row
 * per list item. If the fetch fails, the server reports an error, or the JSON cannot be parsed,
 * the same "No Notification Found." text is shown. An empty list also shows a message and then
 * closes the screen. The toolbar's up arrow goes through onBackPressed.
 */
package com.prirolix.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ekmev.R;
import com.prirolix.analytics.Analytics;
import com.prirolix.common.CommonUtils;
import com.prirolix.common.FontableTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    private Context context;

    /**
     * These three views are set in onCreate before loadNotifications runs; the response listeners
     * toggle them.
     */
    private TextView errorText;
    private ProgressBar progressBar;
    private LinearLayout listContainer;

    /**
     * Builds one row whose text is the title, a line break, then the message; for example,
     * "Meeting" and "At 5" show as two lines. The text view's id is set to the given index, so
     * rows get ids 0, 1, 2 and so on.
     */
    private View createNotificationView(int id, String message, String title) {

        View notificationView;
        FontableTextView notificationText;

        notificationView = LayoutInflater.from(context).inflate(R.layout.row_notification, null);
        notificationText = (FontableTextView) notificationView.findViewById(R.id.notification);

        notificationText.setId(id);
        notificationText.setText(title + "\n" + message);

        return notificationView;
    }

    /**
     * Shows the progress bar and hides any old error before the request, then fills the list or
     * the error text when the answer arrives.
     */
    private void loadNotifications(String url) {

        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                if (CommonUtils.isNotEmpty(response)) {

                    try {
                        JSONObject mainObject = new JSONObject(response);
                        JSONObject jsonObject = mainObject.getJSONObject("data");

                        int status = jsonObject.optInt("status");
                        String message = jsonObject.optString("message");

                        // optJSONArray returns null when "data_list" is missing or is not an
                        // array; the length check below covers both.
                        JSONArray jsonArray = jsonObject.optJSONArray("data_list");

                        if (status == 0) {

                            if (jsonArray != null && jsonArray.length() > 0) {

                                // Clears earlier rows so that a repeat load does not add
                                // duplicates.
                                listContainer.removeAllViews();

                                for (int k = 0; k < jsonArray.length(); k++) {
                                    JSONObject object = jsonArray.optJSONObject(k);
                                    // Missing "message" or "title" fields come back from optString
                                    // as empty strings, so a row can show just a line break.
                                    listContainer.addView(createNotificationView(k, object.optString("message"), object.optString("title")));
                                }

                            } else {
                                // An empty list shows a message, sets the error text, and then
                                // closes the activity.
                                CommonUtils.showMessage(context, "No Notification Found.");
                                errorText.setText("No Notification Found.");
                                errorText.setVisibility(View.VISIBLE);
                                finish();
                            }

                            // Reached for both the filled and the empty list when status is 0.
                            progressBar.setVisibility(View.GONE);

                        } else if (status == 101) {
                            errorText.setText("No Notification Found.");
                            errorText.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            errorText.setText("No Notification Found.");
                            errorText.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        // Unparsable JSON is logged and shown to the user as the same "not found"
                        // text.
                        e.printStackTrace();
                        errorText.setText("No Notification Found.");
                        errorText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    // An empty body only hides the progress bar; no error text is shown.
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server failures show the same text as an empty result.
                progressBar.setVisibility(View.GONE);
                errorText.setText("No Notification Found.");
                errorText.setVisibility(View.VISIBLE);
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

                Map<String, String> params = new HashMap<String, String>();
                // The body carries only the action name, with no user or paging fields.
                params.put("action", "notification_list");
                return params;
            }
        };

        // A single attempt with a 20000 ms timeout and 0 retries.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));

        // Adding request to request queue
        Analytics.getInstance().addToRequestQueue(strReq, "json_login_req");
    }

    private void setupToolbar() {

        // The ActionBar set up here is what routes the up arrow to android.R.id.home in
        // onOptionsItemSelected.
        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("Notification");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        setupToolbar();

        context = NotificationActivity.this;

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        errorText = (TextView) findViewById(R.id.activity_notification_layout_txt_error);
        listContainer = (LinearLayout) findViewById(R.id.activity_notification_layout);

        // When offline, no request is sent; the no-internet text is shown both as a message and in
        // the error view.
        if (CommonUtils.isOnline(context)) {
            loadNotifications("http://org-portal.example/webservices/Api.php");
        } else {
            CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
            errorText.setText(getString(R.string.msg_no_internet));
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow takes the same path as the Back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
