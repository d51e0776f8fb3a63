/*
 * Posts an "event_list" request on open and, for a status of 0 inside the response's "data"
 * object, replaces the container's rows with one inflated row per event, each showing its name and
 * a banner loaded with Picasso. Tapping a row stores that event's admins string in preferences and
 * opens EventFullActivity with the event's details as extras. Any nonzero status or network error
 * closes the screen, and a malformed body shows a toast.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ekmev.R;
import com.squareup.picasso.Picasso;
import com.prefs.store.AppPrefs;
import com.prirolix.analytics.Analytics;
import com.prirolix.common.CommonUtils;
import com.prirolix.common.FontableTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventActivity extends AppCompatActivity {

    private Context context;

    /**
     * This container receives one inflated row per event and is emptied before each rebuild.
     */
    private LinearLayout eventLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context must be set before loadEvents, whose dialog and callbacks use it.
        context = this;

        setContentView(R.layout.activity_event);

        eventLayout = (LinearLayout) findViewById(R.id.layout_event);

        setupToolbar();

        if (CommonUtils.isNetworkAvailable(context)) {

            loadEvents("https://api.example/webservices/Api.php");

        } else {

            CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
        }
    }

    /**
     * Fetches the event list through the shared Volley queue with no params other than the action
     * name.
     */
    private void loadEvents(String url) {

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

                        // The dialog is dismissed before the body is checked, so it closes on
                        // every response.
                        loading.dismiss();
                        if (CommonUtils.isValidResponse(response)) {

                            try {

                                JSONObject main = new JSONObject(response);
                                // Unlike the donation screen, "status" is read from inside "data"
                                // rather than from the top level, so a body without "data" throws
                                // and ends in the catch.
                                JSONObject object = main.getJSONObject("data");

                                int status = object.optInt("status");

                                if (status == 0) {

                                    // Clearing first means a repeated load replaces the rows
                                    // instead of appending to them.
                                    eventLayout.removeAllViews();

                                    JSONArray array = object.getJSONArray("events");

                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject obj = array.optJSONObject(i);

                                        // This is written once per event, so after the loop the
                                        // preference holds the last event's admins. Each row's
                                        // click handler rewrites it for its own event.
                                        AppPrefs.putString("pref_event_admin", obj.optString("admins"));
                                        AppPrefs.commit();

                                        eventLayout.addView(createEventView(i,
                                                obj.optString("event_id"),
                                                obj.optString("event_name"),
                                                obj.optString("event_date"),
                                                obj.optString("event_time"),
                                                obj.optString("event_location"),
                                                obj.optString("banner"),
                                                obj.optString("total_passes"),
                                                obj.optString("vip_pass_price"),
                                                obj.optString("general_pass_price"),
                                                obj.optString("latitude"),
                                                obj.optString("longitude"), obj.optString("admins")));
                                    }

                                } else if (status == 101) {

                                    // Status 101 and any other nonzero status both show the server
                                    // message and close the screen.
                                    Toast.makeText(context, object.optString("message"), Toast.LENGTH_LONG).show();
                                    finish();

                                } else {

                                    Toast.makeText(context, object.optString("message"), Toast.LENGTH_LONG).show();
                                    finish();
                                }

                            } catch (JSONException e) {
                                // A parse failure keeps the screen open and shows a generic
                                // message.
                                e.printStackTrace();
                                Toast.makeText(context, "Something went Wrong!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // A Volley error or timeout closes the screen after hiding the dialog.
                        finish();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("action", "event_list");

                return params;
            }

        };

        // The request uses a 20 000 ms timeout with no retries and a backoff multiplier of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        Analytics.getInstance().addToRequestQueue(stringRequest, "json_login_req");
    }

    /**
     * Inflates one event row, sets its name and banner, and attaches a click handler. The handler
     * captures the event fields as finals for the detail screen.
     */
    private View createEventView(int i, final String id, final String eventName, final String eventDate, final String eventTime, final String eventLocation, final String banner, final String totalPasses, final String vipPassPrice, final String generalPassPrice, String latitude, String longitude, final String admins) {

        View eView = LayoutInflater.from(context).inflate(R.layout.row_event, null);

        FontableTextView tvEventName = (FontableTextView) eView.findViewById(R.id.event_name);

        ImageView ivEvent = (ImageView) eView.findViewById(R.id.banner_image);

        tvEventName.setText(eventName);

        // While the banner loads, the launcher icon is shown, and a failed load shows the
        // not-available drawable.
        Picasso.with(context).load(banner)
                .error(R.drawable.not_available_big)
                .placeholder(R.mipmap.ic_launcher)
                .into(ivEvent);

        eView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tapped event's admins are saved before the detail screen starts, overwriting
                // the value left by the load loop.
                AppPrefs.putString("pref_event_admin", admins);
                AppPrefs.commit();
                startActivity(new Intent(context, EventFullActivity.class)
                        .putExtra("event_name", eventName)
                        .putExtra("event_date", eventDate)
                        .putExtra("event_time", eventTime)
                        .putExtra("event_location", eventLocation)
                        .putExtra("event_banner", banner)
                        .putExtra("event_pass", totalPasses)
                        .putExtra("event_vip_pass", vipPassPrice)
                        .putExtra("event_general_pass", generalPassPrice));
            }
        });

        return eView;
    }

    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setTitle(getString(R.string.app_name));
        }
    }

    /**
     * After the default back handling, finish is called to close this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /**
     * The toolbar's up arrow goes through onBackPressed above, so it closes this screen.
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
