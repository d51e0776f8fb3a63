// Stands in for the StartApp SDK's ad request: answers at once with a plain in-app ad, no network.
package com.startapp.android.publish;

import android.content.Context;

import com.startapp.android.publish.ads.InAppAd;
import com.startapp.android.publish.model.AdPreferences;

public class AdRequest {

    public enum AdMode {
        OFFERWALL, OVERLAY, FULLPAGE, VIDEO, REWARDED_VIDEO, AUTOMATIC
    }

    private final String campaignId;

    public AdRequest(String campaignId) {
        this.campaignId = campaignId;
    }

    public InAppAd load(Context context, AdPreferences.Placement placement, AdPreferences prefs) {
        return new InAppAd(campaignId);
    }
}
