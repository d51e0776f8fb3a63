// Stand-in for MultiDex: install has nothing to do.
package android.support.b;

import android.content.Context;

public class a {
    public static void a(Context context) {
    }
}
