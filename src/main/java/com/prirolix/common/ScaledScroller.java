/*
 * Scroller whose startScroll durations are multiplied by a settable factor, which defaults to 1.
 */
package com.prirolix.common;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {

	private double scaleFactor = 1;

	public ScaledScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setScaleFactor(double scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	@Override 
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Example: 250 ms with a factor of 2 becomes 500 ms. The product is truncated to an int.
		super.startScroll(startX, startY, dx, dy, (int)(duration * scaleFactor));
	}
}
