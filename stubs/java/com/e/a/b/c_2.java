// Stands in for UIL's DisplayImageOptions (and its Builder as c_2.a) under the obfuscated names.
package com.e.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class c_2 {

    final DisplayImageOptions options;

    private c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a {

        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public a a(int loadingRes) {
            builder.showImageOnLoading(loadingRes);
            return this;
        }

        public a b(int emptyUriRes) {
            builder.showImageForEmptyUri(emptyUriRes);
            return this;
        }

        public a c(int failRes) {
            builder.showImageOnFail(failRes);
            return this;
        }

        public a a(boolean inMemory) {
            builder.cacheInMemory(inMemory);
            return this;
        }

        public a b(boolean onDisk) {
            builder.cacheOnDisk(onDisk);
            return this;
        }

        public a c(boolean exif) {
            builder.considerExifParams(exif);
            return this;
        }

        public a a(com.e.a.b.c.d displayer) {
            builder.displayer(displayer);
            return this;
        }

        public a a(com.e.a.b.a.d scaleType) {
            builder.imageScaleType(ImageScaleType.valueOf(scaleType.name()));
            return this;
        }

        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
