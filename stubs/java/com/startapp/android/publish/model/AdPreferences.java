// Stands in for the StartApp SDK's ad preferences: compared by value.
package com.startapp.android.publish.model;

import com.startapp.android.publish.Ad;

import java.util.Objects;

public class AdPreferences {

    public enum Placement {
        INAPP_OFFER_WALL, INAPP_OVERLAY, INAPP_FULL_SCREEN, INAPP_SPLASH
    }

    private Ad.AdType type;
    private boolean forceFullpage;
    private boolean forceOverlay;

    public AdPreferences() {
    }

    public AdPreferences(AdPreferences other) {
        type = other.type;
        forceFullpage = other.forceFullpage;
        forceOverlay = other.forceOverlay;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdPreferences)) {
            return false;
        }
        AdPreferences other = (AdPreferences) obj;
        return type == other.type && forceFullpage == other.forceFullpage && forceOverlay == other.forceOverlay;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, forceFullpage, forceOverlay);
    }

    @Override
    public String toString() {
        return "AdPreferences [type=" + type + ", forceFullpage=" + forceFullpage + ", forceOverlay=" + forceOverlay + "]";
    }
}
