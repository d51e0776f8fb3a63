// Stand-in for the obfuscated ActionBarDrawerToggle name.
package android.support.v7.a;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

public class b extends ActionBarDrawerToggle {
    public b(Activity activity, DrawerLayout drawer, Toolbar toolbar, int openRes, int closeRes) {
        super(activity, drawer, toolbar, openRes, closeRes);
    }

    /** syncState */
    public void a() {
        syncState();
    }
}
