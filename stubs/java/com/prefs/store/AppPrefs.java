// Stands in for the preferences library: one static store over the SharedPreferences file "app_prefs".
package com.prefs.store;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        editor.putString(key, value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void commit() {
        editor.commit();
    }

    public static void save() {
        commit();
    }

    public static void clear() {
        editor.clear().commit();
    }
}
