/*
 * Draws one dot per adapter page, filled for the pager's current item and outlined for the others,
 * and redraws when setViewPager links a pager or a page is selected.
 */
package com.prirolix.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the pager, the current page's dot filled, centred in the view.
 */
public class CircleIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;

	public CircleIndicator(Context context) {
		super(context);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		// Sizes come from the view height: a 30px-high view gives radius 5 and centres 20 apart.
		// The row starts at (width - gap*(count-1))/2 so it is centred; with 3 pages in a 100px
		// width, the first dot is at 30.
		float radius = getHeight() / 6f;
		float gap = radius * 4;
		float x = (getWidth() - gap * (count - 1)) / 2f;
		paint.setColor(0xff808080);
		paint.setStrokeWidth(2);
		for (int i = 0; i < count; i++, x += gap) {
			paint.setStyle(i == viewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x, getHeight() / 2f, radius, paint);
		}
	}
}
