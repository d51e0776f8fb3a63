// Stands in for android-crop's Crop builder: its Intent opens the small crop screen beside it.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {

    private final Intent intent = new Intent();

    private Crop(Uri source, Uri destination) {
        intent.setData(source).putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop withAspect(int x, int y) {
        intent.putExtra("aspect_x", x).putExtra("aspect_y", y);
        return this;
    }

    public Intent getIntent(Activity activity) {
        return intent.setClass(activity, CropImageActivity.class);
    }
}
