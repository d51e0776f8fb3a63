/*
 * Application subclass that installs MultiDex before startup, then on creation runs
 * AnalyticsInitializer, records itself as the process-wide instance, initializes AppPrefs and gets
 * FirebaseAnalytics. It also holds one lazily created Volley request queue to which callers add
 * tagged requests.
 */
package com.prirolix.analytics;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prefs.store.AppPrefs;
import com.prirolix.startup.AnalyticsInitializer;

public class Analytics extends MultiDexApplication  {

    public static final String TAG = Analytics.class.getSimpleName();

    private com.android.volley.RequestQueue requestQueue;
    private static Analytics instance;
    private FirebaseAnalytics firebaseAnalytics;

    public static synchronized Analytics getInstance() {
        // Returns null until onCreate has assigned instance.
        return instance;
    }

    public com.android.volley.RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Created on first use from the application context, then reused by every later call.
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(com.android.volley.Request<T> request, String tag) {
        // A null or empty tag falls back to TAG, so untagged requests share the class name as
        // their tag.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // when onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsInitializer.initialize(this);
        // Assigned after AnalyticsInitializer.initialize, so getInstance still returns null while
        // that call runs.
        instance = this;
        AppPrefs.init(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }



}
