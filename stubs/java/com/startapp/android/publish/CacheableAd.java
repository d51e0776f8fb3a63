// Stands in for the StartApp SDK's marker for ads the cache can hold.
package com.startapp.android.publish;

public interface CacheableAd {
}
