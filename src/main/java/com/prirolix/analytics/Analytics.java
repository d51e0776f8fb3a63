package com.prirolix.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.a.a;
import com.prirolix.startup.AnalyticsInitializer;

public class Analytics extends android.support.b.b  {

    public static final String TAG = Analytics.class.getSimpleName();

    private com.a.a.n requestQueue;
    private static Analytics instance;
    private a firebaseAnalytics;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized Analytics getInstance() {
        return instance;
    }

    public com.a.a.n getRequestQueue() {
        // Created on first use and reused afterwards.
        if (requestQueue == null) {
            requestQueue = com.a.a.a.j.a(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(com.a.a.m<T> request, String tag) {
        // A null or empty tag falls back to TAG.
        request.a(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().a(request);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.b.a.a(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsInitializer.initialize(this);
        // instance is set only after AnalyticsInitializer.initialize, so getInstance is still null
        // during that call.
        instance = this;
        com.d.a.a.a(this);
        firebaseAnalytics = a.a(this);
    }



}
