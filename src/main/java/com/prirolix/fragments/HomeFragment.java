/*
 * Builds the home screen: eight menu buttons that are hidden, then revealed on a delay and
 * animated, plus a banner carousel filled from a web service. onCreateView stores the host
 * activity and calls initViews to bind and hide the buttons and schedule their reveal. Only then
 * does it call loadBanners, which reads the views and list that initViews created, posts the
 * request and refills the shared banners list. Every button click goes through onClick to an
 * activity or, for news, to a fragment shown by the host; the options menu opens notifications.
 */
package com.prirolix.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ekmev.R;
import com.prirolix.activities.ClassifiedActivity;
import com.prirolix.activities.DonationActivity;
import com.prirolix.activities.EventActivity;
import com.prirolix.activities.FormsActivity;
import com.prirolix.activities.GridViewActivity;
import com.prirolix.activities.HomeActivity;
import com.prirolix.activities.NotificationActivity;
import com.prirolix.activities.TrustActivity;
import com.prirolix.activities.VastiPatrakActivity;
import com.prirolix.adapter.BannerPagerAdapter;
import com.prirolix.analytics.Analytics;
import com.prirolix.common.AutoScrollViewPager;
import com.prirolix.common.CircleIndicator;
import com.prirolix.common.CommonUtils;
import com.prirolix.model.Banner;
import com.prefs.store.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * The host activity, assigned in onCreateView; loadBanners uses it for the dialog, adapter and
     * messages, and onClick uses it to start some activities.
     */
    private Context context;

    private Button vastiPatrakButton, eventButton, newsButton, classifiedButton, donationButton, galleryButton, formsButton, trustButton;
    private AutoScrollViewPager bannerPager;
    private CircleIndicator bannerIndicator;
    /**
     * Backing list for the banner adapter; created empty in initViews and refilled in place by
     * loadBanners on a successful response.
     */
    private ArrayList<Banner> banners;
    private BannerPagerAdapter bannerAdapter;

    /**
     * Same object as context, cast so that onClick can call showFragment for the news button.
     */
    private HomeActivity homeActivity;

    /**
     * Binds all views, hides the eight buttons and schedules their reveal. Must run before
     * loadBanners, which reads bannerPager, bannerIndicator and banners.
     */
    private void initViews(View view) {
        bannerPager = (AutoScrollViewPager) view.findViewById(R.id.viewpager);
        bannerIndicator = (CircleIndicator) view.findViewById(R.id.indicator);
        banners = new ArrayList<>();

        vastiPatrakButton = (Button) view.findViewById(R.id.fragment_home_btn_vastipatrak);
        eventButton = (Button) view.findViewById(R.id.fragment_home_btn_event);
        newsButton = (Button) view.findViewById(R.id.fragment_home_btn_news);
        classifiedButton = (Button) view.findViewById(R.id.fragment_home_btn_classified);
        donationButton = (Button) view.findViewById(R.id.fragment_home_btn_donation);
        galleryButton = (Button) view.findViewById(R.id.fragment_home_btn_gallery);
        formsButton = (Button) view.findViewById(R.id.fragment_home_btn_fomrs);
        trustButton = (Button) view.findViewById(R.id.fragment_home_btn_truste);

        // INVISIBLE rather than GONE keeps each button's space in the layout, so the grid does not
        // shift as buttons appear.
        vastiPatrakButton.setVisibility(View.INVISIBLE);
        eventButton.setVisibility(View.INVISIBLE);
        newsButton.setVisibility(View.INVISIBLE);
        classifiedButton.setVisibility(View.INVISIBLE);
        donationButton.setVisibility(View.INVISIBLE);
        galleryButton.setVisibility(View.INVISIBLE);
        formsButton.setVisibility(View.INVISIBLE);
        trustButton.setVisibility(View.INVISIBLE);

        // Reveal the menu buttons one after another with staggered delays
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms after initViews, on the main thread's looper because the Handler is
                // created from onCreateView. The inner delays below count from this moment, not
                // from each other, so buttons appear at 300 ms (vastiPatrakButton), 500 (event),
                // 550 (forms), 600 (classified), 650 (trust), 700 (news and gallery) and 800 ms
                // (donation), not in declaration order.
                vastiPatrakButton.setVisibility(View.VISIBLE);
                CommonUtils.animateView(vastiPatrakButton, 500);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eventButton.setVisibility(View.VISIBLE);
                        CommonUtils.animateView(eventButton, 500);
                    }
                }, 200);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        newsButton.setVisibility(View.VISIBLE);
                        CommonUtils.animateView(newsButton, 500);
                    }
                }, 400);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        classifiedButton.setVisibility(View.VISIBLE);
                        CommonUtils.animateView(classifiedButton, 500);
                    }
                }, 300);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        donationButton.setVisibility(View.VISIBLE);
                        CommonUtils.animateView(donationButton, 500);
                    }
                }, 500);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        galleryButton.setVisibility(View.VISIBLE);
                        CommonUtils.animateView(galleryButton, 500);
                    }
                }, 400);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        formsButton.setVisibility(View.VISIBLE);
                        CommonUtils.animateView(formsButton, 500);
                    }
                }, 250);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trustButton.setVisibility(View.VISIBLE);
                        CommonUtils.animateView(trustButton, 500);
                    }
                }, 350);
            }
        }, 300);

        // All eight buttons share onClick, which tells them apart by reference.
        vastiPatrakButton.setOnClickListener(this);
        newsButton.setOnClickListener(this);
        trustButton.setOnClickListener(this);
        classifiedButton.setOnClickListener(this);
        donationButton.setOnClickListener(this);
        eventButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        formsButton.setOnClickListener(this);
    }

    /**
     * Posts a form-encoded request with action=banner to link and shows a cancelable progress
     * dialog until the reply is handled. The reply must be a JSON object whose "data" object
     * carries an int status: 0 means success, and any other value shows that object's message.
     */
    private void loadBanners(String link) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading Data...");
        progressDialog.setCancelable(true);
        progressDialog.show();

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, link, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Volley delivers this on the main thread, so the pager and dialog can be touched
                // directly.
                if (CommonUtils.isNotEmpty(response)) {
                    try {
                        JSONObject currentObject = new JSONObject(response).getJSONObject("data");
                        int status = currentObject.optInt("status");
                        if (status == 0) {
                            // Cleared before refilling so a repeated load replaces the list rather
                            // than appending to it; a missing data_list throws JSONException and
                            // goes to the catch below.
                            banners.clear();
                            JSONArray dataListArray = currentObject.getJSONArray("data_list");
                            for (int i = 0; i < dataListArray.length(); i++) {
                                banners.add(new Banner(dataListArray.getJSONObject(i)));
                            }
                            // With zero entries the pager is left untouched; otherwise a new
                            // adapter is attached, the indicator follows the pager, and
                            // auto-scroll moves pages every 4000 ms and stops while the user
                            // touches it.
                            if (banners.size() > 0) {
                                bannerAdapter = new BannerPagerAdapter(context, banners);
                                bannerPager.setAdapter(bannerAdapter);
                                bannerIndicator.setViewPager(bannerPager);
                                bannerPager.startAutoScroll();
                                bannerPager.setInterval(4000);
                                bannerPager.setBorderAnimation(true);
                                bannerPager.setStopScrollWhenTouch(true);
                            }
                            progressDialog.dismiss();
                        } else if (status == 101) {
                            CommonUtils.showMessage(context, currentObject.optString("message"));
                            progressDialog.dismiss();
                        } else {
                            CommonUtils.showMessage(context, currentObject.optString("message"));
                            progressDialog.dismiss();
                        }

                    } catch (JSONException e) {
                        // Malformed JSON only logs the trace and closes the dialog; the pager is
                        // not updated.
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts close the dialog without a message, leaving the
                // pager as it was.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("Content-Type", "application/x-www-form-urlencoded");
                return stringStringMap;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "banner");
                return params;
            }
        };
        // A 20000 ms timeout with zero retries and a backoff multiplier of 1, so a slow server
        // fails once after 20 s and goes to onErrorResponse.
        int socketTimeout = 20000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        jsonObjReq.setRetryPolicy(policy);
        // Handed to the request queue held by Analytics.getInstance(), under the tag
        // json_login_req.
        Analytics.getInstance().addToRequestQueue(jsonObjReq, "json_login_req");
    }

    /**
     * Inflates the layout and binds the views, then loads banners when the network is up. Offline,
     * it wires the pager to the still empty banners list, so the indicator and auto-scroll are set
     * up with no pages.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Both fields hold the same object from getActivity(). The cast requires it to be a HomeActivity, or
        // a ClassCastException is thrown here.
        context = getActivity();
        homeActivity = (HomeActivity) getActivity();

        // Must precede both loadBanners and the offline branch, which use the views and list
        // created here.
        initViews(view);

        if (CommonUtils.isNetworkAvailable(context)) {
            loadBanners("http://service.example/webservices/Api.php");
        } else {
            bannerAdapter = new BannerPagerAdapter(context, banners);
            bannerPager.setAdapter(bannerAdapter);
            bannerIndicator.setViewPager(bannerPager);
            bannerPager.startAutoScroll();
            bannerPager.setInterval(4000);
            bannerPager.setBorderAnimation(true);
            bannerPager.setStopScrollWhenTouch(true);
        }

        return view;
    }

    /**
     * Adds the notification_menu items to the menu passed in.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.notification_menu, menu);
    }

    /**
     * Returns true when the notification item opens NotificationActivity; any other item goes to
     * the superclass, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            case R.id.notification:
                startActivity(new Intent(getActivity(), NotificationActivity.class));
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**
     * Matches the clicked view by reference against the button fields. The gallery and donation
     * buttons check the network first and, when offline, show msg_no_internet instead of opening.
     */
    @Override
    public void onClick(View v) {
        if (v == newsButton) {
            // News is shown as a TabsFragment through the host activity, not as a new activity.
            homeActivity.showFragment(new TabsFragment(), "", true, true, false);
        } else if (v == vastiPatrakButton) {
            context.startActivity(new Intent(getActivity(), VastiPatrakActivity.class));
        } else if (v == trustButton) {
            startActivity(new Intent(getActivity(), TrustActivity.class));
        } else if (v == galleryButton) {
            if (CommonUtils.isNetworkAvailable(getActivity()))
                startActivity(new Intent(getActivity(), GridViewActivity.class));
            else
                CommonUtils.showMessage(getActivity(), getString(R.string.msg_no_internet));
        } else if (v == classifiedButton) {
            startActivity(new Intent(getActivity(), ClassifiedActivity.class));
        } else if (v == formsButton) {
            startActivity(new Intent(getActivity(), FormsActivity.class));
        } else if (v == eventButton) {
            startActivity(new Intent(getActivity(), EventActivity.class));
        } else if (v == donationButton) {
            if (CommonUtils.isNetworkAvailable(context)) {
                // Passes the family id stored under login_family_id, or an empty string when none
                // is stored.
                context.startActivity(new Intent(getActivity(), DonationActivity.class).putExtra("family_id", AppPrefs.getString("login_family_id", "")));
            } else {
                CommonUtils.showMessage(context, getString(R.string.msg_no_internet));
            }

        }
    }

}
