// Stands in for the StartApp SDK's Ad base class.
package com.startapp.android.publish;

public class Ad {

    public enum AdType {
        VIDEO, REWARDED_VIDEO
    }
}
