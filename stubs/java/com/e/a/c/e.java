// Stands in for UIL's StorageUtils under its obfuscated name: a(Context) = getCacheDirectory.
package com.e.a.c;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class e {

    public static File a(Context context) {
        return StorageUtils.getCacheDirectory(context);
    }
}
