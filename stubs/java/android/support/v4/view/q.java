// Stand-in for the obfuscated MenuItemCompat.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public class q {
    /** getActionView */
    public static View a(MenuItem item) {
        return item.getActionView();
    }
}
