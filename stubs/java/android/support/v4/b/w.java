// Stand-in for the obfuscated FragmentTransaction name.
package android.support.v4.b;

import android.support.v4.app.FragmentTransaction;

public class w extends FragmentTransaction {
    public w(android.app.FragmentTransaction real) {
        super(real);
    }
}
