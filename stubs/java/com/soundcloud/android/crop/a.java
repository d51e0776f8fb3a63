// Stands in for android-crop's Crop builder: a(src, dst) = of, a(x, y) = withAspect, a(Activity) = getIntent.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class a {

    private final Intent intent = new Intent();

    private a(Uri source, Uri destination) {
        intent.setData(source).putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static a a(Uri source, Uri destination) {
        return new a(source, destination);
    }

    public a a(int x, int y) {
        intent.putExtra("aspect_x", x).putExtra("aspect_y", y);
        return this;
    }

    public Intent a(Activity activity) {
        return intent.setClass(activity, CropImageActivity.class);
    }
}
