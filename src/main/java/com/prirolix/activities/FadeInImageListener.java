package com.prirolix.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs com.e.a.b.c.b.a with 500 only the first time each URI delivers a bitmap. URIs are
 * remembered for this listener's lifetime in a synchronized list.
 */
class FadeInImageListener extends com.e.a.b.f.c {

    final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            ImageView imageView = (ImageView) view;
            boolean firstLoad = !shownUrls.contains(imageUri);
            if (firstLoad) {
                com.e.a.b.c.b.a(imageView, 500);
                shownUrls.add(imageUri);
            }
        }
    }
}
