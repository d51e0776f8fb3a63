/*
 * Loads fonts from the app's assets "fonts/" folder and applies them to views. A shared cache
 * means each file is created from assets once, as long as memory allows. applyAttributeTypeface
 * reads a font file name from a view's styled XML attributes and passes it to applyTypeface, which
 * gets the font through loadTypeface.
 */
package com.prirolix.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class TypefaceUtil {

	/**
	 * Soft references let the garbage collector drop fonts under memory pressure. A cleared entry
	 * is reloaded and replaced on the next request, all under the map's lock.
	 */
	private static final Hashtable<String, SoftReference<Typeface>> typefaceCache =
			new Hashtable<>();

	public static Typeface loadTypeface(Context c, String fileName) {
		synchronized (typefaceCache) {
			if (typefaceCache.get(fileName) != null) {
				SoftReference<Typeface> typef = typefaceCache.get(fileName);
				if (typef.get() != null)
					return typef.get();
			}

			Typeface t = Typeface.createFromAsset(c.getAssets(), "fonts/" + fileName);
			typefaceCache.put(fileName, new SoftReference<>(t));
			return t;
		}
	}

	public static void applyAttributeTypeface(View view, Context context, AttributeSet attrs, int[] styleable,
	                                          int typefaceAttrId) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable);
		String typefaceAssetPath = typedArray.getString(typefaceAttrId);

		applyTypeface(view, context, typefaceAssetPath);

		typedArray.recycle();
	}

	/**
	 * Returns false if the name is empty or if loading or the cast throws. Such failures are
	 * logged, not rethrown.
	 */
	private static boolean applyTypeface(View view, Context context, String typefaceAssetPath) {
		if (!TextUtils.isEmpty(typefaceAssetPath)) {
			try {
				Typeface typeface = loadTypeface(context, typefaceAssetPath);
				if (view instanceof TextView) {
					((TextView) view).setTypeface(typeface);
				} else {
					((Button) view).setTypeface(typeface);
				}
				return true;
			} catch (Exception e) {
				Log.e("UiUtil", "Could not get typeface: " + typefaceAssetPath, e);
			}
		}
		return false;
	}
}
