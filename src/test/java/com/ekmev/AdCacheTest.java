/*
 * Robolectric tests that fix the ad cache's behavior through the AdCacheManager from getInstance:
 * how loadAd maps a mode and prefs onto a CacheKey, how loadSplash keys its ads, how the HTML
 * cache stores and removes strings, and how AdCacheKey compares. Every load reports to one
 * listener that stores the ad in received, or null on failure, so checks compare the cache against
 * the last reported ad. MetaData changes are restored in finally so other tests see the original
 * percentages.
 */
package com.ekmev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.AdRequest;
import com.startapp.android.publish.AdRequest.AdMode;
import com.startapp.android.publish.CacheableAd;
import com.startapp.android.publish.cache.AdCacheKey;
import com.startapp.android.publish.cache.AdCacheManager;
import com.startapp.android.publish.cache.CacheKey;
import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.model.AdPreferences.Placement;
import com.startapp.android.publish.model.MetaData;
import com.startapp.android.publish.util.FieldUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {

    private final AdCacheManager cache = AdCacheManager.getInstance();
    private Ad received;
    private final AdEventListener listener = new AdEventListener() {
        public void onReceiveAd(Ad ad) {
            received = ad;
        }

        public void onFailedToReceiveAd(Ad ad) {
            received = null;
        }
    };

    /**
     * prefs(null) is plain default prefs; otherwise one boolean field is set to true by
     * reflection.
     */
    private static AdPreferences prefs(String field) {
        AdPreferences p = new AdPreferences();
        if (field != null) FieldUtils.setField(p, field, true);
        return p;
    }

    /**
     * Each call makes a fresh AdRequest, so the campaign name tells which request produced a held
     * ad.
     */
    private CacheKey load(AdMode mode, AdPreferences p, String campaign) {
        return cache.loadAd(RuntimeEnvironment.getApplication(), new AdRequest(campaign), mode, p, listener);
    }

    @Test
    public void loadAdResolvesPlacementCachesOneAdPerKeyAndHandsItBack() {
        CacheKey key = load(AdMode.OFFERWALL, null, "c1");
        // Null prefs are expected to become default prefs in the key, and OFFERWALL to map to
        // INAPP_OFFER_WALL.
        assertEquals(new CacheKey(Placement.INAPP_OFFER_WALL, new AdPreferences()), key);
        assertNotNull(received);
        assertSame(received, cache.getAd(key));
        // An equal key with another campaign must hand back the ad already held, not c2's, because
        // the slot is full.
        assertEquals(key, load(AdMode.OFFERWALL, new AdPreferences(), "c2"));
        assertSame(cache.getAd(key), received);
        assertEquals(new CacheKey(Placement.INAPP_OVERLAY, new AdPreferences()), load(AdMode.OVERLAY, null, "c3"));
        // OVERLAY and FULLPAGE both resolve to INAPP_OVERLAY with default prefs, so they share one
        // key.
        assertEquals(new CacheKey(Placement.INAPP_OVERLAY, new AdPreferences()), load(AdMode.FULLPAGE, null, "c3"));
        AdPreferences video = new AdPreferences();
        CacheKey videoKey = load(AdMode.VIDEO, video, "c4");
        AdPreferences typed = new AdPreferences();
        FieldUtils.setField(typed, "type", Ad.AdType.VIDEO);
        // The VIDEO load is expected to write type VIDEO into the caller's prefs object, which is
        // why video now equals typed.
        assertEquals(typed, video);
        assertEquals(new CacheKey(Placement.INAPP_OVERLAY, typed), videoKey);
        // Changing the caller's prefs after the load must not move the stored key, since CacheKey
        // keeps its own copy; getAd still finds the ad.
        FieldUtils.setField(video, "type", Ad.AdType.REWARDED_VIDEO);
        assertSame(received, cache.getAd(videoKey));
        // REWARDED_VIDEO gets a key of its own, apart from the VIDEO key.
        assertNotEquals(videoKey, load(AdMode.REWARDED_VIDEO, null, "c5"));
        CacheableAd ad = cache.getAd(videoKey);
        // retrieveAd hands out the held ad and empties the slot, so getAd then gives null.
        assertSame(ad, cache.retrieveAd(videoKey, null));
        assertNull(cache.getAd(videoKey));
        // A null key, or one never loaded, gives null from both getAd and retrieveAd instead of
        // throwing.
        assertNull(cache.getAd(null));
        assertNull(cache.retrieveAd(null, null));
        CacheKey unknown = new CacheKey(Placement.INAPP_SPLASH, new AdPreferences());
        assertNull(cache.getAd(unknown));
        assertNull(cache.retrieveAd(unknown, null));
    }

    @Test
    public void automaticModeFollowsMetaDataPercentagesAndForcedFields() {
        MetaData meta = MetaData.getInstance();
        // Saved here and written back in finally, because MetaData comes from getInstance and
        // later tests read it too.
        int auto = meta.getAutoPercentage(), overlay = meta.getOverlayPercentage();
        try {
            FieldUtils.setField(meta, "autoPercentage", 100);
            FieldUtils.setField(meta, "overlayPercentage", 0);
            // With auto 100 and overlay 0, an unforced AUTOMATIC load is expected to resolve to
            // INAPP_OVERLAY, forceFullpage to INAPP_FULL_SCREEN, and both forced fields together
            // to INAPP_OVERLAY.
            assertEquals(new CacheKey(Placement.INAPP_OVERLAY, prefs(null)), load(AdMode.AUTOMATIC, null, "a"));
            assertEquals(new CacheKey(Placement.INAPP_FULL_SCREEN, prefs("forceFullpage")), load(AdMode.AUTOMATIC, prefs("forceFullpage"), "a"));
            AdPreferences both = prefs("forceFullpage");
            FieldUtils.setField(both, "forceOverlay", true);
            assertEquals(new CacheKey(Placement.INAPP_OVERLAY, both), load(AdMode.AUTOMATIC, both, "a"));
            FieldUtils.setField(meta, "overlayPercentage", 100);
            // Raising overlayPercentage to 100 flips the unforced case to INAPP_FULL_SCREEN.
            assertEquals(new CacheKey(Placement.INAPP_FULL_SCREEN, prefs(null)), load(AdMode.AUTOMATIC, null, "a"));
            FieldUtils.setField(meta, "autoPercentage", 0);
            // With autoPercentage 0 the key is INAPP_OFFER_WALL even though forceOverlay is set.
            assertEquals(new CacheKey(Placement.INAPP_OFFER_WALL, prefs("forceOverlay")), load(AdMode.AUTOMATIC, prefs("forceOverlay"), "a"));
        } finally {
            FieldUtils.setField(meta, "autoPercentage", auto);
            FieldUtils.setField(meta, "overlayPercentage", overlay);
        }
    }

    @Test
    public void loadSplashCachesUnderItsOwnKeyWithNullPrefs() {
        CacheKey key = cache.loadSplash(RuntimeEnvironment.getApplication(), new AdRequest("s1"), null, listener);
        // A splash load with null prefs is keyed by null placement and null prefs, not by
        // INAPP_SPLASH.
        assertEquals(new CacheKey(null, null), key);
        assertNotNull(received);
        assertSame(received, cache.getAd(key));
        CacheKey withPrefs = cache.loadSplash(RuntimeEnvironment.getApplication(), new AdRequest("s2"), new AdPreferences(), listener);
        assertNotEquals(key, withPrefs);
        // With prefs given, the key differs both from the null-prefs key and from an INAPP_SPLASH
        // key with default prefs.
        assertNotEquals(new CacheKey(Placement.INAPP_SPLASH, new AdPreferences()), withPrefs);
        // The held ad is the one the listener last received, so this load stored a new ad under
        // its own key.
        assertSame(received, cache.retrieveAd(withPrefs, null));
    }

    @Test
    public void htmlCacheStoresGivesBackAndRemoves() throws Exception {
        // putValue stores under the caller's key and returns that same key.
        assertEquals("k1", cache.putValue("<p>one</p>", "k1"));
        assertEquals("<p>one</p>", cache.getCachedValue("k1"));
        String a = cache.addToCache("<p>two</p>");
        String b = cache.addToCache("<p>two</p>");
        // addToCache makes a new key on each call, even for identical HTML, so two separate
        // entries exist.
        assertNotEquals(a, b);
        assertEquals("<p>two</p>", cache.getCachedValue(a));
        // removeFromCache returns the removed value, while the other entry with the same HTML
        // stays.
        assertEquals("<p>two</p>", cache.removeFromCache(a));
        assertNull(cache.getCachedValue(a));
        assertEquals("<p>two</p>", cache.getCachedValue(b));

        AdPreferences p = prefs("forceOverlay");
        CacheKey key = load(AdMode.OVERLAY, p, "camp-7");
        cache.retrieveAd(key, null);
        // The ad was taken out first, so this load fills the slot again from a fresh camp-7
        // request.
        load(AdMode.OVERLAY, p, "camp-7");
        // containsAdWithId is private and is reached by reflection; it should find a held ad by
        // campaign id and answer false for an unknown or null id.
        Method contains = AdCacheManager.class.getDeclaredMethod("containsAdWithId", String.class);
        contains.setAccessible(true);
        assertTrue((Boolean) contains.invoke(cache, "camp-7"));
        assertFalse((Boolean) contains.invoke(cache, "camp-none"));
        assertFalse((Boolean) contains.invoke(cache, (Object) null));
    }

    @Test
    public void adCacheKeyIsEqualAndHashedByItsKeyAlone() {
        AdCacheKey a = new AdCacheKey("k");
        AdCacheKey b = new AdCacheKey("k");
        a.setAdTag("x");
        a.setTimestamp(1);
        // Tag and timestamp differ between a and b, yet they must be equal with equal hashes,
        // since only the key string counts.
        b.setAdTag("y");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        HashSet<AdCacheKey> set = new HashSet<>();
        set.add(a);
        // Changing b's timestamp after a entered the set must not affect the lookup.
        b.setTimestamp(99);
        assertTrue(set.contains(b));
        assertNotEquals(a, new AdCacheKey("other"));
        // A null key is allowed and compares unequal to a non-null one.
        assertNotEquals(a, new AdCacheKey(null));
    }
}
