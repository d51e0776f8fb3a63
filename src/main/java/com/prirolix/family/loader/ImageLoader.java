package com.prirolix.family.loader;

import android.app.Activity;

/**
 * Image loader for category icons; the category list shows no icons, so it loads nothing.
 */
public class ImageLoader {

	public ImageLoader(Activity activity) {
	}
}
