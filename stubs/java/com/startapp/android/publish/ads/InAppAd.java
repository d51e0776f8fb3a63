// Stands in for the StartApp SDK's in-app ad: a plain ad carrying its campaign id.
package com.startapp.android.publish.ads;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.CacheableAd;

public class InAppAd extends Ad implements CacheableAd {

    private final AdDetails adDetails;

    public InAppAd(String campaignId) {
        adDetails = new AdDetails(campaignId);
    }

    public AdDetails getAdDetails() {
        return adDetails;
    }

    public static class AdDetails {
        private final String campaignId;

        AdDetails(String campaignId) {
            this.campaignId = campaignId;
        }

        public String getCampaignId() {
            return campaignId;
        }
    }
}
