/*
 * Keeps its own Matrix and applies it after every touch event. The first touch copies the current
 * image matrix and switches to MATRIX scale type, so zooming starts from the XML layout. Each
 * event goes first to the ScaleGestureDetector, whose onScale folds the clamped pinch step into
 * matrix and scale; one-finger moves then add a translation only while scale is above 1 and no
 * pinch runs.
 */
package com.prirolix.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a two-finger pinch (1x to 4x) and pans with one finger while zoomed.
 * Until the first touch the image keeps the scale type set in XML.
 */
public class TouchImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final PointF last = new PointF();
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the new total, not the step: at scale 3.5 a pinch factor of 1.5 gives
				// min(4, 5.25) = 4, so the step is 4 / 3.5 ≈ 1.14 and scale lands exactly on 4.
				float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getScaleType() != ScaleType.MATRIX) {
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				last.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				if (scale > 1f && !scaleDetector.isInProgress()) {
					matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				}
				// last is updated even during a pinch, so the first pan after it does not jump by
				// the distance moved while scaling.
				last.set(event.getX(), event.getY());
				break;
		}
		setImageMatrix(matrix);
		return true;
	}
}
