/*
 * Shows a gallery as a fixed three-column grid of images fetched from a web API. onCreate lays out
 * the grid first, which computes columnWidth, and only then starts the request, so columnWidth is
 * already set when the response builds the ImageGridAdapter. fetchGallery posts action=gallery
 * through the Volley queue held by Analytics and shows a progress dialog until a reply or an error
 * arrives. On status 0 it collects each data_list entry's image field into imageUrls and attaches
 * the adapter; any other status shows the server's message instead.
 */
package com.prirolix.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ekmev.R;
import com.prirolix.adapter.ImageGridAdapter;
import com.prirolix.analytics.Analytics;
import com.prirolix.common.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid View for Image Gallery
 */

public class GridViewActivity extends AppCompatActivity {
    private GridView gridView;
    private ImageGridAdapter galleryAdapter;
    private Context context;
    /**
     * Appended to in response order and handed directly to the adapter.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Pixel width of one grid column, set by configureGrid and passed to the adapter.
     */
    private int columnWidth;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setTitle(getString(R.string.app_name));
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
        setContentView(R.layout.activity_grid_view);

        context = this;
        gridView = (GridView) findViewById(R.id.grid_view);
        setupToolbar();

        configureGrid();

        String galleryApiUrl = "http://community.example/webservices/Api.php";
        fetchGallery(galleryApiUrl);

    }

    private void fetchGallery(String galleryApiUrl) {

        // The dialog is cancelable, so the user can close it while the request keeps running; the
        // response is still processed afterwards.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.show();

        // 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, galleryApiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first on every response, including ones CommonUtils rejects as
                        // invalid; those are otherwise dropped without any message.
                        progressDialog.dismiss();

                        if (CommonUtils.isValidResponse(response)) {
                            try {
                                JSONObject rootObject = new JSONObject(response);

                                JSONObject dataObj = rootObject.getJSONObject("data");
                                // optInt yields 0 when status is absent, so such a reply is
                                // treated as a success and must then contain data_list.
                                int intStatus = dataObj.optInt("status");
                                String strMsg = dataObj.optString("message");

                                if (intStatus == 0) {
                                    JSONArray dataList = dataObj.getJSONArray("data_list");

                                    for (int i = 0; i < dataList.length(); i++) {
                                        JSONObject jsonObject = dataList.optJSONObject(i);

                                        // A missing image key still adds an entry to the grid, as
                                        // an empty string.
                                        String image = jsonObject.optString("image");

                                        imageUrls.add(image);

                                    }

                                    galleryAdapter = new ImageGridAdapter(GridViewActivity.this, imageUrls, columnWidth);
                                    gridView.setAdapter(galleryAdapter);
                                    progressDialog.dismiss();

                                } else if (intStatus == 101) {
                                    Toast.makeText(context, strMsg, Toast.LENGTH_LONG).show();
                                    progressDialog.dismiss();
                                } else {
                                    CommonUtils.showMessage(context, strMsg);
                                    progressDialog.dismiss();
                                }

                            } catch (JSONException e) {
                                // Malformed JSON or a missing data or data_list object leaves the
                                // grid without an adapter and only shows a toast.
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
        })

        {
            // Volley form-encodes these parameters into the POST body.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "gallery");
                return params;

            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;

            }
        };

        // 20000 ms timeout, zero retries and a backoff multiplier of 1.0 mean a single attempt
        // that fails after 20 seconds without a reply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        // Queued on the request queue owned by the Analytics singleton, under the same tag that
        // HistoryActivity uses for its request.
        Analytics.getInstance().addToRequestQueue(stringRequest, "json_login_req");

    }

    /**
     * Fits three columns with 8 dp gaps: four gaps (left edge, two between columns, right edge)
     * are taken from the screen width and the rest is split three ways. Example: at 1080 px width
     * and density 3, padding is 24 px, so columnWidth = (1080 - 96) / 3 = 328 px.
     */
    private void configureGrid() {

        Resources r = getResources();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8.0F, r.getDisplayMetrics());

        columnWidth = (int) ((CommonUtils.getScreenWidth(context) - (4.0F * padding)) / 3.0F);

        gridView.setNumColumns(3);
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps each column at exactly columnWidth, so the computed widths and gaps add
        // up to the screen width.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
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
