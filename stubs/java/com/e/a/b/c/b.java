// Stands in for UIL's FadeInBitmapDisplayer under its obfuscated name: a(View, int) = animate.
package com.e.a.b.c;

import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b {

    public static void a(View view, int durationMillis) {
        FadeInBitmapDisplayer.animate(view, durationMillis);
    }
}
