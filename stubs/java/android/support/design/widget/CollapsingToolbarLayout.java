// Stand-in for the design-library CollapsingToolbarLayout: a plain frame.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {
    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The frame draws no title of its own. */
    public void setTitle(CharSequence title) {
    }
}
