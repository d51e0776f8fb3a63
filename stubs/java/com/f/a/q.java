// Stands in for Picasso's NetworkPolicy under its obfuscated name, mapped onto the real constants.
package com.f.a;

import com.squareup.picasso.NetworkPolicy;

public enum q {
    NO_CACHE;

    final NetworkPolicy real = NetworkPolicy.valueOf(name());
}
