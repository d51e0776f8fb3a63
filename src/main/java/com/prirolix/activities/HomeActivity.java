/*
 * Hosts the main screen: a navigation drawer whose items either swap fragments in frame_container
 * or start other activities, plus a notifications entry in the options menu. onCreate asks for
 * runtime permissions through a shared helper, builds the drawer and toolbar, creates a local
 * broadcast receiver and posts the stored Firebase token to the server. The receiver is registered
 * in onResume and unregistered in onPause, and reacts to token registration and to incoming push
 * messages. Fragment history for the back button is kept in this activity's own list, not in the
 * FragmentManager back stack.
 */
package com.prirolix.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ekmev.R;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.prefs.store.AppPrefs;
import com.prirolix.analytics.Analytics;
import com.prirolix.common.CommonUtils;
import com.prirolix.common.FontableTextView;
import com.prirolix.common.NotificationHelper;
import com.prirolix.common.UserPrefs;
import com.prirolix.fragments.FavoriteNewsFragment;
import com.prirolix.fragments.HomeFragment;
import com.prirolix.fragments.TabsFragment;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Ties the drawer to the toolbar's navigation icon; built in setupDrawer only after the
     * toolbar has become the action bar.
     */
    private ActionBarDrawerToggle drawerToggle;

    private Context appContext;
    /**
     * One receiver serves both local broadcast actions; it is created in onCreate and registered
     * only between onResume and onPause, so broadcasts sent while paused are not delivered to it.
     */
    private BroadcastReceiver registrationReceiver;

    private FontableTextView nameText,mobileText;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private String logTag = getClass().getSimpleName();

    private UserPrefs userSession;
    private View headerView;

    /**
     * Fragments shown through showFragment with addToStac1k set, newest last; onBackPressed walks
     * back through it. The first HomeFragment added in setupDrawer is not in this list.
     */
    private List<Fragment> fragmentStack = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private CircularImageView profileImage;

    /**
     * Posts the FCM token to the server as a form request. Volley calls getParams when it builds
     * the body, so m_id is read from AppPrefs at send time and is an empty string when login_fm_id
     * is not stored.
     */
    private void sendFcmToken(String url,final String fcm) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Responses that CommonUtils rejects end here without any parsing.
                        if (!CommonUtils.isValidResponse(response))
                            return;
                        try {
                            JSONObject resObj = new JSONObject(response);

                            // A reply without a data object throws JSONException, which is only
                            // printed.
                            JSONObject jsonObject = resObj.getJSONObject("data");
                            jsonObject.optInt("status");
                            jsonObject.optString("message");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "fcm_insert");
                params.put("fcm", fcm);
                params.put("m_id", AppPrefs.getString("login_fm_id", ""));
                return params;
            }
        };
        // A 20000 ms timeout, zero retries and a backoff multiplier of 1.0: a slow server gets one
        // attempt that fails after 20 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        // Queued on the shared request queue with the tag json_login_req.
        Analytics.getInstance().addToRequestQueue(stringRequest, "json_login_req");


    }
    /**
     * Reads the token saved under regId in the ah_firebase preferences and sends it only when a
     * network is available.
     */
    private void registerDeviceToken() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        Log.e(logTag,"Firebase reg id: "+regId);
        if (CommonUtils.isNetworkAvailable(appContext)) {
            if (!TextUtils.isEmpty(regId)) {
                sendFcmToken("https://portal.example/webservices/Api.php",regId);
            } else {
                sendFcmToken("https://portal.example/webservices/Api.php",regId);
            }
        }
    }
    private void setupDrawer() {
        // fragmentManager must be assigned here, before showFragment below uses it.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // This first HomeFragment is added rather than replaced and is not recorded in
        // fragmentStack.
        fragmentTransaction.add(R.id.frame_container, new HomeFragment()).commit();


        if (getIntent().getExtras()!=null)
        {
            // When the activity is started with link set to news, the home content is at once
            // replaced by the news tabs, leaving fragmentStack as [TabsFragment].
            if ("news".equalsIgnoreCase(getIntent().getStringExtra("link")))
            {
                showFragment(new TabsFragment(), "", true, true, false);
            }

        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.main_drawer);
        // The header views are filled on the first layout pass; the listener removes itself
        // straight away, so this runs once per activity instance.
        navigationView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                navigationView.removeOnLayoutChangeListener(this);

                profileImage = (CircularImageView)v.findViewById(R.id.imageView);
                nameText = (FontableTextView)v.findViewById(R.id.drawer_name);
                mobileText = (FontableTextView)v.findViewById(R.id.drawer_mobile_number);

                // The mobile number is written only when one is stored; otherwise the layout's own
                // text stays.
                if (!TextUtils.isEmpty(AppPrefs.getString("login_mobile_numer", ""))){
                    mobileText.setText(AppPrefs.getString("login_mobile_numer", ""));
                }
                // Each stored name part gets its first letter upper-cased and the rest kept; empty
                // parts become empty strings but the joining spaces remain, so first name ram, no
                // middle name and last name shah give Ram  Shah with two spaces.
                nameText.setText((AppPrefs.getString("login_first_name", "").isEmpty() ? "" : AppPrefs.getString("login_first_name", "").substring(0, 1).toUpperCase()+AppPrefs.getString("login_first_name", "").substring(1))+" "+(AppPrefs.getString("login_middle_name", "").isEmpty() ? "" : AppPrefs.getString("login_middle_name", "").substring(0, 1).toUpperCase()+AppPrefs.getString("login_middle_name", "").substring(1))+" "+(AppPrefs.getString("login_last_name", "").isEmpty() ? "" : AppPrefs.getString("login_last_name", "").substring(0, 1).toUpperCase()+AppPrefs.getString("login_last_name", "").substring(1)));

                // Skipping both the memory and the network cache makes Picasso fetch the picture
                // again on every load; the launcher icon shows while loading and not_available_big
                // on failure.
                Picasso.with(appContext).load(AppPrefs.getString("login_profile_pic", "")).fit().centerCrop().error(R.drawable.not_available_big).placeholder(R.mipmap.ic_launcher).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(profileImage);


                FontableTextView editProfile = (FontableTextView)v.findViewById(R.id.edit_profile);
                editProfile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            // Both the edit link and the picture open FullScreenActivity with the
                            // family id and a display string of capitalised name, city and email
                            // from userSession, which setupDrawer assigns before any click can
                            // arrive.
                            startActivity(new Intent(appContext,FullScreenActivity.class).putExtra("family_id",userSession.getId()).putExtra("name",(userSession.getName().isEmpty() ? "" : userSession.getName().substring(0, 1).toUpperCase()+userSession.getName().substring(1))+" "+userSession.getCity()+" "+userSession.getEmail()));
                    }
                });
                profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(appContext,FullScreenActivity.class).putExtra("family_id",userSession.getId()).putExtra("name",(userSession.getName().isEmpty() ? "" : userSession.getName().substring(0, 1).toUpperCase()+userSession.getName().substring(1))+" "+userSession.getCity()+" "+userSession.getEmail()));
                        // Only the picture click also closes the drawer.
                        drawerLayout.closeDrawers();
                    }
                });


            }
        });
        // Needs navigationView, so it must follow the findViewById calls above.
        setupDrawerListener();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be the action bar before the toggle is built on it and before
        // setupActionBar configures it.
        setSupportActionBar(toolbar);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);

        // Draws the toggle's indicator to match the drawer's current open or closed state.
        drawerToggle.syncState();

        // Assigned last, but only read from click handlers and the drawer listener, which run
        // after onCreate returns.
        userSession = new UserPrefs(appContext);

        headerView = navigationView.getHeaderView(0);
    }

    private void setupDrawerListener() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Each menu id matches at most one branch below; whatever the choice, the item is
                // checked and the drawer closed first.
                menuItem.setChecked(true);
                drawerLayout.closeDrawers();

                // Fragment items clear fragmentStack before replacing the content, so after any of
                // them the list holds just that fragment and back falls to the default handling.
                if (menuItem.getItemId() == R.id.drawer_home) {
                    showFragment(new HomeFragment(), "", true, true, false);
                }
                if (menuItem.getItemId() == R.id.drawer_vasti) {
                    startActivity(new Intent(appContext, VastiPatrakActivity.class));
                }
                if (menuItem.getItemId() == R.id.notfication) {
                    startActivity(new Intent(appContext, NotificationActivity.class));
                }
                if (menuItem.getItemId() == R.id.drawer_news) {
                    showFragment(new TabsFragment(), "", true, true, false);
                }
                if (menuItem.getItemId() == R.id.drawer_favorite) {
                    showFragment(new FavoriteNewsFragment(), "", true, true, false);
                }
                if (menuItem.getItemId() == R.id.drawer_classified) {
                    startActivity(new Intent(appContext, ClassifiedActivity.class));
                }
                if (menuItem.getItemId() == R.id.drawer_gallery) {
                    // Gallery and donation open only with a network connection; otherwise a
                    // no-internet message is shown.
                    if (CommonUtils.isNetworkAvailable(appContext)) {
                        startActivity(new Intent(appContext, GridViewActivity.class));
                    } else {
                        CommonUtils.showMessage(appContext, getString(R.string.msg_no_internet));
                    }
                }
                if (menuItem.getItemId() == R.id.drawer_donation) {
                    if (CommonUtils.isNetworkAvailable(appContext)) {
                        // Donation receives login_family_id from AppPrefs, an empty string when it
                        // is not stored.
                        startActivity(new Intent(appContext, DonationActivity.class).putExtra("family_id",AppPrefs.getString("login_family_id", "")));
                    } else {
                        CommonUtils.showMessage(appContext, getString(R.string.msg_no_internet));
                    }
                }
                if (menuItem.getItemId() == R.id.trust) {
                    startActivity(new Intent(appContext, TrustActivity.class));
                }
                if (menuItem.getItemId() == R.id.drawer_privacy) {
                    startActivity(new Intent(appContext, PrivacyPolicyActivity.class));
                }
                if (menuItem.getItemId() == R.id.drawer_event) {
                    startActivity(new Intent(appContext, EventActivity.class));
                }
                if (menuItem.getItemId() == R.id.drawer_forms) {
                    startActivity(new Intent(appContext, FormsActivity.class));
                }
                if (menuItem.getItemId() == R.id.drawer_cake) {
                    startActivity(new Intent(appContext, BirthdayActivity.class));
                }
                if (menuItem.getItemId() == R.id.drawer_setting) {
                    // The settings item clears both the user session and AppPrefs, then finishes
                    // this activity.
                    userSession.clear();
                    AppPrefs.clear();
                    finish();
                }

                return false;
            }
        });
    }
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setTitle(getString(R.string.app_name));
        }
    }

    /**
     * Replaces the content with fragment, tagged with newTitle; clearStack empties fragmentStack
     * first and addToStac1k records the fragment afterwards. The transaction is not put on the
     * FragmentManager back stack, so fragmentStack is the only history that back navigation sees.
     * fragmentManager must already be set.
     */
    public void showFragment(Fragment fragment, String newTitle, boolean clearStack, boolean addToStac1k, boolean animate) {
        if (clearStack)
            fragmentStack.clear();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.frame_container, fragment, newTitle);
        transaction.commit();
        if (addToStac1k)
            fragmentStack.add(fragment);
    }

    public void popFragment() {
        // Precondition: at least two entries, which onBackPressed checks. With [A, B] the list
        // becomes [A] and the same A instance is shown again.
        Fragment fragment = fragmentStack.get(fragmentStack.size() - 2);
        fragmentStack.remove(fragmentStack.size() - 1);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, fragment, null);
        transaction.commit();
    }
    @Override
    public void onBackPressed() {
        // With fewer than two entries there is nothing to return to inside the activity, so the
        // default back handling runs.
        if (fragmentStack.size() >= 2)
            popFragment();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The helper needs the activity set before requestPermissions is called.
        com.permission.helper.PermissionHelper.getInstance().setActivity(this);
        appContext = HomeActivity.this;

        // The listener shows the helper's rationale dialog when asked and a toast when the result
        // is not granted.
        com.permission.helper.PermissionHelper.getInstance().requestPermissions(new com.permission.helper.PermissionHelper.PermissionListener() {
            @Override
            public void onShowRationale(com.permission.helper.PermissionHelper.Rationale permissionRequest, String... strings) {
                com.permission.helper.PermissionHelper.getInstance().showRationale(getString(R.string.app_name),
                        "Please give all application permission.",
                        null,
                        permissionRequest);
            }

            @Override
            public void onResult(com.permission.helper.PermissionHelper.Result permissionResult) {
                if (!permissionResult.isGranted()) {
                    CommonUtils.showMessage(appContext, "Please allow all permission for app features.");
                }
            }
        }, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.GET_TASKS, Manifest.permission.GET_ACCOUNTS,Manifest.permission.WAKE_LOCK, Manifest.permission.CALL_PHONE);

        // setupDrawer must run before setupActionBar because it installs the toolbar as the action
        // bar.
        setupDrawer();
        setupActionBar();

        // Created here and registered in onResume, which always follows onCreate, so the reference
        // is set by then.
        registrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // Once token registration completes, the device joins the global topic and the
                    // stored token is posted again.
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    registerDeviceToken();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");

                    Toast.makeText(getApplicationContext(), "Message From Admin : " + message, Toast.LENGTH_LONG).show();
                    // Besides the toast, the notification list is opened straight away.
                    HomeActivity.this.startActivity(new Intent(context,NotificationActivity.class));
                }
            }
        };



    // Posts whatever token is already stored; a later registrationComplete broadcast posts it
    // again.
    registerDeviceToken();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notification_menu, menu);


        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){

            case R.id.notification:
                startActivity(new Intent(appContext, NotificationActivity.class));
                return true;

            default:
                // Any other item goes to the default handling.
                return super.onOptionsItemSelected(item);
        }


    }

    @Override
    protected void onPause() {
        // Unregistered on every pause to balance the registrations made in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Forwards the result to the helper that issued the request.
        com.permission.helper.PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on each resume so the helper refers to this instance.
        com.permission.helper.PermissionHelper.getInstance().setActivity(HomeActivity.this);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Registered twice with one action each; both deliveries reach the same onReceive, which
        // tells them apart by action.
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                new IntentFilter("registrationComplete"));

        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                new IntentFilter("pushNotification"));

        NotificationHelper.cancelNotifications(getApplicationContext());

    }
}
