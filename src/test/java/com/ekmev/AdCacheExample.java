/*
 * Runs under Robolectric and prints each step of an ad-cache round trip instead of asserting. It
 * loads an overlay ad through the AdCacheManager from getInstance, prints the returned CacheKey
 * and the campaign of the ad getAd gives back for it, then stores an HTML string under a generated
 * key, reads it, removes it and reads it again.
 */
package com.ekmev;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.AdRequest;
import com.startapp.android.publish.ads.InAppAd;
import com.startapp.android.publish.cache.AdCacheManager;
import com.startapp.android.publish.cache.CacheKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Example of the ad cache (not a test): loads an ad, gets it back by its key, caches and removes an HTML string. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheExample {

    @Test
    public void run() {
        AdCacheManager cache = AdCacheManager.getInstance();
        CacheKey key = cache.loadAd(RuntimeEnvironment.getApplication(), new AdRequest("campaign-1"),
                AdRequest.AdMode.OVERLAY, null, new AdEventListener() {
                    public void onReceiveAd(Ad ad) {
                        System.out.println("== loaded: campaign " + ((InAppAd) ad).getAdDetails().getCampaignId());
                    }

                    public void onFailedToReceiveAd(Ad ad) {
                        System.out.println("== load failed");
                    }
                });
        System.out.println("== key: " + key);
        // The cast to InAppAd reaches the ad's details; it needs the key from loadAd to hold a
        // loaded ad.
        System.out.println("== getAd(key): campaign " + ((InAppAd) cache.getAd(key)).getAdDetails().getCampaignId());
        String htmlKey = cache.addToCache("<html><body>Ad</body></html>");
        System.out.println("== cached under " + htmlKey + ": " + cache.getCachedValue(htmlKey));
        System.out.println("== removed: " + cache.removeFromCache(htmlKey));
        // Reads the removed key once more to show what the cache returns for an entry that is
        // gone.
        System.out.println("== after removal: " + cache.getCachedValue(htmlKey));
    }
}
