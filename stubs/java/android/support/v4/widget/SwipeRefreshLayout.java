// Stand-in for the support SwipeRefreshLayout: a frame that calls its listener on a downward pull.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing, armed;
    private float downY;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        listener = l;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** No spinner is drawn, so the colours are not used. */
    public void setColorSchemeResources(int... colorResIds) {
    }

    /**
     * Unlike the library, nothing follows the finger: the refresh fires only when the finger lifts
     * after a pull of more than 64 dp that began with the child at its top.
     */
    private boolean pull(MotionEvent e) {
        if (!isEnabled() || refreshing) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            armed = getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && armed
                && e.getY() - downY > 64 * getResources().getDisplayMetrics().density) {
            armed = false;
            refreshing = true;
            if (listener != null) listener.onRefresh();
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return pull(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        pull(e);
        return true;
    }
}
