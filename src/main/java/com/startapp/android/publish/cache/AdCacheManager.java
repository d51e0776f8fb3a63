/*
 * A process-wide singleton that maps a CacheKey, built from a placement and preferences, to a
 * CachedAd that it creates on first use. It passes each load and retrieval on to that CachedAd.
 * loadAd first resolves the placement from the ad mode, and callers keep the returned CacheKey so
 * they can later call getAd or retrieveAd. Separately, ad HTML strings are held in a weak-keyed
 * map under caller-given or random string keys.
 */
package com.startapp.android.publish.cache;

import android.content.Context;
import android.util.Log;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.AdRequest;
import com.startapp.android.publish.CacheableAd;
import com.startapp.android.publish.ads.InAppAd;
import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.model.AdPreferences.Placement;
import com.startapp.android.publish.model.MetaData;
import com.startapp.android.publish.util.FieldUtils;
import com.startapp.android.publish.util.Logger;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class AdCacheManager {

	private static final String LOG_TAG = "AdCacheManager";
	private static AdCacheManager instance = new AdCacheManager();
	/**
	 * loadAd does its lookup and insertion while synchronized on this map, so concurrent loads
	 * with equal keys end up sharing one CachedAd.
	 */
	private Map<CacheKey, CachedAd> cachedAds = new ConcurrentHashMap<CacheKey, CachedAd>();
	/**
	 * Because this is a WeakHashMap, an entry can be dropped once its key string is no longer
	 * strongly referenced anywhere else.
	 */
	private Map<String, String> cacheEntries = new WeakHashMap<String, String>();

	public static AdCacheManager getInstance() {
		return instance;
	}

	private AdCacheManager() {
	}

	/**
	 * AUTOMATIC draws a number from 0 to 99 against the auto percentage. For example, with a
	 * percentage of 30, a draw of 42 gives the offer wall, while a draw of 12 goes on to
	 * resolveAutomaticType. Any mode not listed falls back to full screen.
	 */
	private Placement resolveInAppType(AdRequest.AdMode adType, AdPreferences prefs) {
		Placement inAppType;
		switch (adType) {
			case OFFERWALL :
				inAppType = Placement.INAPP_OFFER_WALL;
				break;
			case OVERLAY :
			case FULLPAGE :
			case VIDEO :
			case REWARDED_VIDEO :
				inAppType = Placement.INAPP_OVERLAY;
				break;
			case AUTOMATIC :
				int originalAtAutoPercentage = MetaData
                       .getInstance().getAutoPercentage();
				if (new Random().nextInt(100) < originalAtAutoPercentage) {
					inAppType = resolveAutomaticType(prefs);
				} else {
					inAppType = Placement.INAPP_OFFER_WALL;
				}
				break;
			default :
				inAppType = Placement.INAPP_FULL_SCREEN;
		}

		return inAppType;
	}

	private Placement resolveAutomaticType(AdPreferences prefs) {
		int originalAtOverlayPercentage = MetaData.getInstance().getOverlayPercentage();
		// forceOverlay always yields overlay. Otherwise the result is overlay only when the draw
		// is at least the overlay percentage and forceFullpage is unset. For example, with a
		// percentage of 70, a draw of 80 gives overlay and a draw of 50 gives full screen.
		if ((new Random().nextInt(100) >= originalAtOverlayPercentage && !FieldUtils.isFieldTrue(prefs,
				"forceFullpage")) || FieldUtils.isFieldTrue(prefs, "forceOverlay"))
			return Placement.INAPP_OVERLAY;
		else
			return Placement.INAPP_FULL_SCREEN;
	}

	public CacheKey loadAd(Context context, AdRequest adRequest, AdRequest.AdMode adType,
                          AdPreferences prefs, AdEventListener listener) {
		if (prefs == null) {
			prefs = new AdPreferences();
		}

		Placement inAppType = resolveInAppType(adType, prefs);

		// The type is set after the placement is resolved but before the CacheKey and the
		// CachedAd's preferences are built from prefs, so both of them include it.
		if (adType.equals(AdRequest.AdMode.VIDEO)) {
			FieldUtils.setField(prefs, "type", Ad.AdType.VIDEO);
		} else if(adType.equals(AdRequest.AdMode.REWARDED_VIDEO)) {
			FieldUtils.setField(prefs, "type", Ad.AdType.REWARDED_VIDEO);
		}

		CacheKey cacheKey = new CacheKey(inAppType, prefs);
		CachedAd cachedAd;
		synchronized (cachedAds) {
			cachedAd = cachedAds.get(cacheKey);
			if (cachedAd == null) {
				Logger.log(LOG_TAG, Log.DEBUG, "CachedAd for " + inAppType
						+ " not found. Creating new CachedAd with " + cacheKey);
				cachedAd = new CachedAd(context, inAppType, new AdPreferences(prefs));
				cachedAds.put(cacheKey, cachedAd);
			}
		}

		cachedAd.loadAd(adRequest, listener);

		return cacheKey;
	}

	public CacheKey loadSplash(Context context, AdRequest adRequest, AdPreferences prefs,
			AdEventListener listener) {
		Logger.log(LOG_TAG, Log.DEBUG, "Loading splash");
		// Splash keys use a null placement, and unlike loadAd this method does not replace null
		// prefs with a default.
		CacheKey cacheKey = new CacheKey(null, prefs);
		CachedAd cachedAd = cachedAds.get(cacheKey);
		if (cachedAd == null) {
			cachedAd = new CachedAd(context, Placement.INAPP_SPLASH, prefs);
			cachedAds.put(cacheKey, cachedAd);
		}
		cachedAd.loadSplashAd(adRequest, listener);

		return cacheKey;
	}

	public CacheableAd getAd(CacheKey cacheKey) {
		CachedAd cachedAd = null;
		if (cacheKey != null) {
			cachedAd = cachedAds.get(cacheKey);
		}
		// Returns null when the key is null or has no CachedAd.
		return cachedAd != null ? cachedAd.getAd() : null;
	}

	public CacheableAd retrieveAd(CacheKey cacheKey,
			AdRequest adRequest) {
		CacheableAd ad = null;
		if (cacheKey != null) {
			Logger.log(LOG_TAG, Log.DEBUG, "Retrieving ad with " + cacheKey);
			CachedAd cachedAd = cachedAds.get(cacheKey);

			if (cachedAd != null) {
				// Unlike getAd, this passes the request on to the CachedAd's own retrieval.
				ad = cachedAd.retrieveAd(adRequest);
			}
		}
		return ad;
	}

	public String putValue(String adHTML, String key) {
		Logger.log(LOG_TAG, Log.DEBUG, "cache size: " + cacheEntries.size()
				+ " - adding key " + key);
		cacheEntries.put(key, adHTML);
		return key;
	}

	protected boolean containsAdWithId(String campaignId) {
		synchronized (cachedAds) {
			for (CachedAd cachedAd : cachedAds.values()) {
				// Only InAppAd entries that have ad details and a campaign id are compared; every
				// other entry is skipped.
				if (cachedAd.getAd() instanceof InAppAd) {
                    InAppAd inAppAd = (InAppAd) cachedAd.getAd();
					if (inAppAd.getAdDetails() == null || inAppAd.getAdDetails().getCampaignId() == null) {
						continue;
					}
					if (inAppAd.getAdDetails().getCampaignId().equals(campaignId)) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Stores the value under a new random key
	 *
	 * @param adHTML
	 * @return Cache key for the stored value
	 */
	public String addToCache(String adHTML) {
		// A random UUID string is used as the key.
		String key = UUID.randomUUID().toString();
		return putValue(adHTML, key);
	}

	/**
	 * 
	 * @param key
	 * @return Cached value, null if key doesn't exist
	 */
	public String getCachedValue(String key) {
		return cacheEntries.get(key);
	}

	public String removeFromCache(String key) {
		Logger.log(LOG_TAG, Log.DEBUG, "cache size: " + cacheEntries.size()
				+ " - removing " + key);

		// Returns the removed HTML, or null if the key was absent.
		return cacheEntries.remove(key);
	}

}
