// Stand-in for the obfuscated FragmentManager name.
package android.support.v4.b;

import android.support.v4.app.FragmentManager;

public class q extends FragmentManager {
    public q(android.app.FragmentManager real) {
        super(real);
    }

    @Override
    public w a() {
        return new w(real.beginTransaction());
    }
}
