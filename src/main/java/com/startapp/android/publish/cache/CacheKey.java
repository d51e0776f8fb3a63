package com.startapp.android.publish.cache;

import com.startapp.android.publish.model.AdPreferences;
import com.startapp.android.publish.model.AdPreferences.Placement;

import java.util.Objects;

/**
 * Equality and hash code depend on the placement and on a copy of the prefs taken here, so later
 * changes to the caller's prefs never move a stored key. Both may be null.
 */
public class CacheKey {

	private final Placement placement;
	private final AdPreferences prefs;

	public CacheKey(Placement placement, AdPreferences prefs) {
		this.placement = placement;
		this.prefs = prefs == null ? null : new AdPreferences(prefs);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		CacheKey other = (CacheKey) obj;
		return placement == other.placement && Objects.equals(prefs, other.prefs);
	}

	@Override
	public int hashCode() {
		return Objects.hash(placement, prefs);
	}

	@Override
	public String toString() {
		return "CacheKey [placement=" + placement + ", prefs=" + prefs + "]";
	}
}
