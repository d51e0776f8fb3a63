/*
 * Advances one page per interval milliseconds through a main-thread Handler and wraps to the first
 * page after the last. Scrolling starts only with startAutoScroll; scrollTask then re-posts itself
 * until stopAutoScroll or detachment removes it. When stopScrollWhenTouch is set, stoppedByTouch
 * marks a pause caused by a touch, so only that pause is undone when the finger lifts.
 */
package com.prirolix.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

/**
 * ViewPager that moves to the next page every interval ms, going back to the first page after
 * the last one.
 */
public class AutoScrollViewPager extends ViewPager {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = 1500;
	private boolean borderAnimation = true;
	private boolean stopScrollWhenTouch = true;
	private boolean autoScroll;
	private boolean stoppedByTouch;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With no adapter or a single page the pager stays put, but the task still re-posts,
			// so scrolling starts once more pages exist.
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				if (next < adapter.getCount()) {
					setCurrentItem(next, true);
				} else {
					// For example, with 3 pages a run on page 2 goes to page 0, animated only when
					// borderAnimation is true.
					setCurrentItem(0, borderAnimation);
				}
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		setScroller();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScroller();
	}

	private void setScroller() {
		try {
			// The pager's private scroller is swapped for a ScaledScroller by reflection; if this
			// fails, the error is printed and the default scroller stays.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, new ScaledScroller(getContext(), new DecelerateInterpolator()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing any pending run first keeps a repeated start from queuing two cycles at once.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	private void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setBorderAnimation(boolean borderAnimation) {
		this.borderAnimation = borderAnimation;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	/**
	 * While a finger is down the pages stay put; auto-scroll resumes when it is lifted.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (stopScrollWhenTouch) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN && autoScroll) {
				stoppedByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stoppedByTouch) {
				stoppedByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dropping the pending run here stops the self-reposting task after the view leaves the
		// window.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
