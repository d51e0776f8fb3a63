// Stand-in for the support DrawerLayout: a frame whose start-gravity child is a drawer, hidden until opened.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        default void onDrawerSlide(View drawerView, float slideOffset) {
        }

        default void onDrawerOpened(View drawerView) {
        }

        default void onDrawerClosed(View drawerView) {
        }

        default void onDrawerStateChanged(int newState) {
        }
    }

    private DrawerListener listener;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static boolean isDrawer(View child) {
        return (((LayoutParams) child.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }

    private View drawer() {
        for (int i = 0; i < getChildCount(); i++) if (isDrawer(getChildAt(i))) return getChildAt(i);
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) child.setVisibility(INVISIBLE);
    }

    public void setDrawerListener(DrawerListener l) {
        listener = l;
    }

    /**
     * The gravity argument is ignored, and a missing drawer makes this do nothing, unlike the
     * support library, which throws when no drawer matches. The drawer also appears at once here,
     * with no slide animation and no onDrawerStateChanged calls.
     */
    public void openDrawer(int gravity) {
        View d = drawer();
        if (d == null || d.getVisibility() == VISIBLE) return;
        d.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onDrawerSlide(d, 1f);
            listener.onDrawerOpened(d);
        }
    }

    public void closeDrawer(int gravity) {
        View d = drawer();
        if (d == null || d.getVisibility() != VISIBLE) return;
        d.setVisibility(INVISIBLE);
        if (listener != null) {
            listener.onDrawerSlide(d, 0f);
            listener.onDrawerClosed(d);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View d = drawer();
        return d != null && d.getVisibility() == VISIBLE;
    }

    public void closeDrawers() {
        closeDrawer(Gravity.START);
    }

    /** A touch outside the open drawer closes it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && isDrawerOpen(Gravity.START) && e.getX() > drawer().getRight()) {
            closeDrawers();
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }
}
