// Stands in for Picasso's MemoryPolicy under its obfuscated name, mapped onto the real constants.
package com.f.a;

import com.squareup.picasso.MemoryPolicy;

public enum p {
    NO_CACHE;

    final MemoryPolicy real = MemoryPolicy.valueOf(name());
}
