// Stands in for Picasso's Callback under its obfuscated name: a() = onSuccess, b() = onError.
package com.f.a;

import com.squareup.picasso.Callback;

public interface e extends Callback {
    void a();

    void b();

    @Override
    default void onSuccess() {
        a();
    }

    @Override
    default void onError() {
        b();
    }
}
