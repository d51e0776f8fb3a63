/*
 * Wraps a string key together with an optional ad tag and a timestamp, both of which are set
 * through setters after construction.
 */
package com.startapp.android.publish.cache;

/**
 * Equality and hash code depend on the key only
 */
public class AdCacheKey {

	private String key;
	private String adTag;
	private long timestamp;
	
	public AdCacheKey(String key)
	{
		this.key = key;
	}
	
	public String getKey() {
		return key;
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public void setAdTag(String adTag) {
		this.adTag = adTag;
	}
	
	public String getAdTag() {
		return adTag;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
		    return true;
		if (obj == null)
		    return false;
		if (getClass() != obj.getClass())
		    return false;
		AdCacheKey other = (AdCacheKey) obj;
		// Two instances whose keys are both null count as equal, so a null key still matches
		// itself.
		if (key == null) {
		    if (other.key != null)
		        return false;
		} else if (!key.equals(other.key))
		    return false;
		return true;
	}

	@Override
	public int hashCode() {
	    final int prime = 31;
	    int result = 1;
	    // A null key hashes to 31 (31 * 1 + 0), which stays consistent with equals treating null
	    // keys as equal.
	    result = prime * result + ((key == null) ? 0 : key.hashCode());
	    return result;
	}
}
