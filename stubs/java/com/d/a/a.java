// Stands in for the preferences library: one static store over the SharedPreferences file "app_prefs".
package com.d.a;

import android.content.Context;
import android.content.SharedPreferences;

public class a {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static void a(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static void a(String key, String value) {
        editor.putString(key, value);
    }

    public static void a() {
        editor.commit();
    }

    public static String b(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void b() {
        editor.clear().commit();
    }
}
