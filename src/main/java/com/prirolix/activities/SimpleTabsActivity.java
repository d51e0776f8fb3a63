/*
 * Hosts three profile tab fragments in a swipeable ViewPager and sends the member's stored profile
 * to a web service from a toolbar menu item. onCreate installs the toolbar, builds the pager
 * adapter and links the TabLayout to it. Choosing submit checks connectivity, then
 * submitMemberEdit posts a form-encoded member_edit request. Every field of that request is read
 * from AppPrefs when it is sent, so the stored values must already be in place. The response's
 * data.status chooses what is shown, and the activity closes in every case except an empty or
 * unparsable response.
 */
package com.prirolix.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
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
import com.prirolix.fragments.OfficialInformationFragment;
import com.prirolix.fragments.PersonalInfoFragment;
import com.prirolix.fragments.ProfileInfoFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleTabsActivity extends AppCompatActivity  {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_tabs);
        context = this;
        // Create the Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        // Set the support Actionbar to our newly created toolbar
        setSupportActionBar(toolbar);
        // Get the support Action Bar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // No up arrow is shown here, unlike TrustActivity and URLActivity.
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowHomeEnabled(true);
            ab.setTitle(getString(R.string.app_name));
        }

        // Find the View pager that will allow the user to swipe between fragments
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Create an adapter that knows which fragment should be shown on each page
        setupViewPager(viewPager);

        // Find the sliding tabs
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Connect the tabs with the ViewPager
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of the addFragment calls sets the tab order. Titles pair by position, so
        // PersonalInfoFragment is labelled "Profile" and ProfileInfoFragment "Personal".
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PersonalInfoFragment(), "Profile");
        adapter.addFragment(new OfficialInformationFragment(), "Official");
        adapter.addFragment(new ProfileInfoFragment(), "Personal");

        viewPager.setAdapter(adapter);
    }

    // Adapter holding the tab fragments and their titles
    class TabsPagerAdapter extends FragmentPagerAdapter {
        /**
         * These two lists grow together in addFragment, so index i in both describes page i.
         */
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment instance that was added for this position; no new fragment
            // is created here.
            return fragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the title at the same index as getItem; a position past the end throws
            // IndexOutOfBoundsException.
            return titleList.get(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate my menu
        getMenuInflater().inflate(R.menu.submit_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        switch (item.getItemId()) {
            case R.id.submit:
                // When offline, only a message is shown and no request is sent. The item still
                // counts as handled.
                if (CommonUtils.isNetworkAvailable(context)) {
                    submitMemberEdit("https://trust-portal.example/webservices/Api.php");
                } else {
                    CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
                }
                returnValue = true;
                break;
            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    private void submitMemberEdit(final String url) {
        // Because the dialog can be cancelled, the user can close it while the request keeps
        // running.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.show();
        // POST request
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (CommonUtils.isNotEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);

                        // The dialog is dismissed as soon as the body parses; the later dismiss
                        // calls in the status branches repeat it.
                        progressDialog.dismiss();

                        JSONObject data = obj.getJSONObject("data");

                        // optInt returns 0 when "status" is missing or not numeric, so such a
                        // response takes the success branch.
                        int status = data.optInt("status");

                        // On success the activity closes and the "pending" preference is set to
                        // "1" and committed. finish() only schedules the close, so the preference
                        // write that follows still runs.
                        if (status == 0) {
                            CommonUtils.showMessage(context, data.optString("message"));
                            finish();
                            AppPrefs.putString("pending", "1");
                            AppPrefs.commit();
                        } else if (status == 101) {
                            Toast.makeText(context, data.optString("message"), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                            finish();
                        } else {
                            Toast.makeText(context, data.optString("message"), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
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

        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error or the 20-second timeout, the activity closes without
                        // any message.
                        progressDialog.dismiss();
                        finish();
                    }

                }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Each value comes from AppPrefs with "" as the default, so a key that was never
                // stored is sent as an empty field. Country is always "India".
                Map<String, String> params = new HashMap<>();

                params.put("action", "member_edit");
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
                params.put("country", "India");
                params.put("email", AppPrefs.getString("pref_user_email", ""));
                params.put("office_address", AppPrefs.getString("pref_user_office_address", ""));
                params.put("mobile", AppPrefs.getString("pref_user_mobile", ""));
                params.put("home_phone", AppPrefs.getString("pref_user_home_phone", ""));
                params.put("office_phone", AppPrefs.getString("pref_user_office_phone", ""));
                params.put("area", AppPrefs.getString("pref_user_area", ""));
                params.put("occupation", AppPrefs.getString("pref_user_occupation", ""));
                params.put("native_place", AppPrefs.getString("pref_user_native_place", ""));
                params.put("extra_info", AppPrefs.getString("pref_user_extrra_info", ""));
                params.put("father_in_low", AppPrefs.getString("pref_user_father_name", ""));
                params.put("family_id", AppPrefs.getString("pref_user_family_id", ""));
                params.put("office_mobile", AppPrefs.getString("pref_user_office_mobile", ""));
                params.put("head", AppPrefs.getString("pref_user_head", ""));
                params.put("other_comm", AppPrefs.getString("pref_user_other_comm", ""));
                return params;
            }

        };

        // Retry policy: 20 s timeout, no retries
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));

        // Adding request to request queue
        Analytics.getInstance().addToRequestQueue(strReq, "json_login_req");
    }

}
