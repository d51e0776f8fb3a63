// Stand-in for the obfuscated ActionBar name.
package android.support.v7.a;

import android.support.v7.app.ActionBar;

public class a extends ActionBar {
    public a(android.app.ActionBar bar) {
        super(bar);
    }
}
