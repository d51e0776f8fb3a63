package com.startapp.android.publish.cache;

import android.content.Context;

import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.AdRequest;
import com.startapp.android.publish.CacheableAd;
import com.startapp.android.publish.ads.InAppAd;
import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.model.AdPreferences.Placement;

/**
 * Holds at most one ad for its placement and prefs. A load while an ad is held reports that ad
 * again; retrieveAd hands the ad out and empties the slot, so the next load fetches a new one.
 */
public class CachedAd {

	private final Context context;
	private final Placement placement;
	private final AdPreferences prefs;
	private InAppAd ad;

	public CachedAd(Context context, Placement placement, AdPreferences prefs) {
		this.context = context;
		this.placement = placement;
		this.prefs = prefs;
	}

	public void loadAd(AdRequest adRequest, AdEventListener listener) {
		load(adRequest, listener);
	}

	public void loadSplashAd(AdRequest adRequest, AdEventListener listener) {
		load(adRequest, listener);
	}

	private void load(AdRequest adRequest, AdEventListener listener) {
		InAppAd loaded;
		synchronized (this) {
			if (ad == null && adRequest != null) {
				ad = adRequest.load(context, placement, prefs);
			}
			loaded = ad;
		}
		if (listener == null)
			return;
		if (loaded != null)
			listener.onReceiveAd(loaded);
		else
			listener.onFailedToReceiveAd(null);
	}

	public synchronized CacheableAd getAd() {
		return ad;
	}

	public synchronized CacheableAd retrieveAd(AdRequest adRequest) {
		CacheableAd held = ad;
		ad = null;
		return held;
	}
}
