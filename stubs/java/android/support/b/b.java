// Stand-in for MultiDexApplication: a plain Application.
package android.support.b;

import android.app.Application;

public class b extends Application {
}
