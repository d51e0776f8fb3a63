package com.prirolix.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

/**
 * Free-text field with a drop-down of suggestions. The drop-down always offers the whole list, on
 * tap, on focus and while typing; a picked entry becomes the text.
 */
public class EdittextSpinner extends AutoCompleteTextView {

	public EdittextSpinner(Context context) {
		super(context);
	}

	public EdittextSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean enoughToFilter() {
		return true;
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		super.performFiltering("", keyCode);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused && getAdapter() != null && getWindowToken() != null) {
			showDropDown();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getAdapter() != null) {
			showDropDown();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Selects entry index of the list, as a spinner does: that entry becomes the field's text.
	 * Without such an entry it places the cursor, as on any EditText.
	 */
	@Override
	public void setSelection(int index) {
		ListAdapter adapter = getAdapter();
		if (adapter != null && index < adapter.getCount()) {
			setText(adapter.getItem(index).toString(), false);
		} else {
			super.setSelection(index);
		}
	}
}
