// Stands in for UIL's ImageLoadingListener under its obfuscated name.
package com.e.a.b.f;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface a extends ImageLoadingListener {
}
