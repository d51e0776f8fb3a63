// Stands in for the StartApp SDK's logger; writes to android.util.Log.
package com.startapp.android.publish.util;

import android.util.Log;

public class Logger {

    public static void log(String tag, int level, String message) {
        Log.println(level, tag, message);
    }
}
