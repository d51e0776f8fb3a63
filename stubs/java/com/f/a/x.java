// Stands in for Picasso's RequestCreator under the obfuscated member names; hands on to the real one.
package com.f.a;

import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;

import java.util.Arrays;

public class x {

    private final RequestCreator creator;

    x(RequestCreator creator) {
        this.creator = creator;
    }

    public x a(int placeholderRes) {
        creator.placeholder(placeholderRes);
        return this;
    }

    public x b(int errorRes) {
        creator.error(errorRes);
        return this;
    }

    public x a(int width, int height) {
        creator.resize(width, height);
        return this;
    }

    public x c() {
        creator.centerCrop();
        return this;
    }

    public x a() {
        creator.fit();
        return this;
    }

    public x a(p policy, p... more) {
        creator.memoryPolicy(policy.real, Arrays.stream(more).map(m -> m.real).toArray(MemoryPolicy[]::new));
        return this;
    }

    public x a(q policy, q... more) {
        creator.networkPolicy(policy.real, Arrays.stream(more).map(m -> m.real).toArray(NetworkPolicy[]::new));
        return this;
    }

    public void a(ImageView target) {
        creator.into(target);
    }

    public void a(ImageView target, e callback) {
        creator.into(target, callback);
    }
}
