// Stands in for UIL's ImageLoader under its obfuscated name: a() = getInstance, a(e_2) = init, a(..) = displayImage.
package com.e.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {

    private static final d_2 instance = new d_2();

    public static d_2 a() {
        return instance;
    }

    public void a(e_2 configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }

    public void a(String uri, ImageView view, c_2 options, com.e.a.b.f.a listener) {
        ImageLoader.getInstance().displayImage(uri, view, options.options, listener);
    }
}
