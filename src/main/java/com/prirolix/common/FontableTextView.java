/*
 * TextView whose two attribute-taking constructors pass the XML attributes to
 * TypefaceUtil.applyAttributeTypeface with the FontableTextView styleable and its font index. The
 * context-only constructor applies no font, so a view built in code keeps the default typeface.
 */
package com.prirolix.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ekmev.R;

/**
 * TextView that takes its typeface from the asset font named by the "font" attribute.
 */
public class FontableTextView extends TextView {

	public FontableTextView(Context context) {
		super(context);
	}

	public FontableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypefaceUtil.applyAttributeTypeface(this, context, attrs, R.styleable.FontableTextView,
				R.styleable.FontableTextView_font);
	}

	public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypefaceUtil.applyAttributeTypeface(this, context, attrs, R.styleable.FontableTextView,
				R.styleable.FontableTextView_font);
	}
}
