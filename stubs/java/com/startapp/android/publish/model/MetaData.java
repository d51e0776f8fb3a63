// Stands in for the StartApp SDK's server meta data, with fixed percentages (all automatic, no random overlay).
package com.startapp.android.publish.model;

public class MetaData {

    private static final MetaData instance = new MetaData();
    private int autoPercentage = 100;
    private int overlayPercentage = 0;

    public static MetaData getInstance() {
        return instance;
    }

    public int getAutoPercentage() {
        return autoPercentage;
    }

    public int getOverlayPercentage() {
        return overlayPercentage;
    }
}
