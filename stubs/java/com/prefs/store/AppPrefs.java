// Stands in for the preferences library's static facade; hands on to the one store com.d.a.a.
package com.prefs.store;

public class AppPrefs {

    public static String getString(String key, String defValue) {
        return com.d.a.a.b(key, defValue);
    }

    public static void putString(String key, String value) {
        com.d.a.a.a(key, value);
    }

    public static void put(String key, String value) {
        com.d.a.a.a(key, value);
    }

    public static void commit() {
        com.d.a.a.a();
    }

    public static void save() {
        com.d.a.a.a();
    }
}
