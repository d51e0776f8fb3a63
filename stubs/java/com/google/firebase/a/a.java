// Stands in for Firebase Analytics under its obfuscated name: a(Context) = getInstance; records nothing.
package com.google.firebase.a;

import android.content.Context;

public class a {

    private static final a instance = new a();

    public static a a(Context context) {
        return instance;
    }
}
