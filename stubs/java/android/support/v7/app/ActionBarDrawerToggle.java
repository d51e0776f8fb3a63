// Stand-in for the support ActionBarDrawerToggle: a drawer icon on the Toolbar that opens and closes the drawer.
package android.support.v7.app;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final Toolbar toolbar;

    /**
     * The activity and closeRes go unused here, whereas the library switches the description to
     * closeRes while the drawer is open.
     */
    public ActionBarDrawerToggle(Activity activity, final DrawerLayout drawer, Toolbar toolbar, int openRes, int closeRes) {
        this.toolbar = toolbar;
        if (toolbar != null) {
            toolbar.setNavigationContentDescription(openRes);
            toolbar.setNavigationOnClickListener(v -> {
                if (drawer.isDrawerOpen(Gravity.START)) drawer.closeDrawer(Gravity.START);
                else drawer.openDrawer(Gravity.START);
            });
        }
    }

    /**
     * This always sets plain bars, whereas the library's icon morphs into an arrow as the drawer
     * opens; this class leaves its listener methods empty.
     */
    public void syncState() {
        if (toolbar == null) return;
        TypedArray a = toolbar.getContext().obtainStyledAttributes(new int[]{android.R.attr.colorControlNormal});
        int color = a.getColor(0, Color.DKGRAY);
        a.recycle();
        toolbar.setNavigationIcon(new Bars(color, toolbar.getResources().getDisplayMetrics().density));
    }

    /** Three horizontal bars. */
    private static class Bars extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float dp;

        Bars(int color, float dp) {
            paint.setColor(color);
            this.dp = dp;
        }

        @Override
        public void draw(Canvas c) {
            float l = getBounds().left + 3 * dp, r = getBounds().right - 3 * dp, t = getBounds().top;
            for (int i = 0; i < 3; i++) c.drawRect(l, t + (6 + 5 * i) * dp, r, t + (8 + 5 * i) * dp, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return (int) (24 * dp);
        }

        @Override
        public int getIntrinsicHeight() {
            return (int) (24 * dp);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
